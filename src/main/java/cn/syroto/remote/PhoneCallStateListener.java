/*
 * Phone-state listener that pauses an active search playback when an incoming call starts ringing.
 */
package cn.syroto.remote;

import android.annotation.SuppressLint;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

@SuppressLint("ResourceAsColor")
final class PhoneCallStateListener extends PhoneStateListener  
{ 
    final Show_Search activity;
	PhoneCallStateListener(Show_Search activity){
		this.activity = activity;
	}
	@Override
    public void onCallStateChanged(int state, String incomingNumber) 
    { 
    	switch(state){
    		case TelephonyManager.CALL_STATE_RINGING:
    			// Only playState 1 is changed: it becomes the paused state 2 with the play icon.
    			// Other play states and other call states are left alone.
    			if(activity.playState == 1){
    				activity.playing = false;
                	activity.playState = 2;
                	activity.startButton.setImageResource(R.drawable.s_paly);
    			}
    			break;
    	}
    } 
}
