/*
 * Custom spinner that replaces the platform dropdown with its own dialog. When tapped,
 * performClick inflates a layout holding a ListView, fills it from the list set through setList,
 * and shows it in a dialog 280 dp wide that closes on an outside touch. Tapping a row goes to the
 * shared SpinnerItemClickListener. That listener updates the selection and msg, then dismisses the
 * dialog and clears the dialog field. Each tap builds a fresh dialog, so the field only ever
 * refers to the most recent one.
 */
package cn.syroto.remote;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * 自定义的Spinner控件，实现了点击弹出一个类似列表的框。
 */
public class CustomerSpinner extends Spinner
{
	
	//当前选中项的内容
	private String msg;
	
	//当前上下文对象
	public Context context;
	
	//存储列表项的集合
	ArrayList list;
	
	
	
	//弹出的dialog
	Dialog dialog=null;
	
	//列表项点击事件监听器
	OnItemClickListener itemClickListener=new SpinnerItemClickListener(this);

	/**
	 * This constructor stores the context but sets no adapter; the XML constructor below does both.
	 */
	public CustomerSpinner(Context context)
	{
		super(context);
		this.context=getContext();
	}

	public CustomerSpinner(Context context,AttributeSet attrs)
	{	
		super(context, attrs);
		this.context=getContext();
		//设置CustomerSpinner中的数据源
		if(!isInEditMode())  setAdapter(new CustomerSpinnerAdapter(this));
		
	}
	
	
	
	//下面实现了长宽dp和px之间的转换
	public static int dpToPx(Context context,int dp){
		float scale =context.getResources().getDisplayMetrics().density;
		return (int)(dp*scale+0.5f);
	}

	public ArrayList getList()
	{
		return list;
	}

	public void setList(ArrayList list)
	{
		this.list = list;
		// The spinner counts its rows only when told, so a new list must be announced.
		((CustomerSpinnerAdapter)getAdapter()).notifyDataSetChanged();
	}
	
	public String getMsg()
	{
		return msg;
	}

	public void setMsg(String msg)
	{
		this.msg = msg;
	}

	@Override
	public boolean performClick()//当点击当前控件的时候执行，这里实现了自定义控件
	{
       
		
		// Both the list and its dialog are rebuilt on every tap, so changes made through setList
		// show up the next time the dialog opens.
		LayoutInflater inflater=LayoutInflater.from(getContext());
		
	
	        View v=inflater.inflate(R.layout.formcustomspinner,null);
	        
	        ListView lv=(ListView)v.findViewById(R.id.formcustomspinner_list);
	        lv.setAdapter(new SpinnerListAdapter(this,context,this.getList()));
	        lv.setOnItemClickListener(itemClickListener);
	        
	        dialog=new Dialog(context,R.style.dialog);
	        LayoutParams lp=new LayoutParams(dpToPx(context,280), LayoutParams.WRAP_CONTENT);//设置弹出dialog的长宽
	       
	        dialog.setCanceledOnTouchOutside(true);//如果点击在外面，就释放dialog
	        // The content view is added only after show(), with explicit layout params that fix
	        // the width at 280 dp.
	        dialog.show();
	        dialog.addContentView(v, lp);
	        return true;
	    
	    
	}

}
