/*
 * Runnable that posts requestParams to requestUrl through HttpUtil.httpPost and logs the reply.
 * The call blocks, so it belongs on a worker thread.
 */
package cn.syroto.remote;

class SearchReportTask implements Runnable {

	final Show_Search search;

	SearchReportTask( Show_Search search) {
		super();
		this.search = search;
	}

	public void run() {  
		search.logTest("Test", "is_net_working start");
		String get_result = HttpUtil.httpPost(search.requestUrl, search.requestParams);
		search.logTest("get_result:", get_result);
		search.logTest("Test", "is_net_working end");
	}
}
