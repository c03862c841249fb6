/*
 * Runs one remote-control screen. It loads a control's key names and codes from one of two SQLite
 * databases, puts them on buttons named but_001 and up, and sends a key in one of two ways: it
 * writes a file from the start code, the table-expanded code and the end code and plays it through
 * MediaPlayer, or it hands an encoded code to an IrSender. It can also turn a recording back into
 * a hex code, and it can check a user-built control against the library for missing, mismatched or
 * duplicate codes. onCreate must run first: it sets the language columns, opens both databases and
 * loads the control types, start and end codes and nibble table that every send needs. Learned
 * codes come out of the decoders after reverseBits, a bit swap that is its own inverse.
 */
package cn.syroto.remote;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.http.util.EncodingUtils;

import com.dalnerex.comm.InfraredCommHandler;
import com.dalnerex.comm.IrSender;
import com.dalnerex.comm.IrTransmitter;

/**
 * Implements OnGestureListener only to feed its own GestureDetector; onFling is the one callback
 * that acts, and the others return false or do nothing.
 */
public class Show_Control extends Activity implements OnGestureListener {

	private static Context appContext;
	/**
	 * Static, so one sender object is shared by every instance. onCreate assigns it only when the
	 * stored device type is above 0, and leaves it as it was when the class cannot be loaded;
	 * playCode's NullPointerException catch then reports failure.
	 */
	static IrSender dalnerexDevice;

	public static final float scaleMatrix[] = { 1.5f, 0, 0, 0,
			2, 0, 0, 0, 0, 2, 0, 0, 0, 0, 2, 0, 0, 0, 1, 0 };

	public static final float identityMatrix[] = { 1, 0, 0, 0,
			0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };

	public static final float grayMatrix[] = {
			0.22f, 0.5f, 0.1f, 0, 0, // red
			0.22f, 0.5f, 0.1f, 0, 0, // green
			0.22f, 0.5f, 0.1f, 0, 0, // blue
			0, 0, 0, 1f, 0 };

	// Activity的实例，用于在其它Activity中调用
	public static Show_Control instance = null;
	String currentKeyName;
	View mainLayoutView;
	TextView messageText;
	EditText numberInput;
	/**
	 * Preference keys read or written here: save_vol, is_rotray, is_vibrate, save_long,
	 * save_device, is_mono, con_id, control_edit_msg and control_search_detail.
	 */
	PrefStore settings;
	private String[] typeNames;
	/**
	 * Library database from LibraryDbHelper. Control types, the study lookups and the key check
	 * always query it, and control and button rows come from it in search mode, in user-database
	 * mode and for come_from 1 or 9.
	 */
	SQLiteDatabase writeDb;
	/**
	 * Opened from UserDatabaseHelper and read only by the default branches of onCreate; both
	 * databases are closed in onDestroy.
	 */
	SQLiteDatabase cacheDb;
	AudioRecorder recorder;
	CodeCodec encoder;
	AudioManager audioManager;
	private int maxVolume;
	private int currentVolume;
	/**
	 * Music-stream volume applied before each playSignal and on resume. It comes from save_vol or
	 * defaults to maxVolume, and it is raised to maxVolume - 1 when MainControl.volumeLimitOff is
	 * set. Example: with maxVolume 15 and a saved 10 it becomes 14.
	 */
	int volumeLevel;
	/**
	 * Raw bytes of the end.tsg asset, parsed once in onCreate. playSignal writes them after the
	 * header, and their count endCodeLength is included in the data size.
	 */
	byte[] endCodeBytes;
	TextView tempText;
	TextView modeText;
	TextView directionText;
	TextView speedText;
	int statusColor;
	/**
	 * Seventh element of the air code that onCreate builds from default parameters.
	 * refreshStatusText treats 0x20 like power on when it picks the text color.
	 */
	int airFlag;
	/**
	 * Holds power, mode, temperature, speed and direction in that order, copied from the air*
	 * fields.
	 */
	int[] airParams;
	String[] airResult;
	MediaPlayer player;
	PopupWindow popupWindow;
	private GestureDetector gestureDetector;
	/**
	 * Built once from encoder.encode("") on the first playCode with an external emitter, then
	 * reused for every later send.
	 */
	private String encodedCode;
	/**
	 * Kept so that onDestroy can unregister the same listener it registered.
	 */
	private PhoneStateListener phoneListener;
	Drawable ledOnDrawable;
	Drawable ledOffDrawable;
	String lastCode;
	Dialog editDialog;
	String startCodeHex;
	TextView titleText;
	ImageView exitButton;
	ImageView nextButton;
	ImageView titleImage;
	String brandColumn;
	String nameColumn;
	String endCodeHex;
	String testMessage;
	LibraryDbHelper buttonDbHelper;
	UserDatabaseHelper controlDbHelper;
	boolean firstRun = true;
	/**
	 * order_ID of the key being edited or played. It indexes the key arrays, names playSignal's
	 * output file and is the order_ID that decodeRecording's library lookup uses.
	 */
	int currentIndex = 0;
	String studyMessage = "";
	boolean gesturesEnabled = false;
	boolean pendingFlag = true;
	/**
	 * Hex result of the last decodeRecording or parseStudyRecording call; a failure sets it to "".
	 */
	String studiedCode = "";
	/**
	 * Recording read by both decoders, inside the app's private data directory.
	 */
	String recordFilePath = "/data/data/" + RemoteApp.getInstance().packageName
			+ "/tsg_temp_data.wav";
	/**
	 * Indexed by the ID column of control_type, so IDs must stay below 20; slots without a row
	 * stay null.
	 */
	private ControlType[] controlTypes = new ControlType[20];
	/**
	 * come_from of the control row; 1 or 9 makes onCreate read the button rows from writeDb.
	 */
	int comeFrom = 0;
	int controlId = 0;
	int controlType = 1;
	String defineId = "";
	/**
	 * Mode passed in as do_type. Below 2 the control is remembered as con_id. 2 is editing: the
	 * title gets a suffix, custom keys stay visible and the edit hint may show. 3 is search: the
	 * library database is used, air conditioners power on and back offers the search detail
	 * dialog.
	 */
	int doType = 0;
	int rawFlag = 0;
	int pendingIndex = 0;
	/**
	 * True when the default locale language is zh; it picks the name_ch/brand_ch columns or the
	 * _en ones, and the label arrays.
	 */
	boolean chineseUi = true;
	boolean studyFlag = false;
	boolean recordingActive = false;
	boolean paused = false;
	boolean destroyed = false;
	boolean hasSaved = false;
	boolean codeNeedsSave = false;
	/**
	 * From is_vibrate. It only gates the vibration after a successful playSignal with flag 0;
	 * playCode vibrates either way.
	 */
	boolean vibrateEnabled = false;
	boolean studyMode = false;
	int timeoutSeconds = 60;
	/**
	 * onCreate overwrites this from save_long, so 700 only holds until then.
	 */
	int longPressMs = 700;
	// Set while a held key waits longPressMs before it is sent again (ButtonTouchListener).
	boolean busy = false;
	boolean isCall = false;
	boolean justAnswer = false;
	boolean autoDetect = true;
	boolean otherLayout = false;
	/**
	 * These key arrays are indexed by order_ID, so key positions must stay below 70. A key without
	 * a button_data row has an empty code and name.
	 */
	String[] codes = Collections.nCopies(70, "").toArray(new String[70]);
	/**
	 * cnNames and enNames are the labels that setupButtons shows, chosen by chineseUi.
	 */
	String[] cnNames = Collections.nCopies(70, "").toArray(new String[70]);
	String[] enNames = Collections.nCopies(70, "").toArray(new String[70]);
	/**
	 * Filled only in user-database mode or when sound is enabled; the key check and study messages
	 * read it.
	 */
	String[] notes = new String[70];
	String[] iconNames = new String[70];
	/**
	 * Set for a key after a flag-0 playSignal on the audio device, and cleared for each button row
	 * that onCreate loads.
	 */
	boolean[] savedFlags = new boolean[70];
	/**
	 * Highest order_ID loaded, never below 1. setupButtons wires keys 1 to keyCount and hides the
	 * rest up to 31.
	 */
	int keyCount = 1;
	String controlName = "";
	ProgressDialog progressDialog = null;
	/**
	 * Filled by loadStringTable from tsg_str.tsg. decodeWithTable indexes it with single hex
	 * nibbles, so that path reads only slots 0 to 15.
	 */
	String[] hexTable = new String[24];
	int endCodeLength = 0;
	String extraInfo = "";
	String airNote = "";
	String customName = "";
	String customEnName = "";
	/**
	 * Taken from control_model, or 1 when it is blank; passed to encoder.buildAirCode.
	 */
	int airControlType = 0;
	boolean cancelFlag = false;
	String appTitle = MainControl.noticeTitleZh;
	/**
	 * 0 plays audio files. Above 0, sends go to the static IrSender: InfraredCommHandler for 3,
	 * IrTransmitter for any other value.
	 */
	int deviceType = 0;
	boolean sendResult = true;
	int airPower = 0;
	int airMode = 0;
	/**
	 * Shown as airTemp + 16, so the default 8 shows 24.
	 */
	int airTemp = 8;
	int airSpeed = 0;
	int airDirection = 1;
	/**
	 * Label arrays are indexed directly by airMode (0-4), airSpeed (0-3) and airDirection (0-1); a
	 * value outside these ranges throws in refreshStatusText.
	 */
	String[] modeNamesCn = { "制冷", "除湿", "送风", "加热", "自动" };
	String[] fanNamesCn = { "高风", "中风", "低风", "自动" };
	String[] windNamesCn = { "关闭", "扫风" };
	String[] modeNames = { "Cooling", "Drying", "Blowing", "Heating", "Auto" };
	String[] speedNames = { "High", "Middle", "Low", "Auto", };
	String[] fanNames = { "OFF", "ON", };
	int lastChannel = 0;
	/**
	 * ControlHandler handles what is posted here; showTestMessage posts what = 5.
	 */
	Handler handler = new ControlHandler(this);
	/**
	 * One listener instance of each kind is shared by every button that setupButtons wires, on the
	 * main screen and in the popup.
	 */
	private View.OnLongClickListener showLongClickListener = new ShowLongClickListener(this);
	private View.OnTouchListener buttonTouchListener = new ButtonTouchListener(this);

	public static void finishRecording(AudioRecorder audioRecorder) {
		audioRecorder.stop();
		audioRecorder.reset();
	}

	/**
	 * Deletes any existing file at outputFile before pointing the recorder at it, then calls
	 * prepare and start in that order.
	 */
	public static void recordToFile(AudioRecorder audioRecorder,
			String outputFile) {
		File file = new File(outputFile);
		if (file.exists()) {
			file.delete();
		}
		audioRecorder.setOutputFile(outputFile);
		audioRecorder.prepare();
		audioRecorder.start();
	}

