package cn.syroto.remote;

import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Toast;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final ControlMenuClickListener parent;

	DeleteConfirmListener(ControlMenuClickListener parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) {
		String id = String.valueOf(this.parent.parent.control.selectedControlId);
		String[] args = new String[]{id};
		Cursor cursor = this.parent.parent.control.userDb.rawQuery("select ID,define_ID,control_type,name_ch,name_en,brand_ch,brand_en,control_model  from control_list where ID = ?", args);
		if(cursor.moveToNext()) {
			id = cursor.getString(cursor.getColumnIndex("define_ID"));
			String[] defineArgs = new String[]{id};
			Cursor sameDefine = this.parent.parent.control.userDb.rawQuery("select ID,define_ID,control_type,name_ch,name_en,brand_ch,brand_en,control_model  from control_list where define_ID = ?", defineArgs);
			if(sameDefine.getCount() == 0) {
				this.parent.parent.control.userDb.execSQL("delete   from button_data where define_ID = ?", new String[]{id});
			}

			this.parent.parent.control.logEvent("Test", "删除按键数据成功");
		}

		cursor.close();
		this.parent.parent.control.userDb.execSQL("delete   from control_list where ID = ?", new String[]{String.valueOf(this.parent.parent.control.selectedControlId)});
		Toast.makeText(this.parent.parent.control, "遥控器删除成功!", 0).show();
		if(!MainControl.useUserDb) {
			this.parent.parent.control.refreshControlList();
		}

	}
}
