/*
 * Plain holder for one search record's ids, title, control model, brand name and position, tied to
 * the search screen.
 */
package cn.syroto.remote;

class SearchRecord{
	final Show_Search activity;
	String defineId;
	String deviceId;
	String title;
	String controlModel;
	int position;
	String brandName;
	SearchRecord(Show_Search activity){
		this.activity = activity;
	}
}
