/*
 * Handles a pick in the device-choice dialog: records the chosen row, calls addDevice(1), then
 * switches the screen to search type 5 as the cancel path does.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class ControlChoiceListener implements DialogInterface.OnClickListener{

	final ControlTypeSelectedListener listener;

	ControlChoiceListener( ControlTypeSelectedListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// which is the row index in the dialog list, in the same order as deviceResults and
		// pendingNames.
		listener.search.selectedDeviceIndex = which;
		listener.search.addDevice(1); 
		listener.search.savedType = 5;
		listener.search.searchType = listener.search.savedType;
		listener.search.loadBrandList(listener.search.searchType);
		listener.search.typeSpinner.setSelection(listener.search.searchType - 1);
	}
	
 }
