/*
 * Runs one blocking POST of the owner's serverUrl and httpParams, stores the reply in titleLabel,
 * then sends uiHandler a message whose what is httpMethod, so the handler can tell which request
 * finished.
 */
package cn.syroto.remote;

import android.os.Message;

class HttpPostTask implements Runnable {
    final MainControl owner;

    HttpPostTask(MainControl mainControl) {
        this.owner = mainControl;
    }

    public void run() {
        this.owner.logEvent("Test", "is_net_working start");
        this.owner.httpPending = true;
        this.owner.titleLabel = HttpUtil.httpPost(this.owner.serverUrl, this.owner.httpParams);
        Message msg = new Message();
        msg.what = this.owner.httpMethod;
        this.owner.uiHandler.sendMessage(msg);
        this.owner.httpPending = false;
        this.owner.logEvent("Test", "is_net_working end");
    }
}
