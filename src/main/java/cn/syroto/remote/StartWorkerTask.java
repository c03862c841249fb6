/*
 * One-shot timer task that starts MainControl.feedbackFetchTask on a new thread, then cancels
 * itself.
 */
package cn.syroto.remote;

import java.util.TimerTask;

class StartWorkerTask extends TimerTask {
    final MainControl mainControl;

    StartWorkerTask(MainControl control) {
        this.mainControl = control;
    }

    public void run() {
        new Thread(this.mainControl.feedbackFetchTask).start();
        cancel();
    }
}
