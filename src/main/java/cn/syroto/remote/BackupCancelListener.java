/*
 * Negative-button handler of the backup confirm dialog; it does nothing, so the button only closes
 * the dialog and no backup starts.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class BackupCancelListener implements DialogInterface.OnClickListener {
    final MainControlHandler handler;

    BackupCancelListener(MainControlHandler handler) {
        this.handler = handler;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
