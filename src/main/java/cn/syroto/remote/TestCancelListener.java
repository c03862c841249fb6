/*
 * Dialog button listener that stores a MainControlHandler and performs no action on click.
 */
package cn.syroto.remote;

import android.content.DialogInterface;

class TestCancelListener implements DialogInterface.OnClickListener{

	final MainControlHandler owner;
	
	TestCancelListener(MainControlHandler owner)
	{
		this.owner=owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		
	}
	

}
