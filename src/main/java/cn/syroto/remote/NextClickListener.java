package cn.syroto.remote;

import android.view.View;

/**
 * The title's next button opens the popup key page, as a fling does.
 */
class NextClickListener implements View.OnClickListener {

	final Show_Control control;

	NextClickListener(Show_Control control) {
		this.control = control;
	}

	public void onClick(View v) {
		// The same popup as a fling, nothing more.
		control.showControlPopup();
	}
}
