/*
 * Dialog button handler that copies the edit field's text into MainControl.searchText before
 * calling refreshControlList.
 */
package cn.syroto.remote;

import android.content.DialogInterface;
import android.widget.EditText;

class SaveEditTextClick implements DialogInterface.OnClickListener {

	final MainControl control;
	private final EditText editText;

	SaveEditTextClick(MainControl control, EditText editText) {
		this.control = control;
		this.editText = editText;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.control.searchText = this.editText.getText().toString();
		this.control.refreshControlList();
	}

}
