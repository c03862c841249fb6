/*
 * Opens the menu for a tapped list row: the row's tag holds its ID, which becomes
 * selectedControlId and endOffset before a single-choice dialog of menuLabels appears.
 */
package cn.syroto.remote;

import android.app.AlertDialog;
import android.view.View;

class ControlRowMenuClickListener implements View.OnClickListener {
	final MainControl control;

	ControlRowMenuClickListener(MainControl control) {
		this.control = control;
	}

	public void onClick(View view) {
		// The tag must be decimal text, or parseInt throws.
		int id = Integer.parseInt(view.getTag().toString());
		this.control.selectedControlId = id;
		this.control.endOffset = id;
		AlertDialog.Builder builder = (new AlertDialog.Builder(this.control)).setTitle(this.control.getString(R.string.dialog_select)).setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(this.control.menuLabels, 0, new ControlRowMenuChoiceListener(this));
		builder.setNegativeButton(this.control.getString(R.string.dialog_concel), null).show();
	}
}
