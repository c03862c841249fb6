/*
 * Main-thread handler that applies search messages to the screen and starts follow-on work. Codes
 * 2, 4, 6 and 7 are the ones SearchRunnable sends: 2 emits the current code, 7 and 6 recolor the
 * status text and 4 ends a run. Code 13 starts an upload thread, 5 opens MyViewPagerActivity and 3
 * opens Show_Control for the current result. Other codes are ignored.
 */
package cn.syroto.remote;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

class SearchHandler extends Handler {

	final Show_Search search;

	SearchHandler( Show_Search search) {
		super();
		this.search = search;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Intent intent;
		switch (msg.what) {
		case 2:
			search.mediaPlayer.reset();// 切断语音的链接 
			search.currentCountView.setText(String.valueOf(search.resultPosition));
			search.messageView.setText(search.getString(R.string.search_notice)
					+ search.searchAction);
			search.messageView.setTextColor(Color.WHITE);
			search.logTest("Test", "MESSAGE_show_test");
			// A positive deviceType sends the hex-encoded pendingText through commDevice, with the
			// mode argument chosen per type; zero or below plays it through playCode instead.
			if (search.deviceType > 0) {
				// pendingText is overwritten with its encoded form here.
				search.pendingText =search.hexCodec.encode(search.pendingText);
				try {
					if (search.deviceType == 2) {
						// Type 2 uses mode 2 from SDK 21 on and mode 0 before. Types 1, 3 and 5
						// use 0, type 4 uses 1, and other positive types send nothing.
						if ( Build.VERSION.SDK_INT > 20) {
							search.commReady =search.commDevice.send(search.pendingText, 2);
						} else {
							search.commReady = search.commDevice.send(search.pendingText, 0);
						}
					} else if (search.deviceType == 1 || search.deviceType == 5 || search.deviceType == 3) {
						search.commReady = search.commDevice.send(search.pendingText, 0);
					} else if (search.deviceType == 4) {
						search.commReady =search.commDevice.send(search.pendingText, 1);
					}
				} catch (NullPointerException e) {
					search.commReady = false;
				}
			} else {
				search.playCode(search.pendingText);
			}
			break;
		case 4:
			search.messageView.setText(search
					.getString(R.string.search_code_show_cur1)
					+ String.valueOf(search.resultCount));
			search.logTest("Test", "MESSAGE_test_end");
			// The end prompt shows only when the ignore setting is not "1", the UI is Chinese and
			// more than one code was tried.
			if (!search.settings.getValue("control_search_end")
					.equals("1")
					&& search.isChinese && search.resultCount > 1) {
				new AlertDialog.Builder(search)
						.setTitle(search.appTitle)
						.setMessage(
								search.getString(R.string.search_end_msg))
						.setNegativeButton(
								search.getString(R.string.dialog_ignore),
								new SearchEndIgnoreListener(this))
						.setPositiveButton(
								search.getString(R.string.dialog_confirm),
								new SearchEndConfirmListener(this)).show();
			}
			search.startButton.setImageResource(R.drawable.s_paly);
			search.playState = 2;
			search.playing =false;
			search.isPlayKey = true;
			// Leaving resultPosition at resultCount makes a later what 3 open the last record
			// tried.
			search.resultPosition = search.resultCount;
			break;
		case 7:
			search.messageView.setText(search.getString(R.string.search_notice)
					+ search.searchAction);
			// Same text as what 6 but green; what 6 restores white.
			search.messageView.setTextColor(Color.rgb(45, 154, 6));
			break;
		case 6:
			search.messageView.setText(search.getString(R.string.search_notice)
					+ search.searchAction);
			search.messageView.setTextColor(Color.WHITE);
			break;
		case 13:
			// Runs uploadTask on a new thread so its work stays off the main thread.
			new Thread(search.uploadTask).start();
			break;
		case 5:
			intent = new Intent();
			intent.setClass(search.getApplicationContext(),MyViewPagerActivity.class);
			intent.putExtra("type_id", 1);
			search.startActivity(intent);
			break;
		case 3:
			// Requires resultPosition of at least 1; with 0 the index would be -1 and throw.
			intent = new Intent(search, Show_Control.class);
			// resultPosition counts from 1, so the record index is one lower.
			intent.putExtra("con_id", String.valueOf(search.searchResults[search.resultPosition - 1].position));
			intent.putExtra("do_type", String.valueOf(3));
			search.startActivity(intent);
			break;
		}

	}

}
