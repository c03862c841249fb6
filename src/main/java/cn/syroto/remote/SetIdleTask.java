/*
 * One-shot timer task that sets MainControl.playEnabled back to true, then cancels itself.
 */
package cn.syroto.remote;

import java.util.TimerTask;

class SetIdleTask extends TimerTask {
    final MainControl mainControl;

    SetIdleTask(MainControl control) {
        this.mainControl = control;
    }

    public void run() {
        this.mainControl.playEnabled = true;
        cancel();
    }
}
