/*
 * When checked, shows the add table, hides the del table and sets keyMaxCount to 15, which
 * DiyLayoutDownloadClick reads as the keySpinners and keyMap layout; unchecking changes nothing.
 */
package cn.syroto.remote;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TableLayout;

class ShowAdvancedLayoutToggleListener implements CompoundButton.OnCheckedChangeListener {

	final MainControl control;

	private final TableLayout add_layout;
	private final TableLayout del_layout;

	ShowAdvancedLayoutToggleListener(MainControl control, TableLayout add, TableLayout del) {
		this.control = control;
		this.add_layout = add;
		this.del_layout = del;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			this.add_layout.setVisibility(View.VISIBLE);
			this.del_layout.setVisibility(View.GONE);
			this.control.keyMaxCount = 15;
		}
	}
}
