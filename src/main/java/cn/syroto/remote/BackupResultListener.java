/*
 * Button handler of the upload result dialog opened by case 24; it does nothing, so pressing it
 * only closes the dialog.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class BackupResultListener implements DialogInterface.OnClickListener {
    final MainControlHandler handler;

    BackupResultListener(MainControlHandler handler) {
        this.handler = handler;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
