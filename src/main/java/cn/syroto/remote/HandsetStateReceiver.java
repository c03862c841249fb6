/*
 * Tracks headset plugging from broadcasts carrying a "state" extra and mirrors it into shared
 * flags on the app instance. On unplug it adjusts the call-related flags. On plug it records
 * whether a microphone is present, clears those flags and stores preferences; with device type 0
 * it also notifies the UI and may play a test tone. In both cases it then posts message 27 to the
 * UI handler and clears enabled.
 */
package cn.syroto.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

class HandsetStateReceiver extends BroadcastReceiver {
	final MainControl control;

	HandsetStateReceiver(MainControl control) {
		this.control = control;
	}

	public void onReceive(Context context, Intent intent) {
		// Intents without a "state" extra are ignored entirely, including the final UI message.
		if(intent.hasExtra("state")) {
			// A state of 0 means unplugged; any other value is treated as plugged in.
			if(intent.getIntExtra("state", 0) == 0) {
				this.control.logEvent("Test", "耳机断开");
				RemoteApp.getInstance().handsetConnected = false;
				// Order matters here: callHandled follows pendingCall before pendingCall may be
				// raised, and enabled then resets both. For example, with pendingCall false,
				// speakerRouted true and enabled false, pendingCall ends true and callHandled is
				// unchanged.
				if(RemoteApp.getInstance().pendingCall) {
					RemoteApp.getInstance().callHandled = true;
				}

				if(!RemoteApp.getInstance().pendingCall && RemoteApp.getInstance().speakerRouted) {
					RemoteApp.getInstance().pendingCall = true;
				}

				if(RemoteApp.getInstance().enabled) {
					RemoteApp.getInstance().callHandled = false;
					RemoteApp.getInstance().pendingCall = false;
				}
			} else {
				this.control.logEvent("Test", "耳机接入");
				RemoteApp.getInstance().handsetConnected = true;
				boolean hasMic;
				// A microphone extra above 0 counts as having a mic; a missing extra defaults to
				// 0.
				if(intent.getIntExtra("microphone", 0) > 0) {
					hasMic = true;
				} else {
					hasMic = false;
				}

				RemoteApp.getInstance().microphoneOn = hasMic;
				RemoteApp.getInstance().callHandled = false;
				RemoteApp.getInstance().speakerRouted = false;
				RemoteApp.getInstance().callRinging = false;
				RemoteApp.getInstance().pendingCall = false;
				if(RemoteApp.getInstance().microphoneOn) {
					// The mic state is stored as the string "1" or "0".
					this.control.prefs.setValue("is_has_mic", "1");
				} else {
					this.control.prefs.setValue("is_has_mic", "0");
				}

				this.control.prefs.setValue("is_soft_disconnect", "0");
				this.control.logEvent("Test", "is_handset_connected:" + String.valueOf(RemoteApp.getInstance().handsetConnected));
				this.control.logEvent("Test", "name:" + intent.getStringExtra("name"));
				this.control.logEvent("Test", "is_has_mic:" + String.valueOf(RemoteApp.getInstance().microphoneOn));
				if(this.control.deviceType == 0) {
					Message message = new Message();
					message.what = 25;
					this.control.uiHandler.sendMessage(message);
					// speakerRouted was just cleared above, so at this point the tone depends only
					// on cloudMode.
					if(!MainControl.cloudMode && !RemoteApp.getInstance().speakerRouted) {
						this.control.playTestTone(false);
					}
				}
			}

			Message stateMessage = new Message();
			stateMessage.what = 27;
			this.control.uiHandler.sendMessage(stateMessage);
			RemoteApp.getInstance().enabled = false;
		}

	}
}
