/*
 * Acts on the choice made in a list row's menu, closing the menu first. Item 0 opens Show_Control
 * on the selected remote to edit and learn its keys. Item 1 reopens the remote dialog. Item 2 asks
 * before deleting. Item 3 makes the remote the default. Items 4 to 6 pass a message to uiHandler.
 */
package cn.syroto.remote;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Message;
import android.widget.Toast;

// the row menu of the user's list (!useUserDb: the rows are in cnDb)
class ControlRowMenuChoiceListener implements DialogInterface.OnClickListener {
	final ControlRowMenuClickListener parent;

	ControlRowMenuChoiceListener(ControlRowMenuClickListener parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) {
		// A single-choice list has no confirm step, so the tap itself is the choice and the menu
		// must go before its action runs.
		dialog.dismiss();
		MainControl control = this.parent.control;
		if(which == 0) {
			Intent intent = new Intent(control, Show_Control.class);
			intent.putExtra("con_id", String.valueOf(control.selectedControlId));
			// as the long-click menu's first item: the remote opens to edit and learn its keys
			intent.putExtra("do_type", String.valueOf(2));
			control.startActivity(intent);
		}

		if(which == 1) {
			control.showControlDialog(false);
		}

		if(which == 2) {
			// The name shown comes from the column that nameField picks; when no row has this ID,
			// no confirmation appears.
			Cursor cursor = control.cnDb.rawQuery("select ID,name_ch,name_en from control_list where ID = ?", new String[]{String.valueOf(control.selectedControlId)});
			if(cursor.moveToNext()) {
				String name = cursor.getString(cursor.getColumnIndex(control.nameField));
				ControlMenuClickListener menu = new ControlMenuClickListener(new ControlLongClickListener(control));
				(new AlertDialog.Builder(control)).setTitle(control.dialogTitle).setMessage("是否确定要删除:" + name + "?").setNegativeButton(control.getString(R.string.dialog_concel), new DeleteCancelListener(menu)).setPositiveButton(control.getString(R.string.dialog_confirm), new DeleteConfirmListener(menu)).show();
			}
			cursor.close();
		}

		if(which == 3) {
			control.selectedDefault = control.selectedControlId;
			// The default is kept in selectedDefault for this session and stored in prefs as text
			// under default_id.
			control.prefs.setValue("default_id", String.valueOf(control.selectedControlId));
			Toast.makeText(control, control.getString(R.string.main_control_success), Toast.LENGTH_SHORT).show();
		}

		if(which >= 4) {
			// 4: download to the cloud remote, 5: DIY key layout, 6: clear the cloud remote
			int[] messages = {17, 23, 22};
			Message message = new Message();
			// The choice minus 4 indexes the message table; for example, choice 5 sends message
			// 23.
			message.what = messages[which - 4];
			control.uiHandler.sendMessage(message);
		}
	}
}
