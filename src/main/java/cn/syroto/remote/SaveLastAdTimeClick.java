/*
 * Dialog button handler that dismisses the notice and saves MainControl.noticeTime under the
 * last_ad_time preference.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class SaveLastAdTimeClick implements DialogInterface.OnClickListener {

	final MainControl control;

	SaveLastAdTimeClick(MainControl control) {
		this.control = control;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.control.prefs.setValue("last_ad_time", this.control.noticeTime);
	}
}
