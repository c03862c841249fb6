/*
 * Runs a screen that searches the code library for remote-control codes and plays them one after
 * another until the user finds one that works. searchControls queries the library database by
 * control type and by brand, model or region text, and fills searchResults. For each code,
 * playCode turns the hex into audio through the nibble fragments from loadStringTable, puts
 * startCode in front and a RIFF/WAVE header around it, writes the file with endBytes appended and
 * plays it. playTone either replays a tone file or, when deviceType is not 0, sends through
 * commDevice. Handlers, runnables and listeners get this and work on its fields directly, so most
 * fields are state shared with them; addDevice copies a chosen code into the user database.
 */
package cn.syroto.remote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

import com.dalnerex.comm.IrSender;
import com.dalnerex.comm.InfraredCommHandler;
import com.dalnerex.comm.IrTransmitter;

/**
 * The field initializers create the handler, runnables and listeners with this before onCreate
 * runs, but the views, databases and media player they reach are only assigned inside onCreate.
 */
public class Show_Search extends Activity {
	ImageView startButton;
	TextView messageView;
	String[] pendingNames, codeNames;
	Object[] deviceFields;
	/**
	 * searchControls fills searchResults, and it is read by the 1-based resultPosition; addDevice
	 * reads deviceResults by selectedDeviceIndex when it is called with a non-zero mode.
	 */
	SearchRecord[] searchResults, deviceResults;
	LibraryDbHelper controlDbHelper;
	UserDatabaseHelper brandDbHelper;
	SQLiteDatabase controlDb, brandDb;
	/**
	 * playCode uses hexCodec to decode each library code before translation; playTone uses it once
	 * to build encodedCode for external senders.
	 */
	CodeCodec hexCodec;
	TextView currentCountView, totalCountView;

	/**
	 * maxVolume is read once in onCreate. savedVolume is the music-stream level applied before
	 * each play and kept in the "save_vol" setting.
	 */
	private int maxVolume, currentVolume;
	int savedVolume;
	String requestUrl, searchAction;
	/**
	 * uploadUser sets requestUrl and requestParams before it posts its message, so the handler
	 * side can read them.
	 */
	List requestParams = null;

	/**
	 * startCode and endCode hold hex text read from assets. startCode is put in front of every
	 * translated code, and endCode is turned into endBytes for the file footer.
	 */
	String startCode, endCode, selectedDeviceId, userInfo, pendingText;
	/**
	 * Built lazily on the first external send and reused after that.
	 */
	private String encodedCode;
	MediaPlayer mediaPlayer;
	private PhoneCallStateListener callListener;
	/**
	 * Chooses the Chinese or English database columns, key label table and dialog texts for the
	 * whole screen.
	 */
	boolean isChinese = true;

	PrefStore settings;
	TableLayout searchTable;

	// The search loop thread (SearchRunnable) waits on exitRequested, playState and pauseFlag, so
	// these are volatile: without it the waiting loop may never see the clicks that start a search.
	volatile boolean keepAlive = true, exitRequested = false, deviceSelected = false;
	/**
	 * These flags are set and read on the UI thread and by the helper listeners; unlike the
	 * volatile ones, the search thread's waiting loop does not rely on them.
	 */
	boolean ready = true, busy = false, testing = false, pendingFlag = false, playing = false, firstPlay = true;
	volatile boolean commReady = true, startPowerEnabled = false, startPowerActive = false, powerSent = false, vibrateEnabled = false, pauseFlag = false;
	RadioButton speedRadio0, speedRadio1, speedRadio2, keyRadio0, keyRadio1, keyRadio2;
	CustomerSpinner typeSpinner;
	String[] typeNamesArray;
	private String[] brandNamesArray, modelNamesArray, allNamesArray;
	private ArrayAdapter brandAdapter, modelAdapter, mixedAdapter;
	/**
	 * endBytes is written after the data in the sound file, and footerLength (its length) is
	 * already counted in the data size written into the header.
	 */
	byte[] endBytes;

	/**
	 * With regionMode 0, type 3 searches use the typed text. Values 1 and 2 use fixed keyword
	 * sets. onCreate recomputes powerDelay as setting*10+40, so the default setting "2" gives the
	 * same 60. onPause sets pauseDelay to 200 and onResume sets it back to 0.
	 */
	int regionMode = 0, pauseDelay = 0, powerDelay = 60;
	LinearLayout cityLayout;
	TextView titleNameView;
	ImageView titleImage;

	AutoCompleteTextView brandInput;
	String localNameColumn, brandColumn;
	private CustomerSpinner keySpinner;

