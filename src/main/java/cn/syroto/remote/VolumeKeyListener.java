/*
 * Handles volume key presses while a dialog is shown. Each press steps the music stream volume by
 * one, clamps it, applies it with the system volume UI, saves it as save_vol and plays a test
 * tone. Other keys are left unhandled.
 */
package cn.syroto.remote;

import android.content.DialogInterface;
import android.media.AudioManager;
import android.view.KeyEvent;

class VolumeKeyListener implements DialogInterface.OnKeyListener {
	final MainControl control;

	VolumeKeyListener(MainControl control) {
		this.control = control;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean handled;
		// Only key-down actions are handled, so the matching key-up falls through and returns
		// false.
		if(keyCode == KeyEvent.KEYCODE_VOLUME_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
			handled = true;
			this.control.currentVolume = this.control.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			this.control.targetVolume = this.control.currentVolume;
			this.control.targetVolume = this.control.targetVolume + 1;
			if(this.control.targetVolume > this.control.maxVolume) {
				this.control.targetVolume = this.control.maxVolume;
			}

			// Unless volumeLimitOff is set, the volume is forced to at least maxVolume - 1. For
			// example, with a maximum of 15 and a current volume of 10, Up gives 11, which is
			// raised to 14.
			if(this.control.targetVolume < this.control.maxVolume - 1 && !MainControl.volumeLimitOff) {
				this.control.targetVolume = this.control.maxVolume - 1;
			}

			this.control.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.control.targetVolume, AudioManager.FLAG_SHOW_UI);
			this.control.prefs.setValue("save_vol", String.valueOf(this.control.targetVolume));
			this.control.logEvent("Test", "currentVolume:" + String.valueOf(this.control.currentVolume));
			this.control.playTestTone(false);
		} else if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
			handled = true;
			this.control.currentVolume = this.control.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			this.control.targetVolume = this.control.currentVolume;
			this.control.targetVolume = this.control.targetVolume - 1;
			// The lower floor is 2. With the limit on, the volume can still go no lower than
			// maxVolume - 1: for example, Down from 15 gives 14 and stays there.
			if(this.control.targetVolume <= 2) {
				this.control.targetVolume = 2;
			}

			if(this.control.targetVolume < this.control.maxVolume - 1 && !MainControl.volumeLimitOff) {
				this.control.targetVolume = this.control.maxVolume - 1;
			}

			this.control.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.control.targetVolume, AudioManager.FLAG_SHOW_UI);
			this.control.prefs.setValue("save_vol", String.valueOf(this.control.targetVolume));
			// Logs the volume read before the change, not the new target.
			this.control.logEvent("Test", "currentVolume:" + String.valueOf(this.control.currentVolume));
			this.control.playTestTone(false);
		} else {
			handled = false;
		}

		// Returning true consumes the event, so the dialog does not pass it on for the system to
		// change the volume as well.
		return handled;
	}
}
