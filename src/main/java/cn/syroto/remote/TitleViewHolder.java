/*
 * Holds the title TextView of one SpinnerListAdapter row, plus that adapter.
 */
package cn.syroto.remote;

import android.widget.TextView;

class TitleViewHolder {
    final SpinnerListAdapter owner;
    public TextView titleView;

    TitleViewHolder(SpinnerListAdapter host) {
        this.owner = host;
    }
}
