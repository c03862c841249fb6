/*
 * Opens Show_Brand_Select for the current savedType, handing the choice over through the RemoteApp
 * singleton rather than intent extras.
 */
package cn.syroto.remote;

import android.content.Intent;
import android.view.View;

class SearchBrandSelectClickListener implements View.OnClickListener {

	final Show_Search search;

	SearchBrandSelectClickListener( Show_Search search) {
		super();
		this.search = search;
	}

	public void onClick(View v) {
		search.logTest("Test", "temp_type_id:"+ String .valueOf(search.savedType));
		// All three singleton fields are written before startActivity, so they are in place when
		// the new activity is created.
		RemoteApp.getInstance().brandId = "";
		RemoteApp.getInstance().mode = search.savedType;
		RemoteApp.getInstance().autoConnect = true;

		Intent intent = new Intent();
		intent.setClass(search.getApplicationContext(), Show_Brand_Select.class);
		search.startActivity(intent);
	}

}
