/*
 * Dialog button listener whose only effect is to store the value "1" under control_edit_msg in
 * Show_Control's settings.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class EditMsgConfirmListener implements DialogInterface.OnClickListener {
    final Show_Control showControl;

    EditMsgConfirmListener(Show_Control control) {
        this.showControl = control;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.showControl.settings.setValue("control_edit_msg", "1");
    }
}
