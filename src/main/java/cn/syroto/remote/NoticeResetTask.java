/*
 * Timer task that clears the search screen's startPowerActive flag once, then cancels itself so it
 * does not repeat.
 */
package cn.syroto.remote;

import java.util.TimerTask;

class NoticeResetTask extends TimerTask{
	final Show_Search activity;
	NoticeResetTask(Show_Search activity){
		this.activity = activity;
	}
	public void run(){
		activity.startPowerActive = false;
		cancel();
	}
}
