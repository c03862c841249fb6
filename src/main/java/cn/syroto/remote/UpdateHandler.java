/*
 * Main-thread handler for UpdateManager that acts on message codes. Code 1 copies the manager's
 * progress into its progress bar. Code 2 launches the installer for the downloaded package, clears
 * has_new_soft and ends the process. Code 3 replaces the local database file from the downloaded
 * archive and records the new version. Code 4 shows the manager's pending toastMessage.
 */
package cn.syroto.remote;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;

class UpdateHandler extends Handler{
	final UpdateManager manager;
	UpdateHandler(UpdateManager manager){
		this.manager = manager;
	} 
    public void handleMessage(Message msg) {
        switch (msg.what) {
	        case 1:
	           manager.progressBar.setProgress(manager.progress);
	           break;
	        case 2:
	            manager.installApk();
	            manager.settings.setValue("has_new_soft", "");
	            android.os.Process.killProcess(android.os.Process.myPid());
	            break;
	        case 3:
	    		// The file at dbPath is removed before extraction; db_v and the cleared
	    		// has_new_data flag are saved only when extractDb reports success.
	    		File dbF = new File(UpdateManager.dbPath);
	    		if(dbF.exists()) dbF.delete();
	        	if(manager.extractDb()){
	        		manager.settings.setValue("db_v",manager.newDbVersion);
	        		manager.settings.setValue("has_new_data", "");
	        		Toast.makeText(manager.context, manager.context.getString(R.string.msg_db_update_success)+manager.newDbVersion, Toast.LENGTH_SHORT).show();
	        	}else Toast.makeText(manager.context, manager.context.getString(R.string.msg_db_update_failed), Toast.LENGTH_SHORT).show();
	        	break;
	        case 4:
        		Toast.makeText(manager.context, manager.toastMessage, Toast.LENGTH_SHORT).show();
        		break;
        }
        super.handleMessage(msg);
    }
}
