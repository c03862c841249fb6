/*
 * Timer task that runs once. It sets the search screen's deviceSelected to true, plays a tone when
 * keepAlive is on, playState is not 1 and no test is running, then cancels itself.
 */
package cn.syroto.remote;

import java.util.TimerTask;

class WiredHeadsetCheckTask extends TimerTask{
	final Show_Search activity;
	WiredHeadsetCheckTask(Show_Search activity){
		this.activity = activity;
	}
	public void run(){
		activity.deviceSelected = activity.audioManager.isWiredHeadsetOn();///test
		activity.deviceSelected = true;
		if(activity.keepAlive && activity.deviceSelected && activity.playState != 1 && !activity.testing) activity.playTone(false);
		cancel();
	}
}
