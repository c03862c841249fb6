package cn.syroto.remote;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Saves the key being edited: its code (stored bit-permuted) and names go into the key arrays and
 * into button_data of the database the keys were loaded from, and the keys are shown again.
 */
class SaveClickListener implements View.OnClickListener {

	final Show_Control control;
	private final EditText codeInput;
	private final TextView msgView;
	private final EditText nameInput;
	private final EditText nameEnInput;

	SaveClickListener(Show_Control control, EditText codeEdit, TextView msg, EditText nameEdit,
			EditText nameEnEdit) {
		this.control = control;
		this.codeInput = codeEdit;
		this.msgView = msg;
		this.nameInput = nameEdit;
		this.nameEnInput = nameEnEdit;
	}

	public void onClick(View v) {
		int i = control.currentIndex;
		// The typed code is kept in its stored, bit-permuted form, so codes[i] and the database
		// row hold the same text.
		control.codes[i] = control.reverseBits(codeInput.getText().toString(), 1);
		control.cnNames[i] = nameInput.getText().toString();
		control.enNames[i] = nameEnInput.getText().toString();
		// The same choice of database as onCreate makes when it loads the keys.
		SQLiteDatabase db = control.cacheDb;
		// comeFrom 1 or 9, or the user database flag, sends the update to writeDb. Every other
		// case writes to cacheDb.
		if (control.comeFrom == 1 | control.comeFrom == 9 || MainControl.useUserDb) {
			db = control.writeDb;
		}
		// The row is matched by define_ID and by order_ID, which is the key's index i. If no row
		// matches, nothing is written.
		db.execSQL("update button_data set code_str=?,dis_ch=?,dis_en=? where define_ID=? and order_ID=?",
				new String[] { control.codes[i], control.cnNames[i], control.enNames[i],
						control.defineId, String.valueOf(i) });
		// The names typed before a learning run are no longer needed.
		control.customName = "";
		control.customEnName = "";
		msgView.setText(control.getString(R.string.main_control_success) + ","
				+ control.getString(R.string.mod_edit_but_code_len) + control.codes[i].length());
		control.setupButtons(null);
	}
}
