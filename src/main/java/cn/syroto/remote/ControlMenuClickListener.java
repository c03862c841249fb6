/*
 * Acts on the long-press menu choice for the control id stored on the main screen. Choice 0 opens
 * the control screen with do_type 2, 1 opens the edit dialog, and 2 looks up the control's name
 * and asks for confirmation before deleting. Choice 3 starts the backup task on a new thread.
 */
package cn.syroto.remote;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;

class ControlMenuClickListener implements DialogInterface.OnClickListener {
	final ControlLongClickListener parent;

	ControlMenuClickListener(ControlLongClickListener parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The menu is dismissed before acting, so it closes whichever branch runs.
		dialog.dismiss();
		int doType;
		if(which == 0) {
			// Ids travel as strings in the extras, so the receiving screen must parse them back.
			Intent intent = new Intent(this.parent.control, Show_Control.class);
			intent.putExtra("con_id", String.valueOf(this.parent.control.selectedControlId));
			doType = 2;
			intent.putExtra("do_type", String.valueOf(doType));
			this.parent.control.startActivity(intent);
		}

		if(which == 1) {
			this.parent.control.showControlDialog(false);
		}

		if(which == 2) {
			String value = String.valueOf(this.parent.control.selectedControlId);
			String[] args = new String[]{value};
			Cursor cursor = this.parent.control.userDb.rawQuery("select ID,control_type,name_ch,name_en,brand_ch,brand_en,control_model  from control_list where ID = ?", args);
			// If no row matches, no confirmation dialog appears and nothing is deleted.
			if(cursor.moveToNext()) {
				value = cursor.getString(cursor.getColumnIndex("name_ch"));
				AlertDialog.Builder builder = (new AlertDialog.Builder(this.parent.control)).setTitle(this.parent.control.dialogTitle).setMessage("是否确定要删除:" + value + "?");
				String cancelText = this.parent.control.getString(R.string.dialog_concel);
				DeleteCancelListener cancelListener = new DeleteCancelListener(this);
				// Both buttons get listeners that reach the main screen back through this object,
				// which in turn reaches it through its parent.
				builder.setNegativeButton(cancelText, cancelListener).setPositiveButton(this.parent.control.getString(R.string.dialog_confirm), new DeleteConfirmListener(this)).show();
			}
			cursor.close();
		}

		if(which == 3) {
			// httpType 24 and httpPending are set before the thread starts, so the task already
			// sees them when it runs.
			this.parent.control.httpType = 24;
			this.parent.control.httpPending = true;
			(new Thread(this.parent.control.backupRestoreTask)).start();
		}

	}
}
