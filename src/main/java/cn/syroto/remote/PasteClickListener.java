package cn.syroto.remote;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Pastes the copied code into the edit dialog and shows its length, or says there is no code.
 */
class PasteClickListener implements View.OnClickListener {

	final Show_Control control;
	private final EditText codeInput;
	private final TextView msgView;

	PasteClickListener(Show_Control control, EditText codeEdit, TextView msg) {
		this.control = control;
		this.codeInput = codeEdit;
		this.msgView = msg;
	}

	/**
	 * An empty or missing copied code leaves the code field as it was and only shows the no-code
	 * message.
	 */
	public void onClick(View v) {
		if (control.lastCode == null || control.lastCode.length() == 0) {
			msgView.setText(control.getString(R.string.mod_edit_but_copy_nocode));
		} else {
			codeInput.setText(control.lastCode);
			msgView.setText(control.getString(R.string.mod_edit_but_code_len) + control.lastCode.length());
		}
	}
}
