/*
 * Speed button handler. The last character of the view's resource name gives a level from 0 to 9,
 * which sets speed to level × 8 + 8; the value is shown in a toast and the level is saved under
 * save_speed.
 */
package cn.syroto.remote;

import android.view.View;
import android.widget.Toast;

class SpeedClickListener implements View.OnClickListener {

	final Show_Search search;

	SpeedClickListener( Show_Search search) {
		super();
		this.search = search;
	}

	public void onClick(View v) {
		String resourceName = search.getResources().getResourceName(v.getId()); 
		String lastDigit  =resourceName.substring(resourceName.length()-1);
		int level  =Integer.parseInt(lastDigit);
		
		search.logTest("Test", "Speed_set_onclick:"+level);
		// E.g. level 3 gives speed 32, shown as 3.2S; the range is 8 to 80.
		search.speed =  level * 8 + 8;
		double speed  = search.speed/10.0;	

		Toast.makeText(search, search.getString(R.string.search_edit_speed_msg) + String.valueOf(speed) + "S!", Toast.LENGTH_SHORT).show();

		search.settings.setValue("save_speed",String.valueOf(level));

	}

}
