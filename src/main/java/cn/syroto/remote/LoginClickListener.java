/*
 * Reads the account and password fields and puts both into httpParams. When neither is empty, it
 * sets httpMethod 1 and the login URL and posts message 5 to the UI handler.
 */
package cn.syroto.remote;

import android.os.Message;
import android.view.View;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class LoginClickListener implements View.OnClickListener {
	final MainControl control;

	LoginClickListener(MainControl control) {
		this.control = control;
	}

	public void onClick(View view) {
		boolean valid = true;
		// The parameter list is rebuilt on every click, even when validation then fails.
		this.control.httpParams = new ArrayList();
		this.control.httpParams.add(new BasicNameValuePair("txtUser_name", this.control.accountInput.getText().toString()));
		this.control.httpParams.add(new BasicNameValuePair("txtPassword", this.control.passwordInput.getText().toString()));
		this.control.enteredUser = this.control.accountInput.getText().toString();
		this.control.enteredPassword = this.control.passwordInput.getText().toString();
		// The password is checked first, so when both fields are empty the account message
		// overwrites it and is the one shown.
		if(this.control.enteredPassword == null || this.control.enteredPassword.equals("")) {
			this.control.messageView.setText(this.control.getString(R.string.main_user_login1));
			valid = false;
		}

		if(this.control.enteredUser == null || this.control.enteredUser.equals("")) {
			this.control.messageView.setText(this.control.getString(R.string.main_user_login0));
			valid = false;
		}

		if(valid) {
			this.control.messageView.setText("");
			this.control.httpMethod = 1;
			this.control.serverUrl = "http://www.remote-service.example/User_login.aspx";
			Message message = new Message();
			message.what = 5;
			this.control.uiHandler.sendMessage(message);
		}

	}
}
