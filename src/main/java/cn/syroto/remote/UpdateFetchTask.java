/*
 * Fetches the update text on a background thread, taking the Chinese or English page by isChinese,
 * stores it in savedMsg and sends message 6 to uiHandler.
 */
package cn.syroto.remote;

import android.os.Message;

class UpdateFetchTask implements Runnable {
    final MainControl owner;

    UpdateFetchTask(MainControl mainControl) {
        this.owner = mainControl;
    }

    public void run() {
        try {
            if (this.owner.isChinese) {
                this.owner.savedMsg = HttpUtil.httpGet("http://www.tvremote.example/Update_value/TC.htm");
            } else {
                this.owner.savedMsg = HttpUtil.httpGet("http://www.tvremote.example/Update_value/TCen.htm");
            }
            Message msg = new Message();
            msg.what = 6;
            this.owner.uiHandler.sendMessage(msg);
            this.owner.httpPending = false;
            this.owner.logEvent("Test", "update_msg:" + this.owner.savedMsg);
        } catch (Exception e) {
            this.owner.logEvent("Test", "update_msg:null");
            this.owner.savedMsg = null;
        }
    }
}
