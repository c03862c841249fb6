/*
 * Maps the key spinner to a button number: the selected position and savedType pick pageIndex from
 * keyCodeTable, which SearchRunnable then uses to fetch each code.
 */
package cn.syroto.remote;

import android.view.View;
import android.widget.AdapterView;

class KeySelectedListener implements AdapterView.OnItemSelectedListener{

	final Show_Search search;

	KeySelectedListener( Show_Search search) {
		super();
		this.search = search;
	}

	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
		search.searchModeIndex = position;
		// Position 4 keeps the previous pageIndex. Otherwise, e.g. savedType 5 and position 2 read
		// keyCodeTable[4][2].
		if(search.searchModeIndex!=4){
			search.logTest("Test", "spinner_key:"+String.valueOf(search.searchModeIndex));
			search.pageIndex = search.keyCodeTable[search.savedType-1][search.searchModeIndex];
			search.logTest("Test", "test_but_id:"+String.valueOf(search.pageIndex));
		}
	}

	public void onNothingSelected(AdapterView parent) {
		search.logTest("Test", "onNothingSelected");
	}
	
 }
