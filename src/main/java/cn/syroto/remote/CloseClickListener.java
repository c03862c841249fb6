package cn.syroto.remote;

import android.view.View;

import java.lang.reflect.Field;

/**
 * Closes the edit dialog. A learning run cleared the dialog's mShowing, so it is set back to true
 * first, or dismiss() would do nothing.
 */
class CloseClickListener implements View.OnClickListener {

	final Show_Control control;

	CloseClickListener(Show_Control control) {
		this.control = control;
	}

	public void onClick(View v) {
		try {
			// If the reflection fails, the error is printed and dismiss() is still tried.
			Field field = control.editDialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(control.editDialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Drops names typed but not saved.
		control.customName = "";
		control.customEnName = "";
		control.editDialog.dismiss();
	}
}
