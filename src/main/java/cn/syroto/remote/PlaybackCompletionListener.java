/*
 * When a media player finishes playback, stops it explicitly and logs that playback is no longer
 * in progress.
 */
package cn.syroto.remote;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final MainControl control;

	PlaybackCompletionListener(MainControl control) {
		this.control = control;
	}

	public void onCompletion(MediaPlayer player) {
		player.stop();
		this.control.logEvent("Test", "is_doing=false");
	}
}
