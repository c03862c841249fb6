/*
 * Caches the header text and the two name TextViews of one brand_item row, so BrandListAdapter
 * looks them up once per inflated row instead of on every bind.
 */
package cn.syroto.remote;

import android.view.View;
import android.widget.TextView;

final class BrandViewHolder {
    final Show_Brand_Select brandSelect;
    TextView alphaText;
    TextView brandName1;
    TextView brandName2;

    public BrandViewHolder(Show_Brand_Select activity, View view) {
        this.brandSelect = activity;
        this.alphaText = (TextView) view.findViewById(R.id.alpha_text);
        this.brandName1 = (TextView) view.findViewById(R.id.Brand_name1);
        this.brandName2 = (TextView) view.findViewById(R.id.Brand_name2);
    }
}
