package cn.syroto.remote;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Click on the member page's yun picture: opens the cloud-remote page on the app's server.
 */
class YunClickListener implements View.OnClickListener{
	final ShowBuyActivity activity;
	YunClickListener(ShowBuyActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://remote-service.example/yun.htm")));
	}
}
