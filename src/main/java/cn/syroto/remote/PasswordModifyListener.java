/*
 * Checks the password-change form and submits it. Every failed check overwrites the message, so
 * the last failing check in code order is the one shown. With an empty old password and new
 * password "ab", the empty-old message wins. A valid form sends the user name with the old and new
 * passwords, httpMethod 3 and the password URL through uiHandler's message 5.
 */
package cn.syroto.remote;

import android.content.DialogInterface;
import android.os.Message;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class PasswordModifyListener implements DialogInterface.OnClickListener {
	final MainControl control;
	private final TextView oldInput;
	private final TextView newInput;
	private final TextView repeatInput;
	private final TextView msgView;

	PasswordModifyListener(MainControl control, TextView oldInput, TextView newInput, TextView repeatInput, TextView msgView) {
		this.control = control;
		this.oldInput = oldInput;
		this.newInput = newInput;
		this.repeatInput = repeatInput;
		this.msgView = msgView;
	}

	public void onClick(DialogInterface dialog, int which) {
		boolean valid = true;
		String oldPass = this.oldInput.getText().toString();
		String newPass = this.newInput.getText().toString();
		String confirm = this.repeatInput.getText().toString();
		if(!confirm.equals(newPass)) {
			this.msgView.setText(this.control.getString(R.string.main_user_pass_mod2));
			valid = false;
		}

		// Empty new and repeat fields pass the match check above, so this check catches them.
		if(confirm.equals("")) {
			this.msgView.setText(this.control.getString(R.string.main_user_pass_mod0));
			valid = false;
		}

		// Fewer than four characters fails; for example, "abc" fails and "abcd" passes.
		if(newPass.length() < 4) {
			this.msgView.setText(this.control.getString(R.string.main_user_pass_mod1));
			valid = false;
		}

		if(oldPass.equals("")) {
			this.msgView.setText(this.control.getString(R.string.main_user_login1));
			valid = false;
		}

		// an invalid entry keeps the dialog open with its message (the cancel button restores mShowing)
		try {
			// Reflection failures are ignored, and the dialog then closes even on an invalid form.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, valid);
		} catch (Exception e) {
		}

		if(valid) {
			// Clears a message left by an earlier invalid attempt.
			this.msgView.setText("");
			// A fresh list, so no parameter from another request goes along.
			this.control.httpParams = new ArrayList();
			this.control.httpParams.add(new BasicNameValuePair("txtUser_name", this.control.savedUser));
			this.control.httpParams.add(new BasicNameValuePair("txtPassword", oldPass));
			this.control.httpParams.add(new BasicNameValuePair("txtNewPassword", newPass));
			this.control.httpMethod = 3;
			this.control.serverUrl = "http://www.remote-service.example/user_pw.aspx";
			Message message = new Message();
			message.what = 5;
			this.control.uiHandler.sendMessage(message);
		}

	}
}
