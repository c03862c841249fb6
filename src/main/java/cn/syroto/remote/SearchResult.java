package cn.syroto.remote;

class SearchResult{
	final Show_Search activity;
	String brand;
	String title;
	int count;
	int position;
	SearchResult(Show_Search activity){
		this.activity = activity;
	}
}
