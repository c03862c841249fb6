/*
 * Stops the media player once playback completes and logs is_doing=false under tag Test through
 * Show_Control.
 */
package cn.syroto.remote;

import android.media.MediaPlayer;

class PlayCompletionListener implements MediaPlayer.OnCompletionListener {

	final Show_Control control;

	PlayCompletionListener(Show_Control control) {
		this.control = control;
	}

	public void onCompletion(MediaPlayer player) {
		player.stop();
		control.logEvent("Test", "is_doing=false");
	}
}
