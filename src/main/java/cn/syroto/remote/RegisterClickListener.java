/*
 * When otherLayout is false, a click switches the login view to mode 2. When otherLayout is true,
 * a click validates the account, password and confirmation. If all pass, it sets httpMethod 2 and
 * the post_data URL and posts message 5 to the UI handler.
 */
package cn.syroto.remote;

import android.os.Message;
import android.view.View;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class RegisterClickListener implements View.OnClickListener {
	final MainControl control;

	RegisterClickListener(MainControl control) {
		this.control = control;
	}

	public void onClick(View view) {
		if(this.control.otherLayout) {
			boolean valid = true;
			this.control.httpParams = new ArrayList();
			this.control.httpParams.add(new BasicNameValuePair("txtUser_name", this.control.accountInput.getText().toString()));
			this.control.httpParams.add(new BasicNameValuePair("txtPassword", this.control.passwordInput.getText().toString()));
			this.control.enteredUser = this.control.accountInput.getText().toString();
			this.control.enteredPassword = this.control.passwordInput.getText().toString();
			String confirm = this.control.repasswordInput.getText().toString();
			// Checks run in reverse field order and each one overwrites the message, so the
			// earliest failing field wins. For example, account "ab", password "1234" and an empty
			// confirmation first set the mismatch and empty-confirm messages, but the account
			// message is shown.
			if(!confirm.equals(this.control.enteredPassword)) {
				this.control.messageView.setText(this.control.getString(R.string.main_user_pass_mod2));
				valid = false;
			}

			if(confirm == null || confirm.equals("")) {
				this.control.messageView.setText(this.control.getString(R.string.main_user_pass_mod0));
				valid = false;
			}

			// Both the account and the password need at least 4 characters.
			if(this.control.enteredPassword == null || this.control.enteredPassword.length() < 4) {
				this.control.messageView.setText(this.control.getString(R.string.main_user_pass_mod1));
				valid = false;
			}

			if(this.control.enteredUser == null || this.control.enteredUser.length() < 4) {
				this.control.messageView.setText(this.control.getString(R.string.main_user_reg0));
				valid = false;
			}

			if(valid) {
				this.control.httpMethod = 2;
				this.control.serverUrl = "http://www.remote-service.example/post_data.aspx";
				Message message = new Message();
				message.what = 5;
				this.control.uiHandler.sendMessage(message);
				// The message is cleared only after the request message has been posted.
				this.control.messageView.setText("");
			}
		} else {
			this.control.updateLoginView(2);
		}

	}
}
