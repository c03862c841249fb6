/*
 * Dialog button handler with an empty body; clicking only closes the dialog through the builder's
 * default dismissal.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener{
	
	final Show_Search search;

	DismissClickListener( Show_Search search) {
		super();
		this.search = search;
	}

	public void onClick(DialogInterface dialog, int which) {
	}

 }
