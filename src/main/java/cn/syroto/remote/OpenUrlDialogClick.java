/*
 * Dialog button handler that dismisses the dialog and opens MainControl.noticeUrl with a view
 * intent, started from the shared application context instead of the activity.
 */
package cn.syroto.remote;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenUrlDialogClick implements DialogInterface.OnClickListener {

	final MainControl control;

	OpenUrlDialogClick(MainControl control) {
		this.control = control;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.control.noticeUrl));
		MainControl.appContext.startActivity(intent);
	}
}
