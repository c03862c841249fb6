/*
 * Splits the keys chosen in the study dialog into up to three download packets for uiHandler. It
 * keeps the dialog open by clearing its showing flag, records each spinner's key index in the
 * keyMap33Study row for curDownloadType, and counts the nonzero ones in keyTotal. Each chosen
 * key's code becomes a fixed 41-byte record tagged with its slot index. Records are grouped into
 * parts stored in downloadParts, then message 26 is posted.
 */
package cn.syroto.remote;

import android.content.DialogInterface;
import android.os.Message;
import android.widget.Toast;

import java.lang.reflect.Field;

class SendKeyCodesClick implements DialogInterface.OnClickListener {

	final MainControl control;

	SendKeyCodesClick(MainControl control) {
		this.control = control;
	}

	public void onClick(DialogInterface dialog, int which) {
		try {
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

		this.control.keyTotal = 0;
		for (int i = 0; i < this.control.keyMaxCount; i++) {
			this.control.spinnerIndex = this.control.keySpinners33[i].getSelectedItemPosition();
			this.control.keyIndex = Integer.valueOf(this.control.spinnerValues.get(this.control.spinnerIndex));
			this.control.keyMap33Study[this.control.curDownloadType][i] = this.control.keyIndex;
			if (this.control.keyIndex > 0) {
				this.control.keyTotal++;
			}
			this.control.logEvent("Test", String.valueOf(i) + ":" + String.valueOf(this.control.spinnerIndex) + "," + String.valueOf(this.control.keyIndex));
		}

		this.control.logEvent("Test", "sum_key_count:" + String.valueOf(this.control.keyTotal)); // 有效按钮总数

		if (this.control.keyTotal != 0) {
			// Up to 9 keys fit in one part, 10 to 18 need two, and more need three.
			this.control.downloadCount = 1; // 下载次数
			if (this.control.keyTotal > 9)
				this.control.downloadCount = 2;
			if (this.control.keyTotal > 18)
				this.control.downloadCount = 3;
			this.control.downloadParts = new String[this.control.downloadCount];

			// Adding 0.5 before truncating rounds to the nearest whole number. 14 keys in 2 parts
			// gives 7.5, so 7 per part and 7 in the last; 20 keys in 3 parts gives 7.17, so 7 per
			// part and 6 in the last.
			float per_count_f = (float) this.control.keyTotal / this.control.downloadCount + 0.5f;
			this.control.logEvent("Test", "per_count_f:" + String.valueOf(per_count_f));
			int per_count = (int) per_count_f; // 每次下载的按键数
			int last_count = this.control.keyTotal - (this.control.downloadCount - 1) * per_count;

			this.control.logEvent("Test", "sum_key_count:" + String.valueOf(this.control.keyTotal));
			this.control.logEvent("Test", "sum_download_count:" + String.valueOf(this.control.downloadCount));
			this.control.logEvent("Test", "per_download_count:" + String.valueOf(per_count));
			this.control.logEvent("Test", "last_download_count:" + String.valueOf(last_count));
			int partNumber = 1;
			int partKeyCount = 0;
			String send_code = "";
			for (int i = 0; i < this.control.keyMaxCount; i++) {
				this.control.keyIndex = this.control.keyMap33Study[this.control.curDownloadType][i];
				if (this.control.keyIndex > 0) {
					String str = this.control.keyMainCodes[this.control.keyIndex];
					if (str != null && str.length() >= 20) {
						// A code starting with FA drops that byte, keeps the next one and has its
						// following byte replaced by the slot index. Any other code is prefixed
						// with 04, the slot index and its own byte length.
						if (str.startsWith("FA")) {
							str = str.substring(2, 4) + this.control.toHex(i) + str.substring(6);
						}
						else {
							str = "04" + this.control.toHex(i) + this.control.toHex(str.length() / 2) + str;
						}
						this.control.logEvent("Test", "format_code:" + str);
						// Codes already 82 hex characters or longer are left unchanged.
						while (str.length() < 82) {
							str += "0"; //将每个按键的字符补齐为41字节的定长
						}
						send_code += str;
					}
					else {
						// A missing or short code still fills its slot with 82 zeros and counts
						// toward the current part.
						send_code += "0000000000000000000000000000000000000000000000000000000000000000000000000000000000";
						this.control.logEvent("Test", "len errror:" + String.valueOf(0));
					}
					partKeyCount++;

					// A part closes when it holds per_count keys, or last_count keys for the final
					// part.
					if (((partNumber == this.control.downloadCount) && (partKeyCount == last_count)) || (partNumber < this.control.downloadCount) && (partKeyCount == per_count)) { // 每达到固定数量就下载一次
						// Length is 5 header bytes plus 41 per key, as four hex digits: 7 keys
						// give 292, written 0124. The next byte puts the part count in the high
						// nibble and the part number in the low one, so part 1 of 2 is 16*2+1 =
						// 33.
						int download_len = 5 + partKeyCount * 41;
						String str_len = this.control.toHex(download_len);
						while (str_len.length() < 4) {
							str_len = "0" + str_len;
						}
						String download_code = "FB" + this.control.toHex(16 * this.control.downloadCount + partNumber) + str_len + "300000" + send_code;
						this.control.logEvent("Test", "download_len:" + String.valueOf(download_len));
						this.control.logEvent("Test", "download_code:" + download_code);
						this.control.downloadParts[partNumber - 1] = download_code;
						partNumber++;
						partKeyCount = 0;
						send_code = "";
					}
				}
			}
			Message msg = new Message();
			msg.what = 26;
			this.control.uiHandler.sendMessage(msg);
		}
		else {
			Toast.makeText(this.control, this.control.getString(R.string.diy_layout_select_no_one), Toast.LENGTH_SHORT).show();
			return;
		}
	}
}
