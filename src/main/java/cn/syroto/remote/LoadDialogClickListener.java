/*
 * Dialog button handler for the detail choice: it shows a loading toast, posts message 3 to the
 * search screen's uiHandler, and sets busy so the add key then adds directly.
 */
package cn.syroto.remote;

import android.content.DialogInterface;
import android.os.Message;
import android.widget.Toast;

class LoadDialogClickListener implements DialogInterface.OnClickListener{
	final KeyPadTouchListener parent;
	LoadDialogClickListener(KeyPadTouchListener parent){
		this.parent = parent;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String msg = parent.activity.getString(R.string.search_but_load);
		Toast.makeText(parent.activity, msg, Toast.LENGTH_SHORT).show();
		Message message = new Message();
		message.what = 3;
		parent.activity.uiHandler.sendMessage(message);
		parent.activity.busy = true;
	}
		
}
