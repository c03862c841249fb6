/*
 * Dialog button handler that dismisses its dialog and prints, rather than rethrows, any exception
 * the dismiss raises.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class DismissDialogSafelyClick implements DialogInterface.OnClickListener {

	final MainControl control;

	DismissDialogSafelyClick(MainControl control) {
		this.control = control;
	}

	public void onClick(DialogInterface dialog, int id) {
		try {
			dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
