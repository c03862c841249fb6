/*
 * Dialog button handler that does nothing, leaving the dialog to its default closing behaviour.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class NoOpDialogClick implements DialogInterface.OnClickListener {

	final MainControl control;

	NoOpDialogClick(MainControl control) {
		this.control = control;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
