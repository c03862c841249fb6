/*
 * Keeps the chosen spinner position as feedbackIndex, the middle field of the feedback text; when
 * nothing is selected, the earlier index stays.
 */
package cn.syroto.remote;

import android.view.View;
import android.widget.AdapterView;

class FeedbackTypeSelectedListener implements AdapterView.OnItemSelectedListener {
	final MainControl control;

	FeedbackTypeSelectedListener(MainControl control) {
		this.control = control;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		this.control.feedbackIndex = position;
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
