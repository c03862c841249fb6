package cn.syroto.remote;

import android.view.View;
import android.widget.AdapterView;

/**
 * Selects the tapped row and stores its text from spinner.list, then closes the dialog. Entries in
 * list must be Strings.
 */
class SpinnerItemClickListener implements AdapterView.OnItemClickListener
{
	final CustomerSpinner  spinner;
	
	SpinnerItemClickListener(CustomerSpinner  spinner)
	{
		this.spinner=spinner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3)
	{
		spinner.setSelection(arg2);//改变当前选项项
		spinner.setMsg(((String)spinner.list.get(arg2)));//获取当前选项的内容
		if(spinner.dialog!=null)
		{
			spinner.dialog.dismiss();
			spinner.dialog=null;
		}
	}
	

}
