/*
 * Any click closes the MyViewPagerActivity it holds, the same action BackClickListener performs.
 */
package cn.syroto.remote;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final MyViewPagerActivity pagerActivity;

    FinishClickListener(MyViewPagerActivity activity) {
        this.pagerActivity = activity;
    }

    public void onClick(View v) {
        this.pagerActivity.finish();
    }
}
