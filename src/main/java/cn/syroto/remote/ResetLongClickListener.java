/*
 * Long-press reset for the search screen: stops playback and, unless already idle, restores the
 * play icon, zeroes both counters and shows the initial message.
 */
package cn.syroto.remote;

import android.view.View;

class ResetLongClickListener implements View.OnLongClickListener {

	final Show_Search search;

	ResetLongClickListener( Show_Search search) {
		super();
		this.search = search;
	}

	public boolean onLongClick(View v) {
		search.playing = false;
			if(search.playState !=0){
				search.startButton.setImageResource(R.drawable.s_paly);
				search.playState = 0;
				search.resultCount =0 ;
				search.totalCountView.setText(String.valueOf(search.resultCount));
				search.currentCountView.setText(String.valueOf(0));
				search.messageView.setText(search.getString( R.string.search_init_msg));
			}
		
		// Returning true consumes the long press so no ordinary click follows.
		return true;
	}
}
