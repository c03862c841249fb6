/*
 * Dialog button handler that only cancels the dialog; the stored main screen reference is never
 * used.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final MainControl control;

	CancelClickListener(MainControl control) {
		this.control = control;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
