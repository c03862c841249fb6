/*
 * Turns numbered messages from background tasks into UI updates, saved preferences and follow-up
 * work, on the Looper it was created on. The Message carries no data; tasks leave results in
 * fields of control, chiefly the raw server reply in titleLabel, and the matching case reads them.
 * Replies start with a status: "0" network error, "1" success, "2" failure, "3" server error.
 * httpPending is the shared busy flag, set before a request thread starts and cleared where its
 * result is handled. Several cases start another thread or open a dialog whose listener carries
 * the flow on, as backup and restore confirmation do.
 */
package cn.syroto.remote;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 主线程消息响应处理器
 *
 */
class MainControlHandler extends Handler {

    /**
     * Activity whose fields carry every input and output of the cases below; each case changes it
     * directly, so senders must fill those fields before sending a code.
     */
    final MainControl control;

    /**
     * The implicit super() binds this Handler to the creating thread's Looper; every case touches
     * views and dialogs, so it has to be built on the main thread.
     */
    MainControlHandler(MainControl control) {
        this.control = control;
    }

	@Override
	public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only msg.what is read; arg1, arg2 and obj are ignored. Codes with no case, such as 8 or
        // 18, are dropped without effect.
        switch(msg.what) {
            case 1: {   //登录信息处理完成
                // Each status check rewrites titleLabel into display text, and later checks
                // compare against the rewritten value. Example: reply "0" becomes the
                // network-error text, so the "1", "2" and "3" tests below no longer match and that
                // text is toasted.
                if (control.titleLabel.equals("0")) control.titleLabel = control.getString(R.string.main_network_err);
                if (control.titleLabel.startsWith("1")) {
                    // The whole reply, status prefix included, is kept as the profile string and
                    // saved under save_info.
                    control.savedInfo = control.titleLabel;
                    // enteredUser is stored as the user and enteredPassword as the password; swapping
                    // them changes what the next login sends.
                    control.prefs.setValue("save_user", control.enteredUser);
                    control.prefs.setValue("save_pass", control.enteredPassword);
                    control.prefs.setValue("save_info", control.savedInfo);
                    control.logEvent("Test","user_info:" + control.savedInfo);
                    control.titleLabel = control.getString(R.string.main_user_login_success);
                    control.loggedIn = true;
                    control.updateLoginView(3);
                } else {
                    // Any reply not starting with "1", the network-error case included, leaves the
                    // user logged out.
                    control.loggedIn = false;
                }
                if (control.titleLabel.equals("2")) control.titleLabel = control.getString(R.string.main_user_login_failed);
                if (control.titleLabel.equals("3")) control.titleLabel = control.getString(R.string.main_sever_err);
                Toast.makeText(control, control.titleLabel, Toast.LENGTH_LONG).show();
                control.logEvent("Test","retrun_str:" + control.titleLabel);
                // Cleared only after the reply is fully applied, so code checking httpPending sees
                // the login as running until here.
                control.httpPending = false;
                break;
            }
            case 2: {   //注册信息处理完成
                if (control.titleLabel.equals("0")) control.titleLabel = control.getString(R.string.main_network_err);
                if (control.titleLabel.startsWith("1")) {
                    control.prefs.setValue("save_user", control.enteredUser);
                    control.prefs.setValue("save_pass", control.enteredPassword);
                    // Registration returns no profile, so a profile saved for an earlier user is
                    // blanked.
                    control.prefs.setValue("save_info", "");
                    control.titleLabel = control.getString(R.string.main_user_reg_success);
                    control.loggedIn = true;
                    control.updateLoginView(3);
                    control.loginMsgText.setText(control.enteredUser + control.getString(R.string.main_login_msg));
                }
                // Unlike login, a failed registration leaves loggedIn as it was.
                if (control.titleLabel.equals("2")) control.titleLabel = control.getString(R.string.main_user_reg_failed);
                if (control.titleLabel.equals("3")) control.titleLabel = control.getString(R.string.main_sever_err);
                Toast.makeText(control, control.titleLabel, Toast.LENGTH_LONG).show();
                control.logEvent("Test","retrun_str:" + control.titleLabel);
                control.httpPending = false;
                break;
            }
            case 3: {   //密码修改完成
                if (control.titleLabel.equals("0")) control.titleLabel = control.getString(R.string.main_network_err);
                if (control.titleLabel.startsWith("1")) {
                    // The stored password is erased after a change and the session ends, so the
                    // next login has to use the newly typed password.
                    control.prefs.setValue("save_pass", "");
                    control.titleLabel = control.getString(R.string.main_user_pw_success);
                    control.loggedIn = false;
                    control.updateLoginView(4);
                }
                // A "2" reply ends the session too, just as success does.
                if (control.titleLabel.equals("2")) {
                    control.titleLabel = control.getString(R.string.main_user_pw_failed);
                    control.loggedIn = false;
                    control.updateLoginView(4);
                }
                if (control.titleLabel.equals("3")) control.titleLabel = control.getString(R.string.main_sever_err);
                Toast.makeText(control, control.titleLabel, Toast.LENGTH_LONG).show();
                control.logEvent("Test","retrun_str:" + control.titleLabel);
                control.httpPending = false;
                break;
            }
            case 4: {   //基本信息修改完成
                if (control.titleLabel.equals("0")) control.titleLabel = control.getString(R.string.main_network_err);
                if (control.titleLabel.startsWith("1")) {
                    // pendingUserInfo is committed to savedInfo and preferences only once the
                    // server accepts it; on any other reply the old profile stays.
                    control.savedInfo = control.pendingUserInfo;
                    control.prefs.setValue("save_info", control.savedInfo);
                    control.titleLabel = control.getString(R.string.main_user_info_success);
                }
                // Here and in later requests, "2" is treated as an authentication failure and logs
                // the user out.
                if (control.titleLabel.equals("2")) {
                    control.titleLabel = control.getString(R.string.main_user_failed);
                    control.loggedIn = false;
                    control.updateLoginView(4);
                }
                if (control.titleLabel.equals("3")) control.titleLabel = control.getString(R.string.main_sever_err);
                Toast.makeText(control, control.titleLabel, Toast.LENGTH_LONG).show();
                control.logEvent("Test","retrun_str:" + control.titleLabel);
                control.httpPending = false;
                break;
            }
            case 5: {   //检查版本更新提示
                Toast.makeText(control, control.getString(R.string.main_sever_msg), Toast.LENGTH_SHORT).show();
                // httpPostTask works from the request fields control already holds (URL, params,
                // httpMethod), as case 21 sets them before starting the same task, so they must be
                // ready before 5 is sent.
                new Thread(control.httpPostTask).start();
                break;
            }
            case 6: {   //检查版本更新完成
                // A null savedMsg means the version fetch returned nothing. layoutMode 0 marks the
                // silent check started by case 10: the reply is only recorded and a failure shows
                // nothing; any other mode hands the reply to UpdateManager or toasts the failure.
                if (control.savedMsg != null) {
                    if (control.layoutMode == 0) {
                        control.handleVersionInfo(control.savedMsg);
                    } else {
                        // A fresh UpdateManager is built for every non-silent check and given the
                        // current layoutMode with the reply.
                        control.updateManager = new UpdateManager(control);
                        control.updateManager.checkUpdate(control.layoutMode, control.savedMsg);
                    }
                } else {
                    if (control.layoutMode != 0) {
                        Toast.makeText(control, control.getString(R.string.msg_get_failed), Toast.LENGTH_SHORT).show();
                    }
                }
                control.httpPending = false;
                break;
            }
            case 7: {   //打开分页浏览界面
                Intent intent = new Intent();
                intent.setClass(control.getApplicationContext(), MyViewPagerActivity.class);
                intent.putExtra("type_id", 1);
                control.startActivity(intent);
                break;
            }
            case 9: {   //显示提示信息
                // Shows whatever text control.emptyString holds at that moment; it has to be set
                // before 9 is sent.
                Toast.makeText(control, control.emptyString, Toast.LENGTH_SHORT).show();
                break;
            }
            case 10: {   //检查更新软件标志
                // Resetting layoutMode to 0 makes case 6 treat the fetch result as a silent check.
                control.layoutMode = 0;
                new Thread(control.updateFetchTask).start();
                break;
            }
            case 11: {      //检查版本
                // prefs.getValue must return a non-null string for these keys, or equals throws. When
                // there is no new data, "db_v" must parse as an integer.
                if (control.prefs.getValue("has_new_soft").equals("YES")) {
                    control.softText.setText(R.string.main_find_update);
                    control.softText.setTextColor(Color.RED);
                } else {
                    control.softText.setText("V" + control.versionName);
                    control.softText.setTextColor(Color.BLACK);
                }
                if (control.prefs.getValue("has_new_data").equals("YES")) {
                    control.dataText.setText(R.string.main_find_update);
                    control.dataText.setTextColor(Color.RED);
                } else {
                    // Parsed as an integer, so a stored "007" is shown as "V7"; a non-numeric
                    // value throws NumberFormatException here.
                    control.dbVersion = Integer.valueOf(control.prefs.getValue("db_v"));
                    control.dataText.setText("V" + String.valueOf(control.dbVersion));
                    control.dataText.setTextColor(Color.BLACK);
                }
                break;
            }
            case 12: {   //检查更新数据
                // Same fetch as case 10, but layoutMode is left as it is, so case 6 follows
                // whatever mode was set before.
                new Thread(control.updateFetchTask).start();
                break;
            }
            case 13: {   //云主机分页返回处理
                // Cleared first, before any confirm dialog opens; the backup and restore confirm
                // listeners set it again when the user goes ahead.
                control.httpPending = false;
                if (control.titleLabel.equals("0")) control.titleLabel = control.getString(R.string.main_network_err);
                // Only replies beginning "1||" are parsed, and they must split into at least four
                // "||" fields: status, server count, "##"-separated ids and a time. Example:
                // "1||3||a##b##c||T" gives keyCount 3, keyLabels {"a","b","c"} and shows "T" as
                // the time.
                if (control.titleLabel.startsWith("1||")) {
                    String[] val_array = control.titleLabel.split("\\|\\|");
                    // With fewer than four fields nothing is shown at all, only the log line at
                    // the end.
                    if (val_array.length >= 4) {
                        // Throws NumberFormatException if the count field is not a plain integer.
                        control.keyCount = Integer.valueOf(val_array[1]);
                        control.logEvent("Test","sum_data_count:" + control.keyCount);
                        control.keyLabels = val_array[2].split("##");
                        control.logEvent("Test","save_id_list:" + control.keyLabels.length);
                        String msgStr = "";
                        // The earlier request type picks the dialog: 14 backup, 15 restore, 19 key
                        // test; any other httpType parses the reply but opens nothing.
                        if (control.httpType == 14) {   //备份请求
                            if (control.keyCount > 0) {
                                // The cap of 30 applies only to backup, and the text still quotes
                                // the server's raw count. Example: a count of 45 sets keyCount to
                                // 30 while the dialog shows 45.
                                if (control.keyCount > 30) control.keyCount = 30;
                                msgStr = control.getString(R.string.main_mdata_back_info_title) + control.getString(R.string.main_mdata_back_info_time) +
                                        val_array[3] + control.getString(R.string.main_mdata_back_info_count) + val_array[1] + "\n" +
                                        control.getString(R.string.main_mdata_back_info_loc_count) + String.valueOf(control.backupCount) + control.getString(R.string.main_mdata_back_confirm_cover);
                            } else {
                                // With nothing on the server, the dialog just asks to upload the
                                // local backupCount items, without the overwrite warning.
                                msgStr = control.getString(R.string.main_mdata_back_info_loc_count) + String.valueOf(control.backupCount) + control.getString(R.string.main_mdata_back_confirm);
                            }
                            // Cancel does nothing further; confirm sets httpPending and starts
                            // backupRestoreTask on a new thread.
                            new AlertDialog.Builder(control)
                                    .setTitle(control.dialogTitle).setMessage(msgStr)
                                    .setNegativeButton(control.getString(R.string.dialog_concel), new BackupCancelListener(this))
                                    .setPositiveButton(control.getString(R.string.dialog_confirm), new BackupConfirmListener(this)).show();
                        } else if (control.httpType == 15) {    //恢复请求
                            // Restore is offered only when the server holds data; otherwise the
                            // dialog has only a cancel button.
                            if (control.keyCount > 0) {
                                msgStr = control.getString(R.string.main_mdata_back_info_title) + control.getString(R.string.main_mdata_back_info_time) +
                                        val_array[3] + control.getString(R.string.main_mdata_back_info_count) + val_array[1] +
                                        control.getString(R.string.main_mdata_restore_confirm);
                                new AlertDialog.Builder(control)
                                        .setTitle(control.dialogTitle).setMessage(msgStr)
                                        .setNegativeButton(control.getString(R.string.dialog_concel), new RestoreCancelListener(this))
                                        .setPositiveButton(control.getString(R.string.dialog_confirm), new RestoreConfirmListener(this)).show();
                            } else {
                                msgStr = control.getString(R.string.main_mdata_restore_no);
                                new AlertDialog.Builder(control)
                                        .setTitle(control.dialogTitle).setMessage(msgStr)
                                        .setNegativeButton(control.getString(R.string.dialog_concel), new RestoreNoneCancelListener(this)).show();
                            }
                        } else if (control.httpType == 19) {    //按键测试请求
                            // Same rule for the key test: starting is offered only when the server
                            // reports at least one entry.
                            if (control.keyCount > 0) {
                                msgStr = control.getString(R.string.main_control_test_str0) + val_array[1] + "\n" +
                                        control.getString(R.string.main_control_test_str1) + val_array[3] + "\n" +
                                        control.getString(R.string.main_control_test_str2);
                                new AlertDialog.Builder(control)
                                        .setTitle(control.dialogTitle).setMessage(msgStr)
                                        .setNegativeButton(control.getString(R.string.dialog_concel), new TestCancelListener(this))
                                        .setPositiveButton(control.getString(R.string.dialog_confirm), new TestStartDialogListener(this)).show();
                            } else {
                                msgStr = control.getString(R.string.main_control_test_str3);
                                new AlertDialog.Builder(control)
                                        .setTitle(control.dialogTitle).setMessage(msgStr)
                                        .setNegativeButton(control.getString(R.string.dialog_concel), new DialogIgnoreListener(this)).show();
                            }
                        }
                    }
                } else {
                    // Replies other than "1||..." land here; "2" counts as an authentication
                    // failure and ends the session, and a bare "1" matches none of these tests and
                    // is toasted as it is.
                    if (control.titleLabel.equals("2")) {
                        control.titleLabel = control.getString(R.string.main_user_failed);
                        control.loggedIn = false;
                        control.updateLoginView(4);
                    }
                    if (control.titleLabel.equals("3")) control.titleLabel = control.getString(R.string.main_sever_err);
                    Toast.makeText(control, control.titleLabel, Toast.LENGTH_LONG).show();
                }
                control.logEvent("Test","retrun_str1:" + control.titleLabel);
                break;
            }
            case 14: {   //备份完成结果
                // Cleared before the result dialog opens rather than when it is dismissed.
                control.httpPending = false;
                String msgStr;
                // backupCount is the number meant to be uploaded and transferredCount the number that
                // succeeded; they differ when some uploads failed.
                if (control.backupCount == control.transferredCount) {
                    msgStr = control.getString(R.string.main_mdata_back_success) + control.backupCount;
                } else {
                    // Example: backupCount 10 and transferredCount 8 give the failure text, then
                    // 10, the success-count label and 8.
                    msgStr = control.getString(R.string.main_mdata_back_failed) + control.backupCount +
                            control.getString(R.string.main_mdata_success_count) + control.transferredCount;
                }
                new AlertDialog.Builder(control)
                        .setTitle(control.dialogTitle).setMessage(msgStr)
                        .setPositiveButton(control.getString(R.string.dialog_confirm), new DialogConfirmListener(this)).show();
                break;
            }
            case 15: {   //恢复完成结果
                control.httpPending = false;
                String msgStr;
                // Restore compares the server count in keyCount with the items actually
                // transferred; keyCount is never capped on this path.
                if (control.keyCount == control.transferredCount) {
                    msgStr = control.getString(R.string.main_mdata_restore_success) + control.keyCount;
                } else {
                    msgStr = control.getString(R.string.main_mdata_restore_failed) + control.keyCount +
                            control.getString(R.string.main_mdata_success_count) + control.transferredCount;
                }
                new AlertDialog.Builder(control)
                        .setTitle(control.dialogTitle).setMessage(msgStr)
                        .setPositiveButton(control.getString(R.string.dialog_confirm), new RestoreSuccessListener(this)).show();
                // Switches to page 1 and rebuilds the tabs at once, while the result dialog is
                // still open.
                control.pageIndex = 1;
                control.updateMenuTabs();
                break;
            }
            case 16: {   //用户反馈提交完成
                if (control.titleLabel.equals("0")) control.titleLabel = control.getString(R.string.main_network_err);
                if (control.titleLabel.startsWith("1")) {
                    // Drops the three-character status prefix: "1||xyz" leaves "xyz". A reply
                    // shorter than three characters, such as "1", throws
                    // StringIndexOutOfBoundsException here.
                    control.feedbackInfo = control.titleLabel.substring(3);
                    control.logEvent("Test","get_feedback_info:" + control.feedbackInfo);
                    control.prefs.setValue("feedback_info", control.feedbackInfo);
                    control.titleLabel = control.getString(R.string.user_msg_success);
                    // A new submission resets both reply flags, so case 20 shows no red marker
                    // until they are set again, as case 29 does.
                    control.feedbackPending = false;
                    control.feedbackRead = false;
                }
                // startsWith is used here, so any reply beginning "2" counts as failure and
                // reopens the feedback dialog for another try.
                if (control.titleLabel.startsWith("2")) {
                    control.titleLabel = control.getString(R.string.user_msg_failed);
                    control.showFeedbackDialog();
                }
                if (control.titleLabel.equals("3")) control.titleLabel = control.getString(R.string.main_sever_err);
                Toast.makeText(control, control.titleLabel, Toast.LENGTH_LONG).show();
                control.logEvent("Test","retrun_str:" + control.titleLabel);
                control.httpPending = false;
                break;
            }
            case 17: {   //开始发送一个控制指令
                // Shows the progress dialog unless downloadType is 1, or a handset with microphone
                // on is connected and downloadType is 0. Example: downloadType 2 always shows it;
                // type 0 with handset and mic on skips it.
                if (!(RemoteApp.getInstance().handsetConnected && RemoteApp.getInstance().microphoneOn && control.downloadType == 0)
                        && control.downloadType != 1) {
                    control.progressDialog = ProgressDialog.show(
                            control, control.dialogTitle, control.getString(R.string.main_control_downloading));
                    // DismissDialogTask runs on its own Timer thread after 2000 ms;
                    // downloadControlCode below is called at once whether or not the dialog was
                    // shown.
                    new Timer().schedule(new DismissDialogTask(control), 2000);
                }
                control.downloadControlCode(control.endOffset);
                break;
            }
            case 19: {   //按键测试完成结果
                control.httpPending = false;
                // Passes when every entry reported by the server was transferred; the list refresh
                // and page switch below follow right away, with the dialog still open.
                String msgStr = control.keyCount == control.transferredCount ?
                        control.getString(R.string.main_control_test_success) : control.getString(R.string.main_control_test_failed);
                new AlertDialog.Builder(control)
                        .setTitle(control.dialogTitle).setMessage(msgStr)
                        .setPositiveButton(control.getString(R.string.dialog_confirm), new TestResultListener(this)).show();
                control.refreshControlList();
                control.pageIndex = 1;
                control.updateMenuTabs();
                break;
            }
            case 20: {  //检查是否有新的用户信息
                if (control.feedbackPending && !control.feedbackRead) {
                    Toast.makeText(control, control.getString(R.string.user_msg_main_has_reply), Toast.LENGTH_SHORT).show();
                    control.feedbackText.setText(R.string.user_msg_has_reply);
                    control.feedbackText.setTextColor(Color.RED);
                }
                break;
            }
            case 21: {   //检查用户信息是否已读
                // A new list replaces the old one, so parameters of an earlier request are not
                // carried over; the saved credentials are sent with action_value "read".
                control.httpParams = new ArrayList<NameValuePair>();
                control.httpParams.add(new BasicNameValuePair("txtUser_name", control.savedUser));
                control.httpParams.add(new BasicNameValuePair("txtPassword", control.savedPass));
                control.httpParams.add(new BasicNameValuePair("control_data_value", ""));
                control.httpParams.add(new BasicNameValuePair("action_value", "read"));
                // Set before the thread starts so the flag is up before any result can arrive;
                // case 29 clears it.
                control.httpPending = true;
                control.serverUrl = "http://www.remote-service.example/user_msg.aspx";
                // httpPostTask posts off the main thread and answers with message 29.
                control.httpMethod = 29;
                new Thread(control.httpPostTask).start();
                break;
            }
            case 29: {   //已读标记返回处理
                control.httpPending = false;
                control.logEvent("Test","retrun_str:" + control.titleLabel);
                // Only a reply starting "1||1||" updates feedback state; any other reply just
                // clears the busy flag and is logged.
                if (control.titleLabel.startsWith("1||1||")) {
                    control.logEvent("Test", "set feedback read");
                    // Stripping "1||" keeps the second "1" as field 0 of the split below.
                    control.feedbackInfo = control.titleLabel.substring(3);
                    control.logEvent("Test","get_feedback_info:" + control.feedbackInfo);
                    control.prefs.setValue("feedback_info", control.feedbackInfo);
                    if (control.feedbackInfo != null && !control.feedbackInfo.equals("")) {
                        String[] val_array = control.feedbackInfo.split("\\|\\|");
                        // Needs at least ten fields. Example: "1||a||b||c||d||e||1||x||y||0" sets
                        // feedbackPending true (field 6), feedbackRead false (field 9) and
                        // savedFeedbackText "e||b||c". With fewer fields the flags keep their
                        // earlier values.
                        if (val_array.length > 9) {
                            control.feedbackPending = val_array[6].equals("1");
                            control.feedbackRead = val_array[9].equals("1");
                            control.savedFeedbackText = val_array[5] + "||" + val_array[2] + "||" + val_array[3];
                            if (control.feedbackPending && !control.feedbackRead) {
                                control.feedbackText.setText(R.string.user_msg_has_reply);
                                control.feedbackText.setTextColor(Color.RED);
                            }
                        }
                    }
                    // A reply still unread keeps the red reply marker set just above.
                    if (!control.feedbackPending || control.feedbackRead) {
                        control.feedbackText.setText(R.string.main_user_feedback);
                        control.feedbackText.setTextColor(Color.BLACK);
                    }
                }
                break;
            }
            case 22: {  //强制清空列表
                // Stored in progressDialog, the same field case 17 uses; DismissDialogTask runs
                // after 1500 ms.
                control.progressDialog = ProgressDialog.show(
                        control, control.dialogTitle, control.getString(R.string.main_control_clean));
                control.playCode("FF", 0);
                new Timer().schedule(new DismissDialogTask(control), 1500);
                break;
            }
            case 23: {  //开始发送扩展码
                // The same condition as case 17 picks the dialog: the DIY dialog where case 17
                // would show its progress dialog, the study dialog otherwise, both given
                // endOffset.
                if (!(RemoteApp.getInstance().handsetConnected && RemoteApp.getInstance().microphoneOn && control.downloadType == 0)
                        && control.downloadType != 1) {
                    control.showDiyDialog(control.endOffset);
                } else {
                    control.showStudyDialog(control.endOffset);
                }
                break;
            }
            case 24: {   //备份完成结果
                control.httpPending = false;
                String msgStr;
                if (control.backupCount == control.transferredCount) {
                    // Same check as case 14, but the success text is a literal rather than a
                    // string resource, and the button uses BackupResultListener.
                    msgStr = "已经成功上传,可通知用户下载测试," + control.backupCount;
                } else {
                    msgStr = control.getString(R.string.main_mdata_back_failed) + control.backupCount +
                            control.getString(R.string.main_mdata_success_count) + control.transferredCount;
                }
                new AlertDialog.Builder(control)
                        .setTitle(control.dialogTitle).setMessage(msgStr)
                        .setPositiveButton(control.getString(R.string.dialog_confirm), new BackupResultListener(this)).show();
                break;
            }
            case 25: {  //硬件未就绪提示消失
                if (control.noHardwareDialog != null) {
                    // Dismissed and then nulled, so a repeated 25 does nothing and cannot open the
                    // test dialog a second time.
                    control.noHardwareDialog.dismiss();
                    control.noHardwareDialog = null;
                    // The test dialog shows only after the hardware notice is closed, and only on
                    // the first run (longPressDelay), as in updateAudioRoute.
                    if (control.longPressDelay) control.showTestDialog();
                }
                break;
            }
            case 26: {  //进度条对话框
                // The builder and the inflater use the static MainControl.appContext rather than
                // control.
                AlertDialog.Builder customBuilder = new AlertDialog.Builder(MainControl.appContext);
                customBuilder.setTitle(control.dialogTitle);
                View layout = LayoutInflater.from(MainControl.appContext).inflate(R.layout.main_download_progress, null);
                control.progressBar = (ProgressBar) layout.findViewById(R.id.progress);
                customBuilder.setView(layout);
                // Back is consumed so the progress dialog cannot be closed while codes are being
                // sent.
                customBuilder.setOnKeyListener(new BackKeyListener(this));
                // studyCount and lastIndex are reset before either timer is scheduled, so each run
                // starts from zero.
                control.studyCount = 0;
                control.progressBar.setProgress(control.studyCount);
                control.dialog= customBuilder.create();
                control.dialog.show();
                control.lastIndex = 0;
                // Progress ticks every downloadCount × 22 ms after an equal first delay; Timer
                // rejects a period of 0, so downloadCount must be positive. Example: 100 codes
                // give 2200 ms, the same period as the send timer below.
                new Timer().schedule(new ProgressUpdateTask(control), control.downloadCount * 22, control.downloadCount * 22);
                // SendNextCodeTask first runs after 5 ms, then every 2200 ms, each timer on its
                // own new Timer object.
                new Timer().schedule(new SendNextCodeTask(control), 5, 2200);
                break;
            }
            case 27: {  //处理耳机接入事件
                // Three switch images: on with a handset, off when no call is being handled and
                // audio is routed to the speaker, and "no" otherwise.
                if (RemoteApp.getInstance().handsetConnected) {
                    control.extraSwitch.setImageResource(R.drawable.switch_on);
                } else {
                    if (!RemoteApp.getInstance().callHandled && RemoteApp.getInstance().speakerRouted)
                        control.extraSwitch.setImageResource(R.drawable.switch_off);
                    else
                        control.extraSwitch.setImageResource(R.drawable.switch_no);
                }
                break;
            }
            case 28: {   //开始显示指令
                // waitDialog is kept apart from progressDialog; DismissAltDialogTask runs after
                // 2500 ms.
                control.waitDialog = ProgressDialog.show(
                        control, control.dialogTitle, control.getString(R.string.main_control_show_wait));
                new Timer().schedule(new DismissAltDialogTask(control), 2500);
                break;
            }
        }
    }
}
