/*
 * Region button handler that reads the level from the last character of the view's resource name.
 * It shows brandLayout only for level 0 and stores the level in regionMode.
 */
package cn.syroto.remote;

import android.view.View;

class RegionClickListener implements View.OnClickListener {

	final Show_Search search;

	RegionClickListener( Show_Search search) {
		super();
		this.search = search;
	}

	public void onClick(View v) {
		String resourceName = search.getResources().getResourceName(v.getId()); 
		String lastDigit  =resourceName.substring(resourceName.length()-1);
		// A resource name not ending in a digit makes parseInt throw NumberFormatException.
		int level  =Integer.parseInt(lastDigit);

		search.logTest("Test", "Key_set_onclick:"+level);
		if (level == 0) {
			search.brandLayout.setVisibility(View.VISIBLE);
		} else {
			search.brandLayout.setVisibility(View.GONE);
		}
		search.regionMode = level;
	}

}
