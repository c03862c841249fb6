/*
 * Opens the search screen with a do_type extra of "0", passed as a string like the extras for the
 * other screens.
 */
package cn.syroto.remote;

import android.content.Intent;
import android.view.View;

class OpenSearchClickListener implements View.OnClickListener {
	final MainControl control;

	OpenSearchClickListener(MainControl control) {
		this.control = control;
	}

	public void onClick(View view) {
		Intent intent = new Intent(this.control, Show_Search.class);
		intent.putExtra("do_type", String.valueOf(0));
		this.control.startActivity(intent);
	}
}
