package cn.syroto.remote;

import android.graphics.ColorMatrixColorFilter;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;

/**
 * Sends a key's code when it is pressed and again every longPressMs while it is held. The key is
 * tinted while pressed (grey when nothing could be sent) and the title LED shows the send. On the
 * air-conditioner panel each key changes one setting and sends the code built from all of them.
 */
class ButtonTouchListener implements View.OnTouchListener {

	final Show_Control control;

	ButtonTouchListener(Show_Control control) {
		this.control = control;
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			String rn = control.getResources().getResourceName(v.getId());
			// The view's resource name must end in three digits, its key index; a name ending in
			// "012" gives 12. Any other ending throws NumberFormatException.
			control.currentIndex = Integer.parseInt(rn.substring(rn.length() - 3));
			pressKey(v);
			break;
		case MotionEvent.ACTION_MOVE:
			// A held key repeats; an air-conditioner key changes a setting, so it does not.
			if (control.controlType != 5) {
				pressKey(v);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			v.getBackground().setColorFilter(new ColorMatrixColorFilter(Show_Control.identityMatrix));
			control.titleImage.setImageDrawable(control.ledOffDrawable);
			// Message 12 clears busy, so the next press sends at once.
			Message msg = new Message();
			msg.what = 12;
			control.handler.sendMessage(msg);
			break;
		}
		// Not consumed, so the key still gets its long press (edit dialog).
		return false;
	}

	private void pressKey(View v) {
		// A press while busy is dropped, so a held key sends no faster than busy is cleared.
		if (control.busy) {
			return;
		}
		control.busy = true;
		new Timer().schedule(new ResetFlagTask(control), control.longPressMs);
		boolean sent;
		if (control.controlType == 5) {
			sent = sendAirKey(control.currentIndex);
		} else {
			// Keys are stored bit-permuted; the send form is the permutation back (see reverseBits).
			sent = sendCode(control, control.reverseBits(control.codes[control.currentIndex], 0), 0);
		}
		v.getBackground().setColorFilter(new ColorMatrixColorFilter(
				sent ? Show_Control.scaleMatrix : Show_Control.grayMatrix));
		control.titleImage.setImageDrawable(sent ? control.ledOnDrawable : control.ledOffDrawable);
	}

	/**
	 * The air-conditioner keys (1 power, 2 mode, 3 and 4 temperature up and down, 5 fan, 6
	 * direction): CodeCodec applies the key to the state and builds the code; [2] is the new state
	 * as "power|mode|temp|fan|direction", which is stored as the remote's note.
	 */
	private boolean sendAirKey(int key) {
		boolean sent = false;
		control.airResult = control.encoder.buildAirCode(control.airControlType, key, control.airParams);
		// A null or short result sends nothing and keeps the old state. The status text is still
		// refreshed.
		if (control.airResult != null && control.airResult.length == 7) {
			control.airFlag = Integer.valueOf(control.airResult[6]);
			String[] state = control.airResult[2].split("\\|");
			// The state must have five fields, or this throws.
			for (int i = 0; i < 5; i++) {
				control.airParams[i] = Integer.valueOf(state[i]);
			}
			control.airPower = control.airParams[0];
			control.airMode = control.airParams[1];
			control.airTemp = control.airParams[2];
			control.airSpeed = control.airParams[3];
			control.airDirection = control.airParams[4];
			// The state is kept as the remote's note, in the database its row was read from, so it comes back at the next opening.
			(control.doType == 3 || MainControl.useUserDb ? control.writeDb : control.cacheDb).execSQL(
					"update control_list set note=? where ID=?", new Object[] { control.airResult[2], control.controlId });
			sent = sendCode(control, control.airResult[0], 0);
		}
		control.refreshStatusText();
		return sent;
	}

	/**
	 * Device 0 plays the code as a wave (flag as playSignal takes it); the built-in emitters get
	 * the encoded code, in mode 1 for type 4 and mode 0 otherwise, as playCode sends.
	 */
	static boolean sendCode(Show_Control control, String code, int flag) {
		// Nothing to send: false, and the key turns grey.
		if (code == null || code.equals("")) {
			return false;
		}
		if (control.deviceType == 0) {
			return control.playSignal(code, flag);
		}
		try {
			// encode gives "" for a code that is no whole frame.
			control.sendResult = Show_Control.dalnerexDevice.send(control.encoder.encode(code),
					control.deviceType == 4 ? 1 : 0);
		} catch (NullPointerException ne) {
			control.sendResult = false;
		}
		return control.sendResult;
	}
}
