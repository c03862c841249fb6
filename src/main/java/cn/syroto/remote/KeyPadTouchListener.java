/*
 * Handles touches on the search screen's keypad image buttons and turns each press into a
 * navigation action on the shared Show_Search state. On press it dims the button image, restores
 * the music volume, and reads the key number from the view's resource name. Unless a test is
 * running, it then updates the activity's playState, playing, busy, lastIndex and pauseFlag
 * fields. On release it removes the dimming. Load requests go to the activity's uiHandler as
 * message 3. The add key either adds at once or offers a dialog whose buttons use
 * LoadDialogClickListener and AddDialogClickListener.
 */
package cn.syroto.remote;

import android.app.AlertDialog;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

class KeyPadTouchListener implements View.OnTouchListener{
	final Show_Search activity;
	KeyPadTouchListener(Show_Search activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		// The cast assumes this listener is only attached to ImageView buttons.
		ImageView img = (ImageView) v;
		int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// While startPowerActive is set, a press only shows a notice and is consumed;
				// NoticeResetTask later clears the flag.
				if(activity.startPowerActive){
					Toast.makeText(activity, activity.getString(R.string.menu2_msg_notice1), Toast.LENGTH_SHORT).show();
					result = true;
					break;
				}
				// Every accepted press restores the saved music volume and turns the speakerphone
				// off before any key action runs.
				activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,activity.savedVolume,0);
				activity.audioManager.setSpeakerphoneOn(false);

				if(!activity.audioManager.isWiredHeadsetOn()){
					activity.logTest("Test","no WiredHeadset");
				}	
				// The pressed look comes from applying halfScaleMatrix to the drawable, and
				// ACTION_UP restores it with the identity matrix.
				Drawable d = img.getDrawable();
				d.setColorFilter(new ColorMatrixColorFilter(Show_Search.halfScaleMatrix));
				img.setImageDrawable(d);
					
				String rn = activity.getResources().getResourceName(v.getId());
				// The key number is the last three characters of the view's resource name, so a
				// name ending in "003" gives key 3; a suffix that is not all digits throws
				// NumberFormatException.
				int keyNumber = Integer.parseInt(rn.substring(rn.length() - 3));
				activity.logTest("Test","Test_but_onclick:"+keyNumber);
				activity.logTest("Test","is_doing:"+String.valueOf(activity.testing));
				// During a test the press still dims the button and is consumed, but no key action
				// is taken.
				if(!activity.testing){
					String msg = "";
					switch(keyNumber){
						case 1://下一组
							// With no results yet, the first press runs the search itself and, if
							// anything was found, leaves playback paused at index 0 instead of
							// stepping forward.
							if(activity.resultCount == 0){
								activity.searchControls();
								activity.busy = false;
								if(activity.resultCount > 0){
									activity.playState = 2;
									activity.startButton.setImageResource(R.drawable.s_paly);
									activity.playing = false;
									activity.lastIndex = 0;
									activity.pauseFlag = true;
								}
								break;
							}
							// Equal position and count means the last group is showing, so
							// position 5 of 5 only shows a toast.
							if(activity.resultPosition == activity.resultCount){
								Toast.makeText(activity, activity.getString(R.string.search_but_no_next), Toast.LENGTH_SHORT).show();
								break;
							}
							activity.busy = false;
							activity.playing = false;
							activity.playState = 2;
							activity.startButton.setImageResource(R.drawable.s_paly);
							// lastIndex records the step direction: 1 here, -1 for the previous
							// key, and 0 after a fresh search.
							activity.lastIndex = 1;
							activity.pauseFlag = true;
							break;
						case 2://上一组
							if(activity.resultCount == 0){
								msg = activity.getString(R.string.search_init_msg);
								Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
								break;
							}
							// Position 1 is the first group, so there is nothing before it.
							if(activity.resultPosition == 1){
								Toast.makeText(activity, activity.getString(R.string.search_but_no_per), Toast.LENGTH_SHORT).show();
								break;
							}
							activity.busy = false;
							activity.playing = false;
							activity.playState = 2;
							activity.startButton.setImageResource(R.drawable.s_paly);
							activity.lastIndex = -1;
							activity.pauseFlag = true;
							break;
						case 3://加载
							if(activity.resultCount == 0){
								msg = activity.getString(R.string.search_init_msg);
								Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
								break;
							}
							// busy is set before the load message is sent, so a later press of the
							// add key adds directly instead of offering the choice dialog.
							activity.busy = true;
							activity.playing = false;
							activity.playState = 2;
							activity.startButton.setImageResource(R.drawable.s_paly);
							msg = activity.getString(R.string.search_but_load);
							Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
							Message message = new Message();
							message.what = 3;
							activity.uiHandler.sendMessage(message);
							break;
						case 4://添加
							if(activity.resultCount == 0){
								msg = activity.getString(R.string.search_init_msg);
								Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
								break;
							}
							activity.playing = false;
							activity.playState = 2;
							activity.startButton.setImageResource(R.drawable.s_paly);
							// After a load (busy true) the device is added immediately; otherwise
							// the dialog offers loading details first or adding now.
							if(activity.busy){
								activity.addDevice(0);
								break;
							}
							msg = activity.getString(R.string.dialog_detail_msg);
							new AlertDialog.Builder(activity).setTitle(activity.appTitle).setMessage(msg)
							.setPositiveButton(activity.getString(R.string.dialog_but_detail), new LoadDialogClickListener(KeyPadTouchListener.this)).setNegativeButton(activity.getString(R.string.dialog_but_add), new AddDialogClickListener(KeyPadTouchListener.this)).show();
							break;
					}
				}
				result = true;
				break;
			case MotionEvent.ACTION_UP:
				activity.logTest("Test","Test_but_ACTION_UP:");
				// d was declared in the ACTION_DOWN case but shares the switch block's scope, so
				// here it is only reassigned.
				d = img.getDrawable();
				d.setColorFilter(new ColorMatrixColorFilter(Show_Search.identityMatrix));
				img.setImageDrawable(d);
				result = true;
				break;
			// Move events return false so they are not consumed; every other action returns true.
			case MotionEvent.ACTION_MOVE:
				result = false;
				break;
			default:
				result = true;
				break;
		}
		return result;
	}

}
