/*
 * Repeating timer task that raises MainControl.studyCount by one per run and shows it on
 * progressBar; once the count reaches 100 it cancels itself and dismisses dialog.
 */
package cn.syroto.remote;

import java.util.TimerTask;

class ProgressUpdateTask extends TimerTask {
    final MainControl mainControl;

    ProgressUpdateTask(MainControl control) {
        this.mainControl = control;
    }

    public void run() {
        if (this.mainControl.studyCount < 100) {
            this.mainControl.studyCount++;
            this.mainControl.progressBar.setProgress(this.mainControl.studyCount);
            return;
        }
        cancel();
        if (this.mainControl.dialog != null) {
            this.mainControl.dialog.dismiss();
        }
    }
}
