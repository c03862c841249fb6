package cn.syroto.remote;

import android.view.View;

/**
 * In edit mode (do_type 2) a long press opens the edit dialog for that key, prefilled with its
 * stored code.
 */
class ShowLongClickListener implements View.OnLongClickListener {

	final Show_Control control;

	ShowLongClickListener(Show_Control control) {
		this.control = control;
	}

	public boolean onLongClick(View v) {
		if (control.doType != 2) {
			// Returning false outside edit mode leaves the long press unconsumed.
			return false;
		}
		String rn = control.getResources().getResourceName(v.getId());
		// The resource name must end in three digits, the key's index. For example, a name ending
		// in "012" gives 12.
		control.currentIndex = Integer.parseInt(rn.substring(rn.length() - 3));
		control.showEditDialog(0);
		return true;
	}
}
