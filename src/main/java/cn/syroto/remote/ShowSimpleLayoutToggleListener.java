/*
 * When checked, hides the del table, shows the add table and sets keyMaxCount to 27, so the
 * download handlers read keySpinners33 and keyMap33. Unchecking changes nothing, and the
 * constructor takes the del table first.
 */
package cn.syroto.remote;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TableLayout;

class ShowSimpleLayoutToggleListener implements CompoundButton.OnCheckedChangeListener {

	final MainControl control;

	private final TableLayout del_layout;
	private final TableLayout add_layout;

	ShowSimpleLayoutToggleListener(MainControl control, TableLayout del, TableLayout add) {
		this.control = control;
		this.del_layout = del;
		this.add_layout = add;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			this.del_layout.setVisibility(View.GONE);
			this.add_layout.setVisibility(View.VISIBLE);
			this.control.keyMaxCount = 27;
		}
	}
}
