package cn.syroto.remote;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Shows a toast and sets httpPending before starting backupRestoreTask on a new thread, so the flag is set
 * before that work begins.
 */
class TestStartDialogListener implements DialogInterface.OnClickListener{

	final MainControlHandler owner;
	
	 TestStartDialogListener(MainControlHandler owner)
	{
		this.owner=owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Toast.makeText(owner.control,owner.control.getString(R.string.main_control_test_str4), Toast.LENGTH_SHORT).show();

		
		owner.control.httpPending=true;
		
		new Thread(owner.control.backupRestoreTask).start();	
		
	}

}
