/*
 * Handles the main menu buttons, picking the action from the final digit of the tapped view's
 * resource name. While httpPending is set, a tap only shows a busy toast. The backup and cloud-add
 * buttons queue a login request: they fill MainControl's httpParams, httpType, httpMethod and
 * serverUrl fields, send message 5 to uiHandler, then set httpPending. The other buttons open
 * dialogs or log out.
 */
package cn.syroto.remote;

import android.database.Cursor;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class MainMenuClick implements View.OnClickListener {

	final MainControl control;

	MainMenuClick(MainControl control) {
		this.control = control;
	}

	public void onClick(View v) {
		// Only the last character of the name is parsed, so a name ending in 3 selects case 3; a
		// digit outside 0 to 5 matches no case.
		String resourceName = this.control.getResources().getResourceName(v.getId());
		resourceName = resourceName.substring(resourceName.length() - 1);
		int idx = Integer.parseInt(resourceName);
		this.control.logEvent("Test", "but_id:" + String.valueOf(idx));

		if (this.control.httpPending) {
			Toast.makeText(this.control, this.control.getString(R.string.main_sever_msg), Toast.LENGTH_SHORT).show();
		}
		else {
			String user_name = this.control.prefs.getValue("save_user");
			String pass_word = this.control.prefs.getValue("save_pass");

			this.control.logEvent("Test", "save_user:" + user_name);

			switch (idx) {
			case 0: {
				// Counts local controls whose come_from is not 9, to decide whether there is
				// anything to back up; the count is capped at 30 below.
				Cursor cursor = this.control.cnDb.rawQuery("select ID,control_type,name_ch,name_en,brand_ch,brand_en  from control_list where ID > ? and come_from<>? order by come_from desc,ID desc", new String[] { "0", "9" });
				this.control.backupCount = cursor.getCount();
				cursor.close();
				if (this.control.backupCount == 0) {
					Toast.makeText(this.control, this.control.getString(R.string.main_no_backup), Toast.LENGTH_SHORT).show();
				}
				else {
					if (this.control.backupCount > 30) {
						this.control.backupCount = 30;
					}
					// A saved user name or password shorter than two characters skips the request
					// without any message.
					if (user_name.length() > 1 && pass_word.length() > 1) { //用户登录
						this.control.httpParams = new ArrayList<NameValuePair>();
						this.control.httpParams.add(new BasicNameValuePair("txtUser_name", user_name));
						this.control.httpParams.add(new BasicNameValuePair("txtPassword", pass_word));
						this.control.httpParams.add(new BasicNameValuePair("action_value", "check"));
						this.control.httpType = 14;
						this.control.httpMethod = 13;
						this.control.serverUrl = "http://www.remote-service.example/user_control.aspx";
						Message msg = new Message();
						msg.what = 5;
						// Message 5 hands the request fields set just above to uiHandler.
						// httpPending is set only after sending and blocks further menu taps until
						// it is cleared.
						this.control.uiHandler.sendMessage(msg);

						this.control.httpPending = true; //运行查询
					}
				}
				break;
			}
			case 1: { //云端添加
				if (user_name.length() > 1 && pass_word.length() > 1) {
					this.control.httpParams = new ArrayList<NameValuePair>();
					this.control.httpParams.add(new BasicNameValuePair("txtUser_name", user_name));
					this.control.httpParams.add(new BasicNameValuePair("txtPassword", pass_word));
					// With useUserDb the request sends action_value list instead of check.
					if (MainControl.useUserDb) {
						this.control.httpParams.add(new BasicNameValuePair("action_value", "list"));
					}
					else {
						this.control.httpParams.add(new BasicNameValuePair("action_value", "check"));
					}
					this.control.httpType = 15;
					this.control.httpMethod = 13;
					this.control.serverUrl = "http://www.remote-service.example/user_control.aspx";
					Message msg = new Message();
					msg.what = 5;
					this.control.uiHandler.sendMessage(msg);

					this.control.httpPending = true; //运行查询
				}
				break;
			}
			case 2: { //意见反馈
				this.control.showFeedbackDialog();
				break;
			}
			case 3: { //会员中心
				this.control.showUserInfoDialog();
				break;
			}
			case 4: { //密码修改
				this.control.showPasswordDialog();
				break;
			}
			case 5: { //退出登录
				// Logging out clears only the saved password; the user name stays stored.
				this.control.prefs.setValue("save_pass", "");
				this.control.updateLoginView(4);
				Toast.makeText(this.control, this.control.getString(R.string.main_user_logout_msg), Toast.LENGTH_SHORT).show();
				break;
			}
			}
		}
	}
}
