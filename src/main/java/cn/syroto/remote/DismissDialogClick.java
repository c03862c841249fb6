/*
 * Dialog button handler that only dismisses its dialog; the stored MainControl reference is never
 * read.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class DismissDialogClick implements DialogInterface.OnClickListener {

	final MainControl control;

	DismissDialogClick(MainControl control) {
		this.control = control;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
