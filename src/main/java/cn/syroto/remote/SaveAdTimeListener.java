/*
 * Dialog button handler that dismisses the dialog and records UpdateManager's updateDate under the
 * last_ad_time setting.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class SaveAdTimeListener implements DialogInterface.OnClickListener {
    final UpdateManager owner;

    SaveAdTimeListener(UpdateManager updateManager) {
        this.owner = updateManager;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.owner.settings.setValue("last_ad_time", this.owner.updateDate);
    }
}