	/**
	 * Shows a toast when music is already playing and another when no wired headset is reported.
	 * Both can show, and nothing is blocked.
	 */
	private void checkAudioDevice(Boolean ifShowWaring) {
		if (audioManager.isMusicActive()) {
			Toast.makeText(this,
					getString(R.string.msg_device_music),
					Toast.LENGTH_SHORT).show();
		}

		if (audioManager.isWiredHeadsetOn() == false) {
			Toast.makeText(this,
					getString(R.string.msg_device_none),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Walks the tree depth-first and detaches each background's callback. Each ViewGroup is
	 * emptied only after all its children were visited, so the child loop never reads a list that
	 * is shrinking.
	 */
	private void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
		}
	}

	public static void releaseRecorder(AudioRecorder audioRecorder) {
		audioRecorder.release();
	}

	/**
	 * Device type 0 replays the waveform file. Other types send the encoded code through
	 * dalnerexDevice, and only type 4 uses mode 1.
	 */
	private void playCode(boolean loop) {
		// Vibrates on every call, before it is known whether the send works.
		try {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			long[] pattern = { 6, 10, 6, 10 }; // 停止 开启 停止 开启
			vibrator.vibrate(pattern, -1);
			// The audio path replays tsg_temp.tsg as it is. playSignal writes other file names, so
			// this file must already exist; if it doesn't, the exception below sets sendResult
			// false.
			if (deviceType == 0) {
				if (player == null) {
					player = new MediaPlayer();
				}
				player.reset();
				player.setLooping(loop);
				File file = new File("/data/data/"
						+ RemoteApp.getInstance().packageName
						+ "/tsg_temp.tsg");
				FileInputStream sddatasource = new FileInputStream(file);
				// MediaPlayer allows the stream to be closed once setDataSource(FileDescriptor)
				// has returned.
				player.setDataSource(sddatasource.getFD());
				sddatasource.close();

				player.prepare();
				player.start();
			} else {
				if (encodedCode == null) {
					encodedCode = encoder.encode("");
				}
				try {
					// Device types outside 1 to 5 send nothing and leave sendResult as it was.
					if (deviceType == 1) {
						sendResult = dalnerexDevice.send(encodedCode, 0);
					} else if (deviceType == 2) {
						sendResult = dalnerexDevice.send(encodedCode, 0);
					} else if (deviceType == 3) {
						sendResult = dalnerexDevice.send(encodedCode, 0);
					} else if (deviceType == 5) {
						sendResult = dalnerexDevice.send(encodedCode, 0);
					} else if (deviceType == 4) {
						sendResult = dalnerexDevice.send(encodedCode, 1);
					}
				} catch (NullPointerException ne) {
					// A sender left unassigned by onCreate ends up here.
					sendResult = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendResult = false;
		}
	}

	/**
	 * Turns a stored key code into a file and plays it. flag 1 writes tsg_temp_save.tsg and skips
	 * the vibration. Any other flag writes tsg_temp_save<currentIndex>.png; flag 0 also vibrates
	 * and, on the audio device, marks the key in savedFlags. onCreate must already have loaded
	 * startCodeHex, endCodeBytes, hexTable and player.
	 */
	final boolean playSignal(String code, int flag) {
		boolean result = false;
		if (code == null || code.equals("")) {
			return result;
		}
		// Same clamp as in onCreate, applied again because volumeLevel can change between sends.
		if (volumeLevel < (maxVolume - 1) && MainControl.volumeLimitOff == true) {
			volumeLevel = maxVolume - 1;
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);
		// encoder.decode gives the hex string that decodeWithTable then expands nibble by nibble.
		String codeStr = encoder.decode(code);
		logEvent("Test", "play_file:" + codeStr);

		logEvent("Test", "data_start");

		codeStr = startCodeHex + decodeWithTable(codeStr);

		logEvent("Test", "get_code");
		// dataSize counts bytes: half the hex length of start code plus expanded code, plus the
		// end-code bytes that are written separately after the header.
		int dataSize = codeStr.length() / 2;
		dataSize = dataSize + endCodeLength;

		// 生成WAV文件头(RIFF/WAVE, 44100Hz, 双声道16位)
		String riffSizeHex = toHexBytes(dataSize + 36 + 2);
		String dataSizeHex = toHexBytes(dataSize);
		String header = "52494646";
		header = header + riffSizeHex + "57415645666D7420";
		header = header + "120000000100020044AC000010B10200"
				+ "04001000000064617461";
		header = header + dataSizeHex + codeStr;

		// byteCount covers only the header and code; endCodeBytes follow in a second write.
		int byteCount = header.length() / 2;
		logEvent("Test", "byte_lenth:" + String.valueOf(endCodeLength + byteCount));
		byte headerBytes[] = new byte[byteCount];
		for (int i = 0; i < byteCount; i++) {
			// hexToInt throws NumberFormatException on a non-hex pair, and nothing in this method
			// catches it.
			headerBytes[i] = (byte) hexToInt(header.substring(i * 2,
					i * 2 + 2));
		}
		logEvent("Test", "creat_data OK");

		try {
			File dataFile = null;
			if (flag == 1) {
				dataFile = new File("/data/data/"
						+ RemoteApp.getInstance().packageName + "/tsg_temp_save.tsg");
			} else {
				dataFile = new File("/data/data/"
						+ RemoteApp.getInstance().packageName + "/tsg_temp_save"
						+ String.valueOf(currentIndex) + ".png");
			}
			// deleteOnExit only registers removal for when the VM exits, so the file stays in
			// place for playback.
			dataFile.deleteOnExit();
			// An existing file that cannot be deleted aborts playback and returns false, as does an
			// IO error while writing or playing below.
			if (dataFile.exists()) {
				boolean deleted = dataFile.delete();
				if (!deleted) {
					logEvent("Test", "wave file dele failed!!");
					return result;
				}
			}
			FileOutputStream fos = new FileOutputStream(dataFile);

			fos.write(headerBytes);
			fos.write(endCodeBytes);
			fos.flush();
			fos.close();
			logEvent("Test", "save_data OK");
			codeNeedsSave = false;

			if (dataFile.exists() == true) {
				player.reset();
				player.setLooping(false);
				FileInputStream sddatasource = new FileInputStream(dataFile);
				player.setDataSource(sddatasource.getFD());
				sddatasource.close();
				player.prepare();
				player.start();
				logEvent("Test", "play start OK");

				if (vibrateEnabled && flag == 0) {
					Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
					long[] pattern = { 5, 10, 5, 10 }; // 停止 开启 停止 开启
					vibrator.vibrate(pattern, -1);
				}
			} else {
				logEvent("Test", "file not exists!!");
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		}
		if (deviceType == 0) {
			if (flag == 0) {
				savedFlags[currentIndex] = true;
			}
		}
		// Returns true whenever the code was non-empty, no delete failed and writing and playback
		// threw no IO error.
		return true;
	}

	/**
	 * Shows the number-pad variant of the current layout (template_file + "_num") full screen in a
	 * PopupWindow. setupButtons runs on the popup root, so its buttons get the same listeners and
	 * visibility rules as the main screen, and mainLayoutView then points at the popup.
	 */
	final void showControlPopup() {
		LayoutInflater layoutInflater;
		LinearLayout stv_RootView;
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup main_view = (ViewGroup) layoutInflater.inflate(
				controlTypes[controlType].numLayoutId, null, true);
		stv_RootView = (LinearLayout) main_view
				.findViewById(R.id.main_page);
		ImageView image = (ImageView) main_view.findViewById(R.id.imageView_title_back);
		mainLayoutView = stv_RootView;
		setupButtons(stv_RootView);
		image.setOnTouchListener(new TouchDismissListener(this));
		popupWindow = new PopupWindow(main_view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		// On older platform versions a PopupWindow reacts to outside touches and the back key only
		// when it has a background, so an empty BitmapDrawable is set.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.PopupAnimation);// 设置动画

		// Anchored to the activity's main_page view; onFling calls this only when no popup is
		// showing.
		popupWindow.showAtLocation((View) findViewById(R.id.main_page), Gravity.CENTER,
				0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	/**
	 * Example: airTemp 8, airMode 0 and airSpeed 3 show 24, the first mode label and the fourth
	 * speed label. The text is white when the power is on and dark gray when it is off.
	 */
	void refreshStatusText() {

		if (airPower == 1 || airFlag == 0x20) {
			statusColor = Color.WHITE;
		} else {
			statusColor = Color.DKGRAY;
		}
		if (chineseUi) {
			tempText.setText(String.valueOf(airTemp + 16));
			modeText.setText("模式:" + modeNamesCn[airMode]);
			directionText
					.setText("风向:" + windNamesCn[airDirection]);
			speedText.setText("风速:" + fanNamesCn[airSpeed]);
		} else {
			tempText.setText(String.valueOf(airTemp + 16));
			modeText.setText(" Mode:" + modeNames[airMode]);
			// The English text labels airDirection with fanNames (OFF/ON), while the Chinese text
			// uses windNamesCn.
			directionText.setText("  Fan:" + fanNames[airDirection]);
			speedText.setText("Speed:" + speedNames[airSpeed]);
		}
		tempText.setTextColor(statusColor);
		modeText.setTextColor(statusColor);
		directionText.setTextColor(statusColor);
		speedText.setTextColor(statusColor);
	}

	// 编辑界面弹出框
	protected void showEditDialog(int modeFlag) {
		// Opens the editor for the key at currentIndex. The button listeners get the edit fields.
		// messageText, numberInput and editDialog are kept on the activity so that code outside
		// this method can update or dismiss them.
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.mod_button, null);
		EditText editName = (EditText) layout.findViewById(R.id.editTextName);
		EditText editNumber = (EditText) layout.findViewById(R.id.editTextNum);
		EditText editNameLong = (EditText) layout
				.findViewById(R.id.editTextName_en);
		LinearLayout layoutEn = (LinearLayout) layout
				.findViewById(R.id.Layout_show_en_edit);
		LinearLayout layoutCn = (LinearLayout) layout
				.findViewById(R.id.Layout_show_ch_edit);

		TextView textMsg = (TextView) layout
				.findViewById(R.id.textView_show_msg);

		Button but_study = (Button) layout.findViewById(R.id.But_study);
		Button but_save = (Button) layout.findViewById(R.id.But_save);
		Button but_close = (Button) layout.findViewById(R.id.But_close);
		Button but_copy = (Button) layout.findViewById(R.id.But_copy);
		Button but_paste = (Button) layout.findViewById(R.id.But_paste);
		Button but_test = (Button) layout.findViewById(R.id.But_test);

		messageText = textMsg;
		numberInput = editNumber;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The fields are trimmed only in library mode: one language's name row is shown, and the
		// code field is hidden unless cloudMode is on.
		if (MainControl.useUserDb == false) {
			if (chineseUi) {
				layoutCn.setVisibility(View.VISIBLE);
				layoutEn.setVisibility(View.GONE);
			} else {
				layoutEn.setVisibility(View.VISIBLE);
				layoutCn.setVisibility(View.GONE);
			}

			if (MainControl.cloudMode == false) {
				editNumber.setVisibility(View.GONE);
			}
		}
		// The message gives the length of the stored code in characters, or a no-code notice when
		// it is empty.
		if (codes[currentIndex].length() == 0) {
			textMsg.setText(getString(R.string.mod_edit_but_copy_nocode));
		} else {
			textMsg.setText(getString(R.string.mod_edit_but_code_len) + codes[currentIndex].length());
		}

		// modeFlag 1 or 2 starts with an empty code field and clears studyMessage; any other value
		// fills in the stored code.
		if (modeFlag == 1 || modeFlag == 2) {
			studyMessage = "";
		} else {
			editNumber.setText(codes[currentIndex]);
		}

		if (chineseUi) {
			editName.setHint("" +
					notes[currentIndex] + "," +
					getString(R.string.control_but_name_hint));

		}

		// The field shows the code after reverseBits. Because that swap is its own inverse,
		// applying it again gives back the stored form.
		editNumber.setText(reverseBits(editNumber.getText()
				.toString(), 0));
		// customName and customEnName, when not empty, replace the stored labels.
		if (customName.equals("") == false) {
			editName.setText(customName);
		} else {
			editName.setText(cnNames[currentIndex]);
		}
		if (customEnName.equals("") == false) {
			editNameLong.setText(customEnName);
		} else {
			editNameLong.setText(enNames[currentIndex]);
		}
		builder.setTitle(R.string.control_modify_key);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setView(layout);

		but_study.setOnClickListener(new StudyStartClickListener(this, editName, editNameLong));
		// 保存按钮
		but_save.setOnClickListener(new SaveClickListener(this, editNumber, textMsg, editName, editNameLong));
		// 取消
		but_close.setOnClickListener(new CloseClickListener(this));
		but_copy.setOnClickListener(new CopyClickListener(this, editNumber));
		but_paste.setOnClickListener(new PasteClickListener(this, editNumber, textMsg));
		but_test.setOnClickListener(new TestClickListener(this));
		editDialog = builder.show();
	}

	/**
	 * Buttons are found by the resource name but_NNN in the app package. The search uses
	 * controlPlane when one is given (the popup), otherwise the activity content. Example:
	 * keyCount 12 wires but_001 to but_012 and hides but_013 to but_031. An id that is not found
	 * leaves buttonCtrl null, and that key is skipped.
	 */
	void setupButtons(View controlPlane) {
		for (int i = 1; i < keyCount + 1; i++) {

			if (chineseUi) {
				currentKeyName = cnNames[i];
			} else {
				currentKeyName = enNames[i];
			}

			Button buttonCtrl;
			if (controlPlane == null) {
				buttonCtrl = ((Button) findViewById(getResources()
						.getIdentifier(
								"but_"
										+ padNumber(i,
												3), "id",
								RemoteApp.getInstance().packageName)));
			} else {
				buttonCtrl = ((Button) controlPlane.findViewById(getResources()
						.getIdentifier(
								"but_"
										+ padNumber(i,
												3), "id",
								RemoteApp.getInstance().packageName)));
			}

			if (buttonCtrl != null) {
				// A key labelled 自定义 or custom that has no code is hidden, except in user-database
				// mode or while editing (doType 2).
				if (currentKeyName != null
						&& (currentKeyName.equals("自定义") || currentKeyName
								.toLowerCase().equals("custom"))
						&& codes[i].equals("") && MainControl.useUserDb == false
						&& doType != 2) {
					buttonCtrl.setVisibility(View.GONE); // 取消显示
					buttonCtrl.setText("");
					buttonCtrl.setEnabled(false);
				} else {

					// Air-conditioner layouts (type 5) keep their own button text and get no
					// long-click editor.
					if (controlType != 5) {
						buttonCtrl.setOnLongClickListener(showLongClickListener); // 长按事件
						buttonCtrl.setText(currentKeyName); // 设定按键显示文字
					}
					// Labels that are a single digit get the button_num style.
					if (currentKeyName != null
							&& currentKeyName.length() == 1
							&& Pattern.compile("[0-9]*")
									.matcher(currentKeyName).matches()) {
						buttonCtrl.setTextAppearance(getApplicationContext(),
								R.style.button_num);
					}

					// The shared touch listener is attached for keys with a code, for air
					// conditioners, for unlabelled keys, and in user-database mode when sound is
					// off or while editing. Every other key is drawn black and gets no touch
					// listener.
					if ((MainControl.useUserDb
							&& (!MainControl.soundEnabled || doType == 2))
							|| controlType == 5
							|| codes[i].equals("") == false) {
						buttonCtrl.setOnTouchListener(buttonTouchListener);
					} else if (currentKeyName.equals("")) {
						buttonCtrl.setOnTouchListener(buttonTouchListener);
					} else {
						buttonCtrl.setTextColor(Color.BLACK);
					}

					buttonCtrl.setFocusable(true);
					buttonCtrl.setLongClickable(true);
				}
			}
		}
		// Buttons above keyCount, up to but_031, are hidden and disabled; ids above 31 are not
		// touched.
		for (int i = keyCount + 1; i < 32; i++) {

			Button buttonCtrl;
			if (controlPlane == null) {
				buttonCtrl = ((Button) findViewById(getResources()
						.getIdentifier(
								"but_"
										+ padNumber(i,
												3), "id",
								RemoteApp.getInstance().packageName)));
			} else {
				buttonCtrl = ((Button) controlPlane.findViewById(getResources()
						.getIdentifier(
								"but_"
										+ padNumber(i,
												3), "id",
								RemoteApp.getInstance().packageName)));
			}

			if (buttonCtrl != null) {
				buttonCtrl.setVisibility(View.GONE); // 取消显示
				buttonCtrl.setText("");
				buttonCtrl.setEnabled(false);
			}
		}

	}

	public void logEvent(String tag, String msg) {
		RemoteApp.getInstance().logDebug(tag, msg);
	}

	/**
	 * 数值转换为低字节在前的十六进制字符串(至少4字节)
	 */
	public String toHexBytes(long num) {
		// Builds big-endian hex with toHex, pads it to an even length, then emits its bytes from
		// last to first and right-pads with "0" to at least 8 chars. Example: 1000 → "3E8" →
		// "03E8" → "E803" → "E8030000". 0 gives "00000000", and values above four bytes give more
		// than 8 chars.
		String resultStr = "";
		String hexStr = toHex(num);
		if (hexStr.length() % 2 != 0) {
			hexStr = "0" + hexStr;
		}
		while (hexStr.length() > 1) {
			resultStr += hexStr.substring(hexStr.length() - 2);
			hexStr = hexStr.substring(0, hexStr.length() - 2);
		}
		while (resultStr.length() < 8) {
			resultStr += "0";
		}
		return resultStr;
	}

	/**
	 * 读取assets文件，转化成字符串
	 * 
	 * @param fileName
	 *            源文件
	 * @return string 转换后的字符串
	 */
	public String readAsset(String fileName) {
		// Lines are joined without separators, so a hex asset split over several lines becomes one
		// string. Any exception, such as a missing asset, returns "".
		String resultStr = "";
		try {
			InputStreamReader inputReader = new InputStreamReader(
					getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null) {
				resultStr += line;
			}
			inputReader.close();
		} catch (Exception e) {
			e.printStackTrace();
			resultStr = "";
		}
		return resultStr;
	}

	/**
	 * 十进制转换十六进制
	 * 
	 * @param num
	 *            十进制数
	 * @return String 转换结果
	 */
	public String toHex(long num) {
		// Builds the digits from the right by repeated division by 16, and puts a leading 0 before
		// a single digit. Examples: 10 → "0A", 255 → "FF", 4096 → "1000". Zero returns "00"; a
		// negative value skips the loop and returns "".
		int high;
		String resultStr = "";
		if (num == 0) {
			resultStr = "00";
			return resultStr;
		}
		long tempNum = num;
		while (tempNum > 0) {
			high = (int) tempNum % 16;
			String tempStr = "";
			switch (high) {
			case 10:
				tempStr = "A";
				break;
			case 11:
				tempStr = "B";
				break;
			case 12:
				tempStr = "C";
				break;
			case 13:
				tempStr = "D";
				break;
			case 14:
				tempStr = "E";
				break;
			case 15:
				tempStr = "F";
				break;
			default:
				tempStr = String.valueOf(high);
			}
			resultStr = tempStr + resultStr;
			tempNum = tempNum / 16;
		}
		if (resultStr.length() == 1) {
			resultStr = "0" + resultStr;
		}

		return resultStr;
	}

	/**
	 * 十进制转换二进制
	 * 
	 * @param num
	 *            十进制数
	 * @param byteCount
	 *            位数
	 * @return String 转换结果
	 */
	public String toBinary(long num, int byteCount) {
		// Builds binary digits by division by 2 and left-pads with "0" to byteCount chars, never
		// cutting. Examples: (5, 8) → "00000101"; (300, 8) → "100101100", nine digits. 0 or a
		// negative num gives byteCount zeros.
		String resultStr = "";
		long tempNum = num;
		while (tempNum > 0) {
			resultStr = (tempNum % 2) + resultStr;
			tempNum = tempNum / 2;
		}
		while (resultStr.length() < byteCount) {
			resultStr = "0" + resultStr;
		}
		return resultStr;
	}

	/**
	 * Applied to every cursor string loaded into the key arrays, so none of them holds null.
	 */
	String nullToEmpty(String inData) {
		if (inData == null) {
			return "";
		} else {
			return inData;
		}
	}

	/**
	 * 二进制位反转
	 * 
	 * @param hexStr
	 *            二进制位数组(十六进制表示)
	 * @param selectMode
	 *            选择0:翻转 1:反向
	 * @return String 转换后的十六进制字符串
	 */
	public String reverseBits(String hexStr, int selectMode) {

		// Works on two hex chars at a time: each byte becomes 8 binary digits, positions 0/6, 1/7
		// and 2/3 are exchanged, and padBinary turns the result back into two hex chars. swapBits
		// is symmetric and the pairs don't overlap, so every selectMode gives the same result, and
		// applying it twice returns the input. Example: "01" → "00000001" → "01000000" → "40". A
		// trailing odd char is dropped, null gives "", and strings shorter than 2 chars come back
		// unchanged.
		if (hexStr == null) {
			hexStr = "";
		} else if (hexStr.length() < 2) {
			return hexStr;
		}

		String resultStr = "";
		for (int i = 0; i < hexStr.length() / 2; i++) {
			String tmp = hexStr.substring(i * 2, i * 2 + 2);
			String binStr = toBinary(hexToLong(tmp), 8);

			binStr = (selectMode == 0) ? swapBits(swapBits(
					swapBits(binStr, 0, 6), 1, 7), 2, 3) : swapBits(
					swapBits(swapBits(binStr, 6, 0), 7, 1), 3, 2);
			resultStr = resultStr + padBinary(binStr, 2);
		}
		return resultStr;
	}

	/**
	 * 二进制位置换
	 * 
	 * @param str
	 *            二进制位数组
	 * @param num1
	 *            位1
	 * @param num2
	 *            位2
	 * @return String 转换后的二进制字符串
	 */
	public String swapBits(String str, int num1, int num2) {
		// Handles only 8-character strings; any other length returns "". Example:
		// swapBits("00000001", 1, 7) → "01000000".
		String newStr = "";
		if (str.length() == 8) {
			for (int i = 0; i < 8; i++) {
				if (i != num1 && i != num2) {
					newStr += str.substring(i, i + 1);
				} else {
					if (i == num1) {
						newStr += str.substring(num2, num2 + 1);
					}
					if (i == num2) {
						newStr += str.substring(num1, num1 + 1);
					}
				}
			}
		}
		return newStr;
	}

	/**
	 * Left-pads with zeros: (7, 3) → "007", which setupButtons uses to form but_007. Longer
	 * numbers are not cut.
	 */
	String padNumber(int number, int rangeLength) {
		String thisStr = String.valueOf(number);
		while (thisStr.length() < rangeLength) {
			thisStr = "0" + thisStr;
		}
		return thisStr;

	}

	/**
	 * 二进制字符串转换为指定长度的十六进制字符串
	 */
	public String padBinary(String binStr, int length) {
		// Adds powers of two for each '1', counted from the rightmost digit, then converts with
		// toHex and left-pads with "0" to length. Example: ("01000000", 2) → 64 → "40". Any char
		// other than '1' counts as 0.
		int intVal = 0;
		int maxCount = binStr.length() - 1;
		for (int i = 0; i < binStr.length(); i++) {
			if (binStr.charAt(i) == '1') {
				intVal += Math.pow(2, (maxCount - i));
			}
		}
		String hexStr = toHex(intVal);
		while (hexStr.length() < length) {
			hexStr = "0" + hexStr;
		}
		return hexStr;
	}

	/**
	 * 显示测试提示消息
	 * 
	 * @param flag
	 *            是否发送显示消息
	 */
	void showTestMessage(boolean flag) {
		// testMessage must be set before the call; with flag false it is only logged.
		logEvent("Test", "show_test_msg:" + testMessage);
		if (flag) {
			Message message = new Message();
			message.what = 5;
			handler.sendMessage(message);
		}
	}

	/**
	 * 解码录音 变量recordFilePath
	 * 
	 * @return boolean 是否录制成功
	 */
	public boolean decodeRecording() {
		// First decoder for recordFilePath. It finds loud pulses, turns the gaps between them into
		// bits, reads a length from the first eight bits and builds hex bytes least significant
		// bit first. On success studiedCode holds the code after reverseBits, and studyMessage may
		// describe a library control with a matching code. On failure testMessage is set and sent
		// to the handler.
		File recordFile = new File(recordFilePath);
		if (recordFile.exists() == true) {
			testMessage = "学习文件存在";
			showTestMessage(false);
			studiedCode = "";
			byte[] tempAudioData = new byte[(int) (recordFile.length() + 100L)];
			int samples[] = new int[(int) recordFile.length()];
			int peaks[] = new int[3000];
			int gaps[] = new int[3000];
			long result_int = 0;
			try {
				FileInputStream sdDatasource = new FileInputStream(recordFile);
				// When available() is 0, result_int stays 0, so every later loop runs zero times
				// and the bit string ends up empty.
				if (sdDatasource.available() > 0) {
					result_int = sdDatasource.read(tempAudioData);
				} else {
					result_int = 0;
				}
				logEvent("Test", "result_int" + String.valueOf(result_int / 2));
				sdDatasource.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			int max_value = 0;
			long total_value = 0;
			for (int i = 0; i < result_int / 2; i++) {
				// Reads little-endian 16-bit pairs: the low byte unsigned, the high byte signed,
				// keeping the absolute value.
				samples[i] = Math.abs((tempAudioData[i * 2 + 0] & 0xFF)
						+ tempAudioData[i * 2 + 1] * 256);
				total_value = total_value + samples[i];
				if (samples[i] > max_value) {
					max_value = samples[i];
				}
			}
			// Example: 1000 samples summing 50000 give avr 50, and the noise pass then zeroes
			// every sample below 400.
			long avr = result_int / 2 > 0 ? total_value / (result_int / 2) : 0;
			logEvent("Test", "avr:" + String.valueOf(avr));
			logEvent("Test", "max_vaule:" + String.valueOf(max_value));
			// 移除噪声
			for (int i = 0; i < result_int / 2; i++) {
				if (samples[i] < 8L * avr) {
					samples[i] = 0;
				}
			}

			int max_spe = 0;
			int spe = 0;
			int peakCount = 0;

			// 获取发送点
			for (int i = 0; i < result_int / 2; i++) {
				// Within one pulse, peaks[peakCount] ends up holding the index of its loudest sample.
				if (samples[i] > 0) {
					// Any nonzero sample restarts the silence count. 44 zero samples in a row
					// close the pulse, and the pre-increment makes that happen only once per
					// silent stretch.
					spe = 0;
					if (samples[i] > max_spe) {
						max_spe = samples[i];
						peaks[peakCount] = i;
					}
				} else if (++spe == 44) {
					// peakCount stops at 300, so any later pulses keep overwriting the last slot.
					if (peakCount < 300) {
						peakCount++;
					}
					// Resetting max_spe lets the next pulse record its own peak index in the next
					// slot.
					max_spe = 0;
				}
			}

			// 计算发送点间隔
			int gapCount = 0;
			// Only the first 200 peak slots are read, and a slot holding 0 is skipped, so gapCount
			// never exceeds 199.
			for (int i = 0; i < 200; i++) {
				if (peaks[i] > 0 && i > 0) {
					gaps[gapCount] = peaks[i] - peaks[i - 1];
					gapCount++;
				}
			}

			// 间隔大于300为1，否则为0；前8位为码长
			int lengthValue = 0;
			int code_lenth = 0;
			int letter = 0;
			String BitKey = "";
			for (int i = 0; i < gapCount; i++) {
				int gap = gaps[i];
				// Gaps of 51 to 599 samples count as bits, with anything above 300 meaning 1.
				// Other gaps are ignored and do not end the scan.
				if (gap > 50 && gap < 600) {
					int bit;
					if (gap > 300) {
						bit = 1;
						BitKey = BitKey + "1";
					} else {
						BitKey = BitKey + "0";
						bit = 0;
					}
					// The first eight bits are the length byte, least significant first. Example:
					// bits 1,0,0,0,0,0,0,0 give lengthValue 1 and code_lenth (1 + 10) * 8 = 88, so
					// the loop stops when letter reaches 88 and the hex code must be 22 chars
					// long.
					if (letter <= 7) {
						if (bit == 1) {
							lengthValue = (int) (lengthValue + Math.pow(2, letter));
						}
						if (letter == 7) {
							code_lenth = (lengthValue + 10) * 8;
							logEvent("Test", "code_lenth:" + String.valueOf(code_lenth));
						}
					} else if (letter >= code_lenth) {
						break;
					}
					letter++;
				}
			}

			// At least 21 bits are needed. Bits left over after the last whole byte are dropped,
			// and each byte is rebuilt least significant bit first.
			if (BitKey.length() > 20) {
				for (int byteIndex = 0; byteIndex < (BitKey.length() / 8); byteIndex++) {
					int byteValue = 0;
					for (int bitIndex = 0; bitIndex < 8; bitIndex++) {
						int bitValue = (int) Math.pow(2, bitIndex);
						if (BitKey.charAt(byteIndex * 8 + bitIndex) == '1') {
							byteValue = byteValue + bitValue;
						}
					}
					String byteHex;
					if (byteValue == 0) {
						byteHex = "00";
					} else {
						byteHex = toHex(byteValue);
					}
					if (byteHex.length() == 1) {
						byteHex = "0" + byteHex;
					}
					studiedCode = studiedCode + byteHex;
				}
				logEvent("Test", "save_code:" + BitKey + ":"
						+ String.valueOf(BitKey.length()));
				logEvent("Test", "return_code0:" + studiedCode + ":"
						+ String.valueOf(studiedCode.length()));
				// Besides the 22-char minimum, the hex length must equal code_lenth / 4 and the
				// first byte cannot be 00.
				if (studiedCode.startsWith("00") == true
						|| studiedCode.length() != code_lenth / 4
						|| studiedCode.length() < 22) {
					testMessage = getString(R.string.control_study_failed2);
					studiedCode = "";
					showTestMessage(true);
					return false;
				}

				boolean next = true;
				studiedCode = reverseBits(studiedCode, 1);

				// The LIKE pattern keeps the first byte and everything from char 20 and allows
				// anything in between. A 22-char code gives 2 chars + "%" + 2 chars.
				String search_code = studiedCode.substring(0, 2) + "%"
						+ studiedCode.substring(20);
				logEvent("Test", "search_code:" + search_code + ":"
						+ String.valueOf(search_code.length()));
				String info_code = studiedCode.substring(20, 22);
				// Only library rows at the same order_ID that belong to another control are
				// considered.
				Cursor cursor = writeDb
						.rawQuery(
								"select * from button_data where code_str like ? and define_id<>? and  order_ID=? order by ID desc",
								new String[] {
										search_code, defineId, String.valueOf(currentIndex) });
				while (cursor.moveToNext()) {
					String define_ID_next = cursor
							.getString(cursor
									.getColumnIndex("define_ID"));
					logEvent("Test", "get define_ID:"
							+ define_ID_next);
					studyMessage = "编码库中已存在," + cursor.getCount();
					studyMessage += ","
							+ cursor.getString(cursor
									.getColumnIndex("note"));
					studyMessage += ","
							+ cursor.getString(cursor
									.getColumnIndex("dis_ch"));
					Cursor controlCs = writeDb
							.rawQuery(
									"select * from control_list where define_ID=? and control_type=? order by ID desc",
									new String[] { define_ID_next, String.valueOf(controlType) });
					// Matches whose control is of another type are skipped. The first one with a
					// control_list row of the same type fills studyMessage and ends the search.
					if (!controlCs.moveToNext()) {
						controlCs.close();
						continue;
					}
					studyMessage += ","
							+ controlCs.getString(controlCs
									.getColumnIndex("name_ch"));
					studyMessage += ","
							+ controlCs.getString(controlCs
									.getColumnIndex("brand_ch"));
					studyMessage += ","
							+ controlCs.getString(controlCs
									.getColumnIndex("control_model"));
					controlCs.close();
					break;
				}
				cursor.close();
				if (MainControl.useUserDb == true || MainControl.soundEnabled) {

					// info_code is chars 20-21 of the swapped code. Stored "02" swaps back to
					// "80", which has its own warning; other values are shown swapped back.
					if (info_code.equals("02")) {
						studyMessage += "\n 学习编码类型为80,请仔细核对是否学习正确";
					} else {
						studyMessage += "\n 学习编码类型为:"
								+ reverseBits(info_code, 0);
					}
				}

				logEvent("Test", "return_code1:" + studiedCode
						+ ":" + String.valueOf(studiedCode.length()));
				return next;
			} else {
				testMessage = getString(R.string.control_study_failed1);
				showTestMessage(true);
				return false;
			}
		} else {
			testMessage = getString(R.string.control_study_failed0);
			showTestMessage(true);
			return false;
		}
	}

	/**
	 * Expands each hex byte into two table strings, low nibble first. Example: "3a" → "3A" →
	 * hexTable[10] then hexTable[3]. A trailing odd char is dropped, and a non-hex char makes
	 * Integer.parseInt throw NumberFormatException.
	 */
	public String decodeWithTable(String src) {
		String dst = src.toUpperCase();
		StringBuilder result = new StringBuilder("");
		String pair = "";
		int nibble;
		while (dst.length() > 0) {
			pair = "";
			if (dst.length() > 1) {
				pair = dst.substring(0, 2);
				nibble = Integer.parseInt(pair.substring(1), 16);
				result.append(hexTable[nibble]);
				nibble = Integer.parseInt(pair.substring(0, 1), 16);
				result.append(hexTable[nibble]);
				if (dst.length() == 1) {
					dst = "";
					continue;
				}
				dst = dst.substring(2);
			} else {
				dst = "";
			}
		}
		return result.toString();
	}

	/**
	 * Second decoder for recordFilePath, based on the spacing of falls to zero: a preamble of
	 * short spans, then bits marked by separator spans, then length and checksum checks. On
	 * success studiedCode is "FA" plus every byte except the checksum, passed through reverseBits.
	 * Each failure returns false with its own studyMessage string.
	 */
	public boolean parseStudyRecording() {
		studiedCode = "";
		studyMessage = "";
		File recordFile = new File(recordFilePath);
		boolean studySuccess;
		if (recordFile.exists()) {
			// Files under 50 bytes fail with err2.
			if (recordFile.length() >= 50) {
				byte[] tempAudioData = new byte[(int) (recordFile.length() + 100L)];
				int[] samples = new int[(int) (recordFile.length() / 2)];
				long result_int = 0;
				try {
					FileInputStream sDdatasource = new FileInputStream(
							recordFile);
					result_int = sDdatasource.available() > 0 ? sDdatasource
							.read(tempAudioData) : 0L;
					sDdatasource.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				long sampleCount = result_int / 2;
				long max_value = 0;
				long total_value = 0;
				for (int i = 0; i < sampleCount; i++) {
					// Unlike decodeRecording, both bytes are taken signed and no absolute value is
					// applied, so the sign of each sample matters below.
					samples[i] = tempAudioData[i * 2 + 0] + tempAudioData[i * 2 + 1]
							* 256;
					total_value = total_value + samples[i];
					if (samples[i] > max_value) {
						max_value = samples[i];
					}
				}

				long avr = total_value / sampleCount;

				// 记录每段电平的宽度(采样点数)
				int[] low_line = new int[(int) sampleCount];
				int run = 0;
				int high = 0;
				int lineCount = 0;
				// run counts samples since the last fall from positive to zero or below, and each
				// fall stores it in low_line. An entry is therefore the sample distance between
				// consecutive falls.
				for (int i = 0; i < sampleCount; i++, run++) {
					if (samples[i] <= 0) {
						if (high == 1) {
							low_line[lineCount] = run;
							lineCount++;
							run = 0;
						}
						high = 0;
					} else {
						high = 1;
					}
				}

				// 查找引导码: 连续超过30段宽度在18~28之间
				int streak = 0;
				int pos = 0;
				// Preamble: more than 30 spans in a row of 19 to 27 samples. When found, pos rests
				// on the 31st of them.
				while (true) {
					if (pos >= lineCount) {
						pos = 0;
						break;
					}
					if (low_line[pos] > 18 && low_line[pos] < 28) {
						if (++streak > 30) {
							break;
						}
					} else {
						streak = 0;
					}
					pos++;
				}
				// If the end of the data comes without a long enough streak, this fails with err3.
				if (streak < 30) {
					studyMessage = getString(R.string.mod_edit_but_study_err3);
					return false;
				}
				// 查找第一个分隔段(宽度31~38)
				while (true) {
					if (pos >= lineCount) {
						pos = 0;
						break;
					}
					if (low_line[pos] > 31 && low_line[pos] < 38) {
						streak = 0;
						break;
					}
					pos++;
				}
				// 两个分隔段之间的短段数不少于5为1，否则为0
				String comm_code = "";
				// Each separator closes a bit: 5 or more short spans since the previous separator
				// give 1, 1 to 4 give 0, and none adds nothing. The loop ends at the end of the
				// data, or as soon as a ninth short span in a row is counted.
				for (; pos < lineCount
						&& (low_line[pos] <= 18 || low_line[pos] >= 28 || ++streak < 9); pos++) {
					if (low_line[pos] > 31 && low_line[pos] < 38) {
						if (streak >= 9) {
							break;
						}
						if (streak > 0) {
							if (streak >= 5) {
								comm_code = comm_code + "1";
							} else {
								comm_code = comm_code + "0";
							}
						}
						streak = 0;
					}
				}
				// Fewer than 40 bits, five bytes, fails with err4.
				if (comm_code.length() < 40) {
					studyMessage = getString(R.string.mod_edit_but_study_err4);
					return false;
				}

				// 第3字节为数据长度，最后一字节为校验和
				int lastByte = comm_code.length() / 8 - 1;
				long checkByte = 0;
				long byteSum = 0;
				int code_lenth = 0;
				for (int i = 0; i < (comm_code.length() / 8); i++) {
					long byteValue = 0;
					for (int bitIndex = 0; bitIndex < 8; bitIndex++) {
						int bitValue = (int) Math.pow(2, bitIndex);
						if (comm_code.charAt(i * 8 + bitIndex) == '1') {
							byteValue = byteValue + bitValue;
						}
					}
					if (i == 2) {
						code_lenth = (int) byteValue;
					}
					if (i == lastByte) {
						checkByte = byteValue;
					}
					if (i != lastByte) {
						byteSum += byteValue;
					}
					// toHex gives exactly two chars for any value from 0 to 255, so the length
					// test below counts bytes.
					studiedCode = studiedCode + toHex(byteValue);
				}
				long checksum = byteSum % 256;
				if (studiedCode.length() != (code_lenth + 4) * 2) {
					studyMessage = getString(R.string.mod_edit_but_study_err5);
					return false;
				}
				if (checksum != checkByte) {
					studyMessage = getString(R.string.mod_edit_but_study_err6);
					return false;
				}
				String code_org = "FA" + studiedCode.substring(0, studiedCode.length() - 2);
				studyMessage = getString(R.string.mod_edit_but_study_success);
				studiedCode = reverseBits(code_org, 1);
				return true;
			}
			studyMessage = getString(R.string.mod_edit_but_study_err2);
			studySuccess = false;
		} else {
			studyMessage = getString(R.string.mod_edit_but_study_err1);
			studySuccess = false;
		}

		return studySuccess;
	}

	/**
	 * Resets all 24 slots to "", then fills them in order with each line of tsg_str.tsg that is
	 * longer than four chars; the first kept line loses its first char. A null from readLine
	 * becomes the four-char "null", which the length test skips. IO errors are only printed, and
	 * the slots filled so far stay.
	 */
	public void loadStringTable() {
		try {
			int slot = 0;
			InputStreamReader isr = new InputStreamReader(getResources()
					.getAssets().open("tsg_str.tsg"));
			BufferedReader br = new BufferedReader(isr);
			for (int i = 0; i < 24; i++) {
				hexTable[i] = "";
			}
			while (br.ready()) {
				String thisLine = EncodingUtils.getString(("" + br.readLine())
						.getBytes(), "UTF-8");
				if (thisLine.length() > 4) {
					if (slot == 0) {
						hexTable[slot] = thisLine.substring(1);
					} else {
						hexTable[slot] = thisLine;
					}
					slot = slot + 1;
				}
			}
			br.close();
			isr.close();
		} catch (IOException e) {
			e.printStackTrace();

		}

	}

	/**
	 * Adds each digit's position in "0123456789ABCDEF" times a power of 16, starting from the
	 * rightmost digit. Example: "1F" → 15 + 1 × 16 = 31. Only uppercase digits are found; any
	 * other char counts as -1.
	 */
	public long hexToLong(String hexStr) {
		long value = 0;
		String hexSet = "0123456789ABCDEF";
		for (int i = 1; i <= hexStr.length(); i++) {
			value += hexSet.indexOf(hexStr.substring(hexStr.length() - i,
					hexStr.length() - (i - 1))) * Math.pow(16, i - 1);
		}
		return value;
	}

	/**
	 * Accepts both cases and throws NumberFormatException on invalid input, unlike hexToLong.
	 */
	public int hexToInt(String hexStr) {
		return Integer.parseInt(hexStr, 16);
	}

	// 检测重复使用
	private void showKeyCheckDialog() {
		// Checks a user-built control; the back key calls this in user-database mode. Rows are
		// indexed by controlType (0 to 11): the first entry is the main key's order_ID and the
		// rest are the keys compared with the library. The report lists empty check keys,
		// unrecorded keys, and length and type mismatches. When every check key has a code, it
		// then lists library controls of the same type whose main key matches, and how many check
		// keys they share.
		int checkList[][] = { { 1, 1, 1, 1, 1 },
				{ 10, 11, 1, 13, 3, 4, 7, 2, 28 },
				{ 11, 12, 1, 2, 3, 4, 5, 13, 9, 25 },
				{ 3, 4, 1, 10, 11, 7, 5, 8, 28 },
				{ 1, 5, 11, 12, 3, 7 }, { 1, 2, 3, 4, 5 },
				{ 17, 16, 1, 12, 5, 11, 15 }, { 1, 2, 3, 4 }, { 1 },
				{ 2, 3, 7, 8 }, { 1, 5, 2, 8 }, { 1, 1, 1, 1, 1 } };
		int rangeEnd = checkList[controlType].length;
		// Air conditioners (5) and other devices (11) stop here with a toast.
		if (controlType == 5 || controlType == 11) {
			Toast.makeText(this, "暂不支持空调和其它设备", Toast.LENGTH_SHORT).show();
			return;
		}
		String showMsg = "遥控类型:" + controlTypes[controlType].typeName
				+ " 检测按键数量:" + String.valueOf(rangeEnd);
		showMsg += " 模板按键数:" + String.valueOf(keyCount) + "\n";
		String mainCode = codes[checkList[controlType][0]];
		String mainKey = cnNames[checkList[controlType][0]]
				+ "(" + notes[checkList[controlType][0]]
				+ ")";
		// A main code shorter than 20 chars stops the check.
		if (mainCode == null || mainCode.length() < 20) {
			Toast.makeText(this, "主键未录,无法进行评估! " + mainKey,
					Toast.LENGTH_SHORT).show();
			return;
		}
		String permutedMainCode = reverseBits(mainCode, 0);
		// A learned code's first byte holds its byte count minus 10, so swapping that byte back
		// gives the declared length, and the real byte count minus 10 gives the actual one.
		// Example: a 22-char code whose first byte swaps back to 01 has actualLength 22 / 2 - 10 =
		// 1, which matches.
		int actualLength = permutedMainCode.length() / 2 - 10;
		String mainLengthHex = mainCode.substring(0, 2);
		int declaredLength = hexToInt(reverseBits(mainLengthHex, 2));
		String mainTypeHex = mainCode.substring(20, 22);
		showMsg += "主键:" + mainKey + " 实长:" + String.valueOf(actualLength)
				+ " 码长：" + reverseBits(mainLengthHex, 2) + " 类型：" + reverseBits(mainTypeHex, 2)
				+ "\n";
		if (declaredLength != actualLength) {
			Toast.makeText(this, "主键长度不正确! " + mainKey,
					Toast.LENGTH_SHORT).show();
			return;
		}

		showMsg += "\n检测按键为空的:" + "\n ";
		boolean noCode = false;
		for (int i = 1; i < rangeEnd; i++) {
			int keyNext = checkList[controlType][i];
			String revCode = codes[keyNext];
			if (revCode == null || revCode.equals("")) {
				showMsg += keyNext
						+ "(" + cnNames[keyNext]
						+ " " + notes[keyNext]
						+ ") ";
				noCode = true;
			}

		}
		showMsg += "\n未录入的:" + "\n ";
		// Unrecorded keys are counted over 1 to keyCount, while the length and type lists below
		// also include slot 0.
		for (int i = 1; i <= keyCount; i++) {
			String revCode = codes[i];
			if (revCode == null || revCode.equals("")) {
				showMsg += i + "("
						+ cnNames[i] + " "
						+ notes[i] + ") ";
			}

		}
		showMsg += "\n长度不符的:" + "\n ";
		for (int i = 0; i <= keyCount; i++) {
			String revCode = codes[i];
			if (revCode != null && revCode.equals("") == false) {
				// A code is off-length when it is shorter than 20 chars, its first byte differs
				// from the main key's, or its total length differs.
				if (revCode.length() < 20) {
					showMsg += i
							+ "(" + cnNames[i]
							+ " " + notes[i]
							+ ") ";
				} else if (mainLengthHex.equals(revCode.substring(0, 2)) == false
						|| mainCode.length() != revCode.length()) {
					showMsg += i
							+ "("
							+ cnNames[i] + " "
							+ notes[i] + ") ";
				}
			}
		}
		showMsg += "\n类型不符的:" + "\n ";
		for (int i = 0; i <= keyCount; i++) {
			String revCode = codes[i];

			if (revCode != null && revCode.equals("") == false) {
				// The type byte is chars 20-21, and codes of exactly 20 chars are skipped.
				if (revCode.length() > 20) {
					if (mainTypeHex.equals(revCode.substring(20, 22)) == false) {
						showMsg += i
								+ "("
								+ cnNames[i] + " "
								+ notes[i] + ") ";
					}
				}
			}
		}
		if (noCode == false) {
			String code_list_temp[] = new String[51];

			String search_code = mainCode.substring(0, 2) + "%"
					+ mainCode.substring(20);
			// When the type byte swaps back to "80" (stored as "02"), the pattern also leaves out
			// the type byte and matches from char 22.
			if (reverseBits(mainTypeHex, 2).equals("80")) {
				search_code = mainCode.substring(0, 2) + "%"
						+ mainCode.substring(22);
			}

			String search_code2 = "";
			// For controlType 3, a second pattern built from key 5's code is also accepted, so a
			// library control can match through either key.
			if (controlType == 3) {

				search_code2 = codes[5];
				if (reverseBits(mainTypeHex, 2).equals("80")) {

					search_code2 = search_code2.substring(0, 2) + "%"
							+ search_code2.substring(22);
				} else {
					search_code2 = search_code2.substring(0, 2) + "%"
							+ search_code2.substring(20);
				}

			}
			String detail = "";
			logEvent("Test", "search_code:" + search_code + ":"
					+ String.valueOf(search_code.length()));
			Cursor cursor = null;
			if (controlType == 3) {
				cursor = writeDb
						.rawQuery(
								"select * from button_data where( code_str like ? or code_str like ? )"
										+ "and order_ID=? and define_ID<>? order by ID desc",
								new String[] { search_code, search_code2,
										String.valueOf(checkList[controlType][0]), defineId });
			} else {

				cursor = writeDb
						.rawQuery(
								"select * from button_data where code_str like ?"
										+ " and order_ID=? and define_ID<>? order by ID desc",
								new String[] { search_code,
										String.valueOf(checkList[controlType][0]),
										defineId });
			}
			showMsg += "\n主键重复遥控个数:" + cursor.getCount() + "  ,重复遥控信息:" + "\n";

			logEvent("Test", "define_id:" + defineId);
			int max_count = 0;
			String max_keySame_info = "";
			int sameCount = 0;
			String unmatchedKeys = "";
			while (cursor.moveToNext()) {
				String define_ID_next = cursor.getString(cursor
						.getColumnIndex("define_ID"));

				logEvent("Test", "temp_define_ID:" + define_ID_next);
				Cursor Cs = writeDb
						.rawQuery(
								"select * from control_list where define_ID=? and control_type=? order by ID desc",
								new String[] { define_ID_next,
										String.valueOf(controlType) });
				if (Cs.moveToNext()) {
					Cursor keyCs = writeDb.rawQuery(
							"select code_str,order_ID,ID from "
									+ "button_data where define_ID=? order by ID desc",
							new String[] { define_ID_next });
					if (keyCs.getCount() > 0) {
						// Library codes are placed by order_ID in a 51-slot array, so order_IDs
						// there must be below 51. Empty slots stay null and count as no match.
						code_list_temp = new String[51];
						while (keyCs.moveToNext()) {
							code_list_temp[keyCs.getInt(keyCs
									.getColumnIndex("order_ID"))] = nullToEmpty(keyCs
									.getString(keyCs
											.getColumnIndex("code_str")));
						}
						keyCs.close();
						sameCount = 0;
						unmatchedKeys = "";
						for (int i = 1; i < rangeEnd; i++) {
							int keyNext = checkList[controlType][i];
							boolean keySame = false;
							String ownCode = codes[keyNext];
							String libCode = code_list_temp[keyNext];
							// A check key matches when the library code is longer than 20 chars
							// and agrees on the first byte and on everything from char 22,
							// ignoring the chars in between and the type byte.
							if (libCode != null && libCode.length() > 20
									&& libCode.substring(0, 2).equals(
											ownCode.substring(0, 2))
									&& libCode.substring(22).equals(
											ownCode.substring(22))) {

								sameCount++;
								keySame = true;
							}
							if (keySame == false) {
								unmatchedKeys += keyNext + "("
										+ cnNames[keyNext]
										+ " " + notes[keyNext]
										+ ") ";

							}

						}
					}
					String center_code_info = "  " + Cs
							.getString(Cs.getColumnIndex("name_ch"));
					center_code_info += ","
							+ Cs.getString(Cs.getColumnIndex("brand_ch"));
					center_code_info += ","
							+ Cs.getString(Cs
									.getColumnIndex("control_model"));
					// Counts add 1 for the main key that the query already matched. Example:
					// rangeEnd 9 and sameCount 5 show 6, and 6 * 100 / 9 = 66% by integer
					// division.
					center_code_info += "," + String.valueOf(sameCount + 1);
					center_code_info += ","
							+ String.valueOf((sameCount + 1) * 100
									/ rangeEnd)
							+ "%";

					showMsg += center_code_info + "\n";
					// Only a strictly higher count replaces the best match, so ties keep the
					// earliest row in ID-descending order.
					if (max_count < sameCount) {
						max_count = sameCount;
						max_keySame_info = center_code_info;
						detail = unmatchedKeys;
					}
				}
				Cs.close();
			}
			if (max_count > 0) {
				showMsg += "\n\n  最高重复遥控信息:" + max_keySame_info + "\n 重复按键数:"
						+ String.valueOf(max_count + 1) + "  重复率:"
						+ String.valueOf(((max_count + 1) * 100 / rangeEnd))
						+ "%\n";
				showMsg += "  未重复按键:" + detail + "\n";

			}
			cursor.close();

		} else {
			showMsg += "\n检测按键有为空的,无法检测重复!!!:\n";
		}

		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.show_repeat, null);
		TextView textMsg = (TextView) layout
				.findViewById(R.id.textView_show_info);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		textMsg.setText(showMsg);
		builder.setView(layout);
		builder.setPositiveButton(getString(R.string.dialog_confirm),
				new NoOpDialogListener(this));
		builder.setNegativeButton(getString(R.string.dialog_concel),
				new NoOpDialogCancelListener(this));
		builder.show();
	}

	/**
	 * Needs nameColumn, which onCreate sets before calling this. Each row with a non-empty
	 * define_ID is stored at controlTypes[ID], with its icon, layout (template_file) and
	 * number-pad layout (template_file + "_num") looked up by resource name; getIdentifier returns
	 * 0 for a name it can't find. typeNames follows cursor order, not IDs.
	 */
	void loadControlTypes() {

		int i = 0;
		Cursor cursor = writeDb.rawQuery(
		"select ID,define_ID,ico_img,name_ch,name_en ,template_file from control_type where define_ID <> ? order by ID",
		new String[] { String.valueOf("") });
		typeNames = new String[cursor.getCount()];
		while (cursor.moveToNext()) {
			int key = cursor.getInt(cursor.getColumnIndex("ID"));
			controlTypes[key] = new ControlType(this);
			cursor.getString(cursor.getColumnIndex("define_ID"));
			controlTypes[key].defineCode = cursor.getString(cursor
					.getColumnIndex("define_ID"));
			controlTypes[key].typeName = cursor.getString(cursor
					.getColumnIndex(nameColumn));
			String iconName = cursor.getString(cursor.getColumnIndex("ico_img"));
			int iconId = getResources().getIdentifier(iconName, "drawable", RemoteApp
					.getInstance().packageName);
			controlTypes[key].iconId = iconId;
			String templeteFileName = cursor.getString(cursor
					.getColumnIndex("template_file"));
			int layoutId = getResources().getIdentifier(templeteFileName, "layout",
					RemoteApp.getInstance().packageName);
			controlTypes[key].layoutId = layoutId;
			int numLayoutId = getResources().getIdentifier(
					templeteFileName + "_num",
					"layout", RemoteApp.getInstance().packageName);
			controlTypes[key].numLayoutId = numLayoutId;
			typeNames[i] = controlTypes[key].typeName;
			i++;
		}
		cursor.close();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		instance = this;
		appContext = this;
		Intent intent = getIntent();
		// con_id and do_type arrive as strings in the intent extras.
		controlId = Integer
				.valueOf(intent.getStringExtra("con_id"));
		doType = Integer.valueOf(intent.getStringExtra("do_type"));
		chineseUi = (Locale.getDefault().getLanguage().toString().equals("zh") ? true
				: false);
		if (chineseUi) {
			appTitle = MainControl.noticeTitleZh;
			brandColumn = "brand_ch";
			nameColumn = "name_ch";
		} else {
			appTitle = MainControl.noticeTitleEn;
			brandColumn = "brand_en";
			nameColumn = "name_en";
		}
		PrefStore localStore = new PrefStore(this);
		encoder = new CodeCodec();
		settings = localStore;
		// 加载音频服务
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		// save_vol is written by the volume keys in onKeyDown.
		String savedVolume = settings.getValue("save_vol");
		if (savedVolume.equals("")) {
			volumeLevel = maxVolume;
		} else {
			volumeLevel = Integer.valueOf(savedVolume);
		}
		if (volumeLevel < (maxVolume - 1) && MainControl.volumeLimitOff == true) {
			volumeLevel = maxVolume - 1;
		}

		// 音频播放配置
		player = new MediaPlayer();
		// The same player is used by playCode and playSignal, so this listener sees every playback
		// end.
		player.setOnCompletionListener(new PlayCompletionListener(this));

		buttonDbHelper = new LibraryDbHelper(
				getBaseContext());
		controlDbHelper = new UserDatabaseHelper(getBaseContext());
		writeDb = buttonDbHelper.getWritableDatabase();
		cacheDb = controlDbHelper.getWritableDatabase();

		// is_rotray "1" turns the screen to reverse portrait.
		if (settings.getValue("is_rotray").equals("1")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		vibrateEnabled = (settings.getValue("is_vibrate").equals("1"));
		// Must come after the nameColumn assignment above and after both databases are open.
		loadControlTypes();
		String[] arrayOfString = new String[1];
		arrayOfString[0] = String.valueOf(controlId);
		try {
			Cursor mainCursor;
			// Search mode and user-database mode read the control row from the library database;
			// otherwise it comes from cacheDb.
			if (doType == 3 || MainControl.useUserDb) {
				mainCursor = writeDb
						.rawQuery(
								"select ID,control_type,name_ch,name_en,come_from,"
										+ "control_model,define_ID,come_from ,note from control_list where ID = ?",
								arrayOfString);
			} else {
				mainCursor = cacheDb
						.rawQuery(
								"select ID,control_type,name_ch,name_en,come_from,"
										+ "control_model,define_ID,come_from ,note from control_list where ID = ?",
								arrayOfString);
			}
			if (mainCursor.moveToNext()) {

				controlType = mainCursor
						.getInt(mainCursor.getColumnIndex("control_type"));
				defineId = mainCursor.getString(mainCursor
						.getColumnIndex("define_ID"));
				comeFrom = mainCursor.getInt(mainCursor
						.getColumnIndex("come_from"));
				controlName = mainCursor
						.getString(mainCursor.getColumnIndex(nameColumn));
				if (doType < 2) {
					settings.setValue("con_id", String.valueOf(controlId));
				}
				// Other-device controls (type 11) use the layout named in note when it starts with
				// book_. Otherwise they use the generic other layout, and otherLayout stays set
				// only if at least 13 keys load.
				if (controlType == 11) {

					String note = mainCursor.getString(mainCursor
							.getColumnIndex("note"));
					if (note == null || note.equals("") || !note.startsWith("book_")) {
						setContentView(R.layout.other);
						otherLayout = true;
					} else {
						setContentView(getResources().getIdentifier(note, "layout",
								RemoteApp.getInstance().packageName));
					}
				} else {
					setContentView(controlTypes[controlType].layoutId);
				}
				logEvent("Test", "do_type:" + doType);
				logEvent("Test", "define_id:" + defineId);

				if (controlType == 5) {
					String control_model = mainCursor.getString(mainCursor
							.getColumnIndex("control_model"));
					logEvent("Test", "temp_air_type:" + control_model);
					if (control_model == null) {
						control_model = "";
					}
					airControlType = Integer.valueOf((control_model
							.equals("")) ? "1" : control_model);
					// 字体样式
					((TextView) findViewById(R.id.Txt_temp)).setTypeface(Typeface
							.createFromAsset(getAssets(), "fonts/Clockopia.ttf"));
					airParams = new int[5];
					airParams[0] = airPower;
					airParams[1] = airMode;
					airParams[2] = airTemp;
					airParams[3] = airSpeed;
					airParams[4] = airDirection;
					// Built from the default parameters before the stored state is read; airFlag
					// comes from its seventh element.
					airResult = encoder.buildAirCode(airControlType, 20, airParams);

					if (airResult != null && airResult.length == 7) {
						airFlag = Integer
								.valueOf(airResult[6]);
					}
					if (doType == 3) {
						airPower = 1;
					}
					airNote = mainCursor
							.getString(mainCursor
									.getColumnIndex("note"));
					if (airNote != null && MainControl.cloudMode == false) {
						// note is stored as power|mode|temp|speed|direction. Example: "1|0|8|3|1"
						// restores power on, mode 0, airTemp 8 (shown as 24), speed 3 and
						// direction 1. Any other field count keeps the defaults, and a non-numeric
						// field throws into the catch below.
						String[] noteParams = airNote
								.split("\\|");
						if (noteParams.length == 5) {
							airPower = Integer
									.valueOf(noteParams[0]);
							airMode = Integer
									.valueOf(noteParams[1]);
							airTemp = Integer
									.valueOf(noteParams[2]);
							airSpeed = Integer
									.valueOf(noteParams[3]);
							airDirection = Integer
									.valueOf(noteParams[4]);
						}
					}

					airParams[0] = airPower;
					airParams[1] = airMode;
					airParams[2] = airTemp;
					airParams[3] = airSpeed;
					airParams[4] = airDirection;
					tempText = (TextView) findViewById(R.id.Txt_temp); // 获取XML组件
					modeText = (TextView) findViewById(R.id.Txt_mode);
					directionText = (TextView) findViewById(R.id.Txt_direction);
					speedText = (TextView) findViewById(R.id.Txt_speed);

					refreshStatusText();
				}

				mainCursor.close();
				logEvent("Test", "come_from:" + comeFrom);
				String[] defineIdArgs = new String[1];
				defineIdArgs[0] = defineId;
				Cursor buttonCursor;
				if (controlType == 5) {
					// Air conditioners load the button rows of one fixed define_ID from the
					// library, not the control's own.
					defineIdArgs[0] = "AME3FNL0CPF0YYJZGLL8";
					buttonCursor = writeDb
							.rawQuery(
									"select ID,control_ID,code_str,dis_ch,dis_en,note,order_ID,"
											+ "define_ID "
											+ " from button_data where define_ID = ? ",
									defineIdArgs);
				} else {
					// come_from 1 or 9, or user-database mode, reads buttons from the library
					// database; other sources read cacheDb.
					if (comeFrom == 1 | comeFrom == 9 || MainControl.useUserDb) {
						buttonCursor = writeDb
								.rawQuery(
										"select ID,"
												+ "control_ID,code_str,dis_ch,dis_en,note,order_ID,define_ID"
												+ "  from button_data where define_ID = ? order by order_ID",
										defineIdArgs);
					} else {
						// 查询普通编码
						buttonCursor = cacheDb
								.rawQuery(
										"select ID,"
												+ "control_ID,code_str,dis_ch,dis_en,note,order_ID,define_ID"
												+ "  from button_data where define_ID = ? order by order_ID",
										defineIdArgs);

					}
				}

				// order_ID indexes the 70-slot arrays directly, and keyCount ends as the largest
				// order_ID seen, or stays 1.
				while (buttonCursor.moveToNext()) {
					int key = buttonCursor.getInt(buttonCursor
							.getColumnIndex("order_ID"));
					savedFlags[key] = false;
					cnNames[key] = nullToEmpty(buttonCursor
							.getString(buttonCursor.getColumnIndex("dis_ch")));
					enNames[key] = nullToEmpty(buttonCursor
							.getString(buttonCursor.getColumnIndex("dis_en")));
					codes[key] = nullToEmpty(buttonCursor
							.getString(buttonCursor.getColumnIndex("code_str")));
					if (MainControl.useUserDb || MainControl.soundEnabled) {
						notes[key] = nullToEmpty(buttonCursor
								.getString(buttonCursor.getColumnIndex("note")));
					}
					if (keyCount < key) {
						keyCount = key;
					}
				}
				buttonCursor.close();
			} else {
				logEvent("Test", "未找到遥控列表");
				setContentView(R.layout.tv);
				Toast.makeText(this,
						getString(R.string.main_not_find_data),
						Toast.LENGTH_SHORT).show();

				// The remembered con_id is cleared only when it names this control.
				String con_id = settings.getValue("con_id");
				if (con_id != null) {

					if (!con_id.equals("") && Integer.valueOf(con_id) == controlId) {
						settings.setValue("con_id", "");
					}

				}

				finish();

			}
		} catch (Exception err) {

			setContentView(R.layout.tv);
			Toast.makeText(this,
					getString(R.string.main_not_find_data),
					Toast.LENGTH_SHORT).show();
			logEvent("Test", "err:" + err.toString());

			String con_id = settings.getValue("con_id");
			if (con_id != null) {

				if (!con_id.equals("") && Integer.valueOf(con_id) == controlId) {
					settings.setValue("con_id", "");
				}

			}
			finish();
			err.printStackTrace();

		}
		if (otherLayout == true) {
			if (keyCount < 13) {

				otherLayout = false;
			}
		}
		// Swipes open the number pad only for types below 5, type 9 and other-device layouts with
		// at least 13 keys; nextButton is shown only in those cases.
		if (controlType < 5 || controlType == 9 || otherLayout == true) {
			gesturesEnabled = true;
		}

		setupButtons(null);
		gestureDetector = new GestureDetector(this);

		titleText = (TextView) findViewById(R.id.Edit_title);
		titleImage = (ImageView) findViewById(R.id.Img_show_title);
		exitButton = (ImageView) findViewById(R.id.but_exit);
		nextButton = (ImageView) findViewById(R.id.but_next);
		ledOnDrawable = getResources().getDrawable(R.drawable.led_on);
		ledOffDrawable = getResources().getDrawable(R.drawable.led_off);
		titleText.setText(controlName);
		if (doType == 2) {
			titleText.setText(controlName
					+ "--"
					+ getString(R.string.control_title_edit));
		}
		if (doType == 3) {
			titleText.setText(controlName
					+ "--" + getString(R.string.titel_search));
		}
		exitButton.setOnClickListener(new ExitClickListener(this));
		if (otherLayout == true) {
			nextButton.setBackgroundResource(R.drawable.but_title_other);
		}
		if (gesturesEnabled == true) {
			nextButton.setOnClickListener(new NextClickListener(this));
		} else {
			nextButton.setVisibility(View.GONE);
		}

		// An empty save_long counts as 1, so the default is 600 ms; a setting of 3 gives 800 ms.
		String longPressSetting = settings.getValue("save_long");
		if (longPressSetting == null || longPressSetting.equals("")) {
			longPressSetting = "1";
		}
		// 长按间隔 500 + 100 * 设定值 (毫秒)
		longPressMs = (500 + (100 * Integer.valueOf(longPressSetting)));
		logEvent("Test", "long_time:" + String.valueOf(longPressMs));

		String deviceSetting = settings.getValue("save_device");
		logEvent("Test", "get_device:" + deviceSetting);
		if (deviceSetting.equals("")) {
			deviceType = 0;
		} else {
			deviceType = Integer.valueOf(deviceSetting);
		}
		// A NoClassDefFoundError from either sender class leaves the static sender as it was and
		// sets sendResult false.
		if (deviceType > 0) {
			try {
				if (deviceType == 3) {
					dalnerexDevice = new InfraredCommHandler();
				} else {
					dalnerexDevice = new IrTransmitter();
				}
			} catch (NoClassDefFoundError errInfo) {
				sendResult = false;
			}
		}

		// is_mono "1" picks sstart.tsg as the start code; the end code is the same either way.
		if (settings.getValue("is_mono").equals("1")) {
			startCodeHex = readAsset("sstart.tsg");
		} else {
			startCodeHex = readAsset("start.tsg");
		}
		endCodeHex = readAsset("end.tsg");

		// An odd-length end.tsg loses its last char, and a missing one gives 0 end bytes.
		endCodeLength = (endCodeHex.length() / 2);
		endCodeBytes = new byte[endCodeLength];
		for (int i = 0; i < endCodeLength; i++) {
			endCodeBytes[i] = (byte) hexToInt(endCodeHex.substring(i * 2,
					i * 2 + 2));
		}
		loadStringTable();
		RemoteApp.getInstance().addActivity(this);
		TelephonyManager telManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The listener is kept in phoneListener and removed in onDestroy.
		telManager.listen(phoneListener = new ControlCallStateListener(this), PhoneStateListener.LISTEN_CALL_STATE);
		if (deviceType == 0) {
			checkAudioDevice(false);
		}
		// While editing with sound enabled, outside user-database mode, either an edit hint (while
		// control_edit_msg is not "1") or a no-microphone notice is shown, depending on the
		// handset and microphone flags.
		if (MainControl.soundEnabled == true) {
			if (doType == 2 && MainControl.useUserDb == false) {
				if (RemoteApp.getInstance().handsetConnected == true
						&& RemoteApp.getInstance().microphoneOn == true) {

					if (settings.getValue("control_edit_msg").equals("1") == false) {
						new AlertDialog.Builder(this)
								.setTitle(appTitle)
								.setMessage(R.string.control_edit_msg)
								.setNegativeButton(R.string.dialog_ignore, new NoOpDialogCancelListener(this))
								.setPositiveButton(R.string.dialog_confirm, new EditMsgConfirmListener(this)).show();
					}

				} else {
					new AlertDialog.Builder(this).setTitle(appTitle)
							.setMessage(R.string.main_add_conrol_no_mic)
							.setPositiveButton(R.string.dialog_confirm, new NoOpDialogListener(this))
							.show();

				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (chineseUi == true) {
			menu.add(Menu.NONE, Menu.FIRST + 2, 3, "返回");
			menu.add(Menu.NONE, Menu.FIRST + 3, 4, "退出");
		} else {
			menu.add(Menu.NONE, Menu.FIRST + 2, 3, "Return");
			menu.add(Menu.NONE, Menu.FIRST + 3, 4, "Exit");
		}
		return true;
	}

	/**
	 * Return stores con_id "0" and finishes this screen; Exit passes control to RemoteApp.exitApp.
	 * Both report the selection as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == Menu.FIRST + 2) {
			settings.setValue("con_id", String.valueOf(0));
			destroyed = true;
			finish();
			destroyed = true;
		}
		if (item.getItemId() == Menu.FIRST + 3) {
			destroyed = true;
			Toast.makeText(
					this,
					getString(R.string.str_disconnt_exit),
					Toast.LENGTH_SHORT)
					.show();
			RemoteApp.getInstance().exitApp();
		}
		return true;
	}

	/**
	 * Called from the back key in search mode. When control_search_detail is "1" nothing is shown,
	 * and the back press then does nothing.
	 */
	protected void showSearchDetailDialog() {

		if (settings.getValue("control_search_detail").equals("1") == false) {
			new AlertDialog.Builder(this)
					.setTitle(appTitle)
					.setMessage(R.string.search_detail_msg)
					.setPositiveButton(R.string.search_detail_add, new ExitWithDefaultListener(this))
					.setNeutralButton(R.string.but_back,
							new ExitListener(this))
					.setNegativeButton(R.string.dialog_concel,
							new NoOpDialogDismissListener(this)).show();
		}
	}

	/**
	 * Stops call-state updates before releasing the player and closing both databases. Views are
	 * unbound after super.onDestroy, starting from RootView.
	 */
	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onDestroy() {
		destroyed = true;
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener,
				PhoneStateListener.LISTEN_NONE);
		if (player != null) {
			player.release();
		}
		if (cacheDb != null) {
			cacheDb.close();
		}
		if (writeDb != null) {
			writeDb.close();
		}
		super.onDestroy();

		logEvent("Test", "unbindDrawables");
		unbindDrawables(findViewById(R.id.RootView));
		System.gc();
	}

	/**
	 * The reset stops any code that is playing; the player itself stays allocated until onDestroy.
	 */
	@Override
	protected void onPause() {

		if (player != null) {
			player.reset();
		}

		super.onPause();
	}

	/**
	 * With no handset connected and no call being handled, a set speakerRouted flag clears
	 * callRinging and switches back to the wired route. The volume clamp is applied again before
	 * the screen returns.
	 */
	@Override
	protected void onResume() {
		if (RemoteApp.getInstance().handsetConnected == false
				&& RemoteApp.getInstance().callHandled == false) {
			if (RemoteApp.getInstance().speakerRouted == true) {
				RemoteApp.getInstance().callRinging = false;
				RemoteApp.getInstance().setWiredRoute(true, this);
			}
		}

		if (volumeLevel < (maxVolume - 1) && MainControl.volumeLimitOff == true) {
			volumeLevel = maxVolume - 1;
		}
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeLevel, 0);

		paused = false;
		super.onResume();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * A swipe longer than 300 px on either axis opens the number-pad popup if none is showing.
	 * With gestures on, every fling is reported as handled, even a short one.
	 */
	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX,
			float velocityY) {
		boolean result = true;
		if (gesturesEnabled == true) {
			if ((event1.getX() - event2.getX() > 300
					|| event1.getX() - event2.getX() < -300
					|| event1.getY() - event2.getY() > 300
					|| event1.getY() - event2.getY() < -300)
					&& (popupWindow == null || popupWindow.isShowing() == false)) {
				showControlPopup();
			}
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// In user-database mode back only opens the key check report and does not leave the
			// screen.
			if (MainControl.useUserDb == true) {
				showKeyCheckDialog();
			} else {

				if (doType == 3 && MainControl.useUserDb == false
						&& MainControl.cloudMode == false && chineseUi == true) {
					showSearchDetailDialog();
				} else {
					destroyed = true;
					settings.setValue(
							"con_id", String.valueOf(0));
					finish();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// Both volume keys leave the stored level at maxVolume - 1 or above, then play the
			// test signal (tsg_temp.tsg, or the codec's default code on a built-in emitter).
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume,
					AudioManager.FLAG_SHOW_UI);
			currentVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			volumeLevel = currentVolume;
			if (volumeLevel < (maxVolume - 1)) {
				volumeLevel = maxVolume - 1;
			}
			settings.setValue("save_vol", String.valueOf(volumeLevel));
			logEvent("Test", "currentVolume:" + String.valueOf(currentVolume));
			playCode(false);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					(maxVolume - 1), AudioManager.FLAG_SHOW_UI);
			currentVolume = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			volumeLevel = currentVolume;
			if (volumeLevel < (maxVolume - 1)) {
				volumeLevel = maxVolume - 1;
			}

			settings.setValue("save_vol", String.valueOf(volumeLevel));
			logEvent("Test", "currentVolume:" + String.valueOf(currentVolume));
			playCode(false);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		// Volume keys are consumed here, so the activity's default key handling does not run for
		// them.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent move) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Touches reach the gesture detector only when gesturesEnabled is set; otherwise they are
		// reported as not handled.
		if (gesturesEnabled == true) {
			return gestureDetector.onTouchEvent(e);
		} else {
			return false;
		}
	}

}
