/*
 * Handles the add-control button on the search screen. If a handset is connected with its
 * microphone on, it leaves the screen for dialing; otherwise it shows a no-microphone alert.
 */
package cn.syroto.remote;

import android.app.AlertDialog;
import android.view.View;

class AddControlClickListener implements View.OnClickListener {

	final Show_Search search;

	AddControlClickListener( Show_Search search) {
		super();
		this.search = search;
	}

	public void onClick(View v) {
		// Both RemoteApp flags must be true; either one false leads to the alert.
		if(RemoteApp.getInstance().handsetConnected  && RemoteApp.getInstance().microphoneOn){
			RemoteApp.getInstance().dialing = true;

			// exitRequested stops SearchRunnable's loop, and clearing playing ends any playback
			// wait before the activity finishes.
			search.exitRequested = true;
			search.playing = false;
			search.finish();//关闭当前Activity
		}else{
			new AlertDialog.Builder(search).setTitle(search.appTitle)  
			.setMessage(search.getString(R.string.main_add_conrol_no_mic))
			.setPositiveButton(search.getString( R.string.dialog_confirm),new AddControlNoMicListener(this)).show(); 
		}
	}

}
