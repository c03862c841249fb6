/*
 * Repeating timer task that resets, polls and reads MainControl.locationClient on each run and
 * counts runs in pageCount. It stops itself and resets the client once pageCount passes 10 or
 * RemoteApp reports controlReady.
 */
package cn.syroto.remote;

import java.util.TimerTask;

class PollingTask extends TimerTask {
    final MainControl mainControl;

    PollingTask(MainControl control) {
        this.mainControl = control;
    }

    public void run() {
        this.mainControl.locationClient.reset();
        this.mainControl.locationClient.poll();
        this.mainControl.locationClient.read();
        this.mainControl.pageCount++;
        if (this.mainControl.pageCount > 10 || RemoteApp.getInstance().controlReady) {
            cancel();
            this.mainControl.locationClient.reset();
        }
    }
}
