package cn.syroto.remote;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Stops a key's sound when a call rings, so the adapter on the headset jack does not play into
 * the call.
 */
final class ControlCallStateListener extends PhoneStateListener {

	final Show_Control control;

	ControlCallStateListener(Show_Control control) {
		this.control = control;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		// Only ringing acts; answering or hanging up changes nothing here.
		case TelephonyManager.CALL_STATE_RINGING:
			control.logEvent("Test", "Control_CALL_STATE_RINGING");
			if (control.player != null) {
				control.player.reset();
			}
			break;
		}
	}
}
