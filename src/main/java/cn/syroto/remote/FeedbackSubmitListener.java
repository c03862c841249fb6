/*
 * Submits the feedback form. An empty detail shows a message and keeps the dialog open. Otherwise
 * the text, the saved user name and password and the add action go into httpParams with httpMethod
 * 16 and the feedback URL, and message 5 passes the request to uiHandler.
 */
package cn.syroto.remote;

import android.content.DialogInterface;
import android.os.Message;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class FeedbackSubmitListener implements DialogInterface.OnClickListener {
	final MainControl control;
	private final TextView contactInput;
	private final TextView detailInput;
	private final TextView msgView;

	FeedbackSubmitListener(MainControl control, TextView contactInput, TextView detailInput, TextView msgView) {
		this.control = control;
		this.contactInput = contactInput;
		this.detailInput = detailInput;
		this.msgView = msgView;
	}

	public void onClick(DialogInterface dialog, int which) {
		String detail = this.detailInput.getText().toString();
		boolean valid = !detail.equals("");
		if(!valid) {
			this.msgView.setText(this.control.getString(R.string.user_msg_empty));
		}

		// an empty feedback keeps the dialog open with its message (the cancel button restores mShowing)
		try {
			// The mShowing field is looked up on the dialog's superclass; any failure is ignored,
			// and the dialog then closes as usual.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, valid);
		} catch (Exception e) {
		}

		if(valid) {
			// contact||type||detail, as showFeedbackDialog reads it back
			this.control.savedFeedbackText = this.contactInput.getText().toString() + "||" + this.control.feedbackIndex + "||" + detail;
			// A fresh list, so no parameter from an earlier request is sent again.
			this.control.httpParams = new ArrayList();
			this.control.httpParams.add(new BasicNameValuePair("txtUser_name", this.control.savedUser));
			this.control.httpParams.add(new BasicNameValuePair("txtPassword", this.control.savedPass));
			this.control.httpParams.add(new BasicNameValuePair("control_data_value", this.control.savedFeedbackText));
			this.control.httpParams.add(new BasicNameValuePair("action_value", "add"));
			this.control.httpMethod = 16;
			this.control.serverUrl = "http://www.remote-service.example/user_msg.aspx";
			Message message = new Message();
			message.what = 5;
			this.control.uiHandler.sendMessage(message);
		}
	}
}
