/*
 * Ignore handler of the search-end prompt: storing "1" under control_search_end makes
 * SearchHandler skip the prompt when later searches end.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class SearchEndIgnoreListener implements DialogInterface.OnClickListener{

	final SearchHandler handler;

	SearchEndIgnoreListener( SearchHandler handler) {
		super();
		this.handler = handler;
	}

	public void onClick(DialogInterface dialog, int which) {
		handler.search.settings.setValue("control_search_end", "1");
	}
 }
