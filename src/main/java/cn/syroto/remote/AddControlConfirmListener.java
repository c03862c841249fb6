/*
 * Creates a blank remote from the add dialog's inputs and seeds its keys. One control_list row
 * goes into userDb or cnDb, as useUserDb says, with one random code serving as both define_ID and
 * device_ID. Then every key of a template remote read from userDb is copied, without its code,
 * into button_data of that same database. A toast reports success or an SQLException.
 */
package cn.syroto.remote;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.SQLException;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

class AddControlConfirmListener implements DialogInterface.OnClickListener {
	final MainControl control;
	private final EditText nameInput;
	private final EditText nameEnInput;
	private final AutoCompleteTextView brandInput;
	private final AutoCompleteTextView brandEnInput;
	private final EditText modelInput;

	AddControlConfirmListener(MainControl control, EditText nameInput, EditText nameEnInput, AutoCompleteTextView brandInput, AutoCompleteTextView brandEnInput, EditText modelInput) {
		this.control = control;
		this.nameInput = nameInput;
		this.nameEnInput = nameEnInput;
		this.brandInput = brandInput;
		this.brandEnInput = brandEnInput;
		this.modelInput = modelInput;
	}

	public void onClick(DialogInterface dialog, int which) {
		try {
			// a blank remote: a new define_ID (also its device_ID) and come_from 2, so its keys are kept in the same db
			String defineId = this.control.randomCode();
			// The values follow the column order of the statement below: come_from is 1 with
			// useUserDb and 2 otherwise, and the English brand and name come last.
			Object[] args = new Object[]{null, defineId, this.control.selectedType, this.nameInput.getText().toString(), this.brandInput.getText().toString(), this.modelInput.getText().toString(), "", MainControl.useUserDb ? 1 : 2, defineId, "", null, this.brandEnInput.getText().toString(), this.nameEnInput.getText().toString()};
			String sql = "insert into control_list (ID,define_ID,control_type,name_ch,brand_ch,control_model,control_version,come_from,device_ID,note,update_time,brand_en,name_en) values (?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			SQLiteDatabase db = MainControl.useUserDb ? this.control.userDb : this.control.cnDb;
			db.execSQL(sql, args);
			// the keys to learn: the names of the type's first library remote (a TV's when the library has none of the type), with no code yet
			Cursor keys = this.control.userDb.rawQuery("select order_ID,dis_ch,dis_en from button_data where define_ID = (select define_ID from control_list where control_type in (?,1) order by control_type <> ?, ID limit 1)", new String[]{String.valueOf(this.control.selectedType), String.valueOf(this.control.selectedType)});
			while(keys.moveToNext()) {
				// Each key keeps its order_ID and both display names, with control_ID 0 and an
				// empty code_str until it is learned; a template with no keys leaves the new
				// remote keyless.
				db.execSQL("insert into button_data (control_ID,code_str,dis_ch,dis_en,note,order_ID,define_ID) values (?,?,?,?,?,?,?)", new Object[]{0, "", keys.getString(1), keys.getString(2), "", keys.getInt(0), defineId});
			}
			keys.close();

			Toast.makeText(this.control, this.control.getString(R.string.main_control_success), Toast.LENGTH_SHORT).show();
			if(!MainControl.useUserDb) {
				this.control.refreshControlList();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			Toast.makeText(this.control, this.control.getString(R.string.main_control_failed), Toast.LENGTH_SHORT).show();
		}

	}
}
