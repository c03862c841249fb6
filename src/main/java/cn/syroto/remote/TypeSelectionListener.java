/*
 * When a control type is picked from a list, finds the type whose name equals the picked label. It
 * then loads that type's brands, attaches two adapters to the model and brand inputs, and records
 * both the list position and the type index on the main screen.
 */
package cn.syroto.remote;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

class TypeSelectionListener implements AdapterView.OnItemSelectedListener {
	final MainControl control;
	private final EditText nameInput;
	private final EditText codeInput;
	private final AutoCompleteTextView modelInput;
	private final AutoCompleteTextView brandInput;

	TypeSelectionListener(MainControl control, EditText nameInput, EditText codeInput, AutoCompleteTextView modelInput, AutoCompleteTextView brandInput) {
		this.control = control;
		this.nameInput = nameInput;
		this.codeInput = codeInput;
		this.modelInput = modelInput;
		this.brandInput = brandInput;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// rowCount holds the list position, while selectedType holds the matching index in
		// controlTypes, so the two can differ.
		this.control.rowCount = position;
		int type = 0;

		// The linear search stops at the first name match. With no match, no adapters change and
		// selectedType keeps its old value.
		while(type < this.control.controlTypes.length) {
			if(this.control.typeNames[position].equals(this.control.controlTypes[type].name)) {
				// The name and code fields are prefilled only when both fromSearch and useUserDb
				// are true.
				if(this.control.fromSearch && MainControl.useUserDb) {
					this.nameInput.setText(this.control.controlTypes[type].name);
					this.codeInput.setText(this.control.controlTypes[type].nameEn);
				}

				this.control.loadBrands(type);
				// modelInput gets userBrandAdapter, and brandInput gets brandEnAdapter.
				this.modelInput.setAdapter(this.control.userBrandAdapter);
				this.brandInput.setAdapter(this.control.brandEnAdapter);
				this.control.logEvent("Test", "type_id:" + String.valueOf(type));
				this.control.selectedType = type;
				break;
			}

			++type;
		}

	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
