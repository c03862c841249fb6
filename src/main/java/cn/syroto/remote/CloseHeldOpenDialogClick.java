/*
 * Dialog button handler that closes a dialog whose showing flag was cleared to keep it open, as
 * the download handlers in this package do.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

import java.lang.reflect.Field;

class CloseHeldOpenDialogClick implements DialogInterface.OnClickListener {

	final MainControl control;

	CloseHeldOpenDialogClick(MainControl control) {
		this.control = control;
	}

	public void onClick(DialogInterface dialog, int which) {
		try {
			// Setting the private mShowing flag back to true lets the following dismiss take
			// effect; any reflection failure is swallowed and the dialog stays up.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, true);
			dialog.dismiss();
		} catch (Exception e) {
		}
	}
}
