/*
 * Dismisses the dialog on click; no other action and no UpdateManager field is touched.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class DialogNoopListener implements DialogInterface.OnClickListener {
    final UpdateManager owner;

    DialogNoopListener(UpdateManager updateManager) {
        this.owner = updateManager;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
