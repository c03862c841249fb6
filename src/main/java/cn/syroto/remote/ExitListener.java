/*
 * Dialog button that marks Show_Control destroyed, resets the saved con_id setting to 0 and
 * finishes the activity, leaving RemoteApp's exit flags untouched.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class ExitListener implements DialogInterface.OnClickListener {
    final Show_Control showControl;

    ExitListener(Show_Control control) {
        this.showControl = control;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.showControl.destroyed = true;
        this.showControl.settings.setValue("con_id", String.valueOf(0));
        this.showControl.finish();
    }
}
