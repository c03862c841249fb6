/*
 * Dialog button handler that dismisses the current dialog and then asks UpdateManager to show its
 * progress dialog.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class RetryListener implements DialogInterface.OnClickListener {
    final UpdateManager owner;

    RetryListener(UpdateManager updateManager) {
        this.owner = updateManager;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.owner.showProgressDialog();
    }
}