	/**
	 * These lists are static, so every instance shares them. typeNames feeds the type spinner,
	 * keyLabels is refilled for each type by loadBrandList, and levelValues holds "0" to "5".
	 */
	public static ArrayList typeNames = new ArrayList();
	public static ArrayList keyLabels = new ArrayList();
	public static ArrayList levelValues = new ArrayList();
	LinearLayout brandLayout;
	/**
	 * In onCreate, speed changes from a radio index 0..2 into 8, 16 or 24. savedType is a control
	 * type id from 1 to 10, and resultPosition counts from 1.
	 */
	volatile int playState = 0, savedType = 5, searchType, speed = 0, searchModeIndex = 0, resultPosition = 1, selectedDeviceIndex = 0;
	int repeatCount = 1, resultCount = 0, deviceType = 0, delayStep = 8, pendingSpeed = 0, pageIndex = 1, lastIndex = 0;
	int currentIndex = 0, currentState = 0, deviceState = 0;
	int[] durations = { 0, 0, 8, 0, 1 };
	AudioManager audioManager;
	/**
	 * Both label tables and keyCodeTable have 11 rows with equal lengths row by row, and a row is
	 * picked by control type minus one. loadBrandList uses this table when isChinese is true and
	 * keyNameTable otherwise.
	 */
	String[][] typeNameTable = { { "\u97f3\u91cf\u52a0", "\u7535\u6e90", "\u4fe1\u53f7\u6e90", "\u9891\u9053\u52a0" },
			{ "\u97f3\u91cf\u52a0", "\u7535\u6e90", "\u9759\u97f3" },
			{ "\u9891\u9053\u52a0", "\u7535\u6e90", "\u97f3\u91cf\u52a0" },
			{ "\u7535\u6e90", "\u97f3\u91cf\u52a0", "\u83dc\u5355" }, { "\u7535\u6e90", "\u6e29\u5ea6\u52a0" },
			{ "\u97f3\u91cf\u52a0", "\u4e0b\u4e00\u9996", "\u5feb\u8fdb" }, { "\u7535\u6e90", "\u98ce\u901f" },
			{ "\u5feb\u95e8" }, { "\u7535\u6e90", "\u64ad\u653e", "\u97f3\u91cf\u52a0", "\u4e0b\u4e00\u9996" },
			{ "\u7535\u6e90", "\u83dc\u5355" }, { "\u6309\u952e1" } };
	String[][] keyNameTable = { { "Vol+", "Power", "TV/AV", "CH+" }, { "Vol+", "Power", "Mute" }, { "CH+", "Power", "Vol+" }, { "Power", "Vol+", "Menu" }, { "Power", "Temp+" }, { "Vol+", "Next", "FastPlay" }, { "Power", "FanSpeed" }, { "Flash" }, { "Power", "Play", "Vol+", "Next" }, { "Power", "Menu" }, { "Key1" } };
	int[][] keyCodeTable = { { 10, 1, 2, 3 }, { 11, 1, 2 }, { 3, 1, 10 }, { 1, 11, 5 }, { 1, 3 }, { 11, 17, 19 }, { 1, 2 }, { 1 }, { 2, 3, 7, 6 }, { 1, 8 }, { 1 } };
	/**
	 * loadStringTable fills these slots in file order; translateHex looks them up by a hex digit
	 * value.
	 */
	String[] waveFragments = new String[24];
	static IrSender commDevice;
	/**
	 * Byte count of endBytes, set in onCreate as half the length of the endCode hex text.
	 */
	int footerLength = 0;
	public static final float[] identityMatrix = { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };
	public static final float[] halfScaleMatrix = { .5f, 0, 0, 0, 2, 0, .5f, 0, 0, 2, 0, 0, .5f, 0, 2, 0, 0, 0, .5f, 0 };
	/**
	 * Indexed by the control_type ID column. loadControlTypes creates entries 0 to 19 and fills
	 * the entry whose index equals each row's ID.
	 */
	SearchResult[] typeTable = new SearchResult[30];
	/**
	 * searchControls saves its extra SQL filter here, so the last filter stays available after the
	 * search.
	 */
	String lastWhereClause = "", appTitle = MainControl.noticeTitleZh;

	Handler uiHandler = new SearchHandler(this);
	private Runnable searchTask = new SearchRunnable(this);
	Runnable uploadTask = new SearchReportTask(this);

	// Plays the prepared tone file, or sends the code through the external device
	void playTone(boolean loop) {
		try {
			// A short vibration on every call gives feedback; in vibrate(pattern, -1) the -1 means
			// the pattern plays once.
			Vibrator vibr = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			long[] pattern = { 6, 10, 6, 10 };
			vibr.vibrate(pattern, -1);

			// deviceType 0 means audio output. It plays the tsg_temp.tsg file from the app data
			// directory, which is not the tsg_temp_save.png file that playCode writes.
			if (deviceType == 0) {
				if (mediaPlayer == null)
					mediaPlayer = new MediaPlayer();
				// The player is reused, and reset puts it back in the idle state, which
				// setDataSource requires.
				mediaPlayer.reset();
				mediaPlayer.setLooping(loop);
				File sampleFile = new File("/data/data/" + RemoteApp.getInstance().packageName + "" + "/tsg_temp" + ".tsg");
				FileInputStream fis = new FileInputStream(sampleFile);
				mediaPlayer.setDataSource(fis.getFD());
				// The stream can be closed once setDataSource has taken the descriptor; prepare
				// and start then read from the player's own handle.
				fis.close();
				mediaPlayer.prepare();
				mediaPlayer.start();
			} else {
				if (encodedCode == null)
					encodedCode = hexCodec.encode("");
				try {
					// Types 1, 2, 3 and 5 send with mode 0 and type 4 with mode 1. Any other
					// deviceType sends nothing and leaves commReady as it was.
					switch (deviceType) {
						case 1:
							commReady = commDevice.send(encodedCode, 0);
							break;
						case 2:
							commReady = commDevice.send(encodedCode, 0);
							break;
						case 3:
							commReady = commDevice.send(encodedCode, 0);
							break;
						case 5:
							commReady = commDevice.send(encodedCode, 0);
							break;
						case 4:
							commReady = commDevice.send(encodedCode, 1);
							break;
					}
				} catch (java.lang.NullPointerException e) {
					commReady = false;
				}
			}
		} catch (Exception ex) {
			// Any other failure, such as a missing tone file, also clears commReady, so the caller
			// can see the play did not happen.
			ex.printStackTrace();
			commReady = false;
		}
	}

