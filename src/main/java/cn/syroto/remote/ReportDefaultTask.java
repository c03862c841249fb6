/*
 * One-shot timer task that may mark isFirst as NO in prefs and opens Show_Control for the selected
 * default control when one was found. It then posts message 10 to uiHandler, plays an empty code
 * with mode 2 and cancels itself.
 */
package cn.syroto.remote;

import android.content.Intent;
import android.os.Message;

import java.util.TimerTask;

class ReportDefaultTask extends TimerTask {
    final MainControl mainControl;

    ReportDefaultTask(MainControl control) {
        this.mainControl = control;
    }

    public void run() {
        if (this.mainControl.longPressDelay) {
            this.mainControl.prefs.setValue("isFirst", "NO");
        }
        this.mainControl.logEvent("Test", "default_id:" + String.valueOf(this.mainControl.selectedDefault) + ",is_get_default:" + String.valueOf(this.mainControl.defaultFound));
        // A found default with an id of 0 or below opens nothing; the id is passed as a string
        // extra together with do_type 1.
        if (this.mainControl.defaultFound && this.mainControl.selectedDefault > 0) {
            Intent intent = new Intent(this.mainControl, Show_Control.class);
            intent.putExtra("con_id", String.valueOf(this.mainControl.selectedDefault));
            intent.putExtra("do_type", "1");
            this.mainControl.startActivity(intent);
        }
        Message msg = new Message();
        msg.what = 10;
        this.mainControl.uiHandler.sendMessage(msg);
        this.mainControl.playCode("", 2);
        cancel();
    }
}
