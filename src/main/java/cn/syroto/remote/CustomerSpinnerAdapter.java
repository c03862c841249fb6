package cn.syroto.remote;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Adapter of the spinner itself: one text row per entry of spinner.getList(). The list is read on
 * every call, because it is set (and refilled) after the adapter; no list yet means no rows.
 */
class CustomerSpinnerAdapter extends BaseAdapter
{
	final CustomerSpinner spinner;

	CustomerSpinnerAdapter(CustomerSpinner spinner)
	{
		this.spinner=spinner;
	}

	public int getCount()
	{
		if(spinner.getList()==null)
			return 0;
		return spinner.getList().size();
	}

	public Object getItem(int position)
	{
		// Called only for positions below getCount, which is 0 without a list.
		return spinner.getList().get(position);
	}

	public long getItemId(int position)
	{
		// Rows have no ID of their own; the position serves.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView==null)
			convertView=LayoutInflater.from(spinner.getContext()).inflate(android.R.layout.simple_spinner_item,parent,false);
		((TextView)convertView).setText((String)getItem(position));
		return convertView;
	}
}