	final void playCode(String address) {
		// An empty or null code is replaced by a fixed default code, so a signal is always
		// produced.
		if ((address == null) || (address.equals("")))
			address = "05AA55011515153FAD200000FF45BA";
		// Uses app-wide RemoteApp flags: when no handset is connected, no call was handled and
		// output goes to the speaker, the route is switched back to wired before playing.
		if ((!RemoteApp.getInstance().handsetConnected) && (!RemoteApp.getInstance().callHandled) && (RemoteApp.getInstance().speakerRouted)) {
			RemoteApp.getInstance().callRinging = false;
			RemoteApp.getInstance().setWiredRoute(true, this);
		}
		// When volumeLimitOff is set, the level is raised to at least one step below maximum; for
		// example, with maxVolume 15 a saved 10 becomes 14.
		if ((savedVolume < maxVolume - 1) && (MainControl.volumeLimitOff)) {
			savedVolume = maxVolume - 1;
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
		address = hexCodec.decode(address);
		logTest("Test", "play_search:" + address);
		logTest("Test", "data_start");
		// Each decoded byte becomes two wave fragments (low nibble first), and the start signal is
		// placed in front.
		address = startCode + translateHex(address);
		logTest("Test", "get_code");
		// The data size counts the hex pairs plus the footer bytes, because endBytes is written
		// after them. For example, 2000 hex characters and a 100-byte footer give dataSize 1100.
		int dataSize = (address.length() / 2) + footerLength;
		// RIFF/WAVE header followed by the signal data
		address = "52494646" + toHexBytes(dataSize + 38) + "57415645666D7420" + "120000000100020044AC000010B10200" + "04001000000064617461" + toHexBytes(dataSize) + address;
		// Covers the header and signal bytes only; the footer is written separately from endBytes.
		int bytesLength = address.length() / 2;
		logTest("Test", "byte_lenth:" + String.valueOf(bytesLength + footerLength));
		byte[] bytes = new byte[bytesLength];
		for (int i = 0; i < bytesLength; i++) {
			// The (byte) cast keeps the low eight bits, so the pair "FF" is stored as -1.
			bytes[i] = (byte) hexToInt(address.substring((i * 2), (i * 2) + 2));
		}
		logTest("Test", "creat_data OK");
		try {
			// The same file is overwritten on each call; deleteOnExit removes it only when the VM
			// exits.
			File sampleFile = new File("/data/data/" + RemoteApp.getInstance().packageName + "" + "/tsg_temp_save" + ".png");
			sampleFile.deleteOnExit();
			FileOutputStream fo = new FileOutputStream(sampleFile);
			fo.write(bytes);
			fo.write(endBytes);
			fo.flush();
			fo.close();
			logTest("Test", "save_data OK");
			// testing is set before playback starts and stays true if the steps below throw.
			testing = true;
			logTest("Test", "is_doing:" + String.valueOf(testing));
			// Relies on mediaPlayer created in onCreate; reset is needed before each new data
			// source.
			mediaPlayer.reset();
			mediaPlayer.setLooping(false);
			FileInputStream fis = new FileInputStream(sampleFile);
			mediaPlayer.setDataSource(fis.getFD());
			fis.close();
			mediaPlayer.prepare();
			mediaPlayer.start();
			logTest("Test", "play start OK");
			// No vibration on the first code after searchControls sets firstPlay; later codes
			// vibrate only when the is_vibrate setting was "1".
			if (!firstPlay) {
				if (vibrateEnabled) {
					Vibrator vibr = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					long[] pattern = { 10, 20, 10, 20 };
					vibr.vibrate(pattern, -1);
				}
			}
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Adds each digit's place in "0123456789ABCDEF" times a power of 16, working from the
	 * rightmost digit. For example, "1F" gives 15*1 + 1*16 = 31. The += on a long narrows the
	 * double product back to long.
	 */
	public long parseHex(String text) {
		long accumulator = 0;
		String numerals = "0123456789ABCDEF";
		for (int index = 1; index <= text.length(); index++)
			accumulator += numerals.indexOf(text.substring(text.length() - index, text.length() - index + 1)) * Math.pow(16, index - 1);
		return accumulator;
	}

	/**
	 * Builds the digits from the last one forward by repeated %16 and /16, and pads a single digit
	 * to two. For example, 31 gives "1F", 5 gives "05" and 0 gives "00"; 256 gives the odd-length
	 * "100".
	 */
	public String toHex(long i) {
		String strHex = "";
		String[] list = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F" };
		if (i != 0) {
			while (i > 0) {
				int b = (int) i % 16;
				strHex = list[b] + strHex;
				i /= 16;
			}
			if (strHex.length() == 1)
				strHex = "0" + strHex;
			return strHex;
		} else {
			return "00";
		}
	}

	/**
	 * Collects binary digits by repeated %2 and /2, then left-pads with zeros to fieldLength;
	 * longer results are not cut. For example, (5, 8) gives "00000101".
	 */
	public String toBinaryPadded(long i, int fieldLength) {
		String binaryString = "";
		while (i > 0) {
			binaryString = (i % 2) + binaryString;
			i = i / 2;
		}
		while (binaryString.length() < fieldLength)
			binaryString = "0" + binaryString;
		return binaryString;
	}

	/**
	 * Resets the result counters and play flags so each search starts from the first result.
	 */
	void searchControls() {
		resultPosition = 1;
		resultCount = 0;
		isPlayKey = false;
		searchType = savedType;
		firstPlay = true;
		// Doubling single quotes keeps the typed text inside the quoted LIKE patterns.
		String input = brandInput.getText().toString().replace("'", "''"), whereClause = "";
		// Empty input adds no filter, except for type 3 with regionMode above 0, where fixed
		// keywords are used and the input is ignored.
		if ((input.equals("")) && ((searchType != 3) || (regionMode <= 0)))
			;
		else {
			if (searchType == 3) {
				if (regionMode == 0)
					whereClause += " and (control_model " + " like '%" + input + "%' or brand_ch like  '%" + input + "%' or brand_en like '%" + input + "%'   or  " + localNameColumn + " like '%" + input + "%') ";
				else if (regionMode == 1)
					whereClause += " and (" + brandColumn + " like '%" + "\u7535\u4fe1" + "%' or name_ch like '%" + "\u7535\u4fe1" + "%' or control_model like '%" + "\u7535\u4fe1" + "%' or " + brandColumn + " like '%" + "Telecom" + "%' or " + brandColumn + " like '%" + "IPTV" + "%') ";
				else
					whereClause += " and (" + brandColumn + " like '%" + "\u536b\u661f" + "%' or name_ch like '%" + "\u536b\u661f" + "%' or control_model like '%" + "\u536b\u661f" + "%' or " + brandColumn + " like '%" + "DVB" + "%' or " + brandColumn + " like '%" + "Satellite" + "%') ";
			} else {
				// Matches the input anywhere in the model, in either brand column or in the
				// locale's name column.
				whereClause += " and (control_model " + " like '%" + input + "%' or brand_ch like  '%" + input + "%' or brand_en like '%" + input + "%'   or  " + localNameColumn + " like '%" + input + "%') ";
			}
		}
		lastWhereClause = whereClause;
		logTest("Test", "SQL:" + whereClause);
		logTest("Test", "type_id:" + String.valueOf(searchType));

		Cursor cursor = null;
		// Both orders put the highest Control_version first; type 1 then sorts ID descending,
		// other types ascending.
		if (searchType == 1)
			cursor = controlDb.rawQuery("select ID,control_type,name_ch,name_en,brand_ch,brand_en,control_model,define_ID, device_ID,Control_version from control_list where control_type = ? " + whereClause + " order by Control_version desc,ID desc",
					new String[] { String.valueOf(searchType) });
		else
			cursor = controlDb.rawQuery("select ID,control_type,name_ch,name_en,brand_ch,brand_en,control_model,define_ID, device_ID,Control_version from control_list where control_type = ? " + whereClause + " order by Control_version desc,ID",
					new String[] { String.valueOf(searchType) });
		if (cursor.getCount() > 0) {
			resultCount = cursor.getCount();
			// More than 1200 hits is refused: resultCount goes back to 0 and searchResults keeps
			// its previous contents.
			if (resultCount > 1200) {
				Toast.makeText(this, getString(R.string.search_code_show_cur2), Toast.LENGTH_SHORT).show();
				messageView.setText(getString(R.string.search_code_show_cur2));
				resultCount = 0;
			} else {
				searchResults = new SearchRecord[resultCount];
				totalCountView.setText(String.valueOf(resultCount));
				int index = 0;
				// Rows are stored in query order, so resultPosition n maps to searchResults[n-1].
				while (cursor.moveToNext()) {
					searchResults[index] = new SearchRecord(this);
					searchResults[index].title = cursor.getString(cursor.getColumnIndex(localNameColumn));
					searchResults[index].brandName = cursor.getString(cursor.getColumnIndex(brandColumn));
					searchResults[index].defineId = cursor.getString(cursor.getColumnIndex("define_ID"));
					searchResults[index].deviceId = cursor.getString(cursor.getColumnIndex("device_ID"));
					searchResults[index].controlModel = cursor.getString(cursor.getColumnIndex("control_model"));
					searchResults[index].position = cursor.getInt(cursor.getColumnIndex("ID"));
					index++;
				}
			}
		} else {
			// With no hits only the counters and message change; searchResults is left as it was.
			Toast.makeText(this, getString(R.string.search_code_show_cur4), Toast.LENGTH_SHORT).show();
			messageView.setText(getString(R.string.search_code_show_cur4));
			totalCountView.setText(String.valueOf(0));
			currentCountView.setText(String.valueOf(0));
		}
		cursor.close();
	}

	public void loadBrandList(int index) {
		// Takes brands of the given type whose Chinese name is not empty, sorted by the locale's
		// brand column.
		Cursor cursor = controlDb.rawQuery("select ID,brand_ch,brand_en ,control_type from brand_list where control_type=? and brand_ch<>?  order by " + brandColumn, new String[] { String.valueOf(index), "" });
		brandNamesArray = new String[cursor.getCount()];
		int i = 0;
		while (cursor.moveToNext()) {
			brandNamesArray[i] = cursor.getString(cursor.getColumnIndex(brandColumn));
			// A null name does not advance i, so the next row overwrites that slot, and copyOf
			// trims the unused tail. For example, 5 rows with one null give 4 entries.
			if (brandNamesArray[i] != null)
				i++;
		}
		cursor.close();
		brandAdapter = new ArrayAdapter(this, android.R.layout.select_dialog_item, java.util.Arrays.copyOf(brandNamesArray, i));

		// The spinner first gets levelValues with item 4 selected, then ends up showing the key
		// labels for this type with item 0 selected, and searchModeIndex is reset to match.
		keySpinner.setList(levelValues);
		keySpinner.setSelection(4, true);
		keyLabels.clear();
		if (isChinese) {
			// Row index-1 requires index to be from 1 to 11, the row count of the label tables.
			for (i = 0; i < typeNameTable[index - 1].length; i++)
				keyLabels.add(typeNameTable[index - 1][i]);
		} else {
			for (i = 0; i < keyNameTable[index - 1].length; i++)
				keyLabels.add(keyNameTable[index - 1][i]);
		}
		keySpinner.setList(keyLabels);
		keySpinner.setSelection(0, true);
		searchModeIndex = 0;

		brandLayout.setVisibility(View.VISIBLE);
		// Type 3 completes from mixedAdapter (models and brands), shows the city row, and hides
		// the brand row unless regionMode is 0.
		if (index == 3) {
			brandInput.setAdapter(mixedAdapter);
			titleNameView.setText(getString(R.string.search_edit_city));
			brandInput.setHint(getString(R.string.search_edit_city1));
			cityLayout.setVisibility(View.VISIBLE);
			if (regionMode == 0) {
				brandLayout.setVisibility(View.VISIBLE);
			} else {
				brandLayout.setVisibility(View.GONE);
			}

		} else {
			brandInput.setAdapter(brandAdapter);
			titleNameView.setText(getString(R.string.search_edit_brand));
			cityLayout.setVisibility(View.GONE);
			brandInput.setHint(getString(R.string.search_edit_brand1));
		}
		brandInput.setText("");

		// This runs after the clear above, so for type 3 in mode 0 the province prefix is what
		// remains. For example, a saved province "ABCD" becomes "AB"; a shorter one is kept whole.
		if ((regionMode == 0) && (index == 3)) {
			// Prefill with the first two characters of the saved province
			String province = settings.getValue("user_province");
			if (province.length() > 2)
				province = province.substring(0, 2);
			brandInput.setText(province);
		}
	}

	public int hexToInt(String hexValue) {
		int decimalValue;
		// Throws NumberFormatException on non-hex text; "FF" gives 255.
		decimalValue = Integer.parseInt(hexValue, 16);
		return decimalValue;
	}

	// Loads the control types, their icons and layouts from the database
	void loadControlTypes() {
		typeNames.clear();
		Cursor cursor = controlDb.rawQuery("select ID,define_ID,ico_img,name_ch,name_en ,template_file from control_type where define_ID <> ? order by ID", new String[] { "" });
		typeNamesArray = new String[cursor.getCount()];
		// Recreates entries 0 to 19 so stale data from an earlier load is dropped.
		for (int m = 0; m < 20; m++)
			typeTable[m] = new SearchResult(this);
		int id = 0, nameIndex = 0;
		// Each row fills the typeTable slot equal to its ID, while typeNames and typeNamesArray
		// keep query order (by ID) for the spinner.
		while (cursor.moveToNext()) {
			id = cursor.getInt(cursor.getColumnIndex("ID"));
			cursor.getString(cursor.getColumnIndex("define_ID"));
			typeTable[id].defineId = cursor.getString(cursor.getColumnIndex("define_ID"));
			typeTable[id].name = cursor.getString(cursor.getColumnIndex(localNameColumn));
			String icon = cursor.getString(cursor.getColumnIndex("ico_img"));
			// getIdentifier returns 0 when no drawable or layout of that name exists, so iconId or
			// layoutId may be 0.
			int resId = getResources().getIdentifier(icon, "drawable", RemoteApp.getInstance().packageName);
			typeTable[id].iconId = resId;
			String fileName = cursor.getString(cursor.getColumnIndex("template_file"));
			resId = getResources().getIdentifier(fileName, "layout", RemoteApp.getInstance().packageName);
			typeTable[id].layoutId = resId;
			typeNamesArray[nameIndex] = typeTable[id].name;
			typeNames.add(typeTable[id].name);
			nameIndex++;
		}
		cursor.close();
	}

	public String readAssetText(String fileName) {
		// Joins the lines with no separators and returns "" if the asset cannot be read; onCreate
		// uses this for the start and end signal hex.
		String Result = "";
		try {
			InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";

			while ((line = bufReader.readLine()) != null)
				Result += line;
			inputReader.close();
		} catch (Exception e) {
			e.printStackTrace();
			Result = "";
		}
		return Result;
	}

	// Collects set-top box models and brands for the city/operator completion list
	void loadModelNames() {
		// Gathers the distinct non-empty type-3 models and the type-3 brands, used together for
		// completion in the city/operator field.
		Cursor modelCursor = controlDb.rawQuery("select control_model ,control_type from control_list where control_type=3 and control_model<>'' group by control_model", new String[] {});
		Cursor brandCursor = controlDb.rawQuery("select ID,brand_ch,brand_en ,control_type from brand_list where control_type=3 and brand_ch<>''  order by " + brandColumn, new String[] {});
		modelAdapter = new ArrayAdapter(this, android.R.layout.select_dialog_item, new String[] {});
		modelNamesArray = new String[modelCursor.getCount()];
		// Sized for both cursors; models fill the front, brands continue at the same i, and copyOf
		// trims to the filled count.
		allNamesArray = new String[modelCursor.getCount() + brandCursor.getCount()];
		int i = 0;
		while (modelCursor.moveToNext()) {
			String s = modelCursor.getString(0);
			if (s != null && !s.equals("")) {
				modelNamesArray[i] = s;
				allNamesArray[i] = s;
				i++;
			}
		}
		modelCursor.close();
		while (brandCursor.moveToNext()) {
			String s = brandCursor.getString(brandCursor.getColumnIndex(brandColumn));
			if (s != null && !s.equals("")) {
				allNamesArray[i] = s;
				i++;
			}
		}
		brandCursor.close();
		mixedAdapter = new ArrayAdapter(this, android.R.layout.select_dialog_item, java.util.Arrays.copyOf(allNamesArray, i));
	}

	void uploadUser() {
		String model = Build.MODEL;
		String version = Build.VERSION.RELEASE;
		String userName = settings.getValue("save_user");
		String address = settings.getValue("user_address");
		// Adds to whatever userInfo already holds, with fields joined by "##"; the last field is
		// the current search type.
		userInfo = userInfo + userName + "##" + "android" + "##" + model + "##" + version + "##" + address + "##" + String.valueOf(searchType);
		requestParams = new ArrayList();
		requestParams.add(new BasicNameValuePair("txtUser_name", "android"));
		requestParams.add(new BasicNameValuePair("get_data", userInfo));
		requestUrl = "http://www.remote-service.example/user_add.aspx";
		// The request itself is not sent here; the method leaves it in requestUrl and
		// requestParams and posts what=13 to uiHandler.
		Message msg = new Message();
		msg.what = 13;
		uiHandler.sendMessage(msg);
	}

	void addDevice(int searchMode) {
		// Mode 0 uses the current 1-based result position resultPosition. Other modes use
		// selectedDeviceIndex in deviceResults.
		if (searchMode == 0)
			selectedDeviceId = searchResults[resultPosition - 1].deviceId;
		else
			selectedDeviceId = deviceResults[selectedDeviceIndex].deviceId;
		logTest("Test", "save_device_id:" + selectedDeviceId);
		// Reads the full library row for the chosen device_ID; if none exists, nothing is shown or
		// saved.
		Cursor dc = controlDb.rawQuery("select ID,control_type,name_ch,name_en,brand_ch,brand_en,control_model,define_ID ,device_ID,control_version,come_from,note, update_time from control_list where device_ID = ?", new String[] { selectedDeviceId });
		if (dc.moveToNext()) {
			// Check whether the device was already added
			Cursor userCursor = brandDb.rawQuery("select ID,control_type,name_ch,name_en,device_ID from control_list where device_ID = ?", new String[] { selectedDeviceId });
			// If the user database already has this device, the dialog shows its stored name in
			// place of "***" and nothing is added.
			if (userCursor.moveToNext()) {
				String nameStr = userCursor.getString(userCursor.getColumnIndex(localNameColumn));
				String msg = getString(R.string.search_code_show_cur5).replace("***", nameStr);
				new AlertDialog.Builder(Show_Search.this).setTitle(appTitle).setMessage(msg).setNegativeButton(getString(R.string.dialog_confirm), new DismissClickListener(this)).show();
			} else {
				// Slots 1 to 12 are filled below (slot 0 is not set here). 3 and 12 hold the
				// Chinese and English names, with defaults when empty, and 4 and 11 hold the
				// Chinese and English brands.
				deviceFields = new Object[13];
				deviceFields[1] = dc.getString(dc.getColumnIndex("define_ID"));
				deviceFields[2] = dc.getInt(dc.getColumnIndex("control_type"));
				String tempStr = dc.getString(dc.getColumnIndex("name_ch"));
				if (tempStr == null || tempStr.equals("")) {
					deviceFields[3] = "\u65b0\u8bbe\u5907";
				} else {
					deviceFields[3] = tempStr;
				}
				tempStr = dc.getString(dc.getColumnIndex("name_en"));
				if (tempStr == null || tempStr.equals("")) {
					deviceFields[12] = "New device";
				} else {
					deviceFields[12] = tempStr;
				}

				// Prefer the brand text typed by the user when it matches
				String searchKey = brandInput.getText().toString();
				if ((searchKey == null) || (searchKey.equals(""))) {
					deviceFields[4] = dc.getString(dc.getColumnIndex("brand_ch"));
					deviceFields[11] = dc.getString(dc.getColumnIndex("brand_en"));
				} else {
					tempStr = dc.getString(dc.getColumnIndex(brandColumn));
					// If the library brand contains the typed text, the typed text becomes the
					// brand in the locale's slot. For example, typing "AB" when the brand is "ABC"
					// stores "AB".
					if (tempStr.contains(searchKey)) {
						if (isChinese) {
							deviceFields[4] = searchKey;
							deviceFields[11] = dc.getString(dc.getColumnIndex("brand_en"));
						} else {
							deviceFields[11] = searchKey;
							deviceFields[4] = dc.getString(dc.getColumnIndex("brand_ch"));
						}
					} else {
						deviceFields[4] = dc.getString(dc.getColumnIndex("brand_ch"));
						deviceFields[11] = dc.getString(dc.getColumnIndex("brand_en"));
					}
				}
				deviceFields[5] = dc.getString(dc.getColumnIndex("control_model"));
				deviceFields[6] = dc.getString(dc.getColumnIndex("control_version"));
				// Slot 7 is always "1" for newly added devices.
				deviceFields[7] = "1";
				deviceFields[8] = dc.getString(dc.getColumnIndex("device_ID"));
				deviceFields[9] = dc.getString(dc.getColumnIndex("note"));
				deviceFields[10] = dc.getString(dc.getColumnIndex("update_time"));

				LayoutInflater inflater = LayoutInflater.from(this);
				View myview = inflater.inflate(R.layout.mod_add, null);
				EditText nameView = (EditText) myview.findViewById(R.id.editText_name);
				EditText brandView = (EditText) myview.findViewById(R.id.editText_brand);
				AlertDialog.Builder b = new android.app.AlertDialog.Builder(this);

				// The dialog starts with the locale's name and brand. SaveControlClickListener
				// gets both edit views so it can read what the user changed.
				if (isChinese) {
					nameView.setText(deviceFields[3].toString());
					brandView.setText(deviceFields[4].toString());
				} else {
					nameView.setText(deviceFields[12].toString());
					brandView.setText(deviceFields[11].toString());
				}

				b.setTitle(R.string.search_control_add_title);
				b.setView(myview);
				b.setPositiveButton(getString(R.string.dialog_confirm), new SaveControlClickListener(this, nameView, brandView));
				b.setNegativeButton(getString(R.string.dialog_concel), new ShowingFlagClickListener(this));
				b.show();
			}
			userCursor.close();
		}
		dc.close();
	}

	public void logTest(String tag, String message) {
		RemoteApp.getInstance().logDebug(tag, message);
	}

	// Hex bytes of the value in little-endian order, padded to four bytes
	public String toHexBytes(long value) {
		String result = "";
		// For example, 300 gives "12C", padded to "012C". The pairs are then taken from the end,
		// "2C" and then "01", giving "2C01", which becomes "2C010000".
		String hex = toHex(value);
		if (hex.length() % 2 != 0) {
			hex = "0" + hex;
		}
		while (hex.length() > 1) {
			result += hex.substring(hex.length() - 2);
			hex = hex.substring(0, hex.length() - 2);
		}
		while (result.length() < 8)
			result += "0";
		return result;
	}

	// Replaces every hex nibble (low nibble first) by its wave fragment
	public String translateHex(String address) {
		address = address.toUpperCase();
		StringBuilder fragments = new StringBuilder("");
		int keyValue = 0;
		String hexSubset = "";
		while (address.length() > 0) {
			if (address.length() > 1) {
				hexSubset = address.substring(0, 2);
				// waveFragments has 24 slots, but a hex digit only indexes 0 to 15.
				keyValue = Integer.parseInt(hexSubset.substring(1), 16);
				fragments.append(waveFragments[keyValue]);
				keyValue = Integer.parseInt(hexSubset.substring(0, 1), 16);
				fragments.append(waveFragments[keyValue]);
				if (address.length() == 1)
					address = "";
				else
					address = address.substring(2);
			}
		}
		return fragments.toString();
	}

	public String binaryToHex(String binValue, int minDigits) {
		int position = (binValue.length() - 1);
		int itemValue = 0;
		// Adds 2^(place) for each '1' from the left. For example, ("00000101", 2) gives 5, which
		// becomes "05".
		for (int i = 0; i < binValue.length(); i++) {
			char digit = binValue.charAt(i);
			if (digit == '1')
				itemValue += Math.pow(2, position - i);
		}
		String result = toHex(itemValue);
		// Pads the hex result on the left to minDigits digits.
		while (result.length() < minDigits) {
			result = "0" + result;
		}
		return result;
	}

	// Reads the wave fragments for the 16 hex digits from the assets
	public void loadStringTable() {
		int slot = 0;
		try {
			InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open("tsg_str.tsg"));
			BufferedReader bufReader = new BufferedReader(inputReader);
			// All 24 slots are cleared first, so slots the file does not reach hold "" rather than
			// null.
			for (int i = 0; i < waveFragments.length; i++) {
				waveFragments[i] = "";
			}
			while (bufReader.ready()) {
				// The "" + prefix turns a null line into "null", whose four characters fall under
				// the length check below and are skipped.
				String line = "" + bufReader.readLine();
				line = EncodingUtils.getString(line.getBytes(), "UTF-8");
				// Lines of four characters or fewer are skipped without using a slot, so slot
				// numbers count only the kept lines.
				if (line.length() <= 4)
					continue;
				if (slot == 0)
					waveFragments[slot] = line.substring(1);
				else
					waveFragments[slot] = line;
				slot++;
			}
			bufReader.close();
			inputReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String swapBits(String binary, int index1, int index2) {
		String newBinary = "";
		// Only 8-character strings are handled; any other length returns "". For example,
		// ("10000000", 0, 6) gives "00000010".
		if (binary.length() == 8) {
			for (int i = 0; i < 8; i++)
				if ((i == index1) || (i == index2)) {
					if (i == index1)
						newBinary += binary.substring(index2, index2 + 1);
					if (i == index2)
						newBinary += binary.substring(index1, index1 + 1);
				} else {
					newBinary += binary.substring(i, i + 1);
				}
		}
		return newBinary;
	}

	// Swaps bit pairs (0/6, 1/7, 2/3) in every byte of the hex string
	public String reverseCodeBits(String address, int deviceType) {
		// Null becomes "" and input shorter than two characters is returned unchanged; only whole
		// hex pairs are processed, so an odd last character is dropped.
		if (address == null)
			address = "";
		else
		if (address.length() >= 2) {
			String result = "";
			for (int i = 0; i < address.length() / 2; i++) {
				String bs = toBinaryPadded(parseHex(address.substring(i * 2, (i * 2) + 2)), 8);
				if (deviceType == 0)
					bs = swapBits(swapBits(swapBits(bs, 0, 6), 1, 7), 2, 3);
				else
					bs = swapBits(swapBits(swapBits(bs, 6, 0), 7, 1), 3, 2);
				bs = binaryToHex(bs, 2);
				result = result + bs;
			}
			address = result;
			return address;
		}
		return address;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_control);
		// The language is read once here, and it picks the column names and titles used by every
		// query on this screen.
		isChinese = Locale.getDefault().getLanguage().toString().equals("zh");
		TextView titleView = (TextView) findViewById(R.id.Edit_title);
		if (isChinese) {
			titleView.setText(MainControl.appNameZh + "-" + getString(R.string.titel_search));
			appTitle = MainControl.noticeTitleZh;
			brandColumn = "brand_ch";
			localNameColumn = "name_ch";
		} else {
			titleView.setText(MainControl.appNameEn + "-" + getString(R.string.titel_search));
			appTitle = MainControl.noticeTitleEn;
			brandColumn = "brand_en";
			localNameColumn = "name_en";
		}
		settings = new PrefStore(this);
		hexCodec = new CodeCodec();
		String saveSpeed = settings.getValue("save_speed");
		logTest("Test", "save_speed:" + saveSpeed);
		// An empty setting gives 1, a stored value is parsed (non-numeric text would throw), and
		// anything outside 0 to 2 falls back to 1.
		if (saveSpeed.equals("")) {
			speed = 1;
		}
		if (saveSpeed.length() > 0) {
			speed = Integer.parseInt(saveSpeed);
		}
		if (speed < 0 || speed > 2)
			speed = 1;
		controlDbHelper = new LibraryDbHelper(getBaseContext());
		brandDbHelper = new UserDatabaseHelper(getBaseContext());
		controlDb = controlDbHelper.getWritableDatabase();
		brandDb = brandDbHelper.getWritableDatabase();
		String isRotary = settings.getValue("is_rotray");
		if (isRotary.equals("1")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		} else
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		searchTable = (TableLayout) findViewById(R.id.tab_con_search);
		messageView = (TextView) findViewById(R.id.textView_show_msg);
		titleNameView = (TextView) findViewById(R.id.textView_show_name);

		currentCountView = (TextView) findViewById(R.id.Txt_cur_count);
		totalCountView = (TextView) findViewById(R.id.Txt_sum_count);

		speedRadio0 = (RadioButton) findViewById(R.id.Check_speed0);
		speedRadio1 = (RadioButton) findViewById(R.id.Check_speed1);
		speedRadio2 = (RadioButton) findViewById(R.id.Check_speed2);
		keyRadio0 = (RadioButton) findViewById(R.id.Check_key0);
		keyRadio1 = (RadioButton) findViewById(R.id.Check_key1);
		keyRadio2 = (RadioButton) findViewById(R.id.Check_key2);

		// The first region radio starts checked, matching the initial regionMode of 0.
		keyRadio0.setChecked(true);
		switch (speed) {
			case 0:
				speedRadio0.setChecked(true);
				break;
			case 1:
				speedRadio1.setChecked(true);
				break;
			case 2:
				speedRadio2.setChecked(true);
				break;
		}
		speedRadio0.setOnClickListener(speedClick);
		speedRadio1.setOnClickListener(speedClick);
		speedRadio2.setOnClickListener(speedClick);
		keyRadio0.setOnClickListener(regionClick);
		keyRadio1.setOnClickListener(regionClick);
		keyRadio2.setOnClickListener(regionClick);

		// The radios were already set from the 0..2 index above; from here speed holds 8, 16 or 24
		// (for example, index 1 becomes 16).
		speed = speed * 8 + 8;
		logTest("Test", "save_speed_value:" + String.valueOf(speed));

		startButton = (ImageView) findViewById(R.id.Img_start);
		startButton.setOnClickListener(startClick);
		startButton.setOnLongClickListener(startLongClick);

		titleImage = (ImageView) findViewById(R.id.imageView_title);

		ImageView backView = (ImageView) findViewById(R.id.imageView_title_back);
		backView.setOnClickListener(new SearchFinishClickListener(this));
		ImageView createView = (ImageView) findViewById(R.id.imageView_title_diy);
		ImageView diyButton = (ImageView) findViewById(R.id.Img_but_diy);
		createView.setOnClickListener(diyClick);
		diyButton.setOnClickListener(diyClick);
		if (!MainControl.soundEnabled) {
			createView.setVisibility(View.GONE);
			diyButton.setVisibility(View.GONE);
		}
		brandInput = (AutoCompleteTextView) findViewById(R.id.editText_brand);
		cityLayout = (LinearLayout) findViewById(R.id.layout_show_bh);
		brandLayout = (LinearLayout) findViewById(R.id.layout_show_brand);

		ImageView helpView = (ImageView) findViewById(R.id.Img_help);
		helpView.setOnClickListener(helpClick);

		ImageView selectButton = (ImageView) findViewById(R.id.Img_select);
		selectButton.setOnClickListener(selectClick);

		ImageView testButton = (ImageView) findViewById(R.id.But_test_001);
		testButton.setOnTouchListener(testTouch);

		testButton = (ImageView) findViewById(R.id.But_test_002);
		testButton.setOnTouchListener(testTouch);

		testButton = (ImageView) findViewById(R.id.But_test_003);
		testButton.setOnTouchListener(testTouch);

		testButton = (ImageView) findViewById(R.id.But_test_004);
		testButton.setOnTouchListener(testTouch);
		keySpinner = (CustomerSpinner) findViewById(R.id.key_spinner);
		levelValues.clear();
		for (int m = 0; m <= 5; m++) {
			levelValues.add(String.valueOf(m));
		}
		// A missing setting or a stored type above 10 falls back to 5, which keeps the table row
		// index within range.
		String typeStr = settings.getValue("save_type");
		if (typeStr.equals("")) {
			savedType = 5;
		} else
			savedType = Integer.parseInt(typeStr);
		if (savedType > 10)
			savedType = 5;
		searchType = savedType;
		// loadModelNames must run before loadBrandList because type 3 uses mixedAdapter.
		// loadControlTypes must fill typeNames before the spinner receives it.
		loadModelNames();
		loadControlTypes();
		typeSpinner = (CustomerSpinner) findViewById(R.id.spinner);
		typeSpinner.setList(typeNames);
		logTest("Test", "temp_type_id:" + String.valueOf(savedType));
		loadBrandList(searchType);
		// The spinner position is the type id minus one, matching the ID order that
		// loadControlTypes uses.
		typeSpinner.setSelection(searchType - 1);
		typeSpinner.setOnItemSelectedListener(new ControlTypeSelectedListener(this));
		keySpinner.setOnItemSelectedListener(new KeySelectedListener(this));

		brandInput.setAdapter(brandAdapter);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		String arg = settings.getValue("save_vol");
		if (arg.equals(""))
			savedVolume = maxVolume;
		else
			savedVolume = Integer.valueOf(arg);
		if ((savedVolume < maxVolume - 1) && (MainControl.volumeLimitOff)) {
			savedVolume = maxVolume - 1;
		}

		// playCode assumes this player exists; the completion listener lets the helper react when
		// each code finishes playing.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new SearchPlaybackCompletionListener(this));
		RemoteApp.getInstance().addActivity(this);

		String tempTime = settings.getValue("save_power");
		if (tempTime == null || tempTime.equals("")) {
			tempTime = "2";
		}
		if (tempTime != null && tempTime.length() > 0) {
			powerDelay = Integer.parseInt(tempTime);
			// For example, the default "2" gives 2*10+40 = 60.
			powerDelay = powerDelay * 10 + 40;
		}
		String isVibrate = settings.getValue("is_vibrate");
		vibrateEnabled = isVibrate.equals("1");
		String isMono = settings.getValue("is_mono");
		// The is_mono setting picks which start-signal asset goes in front of every code.
		if (isMono.equals("1"))
			startCode = readAssetText("sstart.tsg");
		else
			startCode = readAssetText("start.tsg");
		endCode = readAssetText("end.tsg");
		// Two hex characters per footer byte, decoded once here and then reused by every playCode
		// call.
		footerLength = endCode.length() / 2;
		endBytes = new byte[footerLength];
		for (int i = 0; i < footerLength; i++) {
			endBytes[i] = (byte) hexToInt(endCode.substring((i * 2), (i * 2) + 2));
		}
		// The fragments must be loaded before the search thread begins translating codes.
		loadStringTable();
		String tempStr = settings.getValue("is_start_power");
		startPowerEnabled = tempStr.equals("1");
		if (startPowerEnabled) {
			// When start power is on, a headset check runs after 200 ms and a reset task after
			// 2000 ms.
			new Timer().schedule(new WiredHeadsetCheckTask(this), 200);
			startPowerActive = true;
			new Timer().schedule(new NoticeResetTask(this), 2000);
		}
		String saveDevice = settings.getValue("save_device");
		logTest("Test", "get_device:" + saveDevice);

		if (saveDevice.equals(""))
			deviceType = 0;
		else
			deviceType = Integer.valueOf(saveDevice);
		// commDevice is static, so it is shared across instances. Type 3 gets InfraredCommHandler
		// and other non-zero types get IrTransmitter. If the class is missing, commDevice keeps
		// its earlier value and commReady is cleared.
		if (deviceType > 0) {
			try {
				if (deviceType == 3)
					commDevice = new InfraredCommHandler();
				else
					commDevice = new IrTransmitter();
			} catch (java.lang.NoClassDefFoundError e) {
				commReady = false;
			}
		}
		// The search thread starts last, once the players, fragments and databases are ready.
		new Thread(searchTask).start();
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		callListener = new PhoneCallStateListener(this);
		// The listener is removed with LISTEN_NONE in onDestroy.
		telephony.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isChinese) {
			// Item ids 3 and 4 are the ones onOptionsItemSelected checks.
			menu.add(Menu.NONE, 3, 3, "返回");
			menu.add(Menu.NONE, 4, 4, "退出");
		} else {
			menu.add(Menu.NONE, 3, 3, "Return");
			menu.add(Menu.NONE, 4, 4, "Exit");
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// exitRequested tells the search thread to leave its loop before the player and databases
		// are released below.
		exitRequested = true;
		playing = false;
		testing = false;
		// The last chosen type is saved so that onCreate restores it next time.
		settings.setValue("save_type", String.valueOf(savedType));
		if (mediaPlayer != null)
			mediaPlayer.release();
		if (brandDb != null)
			brandDb.close();
		if (controlDb != null)
			controlDb.close();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(callListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean keyHandled = true;
		// Back stops the search loop and playback before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitRequested = true;
			playing = false;
			finish();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// Both volume keys set a fixed level and then floor the saved level at one step below
			// maximum, whatever volumeLimitOff says; playTone then gives audible or vibration
			// feedback.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_SHOW_UI);
			currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			savedVolume = currentVolume;
			if (savedVolume < maxVolume - 1) {
				savedVolume = maxVolume - 1;
			}
			settings.setValue("save_vol", String.valueOf(savedVolume));
			logTest("Test", "currentVolume:" + String.valueOf(currentVolume));
			keyHandled = true;
			playTone(false);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume - 1, AudioManager.FLAG_SHOW_UI);
			currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			savedVolume = currentVolume;
			if (savedVolume < maxVolume - 1) {
				savedVolume = maxVolume - 1;
			}
			settings.setValue("save_vol", String.valueOf(savedVolume));
			logTest("Test", "currentVolume:" + String.valueOf(currentVolume));
			keyHandled = true;
			playTone(false);
		} else {
			keyHandled = super.onKeyDown(keyCode, event);
		}
		return keyHandled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item 3 closes only this screen; item 4 asks RemoteApp to exit the whole app.
		if (item.getItemId() == 3) {
			exitRequested = true;
			finish();
		}
		if (item.getItemId() == 4) {
			exitRequested = true;
			Toast.makeText(this, getString(R.string.str_disconnt_exit), Toast.LENGTH_SHORT).show();
			RemoteApp.getInstance().exitApp();
		}
		return true;
	}

	@Override
	protected void onPause() {
		testing = false;
		pauseDelay = 200;
		// A running search (playState 1) is switched to paused (playState 2), and the start button
		// shows the play image again.
		if ((playing) && (playState == 1)) {
			playing = false;
			playState = 2;
			startButton.setImageResource(R.drawable.s_paly);
			pauseFlag = false;
		}
		playing = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		playing = false;
		testing = false;
		pauseDelay = 0;
		// The volume is applied again on return, since other apps may have changed the music
		// stream.
		if ((savedVolume < maxVolume - 1) && (MainControl.volumeLimitOff)) {
			savedVolume = maxVolume - 1;
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
		// A brand chosen on another screen is passed through RemoteApp.brandId; it is copied into
		// the field and then cleared so it is used only once.
		if (!RemoteApp.getInstance().brandId.equals("")) {
			brandInput.setText(RemoteApp.getInstance().brandId);
			RemoteApp.getInstance().brandId = "";
		}
		// exitFlag set elsewhere asks to save the current result; addDevice(0) uses resultPosition
		// from the last search.
		if (RemoteApp.getInstance().exitFlag) {
			RemoteApp.getInstance().exitFlag = false;
			addDevice(0);
		}
		super.onResume();
	}

	/**
	 * These listeners are created with this at construction and attached to the views in onCreate.
	 */
	private View.OnClickListener selectClick = new SearchBrandSelectClickListener(this);
	private View.OnClickListener startClick = new SearchClickListener(this);
	private View.OnClickListener diyClick = new AddControlClickListener(this);
	private View.OnClickListener helpClick = new LoadClickListener(this);
	private View.OnClickListener speedClick = new SpeedClickListener(this);

	private View.OnTouchListener testTouch = new KeyPadTouchListener(this);
	private View.OnLongClickListener startLongClick = new ResetLongClickListener(this);
	private View.OnClickListener regionClick = new RegionClickListener(this);
	boolean isPlayKey = false;

}
