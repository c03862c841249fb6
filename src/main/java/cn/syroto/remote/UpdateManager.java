/*
 * Checks for app and database updates from a pipe-separated version string, prompting through
 * dialogs and downloading on a background thread. checkUpdate compares the string against the
 * installed version name and the stored db_v preference, records has_new_soft and has_new_data,
 * and shows an update dialog or a notice. Dialog buttons are handled by separate listener classes
 * that receive this manager. Background progress and results come back through handler, an
 * UpdateHandler. Because settings is assigned only in checkUpdate, that call must come before any
 * handler message that uses settings.
 */
package cn.syroto.remote;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UpdateManager {
	ProgressBar progressBar;
	Dialog progressDialog;
	int progress;
	private String message = "";
	private Dialog noticeDialog;
	private Dialog updateDialog;
	String updateDate;
	private String updateMessage;
	String updateUrl;
	private String lastAdTime,localDbVersion;
	Context context;
	PrefStore settings;
	private String currentVersion = "1.5";
	private Thread downloadThread;
	boolean cancelled = false;
	/**
	 * Holds the type passed to checkUpdate, then becomes 1 or 2 once an app or database update is
	 * offered; dialog titles are chosen from it.
	 */
	int updateType = 0;
	String newDbVersion;
	/**
	 * extractDb writes here, in the app's private databases directory under its package name.
	 */
	static String dbPath = "/data/data/" + RemoteApp.getInstance().packageName + "/databases/temp_save.dat";
	String apkUrl = "http://downloads.example/UPdate_value/T800.apk";
	String dbUrl = "http://downloads.example/UPdate_value/tsg_temp.rar";
	/**
	 * Downloads go under a temp folder on external storage, and apkPath and dbArchivePath are
	 * built from it when the object is created.
	 */
	String tempDir = Environment.getExternalStorageDirectory() + "/temp/";
	String apkPath = tempDir+"T800.apk";
	String dbArchivePath = tempDir + "tsg_data.rar";
	String toastMessage = "";
	
	 
	Handler handler;
	private Runnable downloadRunnable; 
	
	public UpdateManager(Context context){
		this.context = context;
		handler = new UpdateHandler(this);
		downloadRunnable = new DownloadRunnable(this);
		// localDbVersion has not been read yet, so newDbVersion is null until checkUpdate sets it.
		newDbVersion = localDbVersion;
	}
	
	/**
	 * Copies the archive at dbArchivePath unchanged to dbPath in 1 KB chunks, deletes the archive
	 * and returns true. A missing file or I/O error is printed and returns false, and the archive
	 * is kept. The finally block closes both streams again on every path.
	 */
	final boolean extractDb(){
		boolean result = false;
		InputStream in = null;
		OutputStream out = null;
		File dbArchiveFile = new File(dbArchivePath);
		try {
			in = new FileInputStream(dbArchiveFile);
			out = new FileOutputStream(dbPath);
		    byte[] buffer = new byte[1024];
		    int read;
		    // read returns -1 at end of file, which ends the loop.
		    while ( (read = in.read(buffer)) > 0){
		        out.write(buffer, 0, read);
		    }
		    out.flush();
		    out.close();
		    in.close();
		    
		    if(dbArchiveFile.exists()){
		    	dbArchiveFile.delete();
		    }
		    result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException e) {
			}
		}
		return result;
	}
	
	private void showNoticeDialog(){
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setTitle(context.getString(R.string.msg_title));
	    builder.setMessage(updateMessage);
	    builder.setNeutralButton(context.getString(R.string.dialog_close), new DialogDismissListener(UpdateManager.this));
	    // The detail button appears only when updateUrl starts with http; the close and ignore
	    // buttons are always present.
	    if(updateUrl.startsWith("http")){
	    	builder.setPositiveButton(context.getString(R.string.dialog_detail), new OpenUrlListener(UpdateManager.this));
	    }
	    builder.setNegativeButton(context.getString(R.string.dialog_ignore), new SaveAdTimeListener(UpdateManager.this));
	    noticeDialog = builder.create();
	    noticeDialog.show();
	}   
	
	private void showUpdateDialog(){ 
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    if(updateType == 2) builder.setTitle(context.getString(R.string.dialog_is_update_db));
	    else builder.setTitle(context.getString(R.string.dialog_is_update));
	    builder.setMessage(message);
	    // Without mounted external storage there is nowhere to download to, so only a close button
	    // is offered; otherwise the choices are download and later.
	    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	    	builder.setNegativeButton(context.getString(R.string.dialog_close), new DialogCancelListener(UpdateManager.this));
	    }else{
	    	builder.setNeutralButton(context.getString(R.string.dialog_download), new RetryListener(UpdateManager.this));
	    	builder.setNegativeButton(context.getString(R.string.dialog_later), new DialogNoopListener(UpdateManager.this));
	    }
	    updateDialog = builder.create();
	    updateDialog.show();
	}
	
	private void startDownload(){
	    // Each call starts a new thread on the same runnable, and the field keeps only the latest
	    // thread.
	    downloadThread = new Thread(downloadRunnable);
	    downloadThread.start();
	}

	//1 checks the app only, 2 the database only, 0 and 3 both; 0 shows no notice or toast
	public String checkUpdate(int utype,String ver){
		updateType = utype;
		boolean doNotice = false;//if do notice
		String toastMsg = "";
		// doNotice starts true for types 1 to 3, and an offered update dialog clears it, so the
		// notice and the final toast are skipped.
		if(utype != 0) doNotice = true;
   	 	settings = new PrefStore(context);
   	    localDbVersion = settings.getValue("db_v");
   	    try {
   	    	String[] array = ver.split("\\|");
   	    	if(array.length > 6){
   	    		PackageManager packageManager = context.getPackageManager();
   	    		try {
					PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
					currentVersion = packageInfo.versionName;
   	    		} catch (PackageManager.NameNotFoundException e) {
   	    			currentVersion = "1.0";
   	    		}
   	    		// Versions compare as floats, so an installed 1.10 reads as 1.1 and a new 1.5
   	    		// counts as newer.
   	    		float localVer = Float.valueOf(currentVersion);
   	    		float newVer = Float.valueOf(array[0]);
   	      	 	if(newVer > localVer) settings.setValue("has_new_soft", "YES");
 	      	 	else settings.setValue("has_new_soft", "NO");
   	    		if(newVer > localVer){
   	    			if(updateType == 0 || updateType == 1 || updateType == 3){
   	    			 	message = context.getString(R.string.msg_new_vision)+array[0]+"\n";
   	    			 	message = message + context.getString(R.string.msg_update_time)+array[1]+"\n";
   	    			 	message = message + context.getString(R.string.msg_new_detail)+array[2]+"\n";
   	    			 	if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) message = message + context.getString(R.string.msg_mul_download);
   	    			 	else message = message + context.getString(R.string.msg_anto_download);
   	    			 	updateType = 1;
   	    			 	showUpdateDialog();
   	    			 	doNotice = false;
   	    			}
   	    		}
   	    		newDbVersion = array[6];
   	    		// db_v and field 6 must parse as integers; a stored 12 with a field of 13 marks
   	    		// new data.
   	    		int oldDbV = Integer.valueOf(localDbVersion);
   	    		int newDbV = Integer.valueOf(newDbVersion);
   	    		if(newDbV > oldDbV) settings.setValue("has_new_data", "YES");
   	    		else settings.setValue("has_new_data", "NO");
   	    		if(newDbV > oldDbV){
   	    			// An offered app update has already set updateType to 1, so this dialog
   	    			// appears only when no app update was offered or utype was 2.
   	    			if(updateType == 0 || updateType == 2 || updateType == 3){
   	    			 	message = context.getString(R.string.msg_new_vision)+array[6]+"\n";
   	    			 	message = message + context.getString(R.string.msg_update_time)+array[7]+"\n";
   	    			 	message = message + context.getString(R.string.msg_new_detail)+array[8]+"\n";
   	    			 	if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) message = message + context.getString(R.string.msg_mul_download);
   	    			 	else message = message + context.getString(R.string.msg_anto_download_db);
   	    			 	updateType = 2;
   	    			 	showUpdateDialog();
   	    			 	doNotice = false;
   	    			}
   	    		}
   	    		lastAdTime = settings.getValue("last_ad_time");
   	    		// The notice needs doNotice, so it never appears for type 0 or after an update
   	    		// dialog. It also needs a time field different from last_ad_time and not the one
   	    		// excluded value.
   	    		if(!lastAdTime.equals(array[3]) && doNotice && !array[3].equals("2014-03-16 09:21:15")){
   	    			updateDate = array[3];
   	    	   	 	updateMessage = array[4];
   	    	   	 	updateUrl = array[5];
   	    	   	 	showNoticeDialog();
   	    	   	 	doNotice = true;
   	    		}
   	    		toastMsg = context.getString(R.string.msg_get_no);
   	    	}else toastMsg = context.getString(R.string.msg_get_failed);
   	    }catch(Exception e){
   	    	toastMsg = context.getString(R.string.msg_get_failed);
   	    }
   	    if(doNotice){
   	    	// The toast text is passed through toastMessage, and message 4 shows it on the thread
   	    	// whose looper the handler was built on.
   	    	toastMessage = toastMsg;
   	   	 	handler.sendEmptyMessage(4);
   	    }
	    return toastMsg;
	}
	
	/**
	 * Builds the progress dialog, keeps progressBar for UpdateHandler's code 1, and starts the
	 * download thread only after the dialog is shown.
	 */
	protected void showProgressDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if(updateType == 2) builder.setTitle(context.getString(R.string.dialog_updating_db));
		else builder.setTitle(context.getString(R.string.dialog_updating));
		final LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.progress, null);
		progressBar = (ProgressBar) v.findViewById(R.id.progress);
		builder.setView(v);
		builder.setNegativeButton(context.getString(R.string.dialog_concel), new AbortListener(UpdateManager.this));
		progressDialog = builder.create();
		progressDialog.show();
	    startDownload();
	}
	
	/**
	 * Does nothing if no package exists at apkPath; otherwise opens the system installer with a
	 * file URI for it.
	 */
	protected void installApk(){
		File apkfile = new File(apkPath);
		if (!apkfile.exists()) {
			return;
		}
	    Intent i = new Intent(Intent.ACTION_VIEW);
	    i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
	    context.startActivity(i);
	}
}
