/*
 * Handles the search screen's start/pause button through a playState cycle in Show_Search: 0 not
 * started, 1 playing, 2 paused. It first moves focus to the button and hides the soft keyboard. It
 * then either starts a fresh search, pauses, or resumes. Resuming rebuilds a filter clause from
 * the brand input. If that clause or the search type differs from the last search, the search is
 * restarted instead of resumed.
 */
package cn.syroto.remote;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

class SearchClickListener implements View.OnClickListener{
	final Show_Search activity;

	SearchClickListener(Show_Search activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.startButton.setFocusable(true); 
		activity.startButton.requestFocus();
		activity.startButton.requestFocusFromTouch();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Focus was just moved to the start button, so getCurrentFocus supplies that button's
		// window token for hiding the keyboard.
		imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		if(activity.startPowerActive){
			Toast.makeText(activity, activity.getString(R.string.menu2_msg_notice1), Toast.LENGTH_SHORT).show();
			return;
		}
		if(activity.isPlayKey){//reset the counters before searching again
			activity.playState = 0;
			activity.resultCount = 0;
		}
		if(!activity.playing && activity.playState != 2){//start search from start
			activity.searchControls();
			activity.busy = false;
			// Playback starts only if the search found results; with zero results the state and
			// icon stay as they were.
			if(activity.resultCount > 0){
				activity.startButton.setImageResource(R.drawable.s_pause);
				activity.playState = 1;
				activity.playing = true;
			}
		}else{	
			if(activity.playState == 1){//pause when playing
				activity.playing = false;
				activity.playState = 2;
				activity.startButton.setImageResource(R.drawable.s_paly);
				// Keypad navigation sets pauseFlag to true, but a pause from this button clears
				// it.
				activity.pauseFlag = false;
			}else if(activity.playState == 2){
				activity.busy = false;
				String whereClause = activity.brandInput.getText().toString();
				// A clause is built when the input is non-empty, or when savedType is 3 with
				// regionMode above 0. Those region modes use fixed keywords and ignore the typed
				// text. Otherwise the clause is empty.
				if(!whereClause.equals("") || ( activity.savedType == 3 && activity.regionMode > 0 )){
					if(activity.savedType == 3){
						// In regionMode 0 the typed text is matched against the model, both brand
						// columns and the locale name column, so input abc becomes like '%abc%' on
						// each of them.
						if(activity.regionMode == 0) whereClause = " and (control_model " + " like '%" + whereClause + "%' or brand_ch like " + " '%" + whereClause + "%' or brand_en like '%" + whereClause + "%'" + "   or  " + activity.localNameColumn + " like '%" + whereClause + "%') ";
						else if(activity.regionMode == 1) whereClause = " and (" +activity.brandColumn+ " like '%电信%' or name_ch like '%电信%' or control_model like '%电信%' or " +activity.brandColumn+ " like '%Telecom%' or " +activity.brandColumn+ " like '%IPTV%') ";
						else whereClause = " and (" +activity.brandColumn+ " like '%卫星%' or name_ch like '%卫星%' or control_model like '%卫星%' or " +activity.brandColumn+ " like '%DVB%' or " +activity.brandColumn+ " like '%Satellite%') ";
					}else{
						whereClause = " and (control_model " + " like '%" + whereClause + "%' or brand_ch like " + " '%" + whereClause + "%' or brand_en like '%" + whereClause + "%'" + "   or  " + activity.localNameColumn + " like '%" + whereClause + "%') ";
					}
				}else whereClause = "";
				// A changed clause or search type discards the paused position. Counters and views
				// reset to 0 and the search reruns, playing only if it finds results. Otherwise
				// playback simply resumes.
				if(!whereClause.equals(activity.lastWhereClause) || activity.savedType != activity.searchType){
					activity.playing = false;
					activity.playState = 0;
					activity.resultCount = 0;
					activity.totalCountView.setText(String.valueOf(activity.resultCount));
					activity.currentCountView.setText(String.valueOf(0));
					activity.startButton.setImageResource(R.drawable.s_paly);
					activity.pauseFlag = false;
					activity.logTest("Test", "Start re search");
					activity.searchControls();
					if(activity.resultCount > 0){
						activity.startButton.setImageResource(R.drawable.s_pause);
						activity.playState = 1;
						activity.playing = true;
					}
				}else{
					activity.playing = true;
					activity.playState = 1;
					activity.startButton.setImageResource(R.drawable.s_pause);
					activity.pauseFlag = false;
				}
			}
		}
	}

}
