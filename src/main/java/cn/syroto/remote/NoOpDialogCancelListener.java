/*
 * Dialog button listener with an empty onClick; a click does only what the dialog itself does.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class NoOpDialogCancelListener implements DialogInterface.OnClickListener {
    final Show_Control showControl;

    NoOpDialogCancelListener(Show_Control control) {
        this.showControl = control;
    }

    public void onClick(final DialogInterface dialog, int which) {
    }
}
