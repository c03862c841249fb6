/*
 * Handles the first menu tab. When useUserDb is false, it switches to page 1, or finishes the
 * screen with repeatFlag set if page 1 is already showing. When useUserDb is true, it opens the
 * control dialog instead.
 */
package cn.syroto.remote;

import android.graphics.Color;
import android.view.View;

class MenuTabClickListener implements View.OnClickListener {
	final MainControl control;

	MenuTabClickListener(MainControl control) {
		this.control = control;
	}

	public void onClick(View view) {
		if(!MainControl.useUserDb) {
			// Switching gives tab 1 the selected style and a lighter background, shows only
			// page1Layout, resets the title and reloads the list.
			if(this.control.pageIndex != 1) {
				this.control.pageIndex = 1;
				this.control.menuControls1.setTextAppearance(this.control, R.style.main_menu_text_sel);
				this.control.menuControls2.setTextAppearance(this.control, R.style.main_menu_text);
				this.control.menuControls3.setTextAppearance(this.control, R.style.main_menu_text);
				this.control.menuControls1.setBackgroundColor(Color.rgb(70, 66, 63));
				this.control.menuControls2.setBackgroundColor(Color.rgb(43, 39, 36));
				this.control.menuControls3.setBackgroundColor(Color.rgb(43, 39, 36));
				this.control.page1Layout.setVisibility(View.VISIBLE);
				this.control.page2Layout.setVisibility(View.GONE);
				this.control.page3Layout.setVisibility(View.GONE);
				this.control.titleText.setText(this.control.appName + "-" + this.control.getString(R.string.titel_remote));
				this.control.refreshControlList();
			} else {
				// Pressing the active tab again finishes the screen, and repeatFlag is set before
				// that.
				this.control.repeatFlag = true;
				this.control.finish();
			}
		} else {
			this.control.showControlDialog(true);
		}

	}
}
