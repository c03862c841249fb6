package cn.syroto.remote;

import android.view.View;

class BackClickListener2 implements View.OnClickListener{
	final ShowBuyActivity activity;
	BackClickListener2(ShowBuyActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
