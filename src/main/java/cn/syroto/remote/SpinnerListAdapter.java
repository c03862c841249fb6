package cn.syroto.remote;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the spinner's popup list, one text row per String of the list. The row's text view is
 * kept in a TitleViewHolder on the row's tag.
 */
class SpinnerListAdapter extends BaseAdapter
{
	final CustomerSpinner spinner;
	private Context context;
	/**
	 * Raw list. Every item must be a String, or the cast in getView throws.
	 */
	private ArrayList list;

	SpinnerListAdapter(CustomerSpinner spinner,Context context,ArrayList list)
	{
		this.spinner=spinner;
		this.context=context;
		this.list=list;
	}

	public int getCount()
	{
		return list.size();
	}

	public Object getItem(int position)
	{
		return list.get(position);
	}

	public long getItemId(int position)
	{
		// Ids are positions, so they shift if the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		TitleViewHolder holder;
		// A recycled row already has its holder on the tag. Only new rows are inflated and have
		// text1 looked up.
		if(convertView==null)
		{
			convertView=LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1,parent,false);
			holder=new TitleViewHolder(this);
			holder.titleView=(TextView)convertView.findViewById(android.R.id.text1);
			convertView.setTag(holder);
		}
		else
		{
			holder=(TitleViewHolder)convertView.getTag();
		}
		holder.titleView.setText((String)list.get(position));
		return convertView;
	}
}
