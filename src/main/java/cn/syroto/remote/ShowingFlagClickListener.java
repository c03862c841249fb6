/*
 * Dialog button handler that uses reflection to set the mShowing field declared in the dialog's
 * superclass to true before dismissing. Any exception, such as a missing field, is swallowed and
 * the dialog stays open.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

import java.lang.reflect.Field;

class ShowingFlagClickListener implements DialogInterface.OnClickListener{
	
	final Show_Search search;

	ShowingFlagClickListener( Show_Search search) {
		super();
		this.search = search;
	}

	public void onClick(DialogInterface dialog, int which) {
		Field field;
		try {
			field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为true，使dismiss()能关闭对话框
			field.set(dialog, true);
			dialog.dismiss();
		} catch (Exception e) { 
		}
	}

 }
