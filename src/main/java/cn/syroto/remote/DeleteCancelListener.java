/*
 * Cancel button for the delete confirmation; its empty body leaves every row untouched.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
	final ControlMenuClickListener parent;

	DeleteCancelListener(ControlMenuClickListener parent) {
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
