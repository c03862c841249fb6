/*
 * Finishes the main screen activity when the confirming dialog button is pressed.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
	final MainControl control;

	ExitConfirmListener(MainControl control) {
		this.control = control;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.control.finish();
	}
}
