package cn.syroto.remote;

import android.widget.TextView;

/**
 * Holds the title view of a list row.
 */
class TitleViewHolder {
    final ListHost owner;
    public TextView titleView;

    TitleViewHolder(ListHost host) {
        this.owner = host;
    }
}
