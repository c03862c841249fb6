/*
 * Negative button of the rotation dialog; it does nothing, so no setting changes.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class MenuCancelClick implements DialogInterface.OnClickListener {

	final SecondaryMenuClick menuListener;

	MenuCancelClick(SecondaryMenuClick menu) {
		this.menuListener = menu;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
