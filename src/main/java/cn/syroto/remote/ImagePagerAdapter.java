/*
 * Pager adapter over a fixed list of page views that are already built: each position's view is
 * added to the ViewPager when instantiated and removed when destroyed. The view itself is returned
 * as the page key, so isViewFromObject is an identity check.
 */
package cn.syroto.remote;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

class ImagePagerAdapter extends PagerAdapter {
    final MyViewPagerActivity pagerActivity;
    private final ArrayList pages;

    ImagePagerAdapter(MyViewPagerActivity activity, ArrayList arrayList) {
        this.pagerActivity = activity;
        this.pages = arrayList;
    }

    @Override
    public int getCount() {
        return this.pages.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) this.pages.get(position));
        return this.pages.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) this.pages.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
