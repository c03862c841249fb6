/*
 * Reacts to the control-type spinner by mapping the selected label to an index in typeTable and
 * loading brands for that type. Index 11 is handled apart: its saved devices are read from
 * control_list into deviceResults and pendingNames. They are offered in a single-choice dialog,
 * whose ControlChoiceListener and ChoiceCancelListener finish the flow. With no such devices the
 * screen falls back to type 5.
 */
package cn.syroto.remote;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class ControlTypeSelectedListener implements AdapterView.OnItemSelectedListener {

	final Show_Search search;

	ControlTypeSelectedListener( Show_Search search) {
		super();
		this.search = search;
	}

	public void onItemSelected(AdapterView parent, View view, int position,long id) {
		Cursor c;
		int type_id = -1;

		// Linear search by name where the first match wins, e.g. a label equal to
		// typeTable[3].name gives type_id 3.
		for ( int i =0; i<search.typeTable.length; i++) {
			if (search.typeNamesArray[position].equals(search.typeTable[i].name)) {
				type_id = i;
				break;	
			}	
		}
		// A label found in no typeTable entry leaves the current type untouched.
		if (type_id == -1) { 
			return;
		}
		if (type_id == 11) {
			c = search.controlDb.rawQuery("select ID,control_type,name_ch,name_en,brand_ch,brand_en,control_model,define_ID, device_ID from control_list where control_type = ?  order by ID",
					new String[] { String.valueOf(11) });
			int device_count = 0;
			if (c.getCount() > 0) {
				device_count =  c.getCount();
				// Arrays are sized to the row count and filled in ID order, so dialog row i refers
				// to deviceResults[i].
				search.deviceResults = new SearchRecord[device_count];
				search.pendingNames = new String[device_count];
				int count_local = 0;
				while (c.moveToNext()) {
					search.deviceResults[count_local] = new SearchRecord(search);
					// Title and list label come from the column named by localNameColumn, the
					// brand from the one named by brandColumn.
					search.deviceResults[count_local].title = c.getString(c.getColumnIndex(search.localNameColumn));
					search.deviceResults[count_local].brandName = c.getString(c.getColumnIndex(search.brandColumn));
					search.deviceResults[count_local].position = c.getInt(c
							.getColumnIndex("ID"));
					search.deviceResults[count_local].defineId = c.getString(c
							.getColumnIndex("define_ID"));
					search.deviceResults[count_local].deviceId = c.getString(c
							.getColumnIndex("device_ID"));
					search.pendingNames[count_local] = c.getString(c
							.getColumnIndex(search.localNameColumn));
					count_local++;
				}
			}
			// The cursor is closed before the dialog opens; the dialog works from the filled
			// arrays.
			c.close();
			if (device_count > 0) {
				// Item 0 is preselected; choosing an item or cancelling both end up on type 5.
				new AlertDialog.Builder(search)
						.setTitle(search.getString(R.string.dialog_select))
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(search.pendingNames, 0,
								new ControlChoiceListener(this))
						.setNegativeButton(search.getString(R.string.dialog_concel),
								new ChoiceCancelListener(this)).show();
			} else {
				search.savedType = 5;
				search.searchType = search.savedType;
				search.loadBrandList(search.searchType);
				search.typeSpinner.setSelection(search.searchType - 1);
			}
		} else {
			// For other types the typeTable index itself becomes savedType.
			search.savedType = type_id;
			search.loadBrandList(search.savedType);
		}

	}

	public void onNothingSelected(AdapterView parent) {

	}

}
