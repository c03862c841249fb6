/*
 * Builds one download packet from the key choices in a custom-layout dialog and plays it. It first
 * clears the dialog's showing flag, then copies each spinner's chosen key index into the keyMap or
 * keyMap33 row for curDownloadType. The first chosen key's code becomes the packet head, prefixed
 * with a header carrying the total length. The tail of every other key's code, past its first 22
 * hex characters, is appended in slot order. The result goes to playCode, and the status view is
 * updated only when that returns true.
 */
package cn.syroto.remote;

import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

class DiyLayoutDownloadClick implements DialogInterface.OnClickListener {

	final MainControl control;
	/**
	 * Label in the dialog that shows either the select error or the completion message.
	 */
	private final TextView statusView;

	DiyLayoutDownloadClick(MainControl control, TextView status) {
		this.control = control;
		this.statusView = status;
	}

	public void onClick(DialogInterface dialog, int which) {
		String send_code;
		String supplement_str;
		int keyId;
		try {
			// Clearing mShowing keeps the dialog on screen after this handler returns; reflection
			// failures are only printed.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, false);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		// keyMaxCount 15 uses keySpinners and keyMap, and any other value uses keySpinners33 and
		// keyMap33. spinnerValues maps a spinner position to an index into keyMainCodes.
		for (int i = 0; i < this.control.keyMaxCount; i++) {
			if (this.control.keyMaxCount == 15) {
				this.control.spinnerIndex = this.control.keySpinners[i].getSelectedItemPosition();
				this.control.keyIndex = Integer.valueOf(this.control.spinnerValues.get(this.control.spinnerIndex));
				this.control.keyMap[this.control.curDownloadType][i] = this.control.keyIndex;
			}
			else {
				this.control.spinnerIndex = this.control.keySpinners33[i].getSelectedItemPosition();
				this.control.keyIndex = Integer.valueOf(this.control.spinnerValues.get(this.control.spinnerIndex));
				this.control.keyMap33[this.control.curDownloadType][i] = this.control.keyIndex;
			}
			this.control.logEvent("Test", String.valueOf(i) + ":" + String.valueOf(this.control.spinnerIndex) + "," + String.valueOf(this.control.keyIndex));
		}
		send_code = "";
		supplement_str = "";
		int code_len = 0;
		int head_code = 0;
		if (this.control.keyMaxCount == 15) {
			head_code = this.control.keyMap[this.control.curDownloadType][0];
		}
		else {
			head_code = this.control.keyMap33[this.control.curDownloadType][0];
		}

		// 取出开机按钮
		send_code = this.control.keyMainCodes[head_code];
		// The head code needs at least 22 hex characters (11 bytes), because that prefix is sent
		// once and cut from every other key.
		if ((send_code == null) || send_code.length() < 22) {
			this.statusView.setText(this.control.getString(R.string.diy_layout_select_error));
			Toast.makeText(this.control, this.control.getString(R.string.diy_layout_select_error), Toast.LENGTH_SHORT).show();
			return;
		}

		//计算完整的数据包长度
		int key_code_len = send_code.length() / 2;
		// Length in bytes is 5 header bytes, plus the full head code, plus each of the other
		// keyMaxCount-1 codes without its 11-byte prefix. For a 40-character code with 15 keys
		// that is 5+20+9*14 = 151, so FE is used; above 0xFF the marker becomes FD and 0xFF is
		// subtracted.
		code_len = 5 + key_code_len + (key_code_len - 11) * (this.control.keyMaxCount - 1);
		if (code_len > 0xFF) {
			code_len = code_len - 0xFF;
			send_code = "FD" + this.control.toHex(code_len) + this.control.toHex(1) + "0000" + send_code;
		}
		else {
			send_code = "FE" + this.control.toHex(code_len) + this.control.toHex(1) + "0000" + send_code;
		}

		this.control.logEvent("Test", "power_code:" + this.control.keyMainCodes[head_code]);
		this.control.logEvent("Test", "key_code_len:" + String.valueOf(key_code_len));
		this.control.logEvent("Test", "download_len:" + String.valueOf(code_len));

		//打包其他按键编码
		String code_tail = this.control.keyMainCodes[head_code].substring(22);
		for (int k = 0; k < code_tail.length(); k++) {
			supplement_str = supplement_str + "0";
		}
		for (int i = 1; i < this.control.keyMaxCount; i++) {
			if (this.control.keyMaxCount == 15) {
				keyId = this.control.keyMap[this.control.curDownloadType][i];
			}
			else {
				keyId = this.control.keyMap33[this.control.curDownloadType][i];
			}
			String str = this.control.keyMainCodes[keyId];
			if ((str == null) || (str.length() != this.control.keyMainCodes[head_code].length())) {
				str = supplement_str;
				this.control.logEvent("Test", "len errror:" + String.valueOf(keyId));
			}
			else {
				str = str.substring(22);
			}
			send_code = send_code + str;
		}
		this.control.logEvent("Test", "download_code len:" + String.valueOf(send_code.length() / 2));
		this.control.logEvent("Test", "download_code:" + send_code);
		// If playCode returns false the handler ends without the completion message.
		if (!this.control.playCode(send_code, 0)) {
			return;
		}
		this.statusView.setText(this.control.getString(R.string.diy_layout_download_completed));
		Toast.makeText(this.control, this.control.getString(R.string.diy_layout_download_completed), Toast.LENGTH_SHORT).show();
	}
}
