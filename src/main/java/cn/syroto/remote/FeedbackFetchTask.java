/*
 * Posts the saved credentials with action get to the user message endpoint on a background thread
 * and parses the reply. A reply starting with "1||1||" is cached in preferences under
 * feedback_info and split on "||"; field 6 sets feedbackPending, field 9 sets feedbackRead, and
 * fields 5, 2 and 3 joined by "||" become savedFeedbackText. When feedback is pending and unread,
 * message 20 goes to uiHandler. Any other reply falls back to the cached feedback_info.
 */
package cn.syroto.remote;

import android.os.Message;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class FeedbackFetchTask implements Runnable {
    final MainControl owner;

    FeedbackFetchTask(MainControl mainControl) {
        this.owner = mainControl;
    }

    public void run() {
        try {
            this.owner.httpParams = new ArrayList<>();
            this.owner.httpParams.add(new BasicNameValuePair("txtUser_name", this.owner.savedUser));
            this.owner.httpParams.add(new BasicNameValuePair("txtPassword", this.owner.savedPass));
            this.owner.httpParams.add(new BasicNameValuePair("control_data_value", ""));
            this.owner.httpParams.add(new BasicNameValuePair("action_value", "get"));
            this.owner.httpPending = true;
            this.owner.serverUrl = "http://www.tvremote.example/user_msg.aspx";
            this.owner.titleLabel = HttpUtil.httpPost(this.owner.serverUrl, this.owner.httpParams);
            this.owner.httpPending = false;
            this.owner.logEvent("Test", "Get_replay_msg:" + this.owner.titleLabel);
            if (this.owner.titleLabel.startsWith("1||1||")) {
                // substring(3) drops only the first "1||", so "1||1||a||b" is stored as "1||a||b"
                // and the split indices count from that remaining "1".
                this.owner.feedbackInfo = this.owner.titleLabel.substring(3);
                this.owner.logEvent("Test", "get_feedback_info:" + this.owner.feedbackInfo);
                this.owner.prefs.setValue("feedback_info", this.owner.feedbackInfo);
                if (!(this.owner.feedbackInfo == null || this.owner.feedbackInfo.equals(""))) {
                    String[] infoItems = this.owner.feedbackInfo.split("\\|\\|");
                    // More than nine fields are needed so that index 9 exists; a shorter reply
                    // still updates the cache but leaves the flags and text unchanged.
                    if (infoItems.length > 9) {
                        this.owner.feedbackPending = infoItems[6].equals("1");
                        this.owner.feedbackRead = infoItems[9].equals("1");
                        this.owner.savedFeedbackText = new StringBuilder(String.valueOf(infoItems[5])).append("||").append(infoItems[2]).append("||").append(infoItems[3]).toString();
                        if (this.owner.feedbackPending && !this.owner.feedbackRead) {
                            Message msg = new Message();
                            msg.what = 20;
                            this.owner.uiHandler.sendMessage(msg);
                        }
                    }
                }
            } else {
                this.owner.feedbackInfo = this.owner.prefs.getValue("feedback_info");
            }
        } catch (Exception e) {
            // On failure savedMsg is cleared while feedbackInfo keeps its previous value.
            this.owner.logEvent("Test", "Get_replay_msg:null");
            this.owner.savedMsg = null;
        }
    }
}
