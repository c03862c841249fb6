/*
 * One-shot timer task that clears MainControl.studyTimeout, then cancels itself so it never
 * reruns.
 */
package cn.syroto.remote;

import java.util.TimerTask;

class ClearWaitingTask extends TimerTask {
    final MainControl mainControl;

    ClearWaitingTask(MainControl control) {
        this.mainControl = control;
    }

    public void run() {
        this.mainControl.studyTimeout = false;
        cancel();
    }
}
