/*
 * One-shot timer task that dismisses MainControl.waitDialog if one exists, then cancels itself; a
 * null dialog is skipped.
 */
package cn.syroto.remote;

import java.util.TimerTask;

class DismissAltDialogTask extends TimerTask {
    final MainControl mainControl;

    DismissAltDialogTask(MainControl control) {
        this.mainControl = control;
    }

    public void run() {
        if (this.mainControl.waitDialog != null) {
            this.mainControl.waitDialog.dismiss();
        }
        cancel();
    }
}
