/*
 * Synchronizes remote-control records between local SQLite tables and a web service, one HTTP POST
 * per record. When httpType is 14 or 24 it turns control_list rows, plus their button_data rows,
 * into '##'-delimited strings and uploads them. Otherwise it sends each keyLabels entry, parses
 * the reply and rewrites the matching rows in userDb or cnDb. All state lives on the shared
 * MainControl: credentials, counters, the last request and reply, and the hasCode flag raised
 * while the work runs. Either branch ends by sending uiHandler a Message whose what is httpType.
 */
package cn.syroto.remote;

import android.database.Cursor;
import android.os.Message;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

class BackupRestoreTask implements Runnable {

	/**
	 * Source of the databases, preferences, HTTP fields and counters this task reads and writes.
	 * Values such as transferredCount stay there after run returns.
	 */
	final MainControl control;

	BackupRestoreTask(MainControl control) {
		this.control = control;
	}

	@Override
	public void run() {
		control.logEvent("Test", "Data_deleing_working start");
		// Stays true until the end of run. An exception thrown midway, for example from
		// Integer.valueOf during restore, leaves it true and skips the completion message.
		control.hasCode = true;
		String uName = control.prefs.getValue("save_user");
		String uPass = control.prefs.getValue("save_pass");
		// For httpType 19 or 24, fixed credentials replace the saved ones.
		if (control.httpType == 19 || control.httpType == 24) {
			uName = "demo_user";
			uPass = "PASSWORD_PLACEHOLDER";
		}
		// Counts accepted uploads or handled restores. It also picks the first request's action
		// and drives the 30-record cap below.
		control.transferredCount = 0;
		if (control.httpType == 14 || control.httpType == 24) {
			Cursor cSearch;
			// httpType 24 uploads only the userDb row whose ID is selectedControlId. The other
			// upload case takes every cnDb row with a positive ID whose come_from is not 10,
			// highest come_from first.
			if (control.httpType == 24) {
				cSearch = control.userDb.rawQuery("select *  from control_list where ID = ? order by come_from desc,ID desc", new String[] {
					String.valueOf(control.selectedControlId) });
			} else {
				cSearch = control.cnDb.rawQuery("select *  from control_list where ID > ?  and come_from<>? order by come_from desc,ID desc", new String[] {
					"0", "10" });
			}
			control.backupCount = cSearch.getCount();
			if (control.backupCount > 0) {

				while (true) {
					if (!cSearch.moveToNext()) {
						break;
					}
					control.logEvent("Test", "backup," + String.valueOf(control.transferredCount) + ":"
						+ cSearch.getString(cSearch.getColumnIndex("name_ch")));

					// One record is the user name, then device_ID, define_ID, brand_en, brand_ch,
					// control_type, name_en, name_ch, control_model, control_version, come_from,
					// note, four button fields and update_time, each followed by '##'.
					String data_value = uName + "##";

					String but_dis_ch_list = "";
					String but_dis_en_list = "";
					String but_code_list = "";
					String but_note_list = "";

					int come_from_id = cSearch.getInt(cSearch.getColumnIndex("come_from"));
					// Forcing come_from to 2 for httpType 24 means that record always carries its
					// button rows, because buttons are read only when come_from is above 1.
					if (control.httpType == 24) {
						come_from_id = 2;
					}

					data_value = data_value + cSearch.getString(cSearch.getColumnIndex("device_ID")) + "##";
					data_value = data_value + control.nullToSpace(cSearch.getString(cSearch.getColumnIndex("define_ID"))) + "##";

					data_value = data_value + control.nullToSpace(cSearch.getString(cSearch.getColumnIndex("brand_en"))) + "##";
					data_value = data_value + control.nullToSpace(cSearch.getString(cSearch.getColumnIndex("brand_ch"))) + "##";
					data_value = data_value + control.nullToSpace(cSearch.getString(cSearch.getColumnIndex("control_type"))) + "##";
					data_value = data_value + control.nullToSpace(cSearch.getString(cSearch.getColumnIndex("name_en"))) + "##";
					data_value = data_value + control.nullToSpace(cSearch.getString(cSearch.getColumnIndex("name_ch"))) + "##";
					data_value = data_value + control.nullToSpace(cSearch.getString(cSearch.getColumnIndex("control_model"))) + "##";
					data_value = data_value + control.nullToSpace(cSearch.getString(cSearch.getColumnIndex("control_version"))) + "##";
					data_value = data_value + String.valueOf(come_from_id) + "##";
					data_value = data_value + control.nullToSpace(cSearch.getString(cSearch.getColumnIndex("note"))) + "##";

					if (come_from_id > 1) {
						String cusKeyLabel = cSearch.getString(cSearch.getColumnIndex("define_ID"));
						Cursor csButton;
						if (control.httpType == 24) {
							csButton = control.userDb.rawQuery(
								"select code_str,dis_ch,dis_en,note,order_ID,define_ID  from button_data where define_ID = ? order by order_ID", new String[] { cusKeyLabel });
						} else {
							csButton = control.cnDb.rawQuery(
								"select code_str,dis_ch,dis_en,note,order_ID,define_ID  from button_data where define_ID = ? order by order_ID", new String[] { cusKeyLabel });
						}

						// Each button value is followed by '$$', in order_ID order, so buttons A
						// and B give 'A$$B$$' in each of the four lists.
						if (csButton.getCount() > 0) {
							while (true) {
								if (!csButton.moveToNext()) {
									break;
								}

								but_dis_ch_list = but_dis_ch_list + control.nullToSpace(csButton.getString(csButton.getColumnIndex("dis_ch"))) + "$$";
								but_dis_en_list = but_dis_en_list + control.nullToSpace(csButton.getString(csButton.getColumnIndex("dis_en"))) + "$$";
								but_code_list = but_code_list + control.nullToSpace(csButton.getString(csButton.getColumnIndex("code_str"))) + "$$";
								but_note_list = but_note_list + control.nullToSpace(csButton.getString(csButton.getColumnIndex("note"))) + "$$";
							}
							data_value = data_value + but_dis_ch_list + "##";
							data_value = data_value + but_dis_en_list + "##";
							data_value = data_value + but_code_list + "##";
							data_value = data_value + but_note_list + "##";
						} else {
							// With no button rows, four single-space fields keep the field count
							// the same as a record with buttons.
							data_value = data_value + " ## ## ## ##";
						}
						csButton.close();
					} else {
						// A come_from of 1 or less sends the same four single-space fields without
						// querying button_data.
						data_value = data_value + " ## ## ## ##";
					}

					data_value = data_value + control.nullToEmpty(cSearch.getString(cSearch.getColumnIndex("update_time"))) + "##";

					control.httpParams = new ArrayList<>();
					control.httpParams.add(new BasicNameValuePair("txtUser_name", uName));
					control.httpParams.add(new BasicNameValuePair("txtPassword", uPass));

					// The first request of a non-24 upload carries action 'del' and every later
					// one carries 'add'. httpType 24 always sends 'add'.
					if (control.transferredCount == 0 && (control.httpType != 24)) {
						control.httpParams.add(new BasicNameValuePair("action_value", "del"));
					} else {
						control.httpParams.add(new BasicNameValuePair("action_value", "add"));
					}

					control.httpParams.add(new BasicNameValuePair("control_data_value", data_value));
					control.serverUrl = "http://www.remote-service.example/user_control.aspx";
					control.titleLabel = HttpUtil.httpPost(control.serverUrl, control.httpParams);

					// Any reply not starting with '1||1' is logged with its record and ends the
					// loop. Later rows are not sent, and transferredCount keeps the number already
					// accepted.
					if (control.titleLabel.startsWith("1||1") == false) {
						control.logEvent("Test", "backup," + String.valueOf(control.transferredCount) + ":" + data_value);
						control.logEvent("Test", "backup," + String.valueOf(control.transferredCount) + ":" + control.titleLabel);
						break;
					}
					control.transferredCount++;

					control.logEvent("Test", "backup," + String.valueOf(control.transferredCount) + ":" + control.titleLabel);

					// Waits 100 ms between requests. An interruption is only printed, and the loop
					// goes on.
					try {
						Thread.sleep(100L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// Non-24 uploads stop after 30 accepted records, so 45 rows yield 30 requests.
					// A set destroyed flag stops any upload after the current record.
					if ((control.transferredCount == 30 && (control.httpType != 24)) || control.destroyed == true) {
						break;
					}

				}
			}
			cSearch.close();

			Message msg = new Message();
			msg.what = control.httpType;
			control.uiHandler.sendMessage(msg);
		} else {

			// Restore runs only when keyCount is positive and keyLabels is non-empty. Otherwise
			// only the completion message is sent.
			if (control.keyCount > 0) {

				if (control.keyLabels.length >= 1) {
					control.transferredCount = 0;

					int keyIndex = 0;
					while (keyIndex < control.keyLabels.length) {

						control.httpParams = new ArrayList<>();
						control.httpParams.add(new BasicNameValuePair("txtUser_name", uName));
						control.httpParams.add(new BasicNameValuePair("txtPassword", uPass));
						// The action is 'imp' when writing to userDb and 'get' for cnDb. Each
						// request carries one keyLabels entry.
						if (control.useUserDb == true) {
							control.httpParams.add(new BasicNameValuePair("action_value", "imp"));
						} else {
							control.httpParams.add(new BasicNameValuePair("action_value", "get"));
						}

						control.httpParams.add(new BasicNameValuePair("control_data_value", control.keyLabels[keyIndex]));
						control.serverUrl = "http://www.remote-service.example/user_control.aspx";
						control.titleLabel = HttpUtil.httpPost(control.serverUrl, control.httpParams);

						// On success the six-character '1||1||' prefix is stripped and the rest is
						// split on '##'. A reply with fewer than 15 fields writes nothing but is
						// still counted.
						if (control.titleLabel.startsWith("1||1||")) {
							control.titleLabel = control.titleLabel.substring(6);
							control.logEvent("Test", "restore," + String.valueOf(control.transferredCount) + ":" + control.titleLabel);
							String[] fields = control.titleLabel.split("##");
							control.logEvent("Test", "get_value_list," + fields.length);
							if (fields.length >= 15) {
								// Integer.valueOf throws NumberFormatException if field 4 or 9 is
								// not a number, which ends run.
								int control_type_id = Integer.valueOf(fields[4]);
								int come_from_id = Integer.valueOf(fields[9]);
								String deviceId = fields[0];
								String defineId = fields[1];

								// Rows with the same device_ID in control_list and the same
								// define_ID in button_data are deleted first, so the restore
								// replaces them instead of adding copies.
								if (control.useUserDb == true) {
									control.userDb.execSQL("delete from control_list where device_ID= ?", new String[] { deviceId });
									control.userDb.execSQL("delete from button_data where define_ID=? ", new String[] { defineId });
								} else {
									control.cnDb.execSQL("delete from control_list where device_ID= ?", new String[] { deviceId });
									control.cnDb.execSQL("delete from button_data where define_ID=? ", new String[] { defineId });
								}

								// Values follow the insert's column order. Field 5 goes to
								// name_ch, 3 to brand_ch, 7 and 8 to model and version, 10 to
								// note, 2 to brand_en and 6 to name_en. ID and update_time are
								// bound as null.
								Object[] array_Cplus = new Object[] { null, defineId, control_type_id, control.nullToEmpty(fields[5]), control.nullToEmpty(fields[3]),
									control.nullToEmpty(fields[7]), control.nullToEmpty(fields[8]), come_from_id, deviceId, control.nullToEmpty(fields[10]),
									null, control.nullToEmpty(fields[2]), control.nullToEmpty(fields[6]) };

								// Rows restored into userDb are stored with come_from 1, whatever
								// the reply said.
								if (control.useUserDb == true) {
									array_Cplus[7] = 1;
									control.userDb.execSQL(
										"insert into control_list (ID,define_ID,control_type,name_ch,brand_ch,control_model,control_version,come_from,device_ID,note,update_time,brand_en,name_en) values (?,?,?,?,?,?,?,?,?,?,?,?,?) ",
										array_Cplus);
								} else {
									control.cnDb.execSQL(
										"insert into control_list (ID,define_ID,control_type,name_ch,brand_ch,control_model,control_version,come_from,device_ID,note,update_time,brand_en,name_en) values (?,?,?,?,?,?,?,?,?,?,?,?,?) ",
										array_Cplus);
								}

								// Buttons are written when the reply's come_from is above 1, and
								// always when restoring into userDb.
								if (come_from_id > 1 || control.useUserDb == true) {

									// split with limit 0 drops trailing empty strings, so 'A$$B$$'
									// becomes [A, B].
									String[] but_dis_ch_list = fields[11].split("\\$\\$", 0);
									String[] but_dis_en_list = fields[12].split("\\$\\$", 0);
									String[] but_code_list = fields[13].split("\\$\\$", 0);
									String[] but_note_list = fields[14].split("\\$\\$", 0);

									control.logEvent("Test", "but_dis_ch_list," + but_dis_ch_list.length);
									control.logEvent("Test", "but_dis_en_list," + but_dis_en_list.length);
									control.logEvent("Test", "but_code_list," + but_code_list.length);
									control.logEvent("Test", "but_note_list," + but_note_list.length);

									// The row count follows the note list, and order_ID runs from
									// 1. The other three lists need at least as many entries, or
									// the k - 1 index throws ArrayIndexOutOfBoundsException.
									// control_ID is stored as 0.
									for (int k = 1; k <= but_note_list.length; k++) {

										Object[] array_CplusBut = new Object[] { null, k
											// order_ID
											, defineId
											// define_ID
											, control.nullToEmpty(but_dis_ch_list[k - 1])
											// _dis_ch
											, control.nullToEmpty(but_dis_en_list[k - 1])
											// _dis_en
											, control.nullToEmpty(but_code_list[k - 1])
											// _code
											, control.nullToEmpty(but_note_list[k - 1])
											// _note
											, 0 // control_ID

										};

										if (control.useUserDb == true) {
											control.userDb
												.execSQL(
													"insert into button_data (ID,order_ID,define_ID,dis_ch,dis_en,code_str,note,control_ID) values (?,?,?,?,?,?,?,?) ",
													array_CplusBut);
										} else {
											control.cnDb
												.execSQL(
													"insert into button_data (ID,order_ID,define_ID,dis_ch,dis_en,code_str,note,control_ID) values (?,?,?,?,?,?,?,?) ",
													array_CplusBut);
										}
									}
								}
							}

						} else {

							// A reply without the success prefix logs the key and the reply, then
							// skips the remaining keys.
							control.logEvent("Test", "restore," + String.valueOf(control.transferredCount) + ",save_id_list:" + control.keyLabels[keyIndex]);
							control.logEvent("Test", "restore," + String.valueOf(control.transferredCount) + ",retrun_str:" + control.titleLabel);
							break;
						}
						control.transferredCount++;

						try {
							Thread.sleep(100L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						// Stops when transferredCount reaches keyCount, or reaches 30 unless
						// restoring into userDb or httpType is 19, or when destroyed is set. For
						// example, 40 keys into cnDb with httpType 14 stop after 30. The while
						// condition also caps the loop at keyLabels.length.
						if (!(control.transferredCount != control.keyCount && (control.transferredCount != 30 || control.useUserDb == true || control.httpType == 19))
							|| control.destroyed == true) {
							break;
						}
						keyIndex++;
					}
				}
			}
			// Sent even when nothing was restored, so every path that reaches here reports
			// completion.
			Message msg = new Message();
			msg.what = control.httpType;
			control.uiHandler.sendMessage(msg);
		}
		// hasCode is cleared only after the message is queued, so it is still true when the
		// message is sent.
		control.hasCode = false;
		control.logEvent("Test", "Data_deleing_working end");
	}
}
