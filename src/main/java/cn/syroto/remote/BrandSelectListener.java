/*
 * Handles a tap on a brand row: stores the tapped entry's name in the shared RemoteApp.brandId and
 * its pinyin in brandName, then closes the selection screen.
 */
package cn.syroto.remote;

import android.view.View;
import android.widget.AdapterView;

import com.dalnerex.comm.CityEntry;

class BrandSelectListener implements AdapterView.OnItemClickListener {
    final Show_Brand_Select brandSelect;

    BrandSelectListener(Show_Brand_Select activity) {
        this.brandSelect = activity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes brandList directly, matching the adapter's getItem.
        CityEntry cityEntry = (CityEntry) this.brandSelect.brandList.get(position);
        RemoteApp.getInstance().brandId = cityEntry.getName();
        RemoteApp.getInstance().brandName = cityEntry.getPinyin();
        this.brandSelect.finish();
    }
}
