/*
 * Deletes the selected control after confirmation. It looks up the control's define_ID and removes
 * the button data for that define_ID only when no other control shares it. It then removes the
 * control row and shows a toast.
 */
package cn.syroto.remote;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final ControlMenuClickListener parent;

	DeleteConfirmListener(ControlMenuClickListener parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) {
		String id = String.valueOf(this.parent.parent.control.selectedControlId);
		String[] args = new String[]{id};
		// the library in its own edit mode, else the user's list
		SQLiteDatabase db = MainControl.useUserDb ? this.parent.parent.control.userDb : this.parent.parent.control.cnDb;
		Cursor cursor = db.rawQuery("select ID,define_ID,control_type,name_ch,name_en,brand_ch,brand_en,control_model  from control_list where ID = ?", args);
		if(cursor.moveToNext()) {
			// The id variable is reused here to hold the define_ID, not the control ID.
			id = cursor.getString(cursor.getColumnIndex("define_ID"));
			String[] defineArgs = new String[]{id};
			// Example: if two controls share define_ID 7, the count is 2 and the button data is
			// kept for the other control; with a count of 1 it is deleted.
			Cursor sameDefine = db.rawQuery("select ID,define_ID,control_type,name_ch,name_en,brand_ch,brand_en,control_model  from control_list where define_ID = ?", defineArgs);
			// the row being deleted is still counted
			if(sameDefine.getCount() == 1) {
				db.execSQL("delete   from button_data where define_ID = ?", new String[]{id});
			}

			this.parent.parent.control.logEvent("Test", "删除按键数据成功");
		}

		cursor.close();
		// The control row is deleted by its own ID even when the lookup above found no row.
		db.execSQL("delete   from control_list where ID = ?", new String[]{String.valueOf(this.parent.parent.control.selectedControlId)});
		Toast.makeText(this.parent.parent.control, "遥控器删除成功!", Toast.LENGTH_SHORT).show();
		// The list is reloaded only when useUserDb is false.
		if(!MainControl.useUserDb) {
			this.parent.parent.control.refreshControlList();
		}

	}
}
