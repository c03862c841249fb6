package cn.syroto.remote;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens the code library (control types, brands, library remotes and their keys) and copies it
 * from the asset when it cannot be opened. MainControl deletes the file when the library version
 * rises; UpdateManager writes a downloaded library over it.
 */
public class LibraryDbHelper extends SQLiteOpenHelper {

	/**
	 * Built once when the class loads, so RemoteApp's instance must exist by then.
	 */
	private static String databaseDir = "/data/data/"
			+ RemoteApp.getInstance().packageName
			+ "/databases/";
	private static String databaseFileName = "temp_save.dat";
	private static String assetFileName = "temp_save.dat";
	private final Context context;

	public LibraryDbHelper(Context context) {
		// Version 1, and onCreate and onUpgrade do nothing: no schema is created or migrated here,
		// it all comes from the copied file.
		super(context, databaseDir + databaseFileName, null, 1);
		this.context = context;
	}

	/**
	 * True only if the file opens read-only; the exception is used as the missing case.
	 */
	private boolean databaseExists() {
		SQLiteDatabase database = null;
		try {
			database = SQLiteDatabase.openDatabase(databaseDir + databaseFileName, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException sqliteException) {

		}
		if (database != null) {
			database.close();
		}
		return database != null;
	}

	public void prepareDatabase() throws IOException {
		if (!databaseExists()) {
			File dir = new File(databaseDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			InputStream fileInputStream = context.getAssets().open(assetFileName);
			OutputStream fileOutputStream = new FileOutputStream(databaseDir + databaseFileName);
			byte data[] = new byte[1024];
			int len;
			// Copies in 1024-byte chunks until read gives -1 at the end.
			while ((len = fileInputStream.read(data)) > 0) {
				fileOutputStream.write(data, 0, len);
			}
			fileOutputStream.flush();
			fileOutputStream.close();
			fileInputStream.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
