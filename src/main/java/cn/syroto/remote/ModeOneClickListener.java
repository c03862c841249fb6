/*
 * Switches the login view to mode 1 through updateLoginView when clicked.
 */
package cn.syroto.remote;

import android.view.View;

class ModeOneClickListener implements View.OnClickListener {
	final MainControl control;

	ModeOneClickListener(MainControl control) {
		this.control = control;
	}

	public void onClick(View view) {
		this.control.updateLoginView(1);
	}
}
