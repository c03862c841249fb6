/*
 * Confirm handler of the save-template dialog. It writes the typed name and brand into
 * search.deviceFields, inserts that row into control_list, builds userInfo, calls uploadUser and
 * closes the search screen. An SQLException from the insert skips the upload and the exit and only
 * shows a failure toast.
 */
package cn.syroto.remote;

import android.content.DialogInterface;
import android.database.SQLException;
import android.widget.EditText;
import android.widget.Toast;

class SaveControlClickListener implements DialogInterface.OnClickListener {
	final Show_Search search;
	private final EditText nameEdit;
	private final EditText brandEdit;
	

	  SaveControlClickListener( Show_Search search, EditText nameInput,EditText brandInput) {
		    super();
			this.search = search;
		    nameEdit = nameInput;
		    brandEdit = brandInput;
		    
		  }

	public void onClick(DialogInterface dialog, int which) {
		try {
			//利用录入的模版名称和品牌名称，生成一条新的品牌模版记录
            if(search.isChinese){
            	// deviceFields follows the insert's column order, so slots 3 and 4 are name_ch and
            	// brand_ch, and slots 12 and 11 are name_en and brand_en.
            	search.deviceFields[3] = nameEdit.getText().toString();
            	search.deviceFields[4] = brandEdit.getText().toString();
            }else{
            	search.deviceFields[12] = nameEdit.getText().toString();
            	search.deviceFields[11] = brandEdit.getText().toString();
            }
			search.brandDb.execSQL("insert into control_list (ID,define_ID,control_type,name_ch,brand_ch,control_model,control_version,come_from,device_ID,note,update_time,brand_en,name_en) values (?,?,?,?,?,?,?,?,?,?,?,?,?) ", search.deviceFields); 
    		// Joins device_ID, name_ch, brand_ch and control_model (slots 8, 3, 4, 5), each
    		// followed by ##, e.g. D##N##B##M##.
    		search.userInfo = search.deviceFields[8] + "##" +
					search.deviceFields[3] + "##" +
					search.deviceFields[4] + "##" +
					search.deviceFields[5] + "##";
			search.uploadUser();	
			
			Toast.makeText(search, search.getString( R.string.main_control_success), Toast.LENGTH_SHORT).show();
			
			// Set before finish so SearchRunnable's loop ends along with the screen.
			search.exitRequested = true;
			search.playing = false;
			search.finish();
		} catch (SQLException e) {
			e.printStackTrace();
			Toast.makeText(search, search.getString( R.string.main_control_failed), Toast.LENGTH_SHORT).show();
		}
	}
}
