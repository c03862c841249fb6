/*
 * Click listener that closes the Show_Brand_Select screen without changing the brand stored in
 * RemoteApp.
 */
package cn.syroto.remote;

import android.view.View;

class CloseBrandListener implements View.OnClickListener {
    final Show_Brand_Select brandSelect;

    CloseBrandListener(Show_Brand_Select activity) {
        this.brandSelect = activity;
    }

    public void onClick(View v) {
        this.brandSelect.finish();
    }
}
