/*
 * Dialog button handler that dismisses the dialog and opens UpdateManager's updateUrl with an
 * ACTION_VIEW intent started from the owner's context.
 */
package cn.syroto.remote;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenUrlListener implements DialogInterface.OnClickListener {
    final UpdateManager owner;

    OpenUrlListener(UpdateManager updateManager) {
        this.owner = updateManager;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.owner.updateUrl));
        this.owner.context.startActivity(intent);
    }
}
