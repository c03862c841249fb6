/*
 * Dialog button handler that, when pressed, asks the search screen held by its key pad listener to
 * add a device with argument 0.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class AddDialogClickListener implements DialogInterface.OnClickListener{
	final KeyPadTouchListener parent;
	
	AddDialogClickListener(KeyPadTouchListener parent){
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.activity.addDevice(0);
	}

}
