/*
 * Repeating timer task that plays one entry of downloadParts per run, starting at lastIndex, and
 * cancels after the entry at downloadCount minus one. Example: lastIndex 0 and downloadCount 3
 * play parts 0, 1 and 2.
 */
package cn.syroto.remote;

import java.util.TimerTask;

class SendNextCodeTask extends TimerTask {
    final MainControl mainControl;

    SendNextCodeTask(MainControl control) {
        this.mainControl = control;
    }

    public void run() {
        this.mainControl.playCode(this.mainControl.downloadParts[this.mainControl.lastIndex], 0);
        this.mainControl.lastIndex++;
        if (this.mainControl.lastIndex == this.mainControl.downloadCount) {
            cancel();
        }
    }
}
