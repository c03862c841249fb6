/*
 * When search audio finishes, clears the testing flag and stops the player, which SearchHandler
 * resets before the next code plays.
 */
package cn.syroto.remote;

import android.media.MediaPlayer;

class SearchPlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final Show_Search search;

	SearchPlaybackCompletionListener( Show_Search search) {
		super();
		this.search = search;
	}

	public void onCompletion(MediaPlayer mp) {
		search.testing = false;
		mp.stop();
		search.logTest("Test", "is_doing=false");
	}
}
