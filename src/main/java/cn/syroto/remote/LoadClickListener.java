/*
 * Load button handler: shows a toast and posts message what 5 to uiHandler, the code SearchHandler
 * answers by opening MyViewPagerActivity.
 */
package cn.syroto.remote;

import android.os.Message;
import android.view.View;
import android.widget.Toast;

class LoadClickListener implements View.OnClickListener {

	final Show_Search search;

	LoadClickListener( Show_Search search) {
		super();
		this.search = search;
	}

	public void onClick(View v) {
		Toast.makeText(search, search.getString( R.string.search_but_load), Toast.LENGTH_SHORT).show();
		Message msg = new Message();
		msg.what = 5;
		search.uiHandler.sendMessage(msg);
	}

}
