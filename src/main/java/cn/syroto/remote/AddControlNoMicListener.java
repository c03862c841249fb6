/*
 * Confirm handler for the no-microphone alert; its body is empty, so pressing the button only
 * closes the dialog.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class AddControlNoMicListener implements DialogInterface.OnClickListener{

	final AddControlClickListener listener;

	AddControlNoMicListener( AddControlClickListener listener) {
		super();
		this.listener = listener;
	}

	public void onClick(DialogInterface dialog, int whichButton) { 
	}
	
 }
