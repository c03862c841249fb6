/*
 * Clears the chosen brand on the shared app instance, passes the selected control type as the mode
 * with auto-connect off, and then opens the brand selection screen.
 */
package cn.syroto.remote;

import android.content.Intent;
import android.view.View;

class BrandSelectClickListener implements View.OnClickListener {
	final MainControl control;

	BrandSelectClickListener(MainControl control) {
		this.control = control;
	}

	public void onClick(View view) {
		RemoteApp.getInstance().brandId = "";
		RemoteApp.getInstance().mode = this.control.selectedType;
		RemoteApp.getInstance().autoConnect = false;
		Intent intent = new Intent();
		intent.setClass(this.control.getApplicationContext(), Show_Brand_Select.class);
		this.control.startActivity(intent);
	}
}
