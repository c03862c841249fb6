/*
 * Finishes the MyViewPagerActivity given at construction whenever the view it is attached to is
 * clicked.
 */
package cn.syroto.remote;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final MyViewPagerActivity pagerActivity;

    BackClickListener(MyViewPagerActivity activity) {
        this.pagerActivity = activity;
    }

    public void onClick(View v) {
        this.pagerActivity.finish();
    }
}
