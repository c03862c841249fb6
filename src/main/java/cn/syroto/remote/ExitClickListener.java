package cn.syroto.remote;

import android.view.KeyEvent;
import android.view.View;

/**
 * The title's exit button leaves the screen as the BACK key does.
 */
class ExitClickListener implements View.OnClickListener {

	final Show_Control control;

	ExitClickListener(Show_Control control) {
		this.control = control;
	}

	public void onClick(View v) {
		// Only a down event goes, straight to onKeyDown.
		control.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
