/*
 * Dialog button handler that closes the dialog and sets UpdateManager's cancelled flag, which the
 * download loop checks after each chunk.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class AbortListener implements DialogInterface.OnClickListener {
    final UpdateManager owner;

    AbortListener(UpdateManager updateManager) {
        this.owner = updateManager;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.owner.cancelled = true;
    }
}
