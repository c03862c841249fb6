/*
 * When a row in the spinner's popup list is tapped, this listener selects the same position on the
 * spinner and copies that list string into its msg. It then dismisses the dialog and clears the
 * field, so the spinner's next tap builds a new one.
 */
package cn.syroto.remote;

import android.view.View;
import android.widget.AdapterView;

class SpinnerItemClickListener implements AdapterView.OnItemClickListener
{
	final CustomerSpinner  spinner;
	
	SpinnerItemClickListener(CustomerSpinner  spinner)
	{
		this.spinner=spinner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
	{
		spinner.setSelection(position);//改变当前选项项
		spinner.setMsg(((String)spinner.list.get(position)));//获取当前选项的内容
		if(spinner.dialog!=null)
		{
			spinner.dialog.dismiss();
			spinner.dialog=null;
		}
	}
	

}
