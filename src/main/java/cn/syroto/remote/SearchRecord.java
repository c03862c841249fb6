package cn.syroto.remote;

class SearchRecord{
	final Show_Search activity;
	String brand;
	String model;
	String title;
	String channel;
	int position;
	String frequency;
	SearchRecord(Show_Search activity){
		this.activity = activity;
	}
}
