/*
 * Cancel handler of the device-choice dialog: falls back to search type 5, reloads its brands and
 * moves the type spinner to match.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class ChoiceCancelListener implements DialogInterface.OnClickListener{

	final ControlTypeSelectedListener listener;

	ChoiceCancelListener( ControlTypeSelectedListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		listener.search.savedType = 5;
		listener.search.searchType = listener.search.savedType;
		listener.search.loadBrandList(listener.search.searchType);
		// Spinner positions run one below type numbers, so type 5 selects position 4.
		listener.search.typeSpinner.setSelection(listener.search.searchType - 1);
	}
	
 }
