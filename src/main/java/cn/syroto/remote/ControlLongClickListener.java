/*
 * On a long press of a control entry, records the entry's id from the view tag. It then shows a
 * four-item single-choice menu, which ControlMenuClickListener acts on.
 */
package cn.syroto.remote;

import android.app.AlertDialog;
import android.view.View;

class ControlLongClickListener implements View.OnLongClickListener {
	final MainControl control;

	ControlLongClickListener(MainControl control) {
		this.control = control;
	}

	public boolean onLongClick(View view) {
		String[] items = new String[4];
		// The tag must hold an integer string, or parseInt throws NumberFormatException.
		int id = Integer.parseInt(view.getTag().toString());
		this.control.selectedControlId = id;
		items[0] = "进入学习";
		items[1] = "修改遥控信息";
		items[2] = "删除遥控";
		items[3] = "上传到用户测试";
		this.control.menuLabels[0] = "进入学习";
		// Item positions 0 to 3 become the "which" values that the menu listener branches on, and
		// item 0 starts preselected.
		AlertDialog.Builder builder = (new AlertDialog.Builder(this.control)).setTitle(this.control.getString(R.string.dialog_select)).setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(items, 0, new ControlMenuClickListener(this));
		builder.setNegativeButton(this.control.getString(R.string.dialog_concel), null).show();
		return true;
	}
}
