package cn.syroto.remote;

import android.content.DialogInterface;

/**
 * Click handler with no action. Clicking triggers nothing beyond the dialog's own behavior.
 */
class RestoreNoneCancelListener implements DialogInterface.OnClickListener{

	final MainControlHandler owner;
	
	 RestoreNoneCancelListener(MainControlHandler owner)
	{
		this.owner=owner;
	}

	/**
	 * Nothing happens here. The button closes the dialog through the dialog's own handling.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
