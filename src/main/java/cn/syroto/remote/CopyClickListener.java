package cn.syroto.remote;

import android.view.View;
import android.widget.EditText;

/**
 * Copies the code in the edit dialog into lastCode, from where PasteClickListener takes it, also
 * into another key's dialog.
 */
class CopyClickListener implements View.OnClickListener {

	final Show_Control control;
	private final EditText codeInput;

	CopyClickListener(Show_Control control, EditText codeEdit) {
		this.control = control;
		this.codeInput = codeEdit;
	}

	public void onClick(View v) {
		// The text is taken as shown, unchecked, and stays until the next copy.
		control.lastCode = codeInput.getText().toString();
	}
}
