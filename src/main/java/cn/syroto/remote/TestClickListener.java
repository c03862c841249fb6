package cn.syroto.remote;

import android.view.View;

/**
 * Sends the code shown in the edit dialog once, as a key press would (the wave goes to the shared
 * file, so the key's own wave stays as it is).
 */
class TestClickListener implements View.OnClickListener {

	final Show_Control control;

	TestClickListener(Show_Control control) {
		this.control = control;
	}

	public void onClick(View v) {
		// Sends the field's text exactly as typed, with mode 1, as a key press does.
		ButtonTouchListener.sendCode(control, control.numberInput.getText().toString(), 1);
	}
}
