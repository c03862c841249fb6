/*
 * Button handler that closes the dialog it belongs to and makes no change to UpdateManager's
 * state.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final UpdateManager owner;

    DialogDismissListener(UpdateManager updateManager) {
        this.owner = updateManager;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
