/*
 * One-shot timer task that dismisses MainControl.progressDialog when it is set, then cancels
 * itself; null is skipped.
 */
package cn.syroto.remote;

import java.util.TimerTask;

class DismissDialogTask extends TimerTask {
    final MainControl mainControl;

    DismissDialogTask(MainControl control) {
        this.mainControl = control;
    }

    public void run() {
        if (this.mainControl.progressDialog != null) {
            this.mainControl.progressDialog.dismiss();
        }
        cancel();
    }
}
