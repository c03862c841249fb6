/*
 * Confirm handler of the search-end prompt; it writes no setting, so the prompt can appear after
 * later searches.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class SearchEndConfirmListener implements DialogInterface.OnClickListener{

	final SearchHandler handler;

	SearchEndConfirmListener( SearchHandler handler) {
		super();
		this.handler = handler;
	}

	public void onClick(DialogInterface dialog, int which) {

	}
 }
