package cn.syroto.remote;

import android.view.View;

/**
 * Click on a picture of the member page. Nothing in the app says what it leads to, so it does
 * nothing.
 */
class YunClickListener implements View.OnClickListener{
	final ShowBuyActivity activity;
	YunClickListener(ShowBuyActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
	}
}
