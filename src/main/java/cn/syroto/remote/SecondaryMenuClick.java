/*
 * Dispatches taps on the settings menu buttons by the last two characters of each view's resource
 * name. Some buttons start activities or dialogs directly. Others flip a preference and mirror it
 * into a MainControl field and a switch image. Network and layout actions set MainControl's
 * request fields and post a numbered message to uiHandler. Audio buttons drive playCode,
 * playTestTone and the RemoteApp singleton's routing flags.
 */
package cn.syroto.remote;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class SecondaryMenuClick implements View.OnClickListener {

	final MainControl control;

	SecondaryMenuClick(MainControl control) {
		this.control = control;
	}

	public void onClick(View v) {
		String resourceName = this.control.getResources().getResourceName(v.getId());
		// Two characters are parsed, so a name ending in 07 gives 7; a name with only one trailing
		// digit takes in the character before it and cannot be parsed.
		resourceName = resourceName.substring(resourceName.length() - 2);
		int idx = Integer.parseInt(resourceName);
		this.control.logEvent("Test", "but_id:" + String.valueOf(idx));

		switch (idx) {
		case 0: { //分享
			Intent it = new Intent();
			it.setAction(Intent.ACTION_SEND);
			it.putExtra(Intent.EXTRA_TEXT, this.control.getString(R.string.main_share_text));
			it.setType("text/plain");
			this.control.startActivity(Intent.createChooser(it, this.control.getString(R.string.main_share_title)));
			break;
		}
		case 1: {
			// Shows a loading toast and leaves the work itself to uiHandler through message 7.
			Toast.makeText(this.control, this.control.getString(R.string.search_but_load), Toast.LENGTH_SHORT).show();
			Message msg = new Message();
			msg.what = 7;
			this.control.uiHandler.sendMessage(msg);
			break;
		}
		case 2: {
			this.control.showAboutDialog();
			break;
		}
		case 3: {
			Intent it = new Intent(this.control, Show_help.class);
			it.putExtra("do_url", this.control.isChinese ? "http://remote-service.example/remote_help_leme.htm" : "http://remote-service.example/remote_help_en.htm");
			this.control.startActivity(it);
			break;
		}
		case 4: { //手机横竖屏
			// The message describes the opposite of the current is_rotray value. The confirm
			// button is handled by RotationToggleListener, which is given this listener.
			String msg = this.control.prefs.getValue("is_rotray").equals("1") ? this.control.getString(R.string.menu2_msg_off) : this.control.getString(R.string.menu2_msg_on);
			msg += this.control.getString(R.string.menu2_msg_notice4);
			new AlertDialog.Builder(this.control).setTitle(this.control.dialogTitle).setMessage(msg).setNegativeButton(this.control.getString(R.string.dialog_concel), new MenuCancelClick(SecondaryMenuClick.this)).setPositiveButton(this.control.getString(R.string.dialog_confirm), new RotationToggleListener(SecondaryMenuClick.this)).show();
			break;
		}
		case 5: { //震动提醒
			// Toggles is_vibrate between 1 and 0 and updates the switch image. Turning it on also
			// gives a sample vibration: wait 5 ms, buzz 10, wait 5, buzz 10, with -1 meaning no
			// repeat. vibrateEnabled is then reloaded from the stored value.
			if (this.control.prefs.getValue("is_vibrate").equals("1")) {
				this.control.prefs.setValue("is_vibrate", "0");
				this.control.vibrateSwitch.setImageResource(R.drawable.switch_off);
			}
			else {
				this.control.prefs.setValue("is_vibrate", "1");
				this.control.vibrateSwitch.setImageResource(R.drawable.switch_on);
				// 设置振动  
				Vibrator vibrator = (Vibrator) this.control.getSystemService(Service.VIBRATOR_SERVICE);
				vibrator.vibrate(new long[] { 5, 10, 5, 10 }, -1);
			}
			this.control.vibrateEnabled = this.control.prefs.getValue("is_vibrate").equals("1");
			break;
		}
		case 6: { //控制设备
			// When a device type is set, a test tone is played and sendOk, read right after, picks
			// the success or failure toast; otherwise the test dialog opens.
			if (this.control.deviceType > 0) {
				this.control.playTestTone(false);
				if (this.control.sendOk) {
					Toast.makeText(this.control, this.control.getString(R.string.main_control_device_success), Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(this.control, this.control.getString(R.string.main_control_device_failed), Toast.LENGTH_SHORT).show();
				}
			}
			else {
				this.control.showTestDialog();
			}
			break;
		}
		case 7: { //简易布局
			// Both layout buttons set httpPending, store layoutMode 1 (simple) or 2 (advanced) and
			// post message 12, so a single uiHandler path serves both.
			this.control.httpPending = true;
			this.control.layoutMode = 1;
			Message msg = new Message();
			msg.what = 12;
			this.control.uiHandler.sendMessage(msg);
			break;
		}
		case 8: { //进阶布局
			this.control.httpPending = true;
			this.control.layoutMode = 2;
			Message msg = new Message();
			msg.what = 12;
			this.control.uiHandler.sendMessage(msg);
			break;
		}
		case 9: { //切换设备
			this.control.showDeviceChooser();
			break;
		}
		case 10: { //单声道开关
			// Switching mono reloads the start code from start.tsg when turned off or sstart.tsg
			// when turned on. It then calls playCode with an empty code and mode 1 and plays a
			// test tone.
			if (this.control.prefs.getValue("is_mono").equals("1")) {
				this.control.prefs.setValue("is_mono", "0");
				this.control.monoSwitch.setImageResource(R.drawable.switch_off);
				this.control.startCode = this.control.readAssetFile("start.tsg");
				this.control.playCode("", 1);
				this.control.playTestTone(false);
			}
			else {
				this.control.prefs.setValue("is_mono", "1");
				this.control.monoSwitch.setImageResource(R.drawable.switch_on);
				this.control.startCode = this.control.readAssetFile("sstart.tsg");
				this.control.playCode("", 1);
				this.control.playTestTone(false);
			}
			break;
		}
		case 11: { //会员中心
			Intent intent = new Intent(this.control, ShowBuyActivity.class);
			this.control.startActivity(intent);
			break;
		}
		case 12: { //测试账号登录
			// Same request shape as the member login in MainMenuClick, but with fixed account
			// values and httpType 19.
			this.control.httpParams = new ArrayList<NameValuePair>();
			this.control.httpParams.add(new BasicNameValuePair("txtUser_name", "demo_user"));
			this.control.httpParams.add(new BasicNameValuePair("txtPassword", "PASSWORD_PLACEHOLDER"));
			this.control.httpParams.add(new BasicNameValuePair("action_value", "check"));
			this.control.httpType = 19;
			this.control.httpMethod = 13;
			this.control.serverUrl = "http://www.remote-service.example/user_control.aspx";
			Message msg = new Message();
			msg.what = 5;
			this.control.uiHandler.sendMessage(msg);

			this.control.httpPending = true;
			break;
		}
		case 13: {
			// 检测耳机插入状态
			this.control.logEvent("Test", "is_handset_connected:" + String.valueOf(RemoteApp.getInstance().handsetConnected));
			this.control.logEvent("Test", "is_soft_disconnect:" + String.valueOf(RemoteApp.getInstance().speakerRouted));
			this.control.logEvent("Test", "is_hardware_disconnect:" + String.valueOf(RemoteApp.getInstance().callHandled));
			this.control.logEvent("Test", "is_mul_disconnect:" + String.valueOf(RemoteApp.getInstance().callRinging));
			this.control.logEvent("Test", "is_in_soft_disconnecting:" + String.valueOf(RemoteApp.getInstance().pendingCall));

			// With a handset connected, callRinging is set, the wired route is turned off and
			// is_soft_disconnect is stored as 1. With no handset, when speakerRouted is set and
			// callHandled is not, callRinging is cleared and the wired route is turned back on.
			// Both paths post message 28; otherwise a no-connection toast is shown.
			if (RemoteApp.getInstance().handsetConnected) {
				RemoteApp.getInstance().callRinging = true;
				RemoteApp.getInstance().setWiredRoute(false, this.control);
				this.control.prefs.setValue("is_soft_disconnect", "1");

				Message msg = new Message();
				msg.what = 28;
				this.control.uiHandler.sendMessage(msg);
			}
			else if (!RemoteApp.getInstance().callHandled && RemoteApp.getInstance().speakerRouted) {
				RemoteApp.getInstance().callRinging = false;
				RemoteApp.getInstance().setWiredRoute(true, this.control);

				Message msg = new Message();
				msg.what = 28;
				this.control.uiHandler.sendMessage(msg);
			}
			else {
				Toast.makeText(this.control, this.control.getString(R.string.main_control_handset_noconnect), Toast.LENGTH_SHORT).show();
			}

			break;
		}
		case 14: { //下载方式
			// Cycles downloadType through 0, 1, 2 and back to 0, shows the auto, on or off switch
			// image, and saves the value as a string.
			this.control.downloadType = this.control.downloadType + 1;
			if (this.control.downloadType > 2)
				this.control.downloadType = 0;
			if (this.control.downloadType == 0) {
				this.control.downloadTypeSwitch.setImageResource(R.drawable.switch_anto);
			}
			if (this.control.downloadType == 1) {
				this.control.downloadTypeSwitch.setImageResource(R.drawable.switch_on);
			}
			if (this.control.downloadType == 2) {
				this.control.downloadTypeSwitch.setImageResource(R.drawable.switch_off);
			}
			this.control.prefs.setValue("download_type", String.valueOf(this.control.downloadType));
			break;
		}
		}
		return;
	}
}
