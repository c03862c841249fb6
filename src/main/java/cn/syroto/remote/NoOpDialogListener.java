/*
 * Dialog click listener whose onClick is empty, so the button only gets the dialog's built-in
 * behavior.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final Show_Control showControl;

    NoOpDialogListener(Show_Control control) {
        this.showControl = control;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
