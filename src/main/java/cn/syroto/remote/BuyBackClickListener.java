/*
 * Click handler that closes the purchase screen it was built with by finishing that activity.
 */
package cn.syroto.remote;

import android.view.View;

class BuyBackClickListener implements View.OnClickListener{
	final ShowBuyActivity activity;
	BuyBackClickListener(ShowBuyActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
