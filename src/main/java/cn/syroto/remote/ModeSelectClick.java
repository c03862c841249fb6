/*
 * Switches the main screen tab using the last digit of the tapped view's resource name. Choosing a
 * different tab clears httpPending so an earlier request's result is dropped, then redraws the
 * tabs.
 */
package cn.syroto.remote;

import android.view.View;

class ModeSelectClick implements View.OnClickListener {

	final MainControl control;

	ModeSelectClick(MainControl control) {
		this.control = control;
	}

	public void onClick(View view) {
		String resourceName = this.control.getResources().getResourceName(view.getId());
		resourceName = resourceName.substring(resourceName.length() - 1);
		int index = Integer.parseInt(resourceName);
		if (index != this.control.pageIndex) {
			this.control.httpPending = false; //遗弃之前的查询
			this.control.pageIndex = index;
			this.control.updateMenuTabs();
		}
		return;
	}
}
