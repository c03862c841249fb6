/*
 * Dialog button handler that deletes every row with ID above 0 from control_list and button_data
 * in the shared database. It then reloads the control list and shows a success toast.
 */
package cn.syroto.remote;

import android.content.DialogInterface;
import android.widget.Toast;

class ClearControlDataClick implements DialogInterface.OnClickListener {

	final MainControl control;

	ClearControlDataClick(MainControl control) {
		this.control = control;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.control.cnDb.execSQL("delete   from control_list where ID > ?", new String[] { "0" });
		this.control.cnDb.execSQL("delete   from button_data where ID > ?", new String[] { "0" });
		this.control.refreshControlList();
		Toast.makeText(this.control, this.control.getString(R.string.main_control_success), Toast.LENGTH_SHORT).show();
	}
}
