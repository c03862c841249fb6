/*
 * Saves edits from the control info dialog. It reads five text fields and writes them, with the
 * selected control id, into control_list in one of two databases. It then shows a toast and
 * refreshes the list when useUserDb is false.
 */
package cn.syroto.remote;

import android.content.DialogInterface;
import android.database.SQLException;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Toast;

class EditControlConfirmListener implements DialogInterface.OnClickListener {
	final MainControl control;
	/**
	 * The dialog's views are held so their text is read at click time, not when the dialog was
	 * built.
	 */
	private final EditText nameInput;
	private final AutoCompleteTextView brandInput;
	private final EditText codeInput;
	private final AutoCompleteTextView modelInput;
	private final EditText remarkInput;

	EditControlConfirmListener(MainControl control, EditText nameInput, AutoCompleteTextView brandInput, EditText codeInput, AutoCompleteTextView modelInput, EditText remarkInput) {
		this.control = control;
		this.nameInput = nameInput;
		this.brandInput = brandInput;
		this.codeInput = codeInput;
		this.modelInput = modelInput;
		this.remarkInput = remarkInput;
	}

	public void onClick(DialogInterface dialog, int which) {
		try {
			// Array order must match the placeholders. nameInput goes to name_ch, brandInput to
			// brand_ch, codeInput to name_en, modelInput to brand_en and remarkInput to
			// control_model, and selectedControlId fills ID.
			Object[] args = new Object[]{this.nameInput.getText().toString(), this.brandInput.getText().toString(), this.codeInput.getText().toString(), this.modelInput.getText().toString(), this.remarkInput.getText().toString(), this.control.selectedControlId};
			// useUserDb decides which database receives the update; both statements set the same
			// columns.
			if(MainControl.useUserDb) {
				this.control.userDb.execSQL("update control_list set name_ch = ? ,brand_ch = ?,name_en= ? , brand_en= ? ,control_model = ? where ID= ? ", args);
			} else {
				this.control.cnDb.execSQL("update control_list set name_ch = ? ,brand_ch = ? ,name_en= ? , brand_en= ? ,control_model = ? where ID= ? ", args);
			}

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
