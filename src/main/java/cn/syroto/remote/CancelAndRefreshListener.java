/*
 * Closes the dialog whose button was pressed, then asks the main screen to show its test dialog
 * again.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class CancelAndRefreshListener implements DialogInterface.OnClickListener {
	final MainControl control;

	CancelAndRefreshListener(MainControl control) {
		this.control = control;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		this.control.showTestDialog();
	}
}
