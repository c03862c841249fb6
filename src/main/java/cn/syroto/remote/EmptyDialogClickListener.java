/*
 * Dialog button handler with an empty body, so a press only closes the dialog in the usual way.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	final MainControl control;

	EmptyDialogClickListener(MainControl control) {
		this.control = control;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
