/*
 * Plain holder for a search result's id, name, icon and layout resource ids.
 */
package cn.syroto.remote;

class SearchResult{
	final Show_Search activity;
	String defineId;
	String name;
	int iconId;
	int layoutId;
	SearchResult(Show_Search activity){
		this.activity = activity;
	}
}
