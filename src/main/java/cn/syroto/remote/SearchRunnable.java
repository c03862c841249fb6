/*
 * Background loop behind code search. It walks searchResults one record at a time, finds each
 * record's code for the selected key, asks the UI handler to send it and waits before moving on.
 * Show_Search fields are the shared state: playState, playing and pauseFlag gate each step,
 * lastIndex adds a one-time jump, and exitRequested ends the loop. All UI work goes through
 * uiHandler messages 2, 4, 6 and 7.
 */
package cn.syroto.remote;

import android.database.Cursor;
import android.os.Message;

class SearchRunnable implements Runnable {

	final Show_Search search;

	SearchRunnable( Show_Search search) {
		super();
		this.search = search;
	}

	public void run() {
		while (!search.exitRequested) {
			
			// resultPosition counts from 1. A step runs while playState is 1 and the position is
			// at most resultCount + 1, or whenever pauseFlag requests a single step.
			if((search.resultPosition <=(search.resultCount + 1) && search.playState ==1) || search.pauseFlag){//检查播放条件 
				if((!search.playing && !search.pauseFlag) || search.resultPosition >search.resultCount){//停止播放或超过最大值时
					// E.g. with resultCount 3, the position reaches 4 after the third code; the
					// end message goes out once because playing is cleared here.
					if (search.resultPosition >= search.resultCount && search.playing) {
						search.playing = false;
						Message endMsg = new Message();
						endMsg.what = 4;
						search.uiHandler.sendMessage(endMsg);
					}
				}else{//播放状态 或 命令跳过时触发 
					if(search.firstPlay){
						// deviceType 0 plays an empty code first, and every first play waits 500
						// ms.
						if(search.deviceType==0){//需要先发一条空编码
							search.playCode("");
						}
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						search.firstPlay = false; 
					}
					
					// lastIndex shifts the position by a pending jump and is reset to 0 at the end
					// of the step.
					search.resultPosition = search.resultPosition+search.lastIndex;
					String brand_id  = search.searchResults[search.resultPosition -1 ].defineId;
					search.searchAction = "\n" 
							+ search.searchResults[search.resultPosition - 1].title; 

					String temp_frq = search.searchResults[search.resultPosition -1 ].brandName;
					if (temp_frq != null) {
						// The brand text is cut to 8 characters and | becomes a comma, e.g.
						// AB|CDEFGHI gives AB,CDEFG.
						if (temp_frq.length() > 8) {
							temp_frq = temp_frq.substring(0,8);
						}
						temp_frq = temp_frq.replace("|", ",");
						search.searchAction = search.searchAction + "," + temp_frq;
					} 
					search.logTest("Test", "test_but_id:" + String.valueOf(search.pageIndex));

					// Type 5 builds the code from controlModel and pageIndex with buildAirCode and
					// uses the first of its seven results; a result of any other length keeps the
					// previous pendingText.
					if (search.searchType == 5) {
						int modelId = Integer.valueOf(search.searchResults[search.resultPosition -1 ].controlModel);
						search.logTest("Test", "temp_model_id:" + String.valueOf(modelId));
						search.codeNames = search.hexCodec.buildAirCode(modelId,search.pageIndex,search.durations);
						if (search.codeNames != null && search.codeNames.length==7) {
							search.pendingText = search.codeNames[0];
						}
					} else {
						String con_ids[] = new String[2];
						con_ids[0] = brand_id; 
						con_ids[1] = String.valueOf(search.pageIndex);

						// Other types read code_str of the button whose define_ID and order_ID
						// match the record and pageIndex; no row gives an empty code.
						Cursor cursor = search.controlDb.rawQuery("select ID,control_ID,code_str,dis_ch,dis_en,note,order_ID,define_ID  from button_data where define_ID = ? and order_ID=?",con_ids);
						if (cursor.moveToNext()) {
							search.pendingText = cursor.getString(cursor.getColumnIndex("code_str"));
							// Only codes longer than 5 characters pass through reverseCodeBits.
							if (search.pendingText != null && search.pendingText.length() > 5) {
								search.pendingText = search.reverseCodeBits(search.pendingText,0);
							} 
						} else {
							search.pendingText ="";
						}
						cursor.close();
					}
					
					search.logTest("Test", "cur_test_count:" + String.valueOf(search.resultPosition));
					Message msg = new Message();
					msg.what = 2;
					search.uiHandler.sendMessage(msg); 

					if (!search.pauseFlag) {//不是命令跳过
						// Waits up to 120 ticks of speed ms, e.g. 2880 ms at speed 24, and leaves
						// early once playing is cleared; tick 50 turns the text green via what 7.
						for (int i = 0; i < 120 && search.playing; i++) {
							try {
								Thread.sleep(search.speed);
								if (i == 50) {
									Message colorMsg = new Message();
									colorMsg.what = 7;
									search.uiHandler.sendMessage(colorMsg);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (!search.playing) {
								break;
							}
						} 
						search.testing = false;
					}
					
					Message resetMsg = new Message();
					resetMsg.what = 6;
					search.uiHandler.sendMessage(resetMsg);

					// Auto-play advances to the next record; a single step from pauseFlag leaves
					// the position where it is.
					if (search.playing && !search.pauseFlag) {//开始播放 并且 自动播放时
						search.resultPosition++;
					}
					search.lastIndex = 0;
					search.pauseFlag = false;

				}
			}
		}
	} 
}
