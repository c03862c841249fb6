/*
 * Finish button handler; exitRequested is set before finish so SearchRunnable's loop stops on its
 * next check.
 */
package cn.syroto.remote;

import android.view.View;

class SearchFinishClickListener implements View.OnClickListener {

	final Show_Search search;

	SearchFinishClickListener( Show_Search search) {
		super();
		this.search = search;
	}

	public void onClick(View view) {
		search.exitRequested = true;
		search.finish();
	}

}
