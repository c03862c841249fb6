package cn.syroto.remote;

import android.content.DialogInterface;

import java.lang.reflect.Field;

/**
 * Plays the test tone and keeps the dialog open for another try.
 */
class TestPlayListener implements DialogInterface.OnClickListener {
	final MainControl control;

	TestPlayListener(MainControl control) {
		this.control = control;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Marks the dialog as not showing so the button click does not close it; close/search restore it
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, false);
		} catch (Exception e) {
		}
		this.control.playTestTone(false);
	}
}
