/*
 * Dialog button handler that only dismisses its dialog and leaves UpdateManager's state unchanged.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final UpdateManager owner;

    DialogCancelListener(UpdateManager updateManager) {
        this.owner = updateManager;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
