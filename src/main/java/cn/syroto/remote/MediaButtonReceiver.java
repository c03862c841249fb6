/*
 * Broadcast receiver that logs incoming intents and, for media-button broadcasts, logs the name of
 * the key pressed. It only logs and never acts on the key.
 */
package cn.syroto.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

public class MediaButtonReceiver extends BroadcastReceiver {

	private static String logTag = "Test";

	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		KeyEvent keyEvent = (KeyEvent) intent
				.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		// The action and key event are logged for every broadcast, before the action is checked.
		Log.i(logTag, "Action:" + action +"  KeyEvent:"+ keyEvent.toString());
		
		if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
			int keyCode = keyEvent.getKeyCode();
			
			
			int keyAction = keyEvent.getAction();
			long eventTime = keyEvent.getEventTime();
			StringBuilder sb = new StringBuilder();
			// The checks are separate ifs, but each constant is a distinct code, so at most one
			// name is appended; any other key logs an empty line.
			if (KeyEvent.KEYCODE_MEDIA_NEXT == keyCode) {
				sb.append("KEYCODE_MEDIA_NEXT");
			}
			
			
			if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode) {
				sb.append("KEYCODE_MEDIA_PLAY_PAUSE");
			}
			if (KeyEvent.KEYCODE_HEADSETHOOK == keyCode) {
				sb.append("KEYCODE_HEADSETHOOK");
			}
			if (KeyEvent.KEYCODE_MEDIA_PREVIOUS == keyCode) {
				sb.append("KEYCODE_MEDIA_PREVIOUS");
			}
			if (KeyEvent.KEYCODE_MEDIA_STOP == keyCode) {
				sb.append("KEYCODE_MEDIA_STOP");
			}
			
			Log.i(logTag, sb.toString());
			
		}

	}

}
