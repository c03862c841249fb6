package cn.syroto.remote;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Click on the member page's ws picture: opens the web-shop page on the app's server.
 */
class WsClickListener implements View.OnClickListener{
	final ShowBuyActivity activity;
	WsClickListener(ShowBuyActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://remote-service.example/ws.htm")));
	}
}
