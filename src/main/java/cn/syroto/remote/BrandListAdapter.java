/*
 * List adapter for Show_Brand_Select that renders brandList entries as rows and shows a group
 * header on the first row of each run of equal groups. The constructor fills the activity's
 * letterPositions map with the start index of each group. getView applies the same comparison with
 * the previous item, so a jump to an index from letterPositions lands on a row that shows its
 * header. letterPositions is filled only here, so it reflects brandList as it was when the adapter
 * was built.
 */
package cn.syroto.remote;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalnerex.comm.CityEntry;

class BrandListAdapter extends BaseAdapter {
    final Show_Brand_Select brandSelect;
    private LayoutInflater inflater = null;

    public BrandListAdapter(Show_Brand_Select activity) {
        this.brandSelect = activity;
        this.inflater = LayoutInflater.from(activity);
        // Remember the first position of each group
        for (int i = 0; i < activity.brandList.size(); i++) {
            String curStr;
            if (i - 1 >= 0) {
                curStr = ((CityEntry) activity.brandList.get(i - 1)).getGroup();
            } else {
                curStr = " ";
            }
            String str = ((CityEntry) activity.brandList.get(i)).getGroup();
            if (!curStr.equals(str)) {
                String preStr = ((CityEntry) activity.brandList.get(i)).getGroup();
                activity.letterPositions.put(preStr, Integer.valueOf(i));
            }
        }
    }

    public int getCount() {
        return this.brandSelect.brandList.size();
    }

    public Object getItem(int position) {
        return this.brandSelect.brandList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        BrandViewHolder viewHolder;
        // A recycled row brings its BrandViewHolder back from the view tag; a new row is inflated
        // without a parent and tagged once.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.brand_item, null);
            viewHolder = new BrandViewHolder(this.brandSelect, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BrandViewHolder) convertView.getTag();
        }
        String curStr;
        CityEntry cityEntry = (CityEntry) this.brandSelect.brandList.get(position);
        viewHolder.brandName1.setText(cityEntry.getName());
        viewHolder.brandName2.setText(cityEntry.getPinyin());
        // Both text views carry the row position as their tag.
        viewHolder.brandName2.setTag(Integer.valueOf(position));
        viewHolder.brandName1.setTag(Integer.valueOf(position));
        // Uses the same group-start rule as the constructor, so the headers line up with
        // letterPositions.
        if (position - 1 >= 0) {
            curStr = ((CityEntry) this.brandSelect.brandList.get(position - 1)).getGroup();
        } else {
            curStr = " ";
        }
        String str = ((CityEntry) this.brandSelect.brandList.get(position)).getGroup();
        if (!curStr.equals(str)) {
            viewHolder.alphaText.setVisibility(View.VISIBLE);
            viewHolder.alphaText.setText(str);
        } else {
            viewHolder.alphaText.setVisibility(View.GONE);
        }
        return convertView;
    }
}
