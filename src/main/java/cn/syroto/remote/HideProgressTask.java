/*
 * Runnable that hides Show_Brand_Select's overlayText; since it touches a view, it must run on the
 * UI thread.
 */
package cn.syroto.remote;

import android.view.View;

class HideProgressTask implements Runnable {
    final Show_Brand_Select brandSelect;

    HideProgressTask(Show_Brand_Select activity) {
        this.brandSelect = activity;
    }

    public void run() {
        this.brandSelect.overlayText.setVisibility(View.GONE);
    }
}
