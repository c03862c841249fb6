/*
 * Opens the search screen with do_type "0" from a dialog button. It first sets the dialog's
 * mShowing field through reflection, then cancels the dialog.
 */
package cn.syroto.remote;

import android.content.DialogInterface;
import android.content.Intent;

import java.lang.reflect.Field;

class SearchRedirectClickListener implements DialogInterface.OnClickListener {
	final MainControl control;

	SearchRedirectClickListener(MainControl control) {
		this.control = control;
	}

	public void onClick(DialogInterface dialog, int which) {
		Field field;
		// Marks the dialog as still showing so it is not closed by the button click
		try {
			// The field is looked up on the dialog's superclass. Each reflection failure is only
			// printed, and the search screen still opens.
			field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		Intent intent = new Intent(this.control, Show_Search.class);
		String doType = String.valueOf(0);
		intent.putExtra("do_type", doType);
		this.control.startActivity(intent);
		dialog.cancel();
	}
}
