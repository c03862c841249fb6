package cn.syroto.remote;

import android.view.View;

/**
 * Click on a picture of the member page. Nothing in the app says what it leads to, so it does
 * nothing.
 */
class WsClickListener implements View.OnClickListener{
	final ShowBuyActivity activity;
	WsClickListener(ShowBuyActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
	}
}
