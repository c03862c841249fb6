package cn.syroto.remote;

import android.content.Intent;
import android.view.View;

class ShowSearchClickListener implements View.OnClickListener {

	final MainControl mainControl;

	ShowSearchClickListener(MainControl mainControl) {
		this.mainControl = mainControl;
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent(mainControl, Show_Search.class);
		// do_type is passed as the string "0", not an int, so the receiver must read it with
		// getStringExtra.
		intent.putExtra("do_type", String.valueOf(0));
		mainControl.startActivity(intent);
	}
	
}
