/*
 * Prepares, rather than sends, a profile update on the shared MainControl when the dialog's button
 * is pressed. A flag, the four text fields and the saved user name form one |-separated record
 * kept in pendingUserInfo. Then httpParams, httpMethod 4 and serverUrl are set, and message 5 goes
 * to uiHandler only after every field is written.
 */
package cn.syroto.remote;

import android.content.DialogInterface;
import android.os.Message;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class UserInfoModifyListener implements DialogInterface.OnClickListener {
	final MainControl control;
	private final TextView nameInput;
	private final TextView teleInput;
	private final TextView emailInput;
	private final TextView addressInput;

	UserInfoModifyListener(MainControl control, TextView nameInput, TextView teleInput, TextView emailInput, TextView addressInput) {
		this.control = control;
		this.nameInput = nameInput;
		this.teleInput = teleInput;
		this.emailInput = emailInput;
		this.addressInput = addressInput;
	}

	/**
	 * For example, name A, phone 1, an empty email and address, and user u give 1|A|1|||u, so
	 * empty fields keep their place.
	 */
	public void onClick(DialogInterface dialog, int which) {
		// the same 6 fields as the save_info of the login reply; handler case 4 stores it on success
		this.control.pendingUserInfo = "1|" + this.nameInput.getText().toString() + "|" + this.teleInput.getText().toString() + "|" + this.emailInput.getText().toString() + "|" + this.addressInput.getText().toString() + "|" + this.control.savedUser;
		// A new list, so no parameter of an earlier request is sent along.
		this.control.httpParams = new ArrayList();
		this.control.httpParams.add(new BasicNameValuePair("txtUser_name", this.control.savedUser));
		this.control.httpParams.add(new BasicNameValuePair("txtPassword", this.control.savedPass));
		this.control.httpParams.add(new BasicNameValuePair("control_data_value", this.control.pendingUserInfo));
		this.control.httpMethod = 4;
		this.control.serverUrl = "http://www.remote-service.example/user_info.aspx";
		Message message = new Message();
		message.what = 5;
		this.control.uiHandler.sendMessage(message);
	}
}
