/*
 * SQLiteOpenHelper for the user database file tsg_user.db in the app's databases directory.
 * prepareDatabase must run before the database is opened. If the file cannot be opened read-only,
 * it recreates the file by concatenating five asset parts, so the schema and rows come from the
 * assets and onCreate and onUpgrade add nothing. Constructors chain down to the four-argument one,
 * using the default path and version 1.
 */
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

public class UserDatabaseHelper extends SQLiteOpenHelper {

	private SQLiteDatabase database = null;
	/**
	 * The directory is built from RemoteApp's packageName when the class loads, so
	 * RemoteApp.getInstance() must already be set up by then.
	 */
	private static String databaseDir = "/data/data/"
			+ RemoteApp.getInstance().packageName
			+ "/databases/";
	private static String databaseFileName = "tsg_user.db";
	private static String assetFileName = "tsg_user.db";
	private final Context context;

	public UserDatabaseHelper(Context context) {
		this(context, databaseDir + databaseFileName);
	}

	public UserDatabaseHelper(Context context, String name) {
		this(context, name, 1);
	}

	public UserDatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public UserDatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, null, version);
		this.context = context;
	}

	/**
	 * Any SQLiteException, e.g. from a missing or unreadable file, counts as absent; a successful
	 * open is closed at once.
	 */
	private boolean databaseExists() {
		SQLiteDatabase database = null;
		String databasePath = databaseDir + databaseFileName;

		try {
			database = SQLiteDatabase.openDatabase(databasePath, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (SQLiteException sqliteException) {

		}

		if (database != null) {
			database.close();
		}
		return database != null;
	}

	// 数据库由assets中分段的文件(.001 ~ .005)拼接而成
	private void copyDatabaseFromAssets() throws IOException {
		String databasePath = databaseDir + databaseFileName;
		OutputStream fileOutputStream = new FileOutputStream(databasePath);
		InputStream fileInputStream = null;
		byte data[] = new byte[1024];
		int len;
		// Parts 1 to 5 are appended in order, with padNumber giving suffixes like 001; a missing
		// part makes open throw IOException.
		for (int i = 1; i < 6; i++) {
			fileInputStream = context.getAssets().open(
					assetFileName + "." + padNumber(i, 3));
			while ((len = fileInputStream.read(data)) > 0) {
				fileOutputStream.write(data, 0, len);
			}
			fileOutputStream.flush();
			fileInputStream.close();
		}
		fileOutputStream.close();
	}

	/**
	 * Left-pads with zeros, e.g. (7, 3) gives 007; a number already at or over the length returns
	 * unchanged, e.g. (1234, 3) gives 1234.
	 */
	String padNumber(int number, int length) {
		String numberString = String.valueOf(number);
		while (numberString.length() < (length)) {
			numberString = "0" + numberString;
		}
		return numberString;
	}

	public void prepareDatabase() throws IOException {
		if (!databaseExists()) {
			// IOExceptions from the copy are caught here, so prepareDatabase returns normally even
			// when the copy fails.
			try {

				File dir = new File(databaseDir);
				if (!dir.exists()) {
					dir.mkdirs();
				}

				// An existing file that failed the read-only open is deleted before recreation.
				File file = new File(databaseDir + databaseFileName);
				if (file.exists()) {
					file.delete();
				}

				// Opening and closing creates an empty database file, which the asset copy then
				// overwrites.
				SQLiteDatabase.openOrCreateDatabase(file, null).close();

				copyDatabaseFromAssets();

			} catch (IOException e) {

			}
		}

	}

	/**
	 * Closes the held database, if any, before the helper's own connection.
	 */
	public synchronized void close() {
		if (database != null)
			database.close();

		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
