/*
 * Main screen of a remote-control app: it lists stored remotes from two SQLite databases, opens
 * dialogs to add, edit and lay out remotes, and turns stored key codes into hex packets that are
 * either sent through a sender object (infraredDevice) or written as an audio file and played.
 * onCreate fixes the setup order: preferences and volume, then the database files, the start and
 * end codes and string table from assets, the control-type records, and only then the list,
 * player, device choice and timers. Key codes go from button_data through convertKeyCodes into
 * downloadControlCode or the two layout dialogs. playCode puts the start code before the
 * table-decoded body, adds a header and endCode, then writes and plays the result. Listener, task
 * and handler objects built with this activity talk to it through its package-visible fields and
 * numbered handler messages.
 */
package cn.syroto.remote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

/**
 * Package-visible fields double as shared state: the listener, task and handler objects built
 * below all receive this activity and read or write fields such as selectedControlId, pageIndex,
 * downloadParts and the dialog input references, so renaming or re-typing a field affects them
 * too.
 */
public class MainControl extends Activity{
    /**
     * Sender used when deviceType is above 0; static so other classes in the package can reach it.
     * It stays null when deviceType is 0 or when its class failed to load, and playTestTone turns
     * the resulting NullPointerException into sendOk = false.
     */
    static com.dalnerex.comm.IrSender infraredDevice;
    /**
     * Set to the activity in onCreate and returned by getAppContext; showNoticeDialog builds its
     * dialog and strings from it.
     */
    static Context appContext;
    /**
     * Twenty values read as four rows of five: the first three rows each halve one channel and add
     * 2, the fourth halves the fourth channel with no offset.
     */
    public static final float[] scaleMatrix = { 0.5f, 0, 0, 0, 2f, 0, 0.5f, 
        0, 0, 2f, 0, 0, 0.5f, 0, 2f, 0, 0, 0, 0.5f, 
        0 };
    /**
     * Same twenty-value layout with 1 on the diagonal and no offsets, so each channel passes
     * through unchanged.
     */
    public static final float[] identityMatrix = { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0,
        0, 0, 0, 0, 1, 0 };  
    /**
     * Data version bundled with the app. onCreate compares it with the db_v preference, deletes
     * temp_save.dat when this value is newer (or equal on first run), otherwise adopts the stored
     * higher value, and then writes the result back.
     */
    public int dbVersion = 46;  
    LibraryDbHelper libraryDbHelper;
    UserDatabaseHelper cnDbHelper;
    UpdateManager updateManager;  
    TableLayout manageTable;
    /**
     * When true the screen works on the library database (userDb) and gains search, long-click and
     * file-copy options; when false the remote list comes from cnDb. This class only reads it.
     */
    public static boolean useUserDb = false;   
    public static boolean cloudMode = false;
    public static boolean soundEnabled = true; 
    String dialogTitle = noticeTitleZh;
    static String appNameZh = "乐me智能遥控";
    static String appNameEn = "LeMe Smart Remote";
    static String noticeTitleZh = "乐Me温馨提示";
    static String noticeTitleEn = "LeMe Notice";
    String appName = appNameZh;
    int rowCount = 0;
    int selectedType = 0;
    public static boolean volumeLimitOff = false;
    /**
     * Type names in control_type order, filled by loadControlTypes and handed to the type spinner
     * in showControlDialog; static, and cleared on each load.
     */
    public static ArrayList controlNames = new ArrayList();
    public static ArrayList feedbackTypes = new ArrayList();
    /**
     * Labels for the row menu; onCreate overwrites all seven with English text when the locale is
     * not Chinese, so the index order must stay the same in both languages.
     */
    String[] menuLabels = {
    		"打开遥控器","修改遥控信息","删除遥控信息","设为默认遥控","下载到六个遥控器","自定义布局下载","清空六个遥控器"
    };
    /**
     * Names indexed by deviceType (0–5); the device chooser and deviceText show them, and onCreate
     * replaces all six for non-Chinese locales.
     */
    String[] deviceNames = {
            "示例音频","示例内置","三星内置安卓4.4以上","三星内置安卓4.3以下","小米4内置","HTC内置"
    };
    /**
     * 0 selects the audio path through MediaPlayer; 1–5 select the infraredDevice sender with a
     * per-type send mode in playTestTone. Read from the save_device preference in onCreate.
     */
    int  deviceType = 0;
    /**
     * Result of the last infrared send; also set false in onCreate when the sender class cannot be
     * loaded.
     */
    boolean sendOk = true;
    int selectedControlId;
    int tabIndex = 1;
    int pageIndex = 1;
    String versionName = "1.0";
    private String latestDbVersion = "";
    AudioManager audioManager;
    int maxVolume ;   
    int currentVolume ;   
    int targetVolume ;   
    private MediaPlayer player;
    /**
     * True when the default locale's language is zh; it chooses Chinese or English column names,
     * labels and key names throughout.
     */
    boolean isChinese = true;
    PrefStore prefs;
    com.baidu.location.LocationClient locationClient;
    boolean testMode = false;   
    boolean suspended = true;
    boolean destroyed = false;
    boolean sending = false;
    boolean repeatFlag = false;
    boolean playEnabled = true;   
    boolean waitingFlag = false;
    Dialog dialog;
    LinearLayout page1Layout,page2Layout,page3Layout;
    boolean fromSearch = false;
    RelativeLayout emptyLayout;
    boolean studyTimeout = false;   
    /**
     * True on first run: onCreate sets it unless the isFirst preference is NO. On first run
     * vibration is switched on, temp_save.dat may be deleted and updateAudioRoute shows a setup
     * dialog.
     */
    boolean longPressDelay = false;
    /**
     * Set to 200 in onPause and reset to 0 in onResume.
     */
    int ignoreVolume = 0;  
    int edited = 60;  
    boolean showDetail = true;   
    boolean otherLayout = false;
    /**
     * Runs PollingTask from 500 ms after start and then every 5 s; onDestroy cancels it, so
     * onCreate must have created it.
     */
    Timer pollingTimer;
    boolean vibrateEnabled = false;  
    String emptyString = "";
    private String testWavPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/test.wav";
    /**
     * Indexed directly by the control_type ID from the control_type table, so those IDs must be
     * below 20; loadControlTypes refills all 20 slots with fresh records before copying rows in.
     */
    ControlRecord[] controlTypes = new ControlRecord[20];
    int pageCount = 0;
    /**
     * Form parameters for the next HTTP request; menu item 9 fills it and sets httpPending after
     * posting message 5 to uiHandler.
     */
    List httpParams = null; 
    LinearLayout loginLayout, registerLayout, menuLayout;
    /**
     * Set only by updateLoginView, true in mode 3 (saved user and password present); onCreate
     * checks it to decide whether to schedule StartWorkerTask.
     */
    boolean loggedIn = false;
    String emptyString2 = "";
    String enteredUser;
    String enteredPassword;
    boolean httpPending = false;
    int httpMethod = 0;
    String serverUrl;
    int defaultId = 0;
    String emptyString3 = ""; 
    int layoutMode = 1;
    int httpType = 0;   
    int keyCount = 0;
    int transferredCount = 0;
    int backupCount = 0;
    boolean hasCode = false;
    boolean hasKeys = false;
    /**
     * ID of the default remote, read from the default_id preference; refreshControlList sets
     * defaultFound when a listed row has this ID.
     */
    int selectedDefault = 0;
    boolean defaultFound = false;
    boolean feedbackPending = false;
    boolean feedbackRead = false;
    int feedbackIndex = 0;
    String savedFeedbackText = "";
    /**
     * Up to 24 strings from the tsg_str.tsg asset; decodeHex indexes it by a single hex digit, so
     * only entries 0–15 are reached there.
     */
    String[] tsgStrings = new String[24];
    /**
     * Byte count of endCode; playCode adds it into both length fields of the header because
     * endCode is written after the header and body bytes.
     */
    int endLength = 0;
    int endOffset = 0;
    ProgressDialog progressDialog = null;
    ProgressDialog waitDialog = null; 
    int studyCount = 0;
    /**
     * Inputs of the most recent add/edit dialog, kept so onResume can fill in a brand chosen on
     * another screen.
     */
    AutoCompleteTextView brandInput, brandEnInput;
    EditText nameInput, nameEnInput;
    TableLayout controlTable;   
    String searchText = "";
    /**
     * Download mode from the download_type preference: 0 decides per call (cloud packets only when
     * a handset with its microphone flag is connected), 1 always builds cloud packets, 2 always
     * builds the single classic packet. Values above 2 fall back to 0.
     */
    int downloadType = 0; 
    /**
     * Control type of the remote being downloaded or laid out; set by downloadControlCode,
     * showDiyDialog and showStudyDialog and used to pick key-map rows.
     */
    int curDownloadType = 0; 
    /**
     * Parallel lists for the layout spinners: position 0 is the none entry with value 0, later
     * positions hold a key name and its order_ID as text.
     */
    ArrayList spinnerNames = new ArrayList();
    ArrayList<String> spinnerValues = new ArrayList<String>(); 
    /**
     * One row per control type (0–11), 15 columns: column i gives the order_ID whose code fills
     * slot i of the 9-key layout, and 0 leaves the slot empty. Used by the two layout dialogs;
     * downloadControlCode declares its own local table with this name.
     */
    int[][] keyMap = {
            {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15},
            {1,10,11,4,3,12,2,7,8,6,5,9,13,14,29},
            {1,6,4,7,3,5,9,10,11,12,13,14,2,8,26},
            {1,8,6,9,5,7,12,13,10,11,3,4,2,7,29},
            {1,6,4,7,3,5,9,10,11,12,3,7,2,8,9},
            {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15},
            {1,11,15,16,17,12,2,10,6,4,3,7,8,13,14},
            {1,2,2,3,4,0,0,0,2,2,4,3,0,0,0},   
            {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15},  
            {2,7,8,5,6,3,1,9,7,8,6,5,10,3,1},   
            {1,6,4,7,3,5,2,8,10,11,3,7,8,9,2},   
            {1,2,3,4,5,6,0,0,0,0,0,0,0,0,0}, 
    };
    /**
     * 27-slot version used to preselect spinners in showDiyDialog; rows follow the same
     * control-type index and 0 means no key. downloadControlCode declares a separate local table
     * with this name whose rows differ.
     */
    int[][] keyMap33 = {
            {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27},   
            {1,10,11,4,3,12,2,7,8,6,5,9,13,14,29,18,19,20,21,22,23,24,25,26,28,27,29},
            {1,11,12,14,13,5,9,10,6,4,3,7,2,8,26,15,16,17,18,19,20,21,22,23,25,24,26},
            {1,10,11,4,3,7,0,13,8,6,5,9,2,14,29,18,19,20,21,22,23,24,25,26,28,27,29},
            {1,11,12,0,0,5,0,10,6,4,3,7,2,8,9,18,19,20,21,22,23,24,25,26,28,27,29},
            {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27},   
            {1,11,15,16,17,12,2,10,6,4,3,7,8,12,13,0,0,0,0,0,0,0,0,0,0,0,0},  
            {1,2,2,3,4,0,0,0,2,2,4,3,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},  
            {1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},  
            {2,7,8,5,6,3,10,9,7,8,6,5,1,12,11,15,16,17,18,19,20,21,22,23,24,0,0},  
            {1,10,11,0,0,5,2,8,6,4,3,7,0,9,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {1,2,3,4,5,6,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},  
    }; 
    /**
     * 27-slot table used only by showStudyDialog to preselect its spinners; same row indexing as
     * keyMap33.
     */
    int[][] keyMap33Study = {
            {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27},   
            {1,8,6,9,5,12,2,7,10,11,3,4,13,14,29,18,19,20,21,22,23,24,25,26,28,27,29},
            {1,6,4,7,3,5,9,10,11,12,13,14,2,8,26,15,16,17,18,19,20,21,22,23,25,24,26},
            {1,8,6,9,5,7,0,13,10,11,3,4,2,14,29,18,19,20,21,22,23,24,25,26,28,27,29},
            {1,6,4,7,3,5,0,10,11,12,0,0,2,8,9,18,19,20,21,22,23,24,25,26,28,27,29},
            {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27},   
            {1,6,4,7,3,12,2,10,11,15,17,16,8,12,13,0,0,0,0,0,0,0,0,0,0,0,0},  
            {1,2,2,3,4,0,0,0,2,2,4,3,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},    
            {1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},    
            {2,7,8,5,6,3,10,9,7,8,6,5,1,12,11,15,16,17,18,19,20,21,22,23,24,0,0},   
            {1,6,4,7,3,5,2,8,10,11,0,0,0,9,0,0,0,0,0,0,0,0,0,0,0,0,0},
            {1,2,3,4,5,6,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0},  
    }; 
    /**
     * Slot count of the visible layout; both layout dialogs set it to 27 when they open.
     */
    int keyMaxCount = 27;
    /**
     * Number of cloud packets (1–3) built by downloadControlCode for the current remote; also
     * encoded in each packet's order byte.
     */
    int downloadCount = 0;
    int lastIndex = 0;
    /**
     * Keys with usable codes in the current cloud download: slot value above 0 and code longer
     * than 20 hex characters.
     */
    int keyTotal = 0;
    /**
     * Cloud packets in send order, one string per group, filled by downloadControlCode before it
     * posts message 26.
     */
    String[] downloadParts;
    String titleLabel;
    String savedInfo;
    String pendingUserInfo;
    String savedMsg;
    String[] keyLabels;
    String feedbackInfo;
    /**
     * Hex prefix for every audio file, read once in onCreate from sstart.tsg when is_mono is 1 and
     * from start.tsg otherwise; playCode puts it before the decoded key data.
     */
    String startCode;
    String endCodeHex;
    /**
     * Bytes parsed from end.tsg in onCreate and written after every audio file's header and body
     * by playCode.
     */
    byte[] endCode;
    private String lastAdTime;  
    String noticeTime;  
    private String noticeMessage;  
    String noticeUrl;
    /**
     * Decodes each key code before playback, builds type-5 packets and supplies the infrared code
     * cached in codeHex.
     */
    private CodeCodec codec;  
    ArrayAdapter userBrandAdapter;
    ArrayAdapter brandEnAdapter;
    /**
     * Type names in query order; showControlDialog searches it to preselect the edit dialog's type
     * spinner.
     */
    String[] typeNames;
    /**
     * Listener objects are built during field initialisation, before onCreate runs, each holding
     * this activity, and are shared by every view they are attached to.
     */
    private View.OnTouchListener touchListener = new TestButtonTouchListener(this);
    private BroadcastReceiver headsetReceiver = new HandsetStateReceiver(this);
    private View.OnLongClickListener longClickListener = new ControlLongClickListener(this);
    private View.OnClickListener clickListener = new ControlRowMenuClickListener(this);
    private View.OnTouchListener imagePressListener = new ImageTouchFilterListener(this);
    private View.OnClickListener menuClickListener = new ModeSelectClick(this);
    private View.OnClickListener menu1ClickListener = new MainMenuClick(this);
    private View.OnClickListener menu2ClickListener = new SecondaryMenuClick(this); 
    private View.OnClickListener rowClickListener = new ControlItemClickListener(this);
    /**
     * Runnables and the handler are built with this activity; code in this class only posts
     * numbered messages (5, 11, 21, 26, 27) to uiHandler and leaves the follow-up work to it.
     */
    Runnable httpPostTask = new HttpPostTask(this);
    Runnable updateFetchTask = new UpdateFetchTask(this);
    Runnable feedbackFetchTask = new FeedbackFetchTask(this);
    Runnable backupRestoreTask = new BackupRestoreTask(this);
    Handler uiHandler = new MainControlHandler(this);
    /**
     * Code sent by the infrared path in playTestTone; computed from the codec on first use and
     * reused afterwards.
     */
    private String codeHex; 
    LinearLayout menuSettingItem,menuLanguageItem,menuLockItem,menuUpdateItem,menuDeviceItem;
    LinearLayout menuAboutItem,menuHelpItem;  
    ImageView rotateSwitch,vibrateSwitch,monoSwitch,extraSwitch,downloadTypeSwitch; 
    TextView dataText,softText,feedbackText, deviceText;
    TextView menuControls1,menuControls2,menuControls3;
    LinearLayout menu1Item0,menu1Item1,menu1Item2,menu1Item3,menu1Item4,menu1Item5; 
    ImageView testButton, loginButton,titleImage;
    AlertDialog userDialog, noHardwareDialog;
    SQLiteDatabase userDb, cnDb;
    /**
     * Per-remote arrays indexed by order_ID (size 50), rebuilt by each layout dialog when it
     * opens.
     */
    String[] keyMainCodes;
    String[] keyNames;
    String[] keyNotes;
    /**
     * Scratch values written while preselecting spinners; downloadControlCode also writes
     * keyIndex.
     */
    int keyIndex;
    int spinnerIndex;
    /**
     * Spinners of the 15-slot and 27-slot layouts, looked up by generated resource names in the
     * layout dialogs.
     */
    CustomerSpinner[] keySpinners;
    CustomerSpinner[] keySpinners33;
    ProgressBar progressBar;
    ImageView loginImage, registerImage, returnImage;
    EditText accountInput, passwordInput, repasswordInput;
    TextView titleText, messageView, loginMsgText;
    /**
     * Column names chosen in onCreate from the locale; refreshControlList and loadControlTypes put
     * them into SQL text and column lookups, so they must stay one of the fixed names set there.
     */
    String nameField, brandField, titleString;
    String savedUser, savedPass;
    /**
     * Holds the add/edit remote dialog from showControlDialog; onResume fills brand inputs only
     * once it is non-null.
     */
    Dialog loginDialog;
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 1.5 is 15 +
     * 0.5, cast to 15; 3 dp is 4.5 + 0.5, cast to 5.
     */
    public static int dpToPx(Context context, int dp) { 
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f); 
    }  
    /**
     * Builds the dialog returned for id 1 by onCreateDialog; the title is taken from titleString
     * when the dialog is created, and the confirm button gets a NoOpDialogClick.
     */
    private Dialog createAlertDialog(Context context) {  
        AlertDialog.Builder builder = new AlertDialog.Builder( context );  
        builder.setTitle( titleString );
        builder.setPositiveButton(getString(R.string.dialog_confirm),new NoOpDialogClick(this));  
        return builder.create();  
    }
    /**
     * Walks the view tree depth first, detaching each background drawable's callback and emptying
     * every ViewGroup after its children are visited; onDestroy calls it on the root view after
     * super.onDestroy.
     */
    private void recycleViews(View rootView) { 
        if (rootView.getBackground() != null)
            rootView.getBackground().setCallback(null);
        if(rootView instanceof ViewGroup){
            for (int i = 0; i < ((ViewGroup)rootView).getChildCount(); i++){
                recycleViews(((ViewGroup)rootView).getChildAt(i));
            }
            ((ViewGroup)rootView).removeAllViews();
        }
    }
    /**
     * Shows a toast when other music is playing. On first run only, it opens the no-hardware
     * dialog when no wired headset is reported and the test dialog when one is.
     */
    private void updateAudioRoute(Boolean audioPlug) {
        if (audioManager.isMusicActive()) {
            Toast.makeText(MainControl.this, getString(R.string.msg_device_music), Toast.LENGTH_SHORT).show();
        }
        if (!audioManager.isWiredHeadsetOn()) {
            if (longPressDelay) {
                showNoHardwareDialog();
            }
        }else{
            if (longPressDelay) {
                showTestDialog();
            }
        }    

    }  
    /**
     * Sets up the screen in a fixed order: locale labels, package version, volume, view lookups
     * and listeners, login view, database version check and preparation, asset codes, string and
     * type tables, brands and list, then player, call-state listener, switches, device choice and
     * timers. Later steps read state from earlier ones, for example refreshControlList needs the
     * type records and column names, so the order matters.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        setContentView(R.layout.main);
        // Only the language code is compared, so every zh locale counts as Chinese.
        isChinese = Locale.getDefault().getLanguage().toString().equals("zh");
        titleText = (TextView) findViewById(R.id.Edit_title);
        // Chinese keeps the default labels; other locales rewrite the menu and device labels and
        // switch to the *_en columns, which all later queries use.
        if (isChinese) {
            dialogTitle = noticeTitleZh;
            brandField = "brand_ch";
            nameField = "name_ch";
            appName = appNameZh;
        } else {
            titleText.setText(appNameEn);
            dialogTitle = noticeTitleEn;
            menuLabels[0] = "Open Remote";
            menuLabels[1] = "Modify";
            menuLabels[2] = "Delete";
            menuLabels[3] = "Set default";
            menuLabels[4] = "Download to Cloud Remote";
            menuLabels[5] = "DIY Key layout Download";
            menuLabels[6] = "Clean Cloud Remote";
            deviceNames[0] = "Acme Audio";
            deviceNames[1] = "Acme Inside";
            deviceNames[2] = "SamSung 4.4";
            deviceNames[3] = "SamSung Old";
            deviceNames[4] = "Xiaomi Inside";
            deviceNames[5] = "HTC Inside";
            brandField = "brand_en";
            nameField = "name_en";
            appName = appNameEn;
        }
        // Replaces the English title set just above with the app name plus the remote-tab title.
        titleText.setText(appName + "-" + getString( R.string.titel_remote));
        PackageManager manager;
        PackageInfo info = null;
        manager = this.getPackageManager();  
        // versionName is later compared by handleVersionInfo; 1.0 is kept when the package lookup
        // fails.
        try {  
            info = manager.getPackageInfo(this.getPackageName(), 0);
            versionName = info.versionName;  
        } catch (NameNotFoundException e) {  
            e.printStackTrace();
            versionName = "1.0";  
        }  
        prefs = new PrefStore(this);
        codec = new CodeCodec();        
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);  
        // Restores the saved media volume, defaulting to the maximum. Unless volumeLimitOff is
        // set, anything below maxVolume - 1 is raised: with a maximum of 15, a saved 8 becomes 14.
        // The saved preference must be an integer string.
        String sv = prefs.getValue("save_vol");
        logEvent("Test","get_vol:" + sv);
        if (sv.equals("")) {
            targetVolume = maxVolume;
        } else {
            targetVolume = Integer.valueOf(sv);
        }
        if (targetVolume < maxVolume - 1) {
            if (!volumeLimitOff) {
                targetVolume = maxVolume - 1;
            }
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
        controlTable = (TableLayout) findViewById(R.id.tab_con_list);
        manageTable = (TableLayout) findViewById(R.id.tab_con_manage);
        menuControls1 =  (TextView) findViewById(R.id.menu_controls1);
        menuControls2 =  (TextView) findViewById(R.id.menu_controls2);
        menuControls3 =  (TextView) findViewById(R.id.menu_controls3);
        menuControls1.setOnClickListener( menuClickListener);
        menuControls2.setOnClickListener(menuClickListener);
        menuControls3.setOnClickListener(menuClickListener);
        page1Layout=(LinearLayout) findViewById(R.id.show_page1);
        page2Layout=(LinearLayout) findViewById(R.id.show_page2);
        page3Layout=(LinearLayout) findViewById(R.id.show_page3);
        emptyLayout = (RelativeLayout) findViewById(R.id.layout_set_add);
        testButton = (ImageView)findViewById(R.id.menu_set_test);
        testButton.setOnTouchListener(touchListener);
        loginButton = (ImageView) findViewById(R.id.menu_set_add);
        loginButton.setOnClickListener(new ShowSearchClickListener(this));
        // Sizes the test button from the screen height in dp minus 130. At 1920 px and density 3
        // that is 640 - 130 = 510 dp, giving a width of 224 dp and a top margin of 354 dp; the
        // integer division truncates before the 0.5 is added.
        float scale = getResources().getDisplayMetrics().density;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = (int) (metrics.heightPixels / scale + 0.5f) - 130;
        RelativeLayout.LayoutParams buttonLandLayoutParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLandLayoutParams.width = MainControl.dpToPx( MainControl.this, (int) (0.5f + (screenHeight * 224 / 510)));
        buttonLandLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        buttonLandLayoutParams.topMargin = MainControl.dpToPx( MainControl.this, (int) (screenHeight * 354 / 510 + 0.5f));
        testButton.setLayoutParams(buttonLandLayoutParams);
        menuAboutItem =  (LinearLayout) findViewById(R.id.menu2_02);
        menuHelpItem =  (LinearLayout) findViewById(R.id.menu2_03);
        rotateSwitch = (ImageView) findViewById(R.id.menu2_04);
        vibrateSwitch = (ImageView) findViewById(R.id.menu2_05);
        menuSettingItem =(LinearLayout) findViewById(R.id.menu2_06);
        menuLanguageItem = (LinearLayout) findViewById(R.id.menu2_07);
        menuLockItem = (LinearLayout) findViewById(R.id.menu2_08);
        menuUpdateItem = (LinearLayout) findViewById(R.id.menu2_09);
        monoSwitch = (ImageView) findViewById(R.id.menu2_10);
        menuDeviceItem = (LinearLayout)findViewById(R.id.menu2_12);
        extraSwitch = (ImageView) findViewById(R.id.menu2_13);
        downloadTypeSwitch = (ImageView) findViewById(R.id.menu2_14);
        softText = (TextView)findViewById(R.id.menu2_soft_text);
        dataText = (TextView)findViewById(R.id.menu2_data_text);
        feedbackText = (TextView)findViewById(R.id.menu1_2_feedback);
        deviceText = (TextView) findViewById(R.id.menu2_device_text);
        menuAboutItem.setOnClickListener(menu2ClickListener);
        menuHelpItem.setOnClickListener(menu2ClickListener);
        // share, guide pages and member centre: SecondaryMenuClick's cases 00, 01 and 11
        findViewById(R.id.menu2_00).setOnClickListener(menu2ClickListener);
        findViewById(R.id.menu2_01).setOnClickListener(menu2ClickListener);
        findViewById(R.id.menu2_11).setOnClickListener(menu2ClickListener);
        rotateSwitch.setOnClickListener( menu2ClickListener);
        vibrateSwitch.setOnClickListener( menu2ClickListener); 
        menuSettingItem.setOnClickListener( menu2ClickListener);
        menuLanguageItem.setOnClickListener( menu2ClickListener);
        menuLockItem.setOnClickListener( menu2ClickListener);
        menuUpdateItem.setOnClickListener( menu2ClickListener);
        monoSwitch.setOnClickListener( menu2ClickListener);
        menuDeviceItem.setOnClickListener(menu2ClickListener);
        extraSwitch.setOnClickListener(menu2ClickListener);
        downloadTypeSwitch.setOnClickListener(menu2ClickListener);
        menu1Item0 = (LinearLayout) findViewById( R.id.menu1_0 );
        menu1Item1 = (LinearLayout) findViewById( R.id.menu1_1); 
        menu1Item2 = (LinearLayout) findViewById( R.id.menu1_2);
        menu1Item3 = (LinearLayout) findViewById( R.id.menu1_3);
        menu1Item4 = (LinearLayout) findViewById( R.id.menu1_4);
        menu1Item5 = (LinearLayout) findViewById( R.id.menu1_5);
        titleImage = (ImageView) findViewById(R.id.imageView_title);
        menu1Item0.setOnClickListener( menu1ClickListener);
        menu1Item1.setOnClickListener( menu1ClickListener);
        menu1Item2.setOnClickListener( menu1ClickListener);
        menu1Item3.setOnClickListener( menu1ClickListener);
        menu1Item4.setOnClickListener( menu1ClickListener);
        menu1Item5.setOnClickListener( menu1ClickListener);

        loginLayout = (LinearLayout) findViewById( R.id.Layout_show_login);
        registerLayout = (LinearLayout) findViewById(R.id.Layout_show_reg);
        menuLayout = (LinearLayout) findViewById(R.id.Layout_show_menu1);
        accountInput = (EditText) findViewById( R.id.editTextName);
        passwordInput = (EditText) findViewById( R.id.editTextPassword);
        repasswordInput = (EditText) findViewById( R.id.editTextrePassword);
        messageView =  (TextView)findViewById( R.id.textView_show_msg);
        loginMsgText = (TextView) findViewById( R.id.View_show_login_msg);
        loginImage = (ImageView) findViewById( R.id.but_login);
        registerImage = (ImageView) findViewById( R.id.but_reg);
        returnImage = (ImageView) findViewById( R.id.but_return);
        // Shows the logged-in menu when a user and password were saved, otherwise the login form;
        // this also sets loggedIn, which decides whether StartWorkerTask is scheduled further
        // down.
        updateLoginView(3);
        loginImage.setOnTouchListener(imagePressListener);
        registerImage.setOnTouchListener(imagePressListener);
        returnImage.setOnTouchListener(imagePressListener);
        registerImage.setOnClickListener(new RegisterClickListener(this));
        returnImage.setOnClickListener(new ModeOneClickListener(this));
        loginImage.setOnClickListener(new LoginClickListener(this));
        ImageView titleAdd = (ImageView) findViewById(R.id.imageView_title_add);
        titleAdd.setOnClickListener( new OpenSearchClickListener(this));
        ImageView titleBack = (ImageView) findViewById(R.id.imageView_title_back); 
        titleBack.setOnClickListener(new MenuTabClickListener(this));
        // Stored data version, 8 when nothing has been saved yet.
        latestDbVersion = prefs.getValue("db_v");
        if (latestDbVersion.equals("")) {
            latestDbVersion = "8";
        }
        int savedDbVersion = Integer.valueOf(latestDbVersion);
        String prefValue = prefs.getValue("default_id");
        if (!prefValue.equals("")) {
            selectedDefault = Integer.valueOf(prefValue);
        }
        // First run: vibration is turned on in the preferences here, before the switches are read
        // further down, so the vibrate switch shows as on.
        longPressDelay = !prefs.getValue("isFirst").equals("NO");
        if (longPressDelay) {
            prefs.setValue("is_vibrate", "1");
        }
        // In library-database mode a first run deletes temp_save.dat before the helpers open it.
        if (useUserDb) {
            if (longPressDelay) {
                File file = new File("/data/data/" + RemoteApp.getInstance().packageName + "/databases/temp_save.dat");
                if (file.exists()) {
                    file.delete();
                }
                logEvent("Test","study_vision del db!");
            }
        }
        // The bundled version wins when newer, or when equal on first run, and the stored file is
        // then deleted before the helpers prepare it. A saved 8 against the bundled 46 deletes the
        // file and stores 46; a saved 50 keeps the file and adopts 50 as dbVersion.
        if ( dbVersion > savedDbVersion || dbVersion == savedDbVersion && longPressDelay) {
            File file = new File("/data/data/" + RemoteApp.getInstance().packageName + "/databases/temp_save.dat");
            if (file.exists()) {
                file.delete();
            }
            logEvent("Test","first run del db!");
        } else {
            dbVersion = savedDbVersion;
        }
        prefs.setValue("db_v", String.valueOf(dbVersion));
        // Each helper prepares its file before a writable handle is opened; a failed prepare is
        // only logged and the open is still attempted. userDb serves control types and brands,
        // cnDb the default remote list and keys.
        libraryDbHelper = new LibraryDbHelper(this.getBaseContext());
        try {
            libraryDbHelper.prepareDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        userDb = libraryDbHelper.getWritableDatabase();
        cnDbHelper = new UserDatabaseHelper(getBaseContext());
        try {
            cnDbHelper.prepareDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        cnDb = cnDbHelper.getWritableDatabase();
        // The mono preference picks which start-code asset prefixes every audio file; it is read
        // only here, so a change takes effect on the next onCreate.
        if (prefs.getValue("is_mono").equals("1")) {
            startCode=readAssetFile("sstart.tsg");
        } else {
            startCode=readAssetFile("start.tsg");
        }
        endCodeHex = readAssetFile("end.tsg");
        // Hex pairs become bytes: a text of FF0A would give endLength 2 and bytes 0xFF and 0x0A;
        // an odd trailing character is ignored.
        endLength = endCodeHex.length() / 2;
        endCode = new byte[endLength];
        for(int i = 0; i < endLength; i++) {
            endCode[i] = (byte)hexToInt(endCodeHex.substring(i * 2, 2 + i * 2));
        }
        // loadStrings must run before any playCode call because decodeHex reads its table, and
        // loadControlTypes before refreshControlList, which takes row icons from controlTypes.
        loadStrings();
        loadControlTypes();
        loadBrands(1);
        refreshControlList();
        logEvent("Test","main Soft start!");
        RemoteApp.getInstance().addActivity(this); 
        logEvent("Test",getPackageName());
        // The completion and call-state listeners receive this activity; the player is reused by
        // playCode and playTestTone and released in onDestroy.
        player = new MediaPlayer();
        player.setOnCompletionListener(new PlaybackCompletionListener(this));
        TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(new CallStateListener(this), PhoneStateListener.LISTEN_CALL_STATE);
        // is_rotray 1 means reverse portrait; the switch image mirrors the saved state.
        if (prefs.getValue("is_rotray").equals("1")) {
            rotateSwitch.setImageResource(R.drawable.switch_on);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        } else {
            rotateSwitch.setImageResource(R.drawable.switch_off);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
        }
        // vibrateEnabled and the switch image both come from is_vibrate, which a first run has
        // just set to 1.
        vibrateEnabled = prefs.getValue("is_vibrate").equals("1");
        if (prefs.getValue("is_vibrate").equals("1")) {
            vibrateSwitch.setImageResource(R.drawable.switch_on);
        } else {
            vibrateSwitch.setImageResource(R.drawable.switch_off);
        }
        if (prefs.getValue("is_mono").equals("1")) {
            monoSwitch.setImageResource(R.drawable.switch_on);
        } else {
            monoSwitch.setImageResource(R.drawable.switch_off);
        }
        // A missing preference means 0 and values above 2 fall back to 0; each of 0, 1 and 2 shows
        // its own switch image.
        prefValue = prefs.getValue("download_type");
        if (prefValue.equals("")) {
            prefValue = "0";
        }
        downloadType = Integer.valueOf(prefValue);
        if (downloadType > 2) {
            downloadType = 0;
        }
        if ( downloadType == 0 ) {
            downloadTypeSwitch.setImageResource(R.drawable.switch_anto);
        }
        if ( downloadType == 1 ) {
            downloadTypeSwitch.setImageResource(R.drawable.switch_on);
        }
        if ( downloadType == 2 ) {
            downloadTypeSwitch.setImageResource(R.drawable.switch_off);
        }
        logEvent("Test",android.os.Build.MODEL); 
        logEvent("Test",android.os.Build.VERSION.RELEASE);
        int sdkVersion = android.os.Build.VERSION.SDK_INT; 
        logEvent("Test",String.valueOf(sdkVersion));
        // save_device indexes deviceNames, so it must be 0–5; writing it back persists the default
        // 0 when nothing was saved.
        prefValue = prefs.getValue("save_device");
        logEvent("Test","get_device:" + prefValue);
        if (prefValue.equals("")) {
            deviceType = 0;
        } else {
            deviceType = Integer.valueOf(prefValue); 
        }
        prefs.setValue("save_device", String.valueOf(deviceType));
        deviceText.setText(deviceNames[deviceType]);
        // Type 3 gets one sender class and types 1, 2, 4 and 5 another; NoClassDefFoundError when
        // the class cannot be loaded leaves infraredDevice null and sendOk false.
        if (deviceType > 0) {
            try {
                if (deviceType == 3) {
                    infraredDevice = (new com.dalnerex.comm.InfraredCommHandler());
                } else {
                    infraredDevice = (new com.dalnerex.comm.IrTransmitter());
                }
            } catch (NoClassDefFoundError noClassDefFoundError) {
                sendOk = false;
            }
        }
        // Audio path only: sending records that headsetReceiver is registered so onDestroy
        // unregisters it. With is_soft_disconnect set and no handset connected, speaker routing is
        // turned on, and microphoneOn too when is_has_mic is 1.
        if (deviceType == 0) {
            sending = true;
            IntentFilter headsetFilter = new IntentFilter();
            headsetFilter.addAction("android.intent.action.HEADSET_PLUG");
            RemoteApp.getInstance().microphoneOn = false;
            if (prefs.getValue("is_soft_disconnect").equals("1")) {
                if (!RemoteApp.getInstance().handsetConnected) {
                    RemoteApp.getInstance().speakerRouted = true;
                    if (prefs.getValue("is_has_mic").equals("1")) {
                        RemoteApp.getInstance().microphoneOn = true;
                    }
                }
            }
            // The intent returned by registerReceiver is kept on the application object before it
            // loads the handset status, which updateAudioRoute then reads through the audio
            // manager.
            RemoteApp.getInstance().handsetIntent = registerReceiver(headsetReceiver, headsetFilter);
            RemoteApp.getInstance().loadHandsetStatus();
            logEvent("Test","get_is_soft_disconnect:" + prefs.getValue("is_soft_disconnect"));
            updateAudioRoute(false); 
        }
        // Scheduled only when updateLoginView found saved credentials.
        if (loggedIn) {
            Timer timer = new Timer();
            timer.schedule(new StartWorkerTask(this), 1000);
        }
        // ReportDefaultTask runs once after 200 ms; PollingTask starts after 500 ms and repeats
        // every 5 s until onDestroy cancels its timer.
        Timer reportTimer = new Timer();
        reportTimer.schedule( new ReportDefaultTask(this), 200 );
        // The location client comes from the application object and is configured by initLocation
        // before the next call on it.
        locationClient = ((Location)getApplication()).mLocationClient;
        initLocation();
        locationClient.c(); 
        pollingTimer = new Timer();
        pollingTimer.schedule( new PollingTask(this), 500,5000);
        com.a.b.c.a(true); 
        com.a.b.j.a(this, "OnCreate", "");
    }
    /**
     * Plays the stored test signal or sends the cached infrared code, depending on deviceType. The
     * audio branch expects tsg_temp.tsg to exist, which playCode writes when called with a mode
     * above 0; repeat makes playback loop. Any exception is caught and recorded as sendOk = false.
     */
    void playTestTone(boolean repeat) {
        try {
            // Turns on the wired route when no handset is connected, no call is being handled and
            // speaker routing is on; playCode applies the same test.
            if ( RemoteApp.getInstance().handsetConnected == false && RemoteApp.getInstance().callHandled == false && RemoteApp.getInstance().speakerRouted == true) {
                RemoteApp.getInstance().callRinging = false;
                RemoteApp.getInstance().setWiredRoute(true, this);
            }
            // Short vibration as feedback; the repeat index -1 plays the pattern once.
            Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE); 
            long[] pattern = {6,10,6,10}; 
            vibrator.vibrate(pattern,-1); 
            logEvent("Test","Play_power_device_type" + String.valueOf(deviceType)); 
            if (deviceType == 0) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
                if (player == null) {
                    player = new MediaPlayer();
                }
                player.reset();
                player.setLooping(repeat);
                // The file descriptor is handed to the player before the stream is closed; prepare
                // and start then run synchronously.
                File file = new File("/data/data/" + RemoteApp.getInstance().packageName + "/tsg_temp.tsg");
                FileInputStream fis = new FileInputStream(file);
                player.setDataSource(fis.getFD()); 
                fis.close();
                player.prepare();
                player.start(); 
            } else {
                // Computed once and reused on later presses.
                if (codeHex == null) {
                    codeHex = codec.encode("");
                }
                try {
                    // Send mode by type: type 2 on SDK above 20 uses 2, types 1, 2, 3 and 5
                    // otherwise use 0, type 4 uses 1. A null infraredDevice throws
                    // NullPointerException, recorded as a failed send.
                    if (deviceType == 1 || deviceType == 2 || deviceType == 5 || deviceType == 3) {
                        if (deviceType == 2 && android.os.Build.VERSION.SDK_INT > 20) {
                            sendOk = infraredDevice.send(codeHex, 2);
                        } else {
                            sendOk = infraredDevice.send(codeHex, 0);
                        }
                    }
                    if (deviceType == 4) {
                        sendOk = infraredDevice.send(codeHex, 1);
                    }
                }catch(NullPointerException nullPointerException){
                    sendOk=false;
                }

            }
        } catch (Exception e) {e.printStackTrace();sendOk=false;}
    }
    /**
     * Builds the download packet(s) for the remote with this control_list ID in cnDb. Type 5 is
     * built by the codec and played at once. Other types read button_data, bit-convert each code
     * and either split the keys into up to three FB cloud packets handed to uiHandler with message
     * 26, or assemble one FE/FD packet from the power key plus the other keys and play it. Each
     * failure shows the data-error toast.
     */
    void downloadControlCode(int controlIndex) { 
        String sql = "select ID,control_type,name_ch,name_en,come_from,control_model,define_ID,come_from ,device_ID,note from control_list where ID = ?";
        SQLiteDatabase db = cnDb;
        String zeroKeyData = "";
        // Local tables shadow the fields of the same names. Rows here have different lengths (row
        // 7 has 7 entries), and the classic branch uses each row's length as the number of key
        // slots.
        int[][] keyMap = {
                {1,1,1,1,1,1,1,1},   
                {1,10,11,4,3,12,2,7,8,6,5,9,13,14,29,18,19,20,21,22,23,24,25,26,28,27,29},
                {1,6,4,7,3,5,9,10,11,12,13,14,2,8,26,15,16,17,18,19,20,21,22,23,25,24,26},
                {1,8,6,9,5,7,12,13,10,11,3,4,2,14,29,18,19,20,21,22,23,24,25,26,28,27},
                {1,6,4,7,3,5,9,10,11,12,8,0,2,0}, 
                {1,6,4,7,3,5,9,10,11,12,0,0,2,8,29,18,19,20,21,22,23,24,25,26,28,27},
                {1,11,15,16,17,12,2,10,6,4,3,7,8,13,14,5,18,19},
                {1,2,2,3,4,0,0}, 
                {1,0,0}, 
                {2,7,8,5,6,3,1,9,10,11,12,15,16,17,18,19,20,21,22,23,24,0,0}, 
                {1,2,5,7,3,6,4,8,10,11,9,0,0},
                {1,2,3,4,5,6,1,1,0,0} 
        };
        // Local 27-slot table used by the cloud branch; indexed by control type, so types above 11
        // fall outside it.
        int[][] keyMap33 = {
                {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27}, 
                {1,8,6,9,5,12,2,7,10,11,3,4,13,14,29,18,19,20,21,22,23,24,25,26,28,27,29},   
                {1,6,4,7,3,5,9,10,11,12,13,14,2,8,26,15,16,17,18,19,20,21,22,23,25,24,26},
                {1,8,6,9,5,7,0,13,10,11,3,4,2,14,29,18,19,20,21,22,23,24,25,26,28,27,29}, 
                {1,6,4,7,3,5,0,10,11,12,0,0,2,8,9,18,19,20,21,22,23,24,25,26,28,27,29},
                {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27},   
                {1,6,4,7,3,12,2,10,11,15,17,16,8,12,13,0,0,0,0,0,0,0,0,0,0,0,0},  
                {1,2,2,3,4,0,0,0,2,2,4,3,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}, 
                {1,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0}, 
                {2,7,8,5,6,3,10,9,7,8,6,5,1,12,11,15,16,17,18,19,20,21,22,23,24,0,0}, 
                {1,6,4,7,3,5,2,8,10,11,0,0,0,9,0,0,0,0,0,0,0,0,0,0,0,0,0},
                {1,2,3,4,5,6,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0} 
        }; 
        int controlType = 0;
        String defineId = "";
        int comeFrom = 0;
        String sendCodes = "";
        String downloadCodes = "";
        // Indexed by order_ID, which must be below 50; slots without a row stay null.
        String[] keyCodes = new String[50];
        String temp = "";
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(controlIndex)});
        if (cursor.moveToNext()) {
            defineId = cursor.getString(cursor.getColumnIndex("define_ID"));
            controlType = cursor.getInt(cursor.getColumnIndex("control_type"));
            comeFrom = cursor.getInt(cursor.getColumnIndex("come_from"));
            logEvent("Test","device_ID:" + cursor.getString(cursor.getColumnIndex("device_ID")));
            // Type 5: control_model (null or empty means 1) goes to the codec with fixed split
            // settings. Only a 7-element result yields a packet: FE, a length of codes[1]'s bytes
            // plus 5, the type, codes[0] and codes[1]. A 20-byte codes[1] gives length 25, sent as
            // 19.
            if (controlType == 5) {
                String hz = cursor.getString(cursor.getColumnIndex("control_model"));
                logEvent("Test","temp_air_type:" + hz);
                if (hz == null) {
                    hz = ""; 
                }
                if (hz.equals("")) {
                    hz = "1";
                }
                int hzCode = Integer.valueOf(hz);
                int[] splitParams = new int[5];
                splitParams[2] = 8;
                splitParams[4] = 1;
                String[] codes = codec.buildAirCode(hzCode,10,splitParams);
                if (codes != null && codes.length == 7) {
                    int downloadLength = codes[1].length() / 2 + 5;
                    logEvent("Test","download_len0:" + String.valueOf(downloadLength));
                    downloadCodes = "FE" + toHex( downloadLength) + toHex(controlType) + codes[0] + codes[1];
                    logEvent("Test","download_len1:" + String.valueOf(downloadLength));
                    logEvent("Test","download_code len:" + String.valueOf( downloadCodes.length() / 2 ));
                    logEvent("Test","download_code:" + downloadCodes);
                    if (playCode( downloadCodes,0 ))
                        Toast.makeText( MainControl.this, getString (R.string.main_control_download_success), Toast.LENGTH_SHORT).show(); 
                }
                // Closes and returns whether or not a packet was built; type 5 never reads
                // button_data.
                cursor.close();
                return;
            } 
            // come_from 1 reads the keys from userDb, anything else from cnDb; both run the same
            // query.
            if (comeFrom == 1) {
                sql = "select ID,control_ID,code_str,dis_ch,dis_en,note,order_ID,define_ID  from button_data where define_ID = ? order by order_ID";
                db = userDb; 
            } else {
                sql = "select ID,control_ID,code_str,dis_ch,dis_en,note,order_ID,define_ID  from button_data where define_ID = ? order by order_ID";
                db = cnDb;
            }
            Cursor keyCursor = db.rawQuery(sql,new String[]{defineId});
            if (keyCursor.getCount() > 0) {
                while (keyCursor.moveToNext()) {
                    // Null codes become empty, then every byte is bit-permuted by convertKeyCodes
                    // with direction 0 before being stored.
                    temp = keyCursor.getString(keyCursor.getColumnIndex("code_str"));
                    temp = nullToEmptyStr(temp);
                    temp = convertKeyCodes(temp,0);
                    keyCodes[keyCursor.getInt(keyCursor.getColumnIndex("order_ID"))] = temp;
                }
                // Cloud packets are built when download mode 1 forces them, or in mode 0 when a
                // handset is connected and its microphone flag is on; otherwise the classic single
                // packet is built.
                if ((RemoteApp.getInstance().handsetConnected && RemoteApp.getInstance().microphoneOn && downloadType == 0 ) || (downloadType == 1)) { 
                    // cloud remote: split the keys into up to three 0xFB packets
                    curDownloadType = controlType;
                    keyTotal = 0;
                    // First pass only counts usable keys so the group sizes are known before any
                    // packet is built.
                    for(int ii = 0 ; ii < 27 ; ii ++) {
                        keyIndex = keyMap33[curDownloadType][ii];
                        String rawKeyCode = keyCodes[keyIndex];
                        if ((keyIndex > 0) && (rawKeyCode != null) && rawKeyCode.length() > 20) {
                            keyTotal = keyTotal + 1;
                        }
                    }
                    // Up to 9 keys use one packet, 10–18 two, and 19 or more three.
                    downloadCount = 1;
                    if (keyTotal > 9) {
                        downloadCount = 2;
                    }
                    if (keyTotal > 18) {
                        downloadCount = 3;
                    }
                    downloadParts = new String[downloadCount];
                    // Group size rounds total/count half up and the last group takes what is left.
                    // 20 keys: 6.67 + 0.5 gives 7 per group, last 20 - 14 = 6. 11 keys: 5.5 + 0.5
                    // gives 6, last 5. With no usable keys no packet is built and downloadParts
                    // holds one null entry when message 26 is posted.
                    float perCountFloat = (float)keyTotal / downloadCount+0.5f;
                    logEvent("Test","per_count_f:" + String.valueOf(perCountFloat));
                    int perDownLoadCount = (int)perCountFloat; 
                    int lastDownloadCount = keyTotal - (downloadCount - 1) * perDownLoadCount; 
                    logEvent("Test","sum_key_count:" + String.valueOf(keyTotal));
                    logEvent("Test","sum_download_count:" + String.valueOf(downloadCount));
                    logEvent("Test","per_download_count:" + String.valueOf(perDownLoadCount));
                    logEvent("Test","last_download_count:" + String.valueOf(lastDownloadCount));
                    String cmd33Code = "";
                    int groupKeyCount = 0;
                    int groupIndex = 1;
                    for(int ij = 0;ij < 27;ij ++) {
                        keyIndex = keyMap33[curDownloadType][ij];
                        String rawKeyCode = keyCodes[keyIndex];
                        if ((keyIndex > 0) && (rawKeyCode != null) && rawKeyCode.length() > 20) {
                            String keyCode = "0000000000000000000000000000000000000000000000000000000000000000000000000000000000";
                            if (rawKeyCode.length() >= 20) {
                                // Codes starting FA keep their second byte, get the slot number as
                                // third byte and keep everything after their own third byte; other
                                // codes get a 04 byte, the slot number and the code's byte length
                                // in front. A 30-byte code in slot 3 becomes 04 03 1E followed by
                                // the code.
                                if ( rawKeyCode.startsWith("FA") ) {
                                    keyCode = rawKeyCode.substring(2,4) + toHex(ij) + rawKeyCode.substring(6);
                                } else {
                                    keyCode = "04" + toHex(ij) + toHex(rawKeyCode.length() / 2) + rawKeyCode;
                                }

                                logEvent("Test","format_code:" + keyCode);
                                // Right-pads with zeros to 82 hex characters, that is 41 bytes per
                                // key, which the group length below counts on.
                                while (keyCode.length() < 82) {  
                                    keyCode += "0";
                                }
                            } else {
                                logEvent("Test","len errror:" + String.valueOf(0));
                            }
                            cmd33Code += keyCode;  
                            groupKeyCount += 1;
                            // Closes a group when it reaches its planned size: perDownLoadCount
                            // for earlier groups, lastDownloadCount for the final one.
                            if ((groupIndex == downloadCount && groupKeyCount == lastDownloadCount) || (groupIndex < downloadCount && groupKeyCount == perDownLoadCount)) {
                                // Length is 5 header bytes plus 41 per key, written as four hex
                                // digits: 7 keys give 292, hex 124, padded to 0124.
                                int downloadLengthTemp = 5 + (41 * groupKeyCount); 
                                sendCodes = toHex(downloadLengthTemp);   
                                while (sendCodes.length() < 4) {
                                    sendCodes = "0" + sendCodes;
                                }
                                // The high digit is the packet count and the low digit this
                                // packet's number: group 2 of 3 is 3 * 16 + 2 = 50, sent as 32.
                                String downLoadOrderId = toHex(downloadCount * 16 + groupIndex); 
                                downloadCodes = "FB" + downLoadOrderId + sendCodes + "30" + "0000" + cmd33Code; 
                                logEvent("Test","download_len:" + String.valueOf(downloadLengthTemp));
                                logEvent("Test","download_code:" + downloadCodes);
                                downloadParts[groupIndex-1] = downloadCodes;
                                groupIndex= groupIndex + 1;
                                groupKeyCount = 0;
                                cmd33Code="";
                            }

                        }
                    }
                    // Packets are only stored here; message 26 leaves sending them to the handler.
                    Message msg = new Message();
                    msg.what=26;
                    uiHandler.sendMessage(msg);
                } else {
                    // Classic packet: the power key, named by the first entry of the local row,
                    // sets the per-key length and must have at least 22 hex characters. It is sent
                    // whole, while every other key contributes only what follows its first 11
                    // bytes.
                    int powerIndex = keyMap[controlType][0];
                    String powerCode=keyCodes[powerIndex];
                    if ( powerCode == null || powerCode.length() < 22) {
                        Toast.makeText( MainControl.this, getString(R.string.diy_layout_remote_data_error), Toast.LENGTH_SHORT).show();
                        keyCursor.close();
                        cursor.close();
                        return;
                    }
                    // This local keyCount is the power code's byte length and shadows the field of
                    // the same name.
                    int keyCount = (powerCode.length() / 2) ;
                    int sendControlType = controlType;
                    int readControlType = controlType;
                    // Type 4 with a usable order_ID 18 code is sent as type 3 but laid out with
                    // local row 5.
                    if (controlType == 4 && keyCodes[18] != null && keyCodes[18].length() > 20) {
                        sendControlType = 3;
                        readControlType = 5;
                    }
                    // Packet bytes: 5 header bytes, the whole power key, and keyCount - 11 for
                    // each other slot. Type 7, whose row has 7 entries, with a 20-byte power key
                    // gives 20 + 5 + 9 * 6 = 79, sent as FE 4F 07 0000 and the data.
                    int downloadLength =keyCount+ 5 + (keyCount - 11) * (keyMap[readControlType].length - 1) ; 
                    // Lengths above 255 switch the marker to FD and send the amount past 255: a
                    // computed 300 is sent as 45, hex 2D.
                    if(downloadLength>255){
                        downloadLength= downloadLength-255;
                        sendCodes = toHex(downloadLength); 
                        downloadCodes = "FD" + sendCodes + toHex(sendControlType) + "0000" + powerCode;
                    }else{
                    sendCodes = toHex(downloadLength);
                    downloadCodes = "FE" + sendCodes + toHex(sendControlType) + "0000" + powerCode; 
                    }
                    logEvent("Test","power_code:" + powerCode);
                    logEvent("Test","key_code_len:" + String.valueOf(keyCount));
                    logEvent("Test","send_control_type:" + String.valueOf(sendControlType));
                    logEvent("Test","read_control_type:" + String.valueOf(readControlType));
                    logEvent("Test","key_count:" + String.valueOf(keyMap[readControlType].length));
                    // Filler for a missing key: zeros as long as one key's data past its first 11
                    // bytes.
                    temp = powerCode.substring(22);
                    for (int i = 0;i < temp.length(); i++) {
                        zeroKeyData=zeroKeyData + "0";
                    }
                    // Keys go out in the local row's order; a key whose code length differs from
                    // the power code's is replaced by the zero filler, so each slot keeps the same
                    // size.
                    for(int i = 1; i < keyMap[readControlType].length;i++) {
                        int orderIndex = keyMap[readControlType][i];
                        String keyCode = keyCodes[orderIndex];
                        if(keyCode != null && keyCode.length() == powerCode.length()) {
                            keyCode=keyCode.substring(22);
                            downloadCodes += keyCode;
                        } else {
                            downloadCodes += zeroKeyData;
                            logEvent("Test","len errror:" + String.valueOf(orderIndex));
                        }
                    }
                    logEvent("Test","download_code len:" + String.valueOf(downloadCodes.length() / 2));
                    logEvent("Test","download_code:" + downloadCodes);
                    // Plays the packet at once (mode 0) and confirms with a toast only if the file
                    // was written.
                    if (playCode(downloadCodes, 0))
                        Toast.makeText(MainControl.this, getString(R.string.main_control_download_success), Toast.LENGTH_SHORT).show();
                } 
            } else {
                Toast.makeText( MainControl.this, getString( R.string.diy_layout_remote_data_error), Toast.LENGTH_SHORT ).show();
            }
            keyCursor.close();
        } else {Toast.makeText( MainControl.this, getString(R.string.diy_layout_remote_data_error), Toast.LENGTH_SHORT ).show();
        }
        cursor.close();
    }
    // Wraps the code in a WAV header and writes it; mode 0 also plays it
    final boolean playCode(String keyCode, int mode) {
        // Mode 2 skips the route switch; other modes turn on the wired route under the same
        // conditions as playTestTone.
        if (mode != 2) {
            if ( RemoteApp.getInstance().handsetConnected == false && RemoteApp.getInstance().callHandled == false && RemoteApp.getInstance().speakerRouted == true) {
                RemoteApp.getInstance().callRinging = false;
                RemoteApp.getInstance().setWiredRoute( true, this );
            }
        }
        // Re-applies the volume floor before each playback: with a maximum of 15, anything below
        // 14 becomes 14 unless volumeLimitOff is set.
        if (targetVolume < maxVolume - 1) {
            if (!volumeLimitOff) {
                targetVolume = maxVolume - 1;
            }
        }  
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
        // Null or empty input falls back to a fixed code; any mode above 0 ignores the argument
        // and uses a different fixed code.
        if (keyCode == null) {
            keyCode = "002000FF0000";
        }
        if (keyCode.equals("")) {
            keyCode = "002000FF0000";
        }
        if (mode > 0) {
            keyCode = "05AA55011515153FAD200000FF45BA"; 
        }
        // The codec decodes the hex, decodeHex expands each digit through the string table, and
        // the start code goes in front; the result must be an even-length hex string because it is
        // parsed pair by pair below.
        keyCode = codec.decode(keyCode);
        logEvent("Test","Creat_and_play_file:" + keyCode);
        logEvent("Test","data_start"); 
        String tempCode = startCode + decodeHex(keyCode);
        logEvent("Test","get_code"); 
        // len ends as the body byte count plus the end-code bytes. The first header length field
        // is len + 38 and the second is len, each as four little-endian bytes: a total of 1000
        // gives E8030000 for the second.
        int len = tempCode.length();
        len = (len / 2);
        len = endLength + len;
        String dataLength = toHexBytes(len + 38);
        String pcmLength = toHexBytes(len);
        // Header from fixed hex pieces with the two length fields inserted, then the body; endCode
        // is not part of this string because it is written separately.
        String playCode = "52494646"
                + dataLength
                + "57415645666D7420"
                + "120000000100020044AC000010B10200"
                + "04001000000064617461"
                + pcmLength + tempCode; 
        len  = playCode.length();
        len  = (len / 2);
        logEvent("Test","byte_lenth:" + String.valueOf(len + endLength));
        // Converts header and body to bytes; endCode is absent from this array, which is why its
        // length was added into both fields.
        byte[] byte_code=new byte[len]; 
        for(int i = 0; i < len; i++) {
            byte_code[i] = (byte)hexToInt(playCode.substring(i * 2, 2 + i * 2));
        }
        logEvent("Test","creat_data OK"); 
        try {
            File file;
            // A mode above 0 writes tsg_temp.tsg, the file playTestTone plays; other modes write
            // tsg_temp_save.png. Both sit in the app's private directory and are overwritten on
            // each call.
            if(mode>0){
                file = new File("/data/data/" + RemoteApp.getInstance().packageName + "/tsg_temp.tsg");
            } else {
                file = new File("/data/data/" + RemoteApp.getInstance().packageName + "/tsg_temp_save.png");
            }
            // Marks the file for deletion when the VM exits normally; it stays usable until then.
            file.deleteOnExit();
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(byte_code);
            fos.write(endCode);
            fos.flush();
            fos.close();
            logEvent("Test","save_data OK");
            // Only mode 0 plays and vibrates now; other modes just leave the file. An IOException
            // from the player also ends in false.
            if (mode == 0) {
                player.reset();
                player.setLooping(false); 
                FileInputStream fis = new FileInputStream(file);
                player.setDataSource(fis.getFD());
                fis.close();
                player.prepare();
                player.start();
                logEvent("Test","play start OK");
                Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE); 
                long pattern[] = { 10, 20, 10, 20 };   
                vibrator.vibrate(pattern, -1); 
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } 
        return true;
    }
    /**
     * Opens the custom-layout dialog for one remote. It loads the keys, fills the spinner lists
     * with every key that has a code and preselects the 15- and 27-slot spinners from the keyMap
     * and keyMap33 fields. The download button goes to DiyLayoutDownloadClick, which receives the
     * dialog's message view.
     */
    void showDiyDialog(int controlIndex) { 
        String sql = "select ID,control_type,name_ch,name_en,come_from,control_model,define_ID,come_from ,note from control_list where ID = ?";
        SQLiteDatabase db = cnDb;
        int controlType = 0;
        String defineId = "";
        int comeFrom = 0;
        // Fresh arrays on each call, indexed by order_ID below 50, so entries from a previously
        // opened remote do not carry over.
        keyMainCodes = new String[50];
        keyNames = new String[50];
        keyNotes = new String[50];
        String temp = "";
        Cursor cursor = db.rawQuery(sql,new String[]{ String.valueOf(controlIndex ) });
        if (cursor.moveToNext()) {
            defineId = cursor.getString(cursor.getColumnIndex("define_ID"));
            controlType = cursor.getInt(cursor.getColumnIndex("control_type"));
            comeFrom = cursor.getInt(cursor.getColumnIndex("come_from"));
            curDownloadType = controlType;
            // Types 5 and 8 have no custom layout; the toast is shown and nothing is loaded.
            if (controlType == 5 || controlType == 8) {
                Toast.makeText( MainControl.this, getString(R.string.diy_layout_not_support_diy), Toast.LENGTH_SHORT).show();
                cursor.close();
                return;
            }
            if (comeFrom == 1) {
                sql = "select ID,control_ID,code_str,dis_ch,dis_en,note,order_ID,define_ID  from button_data where define_ID = ? order by order_ID";
                db = userDb; 
            } else {
                sql = "select ID,control_ID,code_str,dis_ch,dis_en,note,order_ID,define_ID  from button_data where define_ID = ? order by order_ID";
                db = cnDb;
            }
            Cursor keyCursor = db.rawQuery( sql, new String[] { defineId } );
            // The spinner lists are shared fields, rebuilt from scratch; position 0 is the none
            // entry with value 0.
            spinnerNames.clear();
            spinnerValues.clear();
            spinnerNames.add( getString( R.string.diy_layout_select_null ) );
            spinnerValues.add( "0" );
            if (keyCursor.getCount() > 0) {
                while (keyCursor.moveToNext()) {
                    int orderId = keyCursor.getInt( keyCursor.getColumnIndex( "order_ID" ) );
                    temp = keyCursor.getString( keyCursor.getColumnIndex( "code_str" ) );
                    // Each code is bit-converted with direction 0, as in downloadControlCode.
                    keyMainCodes[orderId] = nullToEmptyStr( temp );
                    keyMainCodes[orderId] = convertKeyCodes( keyMainCodes[orderId], 0 );
                    keyNames[orderId] = keyCursor.getString( keyCursor.getColumnIndex( "dis_ch" ) );
                    keyNotes[orderId] = keyCursor.getString( keyCursor.getColumnIndex( "note" ) );
                    // For every type except 1, a note of 菜单 is relabelled OK before any English
                    // translation runs.
                    if (controlType != 1 && keyNotes[orderId] != null && keyNotes[orderId].equals("菜单")) {
                        keyNotes[orderId] = "OK";
                    }
                    if (keyNames[orderId] == null) {
                        keyNames[orderId] = "";
                    }
                    // English mode prefers dis_en; when that is empty, known Chinese notes are
                    // translated so the note can stand in as the name below.
                    if (!isChinese) {
                        keyNames[orderId] = keyCursor.getString( keyCursor.getColumnIndex( "dis_en" ) );
                        if (keyNames[orderId] == null) {
                            keyNames[orderId] = "";
                        }
                        if(keyNames[orderId].length() == 0 && keyNotes[orderId] != null) {
                            if(keyNotes[orderId].equals("音量加")) keyNotes[orderId] = "Vol+";
                            if(keyNotes[orderId].equals("音量减")) keyNotes[orderId] = "Vol-";
                            if(keyNotes[orderId].equals("播放")) keyNotes[orderId] = "Play";
                            if(keyNotes[orderId].equals("静音")) keyNotes[orderId] = "Mute";
                            if(keyNotes[orderId].equals("上一首")) keyNotes[orderId] = "Previous";
                            if(keyNotes[orderId].equals("下一首")) keyNotes[orderId] = "Next";
                            if(keyNotes[orderId].equals("快进")) keyNotes[orderId] = "Forward";
                            if(keyNotes[orderId].equals("快退")) keyNotes[orderId] = "Back";
                            if(keyNotes[orderId].equals("节目加")) keyNotes[orderId] = "Ch+";
                            if(keyNotes[orderId].equals("节目减")) keyNotes[orderId] = "Ch-";
                            if(keyNotes[orderId].equals("电源")) keyNotes[orderId] = "Power";
                            if(keyNotes[orderId].equals("菜单")) keyNotes[orderId] = "Menu";
                            if(keyNotes[orderId].equals("菜单上")) keyNotes[orderId] = "Up";
                            if(keyNotes[orderId].equals("菜单下")) keyNotes[orderId] = "Down";
                            if(keyNotes[orderId].equals("菜单左")) keyNotes[orderId] = "Left";
                            if(keyNotes[orderId].equals("菜单右")) keyNotes[orderId] = "Right";
                        }
                    }
                    // An empty name falls back to the note, and a null note then becomes an empty
                    // name.
                    if (keyNames[orderId].length() == 0) {
                        keyNames[orderId] = keyNotes[orderId];
                    }
                    if (keyNames[orderId] == null) {
                        keyNames[orderId] = "";
                    }
                    if (keyMainCodes[orderId] == null) {
                        keyMainCodes[orderId] = "";
                    }
                    // Type 4 gets default volume names for order_IDs 11 and 12 when the data has
                    // none; those strings keep their trailing space.
                    if (controlType == 4) {
                        if (isChinese) {
                            if(orderId == 11 && keyNames[11].equals("")) keyNames[11] = "音量加";
                            if(orderId == 12 && keyNames[12].equals("")) keyNames[12] = "音量减 ";
                        } else {
                            if(orderId == 11 && keyNames[11].equals("")) keyNames[11] = "Vol+";
                            if(orderId == 12 && keyNames[12].equals("")) keyNames[12] = "Vol- ";
                        }
                    }
                    // Only keys with a code are offered, so keys without one cannot be picked in
                    // any spinner.
                    if ( keyMainCodes[orderId].equals("") == false ) {
                        spinnerNames.add( keyNames[orderId] );
                        spinnerValues.add( String.valueOf( orderId ) );
                    }
                }
                LayoutInflater factory = LayoutInflater.from(MainControl.this);
                View view = factory.inflate( R.layout.diy_keylayout, null );
                TextView tempText = (TextView)view.findViewById(R.id.textView_show_msg);
                TableLayout diyLayout9 = (TableLayout)view.findViewById(R.id.tab_con_set9);
                TableLayout diyLayout33 = (TableLayout)view.findViewById(R.id.tab_con_set33);
                RadioButton checkBox0 = (RadioButton)view.findViewById(R.id.Check_key0);
                RadioButton checkBox1 = (RadioButton)view.findViewById(R.id.Check_key1);
                // The 27-slot table starts visible; the two radio buttons swap between the tables
                // through the toggle listeners.
                diyLayout9.setVisibility(View.GONE);
                diyLayout33.setVisibility(View.VISIBLE);
                keyMaxCount = 27;
                CompoundButton.OnCheckedChangeListener listener = new ShowAdvancedLayoutToggleListener(this,diyLayout9, diyLayout33);
                checkBox0.setOnCheckedChangeListener(listener);
                listener = new ShowSimpleLayoutToggleListener(this,diyLayout9, diyLayout33);
                checkBox1.setOnCheckedChangeListener(listener);
                // Spinner IDs are looked up by name, sp_sel_list00 to sp_sel_list14, so the layout
                // must define each one; a missing name gives ID 0, findViewById returns null and
                // setList then throws.
                keySpinners = new CustomerSpinner[15];
                for (int i = 0; i < 15; i++) {
                    String name = "sp_sel_list" + padLeft(i,2);
                    int id = getResources().getIdentifier(name, "id", RemoteApp.getInstance().packageName);
                    keySpinners[i] = (CustomerSpinner) view.findViewById(id);
                    keySpinners[i].setList(spinnerNames);
                    // The keyMap field's row for this type names the order_ID for slot i, and
                    // indexOf gives its spinner position; 0 (the none entry) or -1 (key absent)
                    // leaves the spinner at its default. Row 1, slot 1 asks for order_ID 10.
                    keyIndex = keyMap[controlType][i];
                    spinnerIndex = spinnerValues.indexOf(String.valueOf(keyIndex));
                    if (spinnerIndex > 0 ) {
                        keySpinners[i].setSelection(spinnerIndex);
                    }
                }
                // Same preselection for the 27-slot spinners sp_sel_33_list00 to 26, using the
                // keyMap33 field.
                keySpinners33 = new CustomerSpinner[27];
                for (int i = 0; i < 27; i++) {
                    String name = "sp_sel_33_list" + padLeft(i,2);
                    int id = getResources().getIdentifier(name, "id", RemoteApp.getInstance().packageName);
                    keySpinners33[i] = (CustomerSpinner) view.findViewById(id);
                    keySpinners33[i].setList(spinnerNames);
                    keyIndex = keyMap33[controlType][i];
                    spinnerIndex = spinnerValues.indexOf(String.valueOf(keyIndex));
                    if (spinnerIndex > 0 ) {
                        keySpinners33[i].setSelection(spinnerIndex);
                    }
                }
                AlertDialog.Builder b = new AlertDialog.Builder(MainControl.this );
                b.setView(view);
                b.setTitle(getString(R.string.diy_layout_title));
                // Both buttons get listener objects holding this activity; the spinners stay
                // reachable through keySpinners and keySpinners33.
                b.setPositiveButton(getString(R.string.diy_layout_download_button),new DiyLayoutDownloadClick(this,tempText));
                b.setNegativeButton(getString(R.string.dialog_close),new CloseHeldOpenDialogClick(this));
                b.show();
            } else {Toast.makeText( MainControl.this, getString(R.string.diy_layout_remote_data_error), Toast.LENGTH_SHORT ).show();
            }
            keyCursor.close();
        } else {
            Toast.makeText( MainControl.this, getString(R.string.diy_layout_remote_data_error), Toast.LENGTH_SHORT ).show(); }
        cursor.close();
    }  
    /**
     * Same key loading as showDiyDialog but for the study layout: only type 5 is refused, a dis_en
     * of a single space counts as empty, the radio buttons are hidden and the 27-slot spinners are
     * preselected from keyMap33Study. The download button goes to SendKeyCodesClick.
     */
    void showStudyDialog(int controlIndex) { 
        String sql = "select ID,control_type,name_ch,name_en,come_from,control_model,define_ID,come_from ,note from control_list where ID = ?";
        SQLiteDatabase db = cnDb;
        int controlType = 0;
        String defineId = "";
        int comeFrom = 0;
        keyMainCodes = new String[50];
        keyNames = new String[50];
        keyNotes = new String[50];
        String temp = "";
        Cursor cursor = db.rawQuery(sql,new String[]{String.valueOf(controlIndex)});
        if (cursor.moveToNext()) {
            defineId = cursor.getString(cursor.getColumnIndex("define_ID"));
            controlType = cursor.getInt(cursor.getColumnIndex("control_type"));
            comeFrom = cursor.getInt(cursor.getColumnIndex("come_from"));
            curDownloadType = controlType;
            logEvent("Test","come_from_id:" + String.valueOf(comeFrom));
            logEvent("Test","cur_download_type:" + String.valueOf(curDownloadType)); 
            // Type 8 is accepted here, unlike in showDiyDialog.
            if (controlType == 5) {
                Toast.makeText( MainControl.this, getString(R.string.diy_layout_not_support_diy), Toast.LENGTH_SHORT).show();
                cursor.close();
                return;
            } 
            if (comeFrom == 1) {
                sql = "select ID,control_ID,code_str,dis_ch,dis_en,note,order_ID,define_ID  from button_data where define_ID = ? order by order_ID";
                db = userDb; 
            } else {
                sql = "select ID,control_ID,code_str,dis_ch,dis_en,note,order_ID,define_ID  from button_data where define_ID = ? order by order_ID";
                db = cnDb;
            }
            Cursor keyCursor = db.rawQuery(sql,new String[]{defineId});
            spinnerNames.clear();
            spinnerValues.clear();
            spinnerNames.add(getString(R.string.diy_layout_select_null));
            spinnerValues.add("0");
            if (keyCursor.getCount() > 0) {
                while (keyCursor.moveToNext()) {
                    int orderId = keyCursor.getInt(keyCursor.getColumnIndex("order_ID"));
                    temp = keyCursor.getString(keyCursor.getColumnIndex("code_str"));
                    keyMainCodes[orderId] = nullToEmptyStr(temp);
                    keyMainCodes[orderId] = convertKeyCodes( keyMainCodes[orderId], 0 );
                    keyNames[orderId] = keyCursor.getString(keyCursor.getColumnIndex("dis_ch"));
                    keyNotes[orderId] = keyCursor.getString(keyCursor.getColumnIndex("note"));
                    if(controlType != 1 && keyNotes[orderId] != null && keyNotes[orderId].equals("菜单")) {
                        keyNotes[orderId] = "OK";
                    }
                    if(keyNames[orderId] == null) keyNames[orderId] = "";
                    if (!isChinese) {
                        keyNames[orderId] = keyCursor.getString( keyCursor.getColumnIndex( "dis_en" ) );
                        // A lone space in dis_en is treated as missing, so the translated note is
                        // used instead.
                        if ( keyNames[orderId] == null || keyNames[orderId].equals(" ")) {
                            keyNames[orderId] = "";
                        }
                        if(keyNames[orderId].length() == 0 && keyNotes[orderId] != null) {
                            if(keyNotes[orderId].equals("音量加")) keyNotes[orderId] = "Vol+";
                            if(keyNotes[orderId].equals("音量减")) keyNotes[orderId] = "Vol-";
                            if(keyNotes[orderId].equals("播放")) keyNotes[orderId] = "Play";
                            if(keyNotes[orderId].equals("静音")) keyNotes[orderId] = "Mute";
                            if(keyNotes[orderId].equals("上一首")) keyNotes[orderId] = "Previous";
                            if(keyNotes[orderId].equals("下一首")) keyNotes[orderId] = "Next";
                            if(keyNotes[orderId].equals("快进")) keyNotes[orderId] = "Forward";
                            if(keyNotes[orderId].equals("快退")) keyNotes[orderId] = "Back";
                            if(keyNotes[orderId].equals("节目加")) keyNotes[orderId] = "Ch+";
                            if(keyNotes[orderId].equals("节目减")) keyNotes[orderId] = "Ch-";
                            if(keyNotes[orderId].equals("电源")) keyNotes[orderId] = "Power";
                            if(keyNotes[orderId].equals("菜单")) keyNotes[orderId] = "Menu";
                            if(keyNotes[orderId].equals("菜单上")) keyNotes[orderId] = "Up";
                            if(keyNotes[orderId].equals("菜单下")) keyNotes[orderId] = "Down";
                            if(keyNotes[orderId].equals("菜单左")) keyNotes[orderId] = "Left";
                            if(keyNotes[orderId].equals("菜单右")) keyNotes[orderId] = "Right";
                        }
                    }
                    if (keyNames[orderId].length() == 0) {
                        keyNames[orderId] = keyNotes[orderId];
                    }
                    if(keyNames[orderId] == null) {
                        keyNames[orderId] = "";
                    }
                    if (keyMainCodes[orderId] == null) {
                        keyMainCodes[orderId] = "";
                    }
                    if (controlType == 4) {
                        if(isChinese) {
                            if(orderId == 11 && keyNames[11].equals("")) keyNames[11] = "音量加";
                            if(orderId == 12 && keyNames[12].equals("")) keyNames[12] = "音量减 ";
                        } else {
                            if(orderId == 11 && keyNames[11].equals("")) keyNames[11] = "Vol+";
                            if(orderId == 12 && keyNames[12].equals("")) keyNames[12] = "Vol- ";
                        }
                    }
                    if (keyMainCodes[orderId].equals("") == false) {
                        spinnerNames.add( keyNames[orderId] );
                        spinnerValues.add( String.valueOf( orderId ) );
                    }
                }
                LayoutInflater factory = LayoutInflater.from(MainControl.this);
                View view = factory.inflate(R.layout.diy_keylayout_study, null);
                TableLayout diyLayout9 = (TableLayout)view.findViewById(R.id.tab_con_set9);
                TableLayout diyLayout33 = (TableLayout)view.findViewById(R.id.tab_con_set33);
                RadioButton checkBox0 = (RadioButton)view.findViewById(R.id.Check_key0);
                RadioButton checkBox1 = (RadioButton)view.findViewById(R.id.Check_key1);
                diyLayout9.setVisibility(View.GONE);
                diyLayout33.setVisibility(View.VISIBLE);
                // The study layout stays on the 27-slot table; hiding the radio buttons removes
                // the way to switch to the 9-key table.
                checkBox0.setVisibility(View.GONE);
                checkBox1.setVisibility(View.GONE);
                keyMaxCount = 27;

                keySpinners = new CustomerSpinner[15];
                for (int i = 0; i < 15; i++) {
                    String name = "sp_sel_list" + padLeft(i,2);
                    int id = getResources().getIdentifier(name, "id", RemoteApp.getInstance().packageName);
                    keySpinners[i] = (CustomerSpinner) view.findViewById(id);
                    keySpinners[i].setList(spinnerNames);
                    keyIndex = keyMap[controlType][i];
                    spinnerIndex = spinnerValues.indexOf(String.valueOf(keyIndex));
                    if (spinnerIndex > 0 ) {
                        keySpinners[i].setSelection(spinnerIndex);
                    }
                }
                keySpinners33 = new CustomerSpinner[27];
                for (int i = 0; i < 27; i++) {
                    String name = "sp_sel_33_list" + padLeft(i,2);
                    int id = getResources().getIdentifier(name, "id", RemoteApp.getInstance().packageName);
                    keySpinners33[i] = (CustomerSpinner) view.findViewById(id);
                    keySpinners33[i].setList(spinnerNames);
                    // keyMap33Study, not keyMap33, decides which key each slot starts with.
                    keyIndex = keyMap33Study[controlType][i];
                    spinnerIndex = spinnerValues.indexOf(String.valueOf(keyIndex));
                    if (spinnerIndex > 0 ) {
                        keySpinners33[i].setSelection(spinnerIndex);
                    }
                }
                AlertDialog.Builder b = new AlertDialog.Builder(MainControl.this );
                b.setView(view);
                b.setTitle(getString(R.string.diy_layout_plus_title));
                b.setPositiveButton(getString(R.string.diy_layout_download_button),new SendKeyCodesClick(this));
                b.setNegativeButton(getString(R.string.dialog_close),new CloseHeldOpenDialogClick(this));
                b.show();
            } else {Toast.makeText( MainControl.this, getString(R.string.diy_layout_remote_data_error), Toast.LENGTH_SHORT).show(); }
            keyCursor.close();
        } else {Toast.makeText( this, "没有找到遥控器", Toast.LENGTH_SHORT).show(); }
        cursor.close();
    }
	/**
	 * Static access to the activity stored in onCreate; null before the first onCreate.
	 */
	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * Builds an option object, applies a fixed set of settings to it and passes it to the location
	 * client; it must run after locationClient is read from the application in onCreate.
	 */
	private void initLocation() {
		com.baidu.location.j option = new com.baidu.location.j();
		option.a(false);
		option.a("bd09ll");
		option.c("com.baidu.location.service_v2.9");
		option.b("all");
		option.b(2);
		option.a(10000);
		option.b(true);
		locationClient.a(option);
	}
	
    /**
     * Shows the server notice set by handleVersionInfo. The details button appears only when
     * noticeUrl starts with http, so noticeUrl must be non-null; the ignore button goes to
     * SaveLastAdTimeClick.
     */
    private void showNoticeDialog() { 
        AlertDialog.Builder builder = new AlertDialog.Builder(MainControl.appContext);
        builder.setTitle(MainControl.appContext.getString(R.string.msg_title));
        builder.setMessage(noticeMessage);
        builder.setNeutralButton(MainControl.appContext.getString(R.string.dialog_close),new DismissDialogClick(this));
        if (noticeUrl.startsWith("http")) {
            builder.setPositiveButton(MainControl.appContext.getString(R.string.dialog_detail),new OpenUrlDialogClick(this));  
        }
        builder.setNegativeButton(MainControl.appContext.getString(R.string.dialog_ignore),new SaveLastAdTimeClick(this));
        builder.show();
    }
    /**
     * Copies temp_save.dat from the private databases folder to tsg_temp.db in external storage in
     * 1 KB chunks, deleting any older copy first. Returns true after a full copy and false when a
     * file cannot be opened or an IOException occurs.
     */
    private boolean copyDatabaseFile() {
        File oldFile = null;
        File newFile = null;
        String oldPath = "/data/data/" + RemoteApp.getInstance().packageName + "/databases/temp_save.dat";
        String newPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tsg_temp.db";
        oldFile = new File(oldPath);
        newFile = new File(newPath);
        if (newFile.exists()) {
            newFile.delete();
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(oldFile);
            os = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];   
            int length;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer,0,length);
            }
            os.flush();
            os.close();
            is.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing again after the success path is harmless; close errors here are ignored.
            try {
                if (is != null) is.close();
                if (os != null) os.close();
            } catch (IOException e) {
            }
        }
        return false;
    }
    /**
     * Left-pads with zeros to len characters: padLeft(7, 2) is 07; longer numbers come back
     * unchanged.
     */
    String padLeft(int x, int len){
        String s = String.valueOf(x);
        while(s.length()<len){
            s="0"+s;
        }
        return s;
    }
    /**
     * Upper-case hex of y without fixed width: 0 gives 00, 10 gives 0A (one digit padded), 1000
     * gives 3E8 from the remainders 8, 14 and 3. Results longer than two digits keep their length,
     * so callers pad them. A negative y skips the loop and returns an empty string.
     */
    public String toHex(long y) { 
        int k; 
        long x;
        String hexStrings = "";   
        String hexString= "";
        if(y!=0) { 
            x = y; 
            while(x>0) { 
                k = (int) x%16;
                switch(k) { 
                case 1:hexStrings="1";break; 
                case 2:hexStrings="2";break; 
                case 3:hexStrings="3";break; 
                case 4:hexStrings="4";break; 
                case 5:hexStrings="5";break; 
                case 6:hexStrings="6";break; 
                case 7:hexStrings="7";break; 
                case 8:hexStrings="8";break; 
                case 9:hexStrings="9";break; 
                case 10:hexStrings="A";break; 
                case 11:hexStrings="B";break; 
                case 12:hexStrings="C";break; 
                case 13:hexStrings="D";break; 
                case 14:hexStrings="E";break; 
                case 15:hexStrings="F";break; 
                // Only remainder 0 reaches here, giving the digit 0.
                default:hexStrings=String.valueOf(k); break;
                }
                hexString = hexStrings+hexString; 
                x = x/16; 
            } 
        }else{
            return "00";
        }     
        if( hexString.length()==1 )  hexString = "0"+hexString;
        return hexString;
    }
    
    /**
     * Binary digits of y, left-padded to len: toBinary(5, 8) is 00000101, and 0 gives len zeros.
     * Longer values are not cut.
     */
    public String toBinary(long y, int len){
        String s = "", bit;   
        long x, k;
        x = y;
        while(x>0) {
            k = x % 2;
            bit = String.valueOf(k);
            s = bit + s;
            x = x / 2;
        }
        while( s.length()< len) {   
            s = "0" + s;
        }
        return s;
    }
    /**
     * null, the text null and the empty string all become a single space.
     */
    String nullToSpace(String s) {
        if(s == null || s.equals("null") || s.equals("")) {
            s = " ";
        }
        return s;
    }
    /**
     * Per byte, swaps bit positions 0 and 6, 1 and 7, and 2 and 3, counted from the left of the
     * 8-character binary. Each swap is its own inverse, so both directions give the same result
     * and applying it twice restores the input. Example: 01 is 00000001, swapping positions 1 and
     * 7 gives 01000000, so the output is 40.
     */
    public String convertKeyCodes(String s, int direction) {
        String converted = "";
        String byteStr = "";
        if (s== null) {
            s = "";
        } else {
            // Strings shorter than two characters come back unchanged; null becomes empty.
            if (s.length() < 2) {
                return s;
            }
            // Works on whole pairs, so an odd trailing character is dropped; digits must be upper
            // case for hexToLong.
            for(int i=0;i<s.length()/2;i++) { 
                byteStr=s.substring(i*2,i*2+2); 
                byteStr=toBinary(hexToLong(byteStr),8); 
                if(direction == 0) {
                    byteStr=swapBits(byteStr,0,6); 
                    byteStr=swapBits(byteStr,1,7); 
                    byteStr=swapBits(byteStr,2,3); 
                } else {
                    byteStr=swapBits(byteStr,6,0); 
                    byteStr=swapBits(byteStr,7,1); 
                    byteStr=swapBits(byteStr,3,2); 
                }
                // Back to two upper-case hex digits.
                byteStr = binaryToPadded(byteStr,2); 
                converted += byteStr;
            }
            s = converted;
        }
        return s;
    }
    /**
     * Returns s with the characters at x1 and x2 exchanged; only 8-character input is handled,
     * anything else gives an empty string.
     */
    public String swapBits(String s,int x1, int x2) { 
        String swapped = "";
        if(s.length()!=8) {
            return swapped;
        } else {
            for(int ii=0;ii<8;ii++) {
                if(ii==x1||ii==x2) { 
                    if(ii==x1) {
                        swapped=swapped+s.substring(x2,x2+1);}
                    if(ii==x2) {
                        swapped=swapped+s.substring(x1,x1+1);
                    }
                } else { 
                    swapped=swapped+s.substring(ii,ii+1);
                } 
            }
            return swapped; 
        }
    }
    /**
     * Highlights the tab for pageIndex and shows its page. Page 1 also redraws the remote list and
     * page 3 posts message 11; other values change nothing.
     */
    void updateMenuTabs() {
        switch( pageIndex) {
        case 1:
        	menuControls1.setTextAppearance( this, R.style.main_menu_text_sel );
        	menuControls2.setTextAppearance( this, R.style.main_menu_text );
        	menuControls3.setTextAppearance( this, R.style.main_menu_text );
        	menuControls1.setBackgroundColor( Color.rgb( 70, 66, 63) );
        	menuControls2.setBackgroundColor( Color.rgb( 43, 39, 36) );
        	menuControls3.setBackgroundColor( Color.rgb( 43, 39, 36) );
        	page1Layout.setVisibility(View.VISIBLE);
        	page2Layout.setVisibility(View.GONE);
        	page3Layout.setVisibility(View.GONE);
        	titleText.setText( appName + "-" + getString( R.string.titel_remote ));
        	refreshControlList();
            break;
        case 2: 
            menuControls1.setTextAppearance( this, R.style.main_menu_text );
            menuControls2.setTextAppearance( this, R.style.main_menu_text_sel );
            menuControls3.setTextAppearance( this, R.style.main_menu_text );
            menuControls1.setBackgroundColor( Color.rgb( 43, 39, 36) );
            menuControls2.setBackgroundColor( Color.rgb( 70, 66, 63) );
            menuControls3.setBackgroundColor( Color.rgb( 43, 39, 36) );
            page1Layout.setVisibility(View.GONE);
            page2Layout.setVisibility(View.VISIBLE);
            page3Layout.setVisibility(View.GONE);
            titleText.setText( appName + "-" + getString( R.string.titel_data ));
            break;
        case 3: 
            menuControls1.setTextAppearance( this, R.style.main_menu_text );
            menuControls2.setTextAppearance( this, R.style.main_menu_text );
            menuControls3.setTextAppearance( this, R.style.main_menu_text_sel );
            menuControls1.setBackgroundColor( Color.rgb( 43, 39, 36) );
            menuControls2.setBackgroundColor( Color.rgb( 43, 39, 36) );
            menuControls3.setBackgroundColor( Color.rgb( 70, 66, 63) );
            page1Layout.setVisibility(View.GONE);
            page2Layout.setVisibility(View.GONE);
            page3Layout.setVisibility(View.VISIBLE); 
            titleText.setText( appName + "-" + getString( R.string.titel_settting ));
            Message msg = new Message();
            msg.what=11;
            uiHandler.sendMessage(msg);
            break;   
        }
    }
    /**
     * Shows one of the login-area states and sets loggedIn: 1 login form, 2 register form, 3
     * logged-in menu, 4 login form with the password cleared. Saved credentials are loaded into
     * the inputs first, and mode 3 falls back to 1 when the saved user or password is empty.
     */
    void updateLoginView(int type) {
    	savedUser = prefs.getValue("save_user");
    	savedPass = prefs.getValue("save_pass");
        accountInput.setText(savedUser);
        passwordInput.setText(savedPass);
        if (savedUser.equals("") || savedPass.equals("")) {
            if (type == 3) {
                type = 1;
            }
        }
        switch (type) {
            case 1: 
                otherLayout = false;
                returnImage.setVisibility(View.GONE);
                registerImage.setVisibility(View.VISIBLE);
                loginImage.setVisibility(View.VISIBLE);
                registerLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
                accountInput.setText(savedUser);
                passwordInput.setText(savedPass);
                repasswordInput.setText("");
                messageView.setText("");
                loginMsgText.setText(getString(R.string.main_not_login_msg));
                loggedIn = false;
                break;
            // Register mode shows the register section and the return button and hides the login
            // button; otherLayout records that this form is up.
            case 2:
                otherLayout = true;
                returnImage.setVisibility(View.VISIBLE);
                loginImage.setVisibility(View.GONE);
                registerLayout.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
                accountInput.setText(savedUser);
                passwordInput.setText("");
                repasswordInput.setText("");
                messageView.setText("");
                loginMsgText.setText(getString(R.string.main_not_login_msg));
                loggedIn = false;
                break;
            case 3:
                menuLayout.setVisibility(View.VISIBLE);
                loginLayout.setVisibility(View.GONE);
                loginMsgText.setText(savedUser + getString(R.string.main_login_msg));
                loggedIn = true;
                break;
            case 4:
                otherLayout = false;
                returnImage.setVisibility(View.GONE);
                registerImage.setVisibility(View.VISIBLE);
                loginImage.setVisibility(View.VISIBLE);
                registerLayout.setVisibility(View.GONE);
                menuLayout.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
                accountInput.setText(savedUser);
                passwordInput.setText("");
                repasswordInput.setText("");
                messageView.setText("");
                loginMsgText.setText(getString(R.string.main_not_login_msg));
                loggedIn = false;
                break;
        }
    }
    /**
     * Forwards to the application's debug logger; every log line in this class goes through here.
     */
    public void logEvent(String event, String data) {
        RemoteApp.getInstance().logDebug(event, data);
    }
    /**
     * One dialog for adding (isFind true) and editing (false) a remote. Its inputs are copied into
     * fields so onResume can fill in a brand picked on another screen. Edit mode reads row
     * selectedControlId from the active database and preselects and locks the type spinner; add
     * mode keeps the type selectable and confirms through AddControlConfirmListener.
     */
    protected void showControlDialog(boolean isFind) {
        LayoutInflater factory = LayoutInflater.from( MainControl.this );
        final View view = factory.inflate( R.layout.mod_control, null );
        final EditText nameInput = (EditText) view.findViewById(R.id.editText_name);
        final EditText nameEnText = (EditText) view.findViewById(R.id.editText_name_en);
        final AutoCompleteTextView brandInput = (AutoCompleteTextView) view.findViewById(R.id.editText_brand);
        final AutoCompleteTextView brandEnText = (AutoCompleteTextView) view.findViewById(R.id.editText_brand_en);
        LinearLayout linearEn = (LinearLayout) view.findViewById(R.id.Layout_show_en_edit);
        LinearLayout linearCh = (LinearLayout) view.findViewById(R.id.Layout_show_ch_edit);
        ImageView selectBrand = (ImageView) view.findViewById(R.id.Img_select);
        final EditText codeInput = (EditText) view.findViewById(R.id.editText_model);
        AlertDialog.Builder builder = new AlertDialog.Builder( MainControl.this );
        final CustomerSpinner select = (CustomerSpinner) view.findViewById(R.id.sp_sel_type);
        TextView err_msg = (TextView) view.findViewById(R.id.textView_show_msg);
        // With the library database off, only the edit block for the current language is shown.
        if (useUserDb == false) {
            if (isChinese) {
                linearCh.setVisibility(View.VISIBLE);
                linearEn.setVisibility(View.GONE);
            } else {
                linearEn.setVisibility(View.VISIBLE);
                linearCh.setVisibility(View.GONE);
            }
        }
        fromSearch = isFind;
        this.brandInput = brandInput;
        this.brandEnInput = brandEnText;
        this.nameInput = nameInput;
        this.nameEnInput = nameEnText;
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setView(view);
        // Brand suggestions come from the adapters built by loadBrands.
        brandInput.setAdapter(userBrandAdapter); 
        brandEnText.setAdapter(brandEnAdapter);
        select.setList(controlNames);
        select.setOnItemSelectedListener(new TypeSelectionListener(this, nameInput, nameEnText, brandInput, brandEnText));
        selectBrand.setOnClickListener(new BrandSelectClickListener(this));
        String sql = "";
        int tId = 0;
        int idKey = 0;
        Cursor cursorModify;
        if (isFind == false ) {
            sql = "select ID,control_type,name_ch,come_from,name_en,brand_ch,brand_en,control_model  from control_list where ID = ?";
            if (useUserDb) {
                cursorModify = userDb.rawQuery(sql, new String[] { String.valueOf( selectedControlId ) });
            } else {
                cursorModify = cnDb.rawQuery(sql, new String[] { String.valueOf(selectedControlId)});
            }
            if (cursorModify.moveToNext()) {
                tId = cursorModify.getInt(cursorModify.getColumnIndex("control_type") );
                nameInput.setText(cursorModify.getString(cursorModify.getColumnIndex("name_ch")));
                nameEnText.setText(cursorModify.getString(cursorModify.getColumnIndex("name_en")));
                brandInput.setText(cursorModify.getString(cursorModify.getColumnIndex("brand_ch"))); 
                brandEnText.setText(cursorModify.getString(cursorModify.getColumnIndex("brand_en")));
                codeInput.setText(cursorModify.getString(cursorModify.getColumnIndex("control_model")));
                idKey = cursorModify.getInt(cursorModify.getColumnIndex("come_from"));
                // Preselects the type whose name equals that of controlTypes[control_type]; with
                // no match the spinner stays at its first entry.
                for(int iii = 0;iii< typeNames.length;iii++) {
                    if(typeNames[iii].equals(controlTypes[tId].name)) {
                        select.setSelection(iii);
                        break;
                    }
                }
            }
            cursorModify.close();
            select.setBackgroundResource(R.drawable.bg_spinner_disable);
            select.setEnabled(false);
            // The model field is locked too for rows with come_from 1 when neither the library
            // database nor cloud mode is on.
            if (useUserDb == false && cloudMode == false && idKey == 1) {
                codeInput.setBackgroundResource(R.drawable.bg_spinner_disable);
                codeInput.setEnabled(false);
            }
            err_msg.setVisibility(View.GONE);
            builder.setTitle( getString(R.string.main_mod_control_titile0));
            builder.setPositiveButton(getString(R.string.dialog_confirm),new EditControlConfirmListener(this,nameInput,brandInput,nameEnText,brandEnText, codeInput));
        } else {
            builder.setTitle( getString(R.string.main_mod_control_titile1));
            select.setEnabled(true);
            builder.setPositiveButton(getString(R.string.dialog_confirm),new AddControlConfirmListener(this, nameInput, nameEnText, brandInput, brandEnText, codeInput));
        }
        builder.setNegativeButton(getString(R.string.dialog_concel),new EmptyDialogClickListener(this));
        // Stored in loginDialog, which onResume checks before filling in a brand.
        loginDialog=builder.show();
    }
    // Little-endian hex of the value, padded to four bytes
    public String toHexBytes(long y) {
        String littleEndian = "";
        String s = toHex(y);
        String temp = "";
        // Pads the hex to whole bytes, reverses the byte order and right-pads to 8 characters:
        // 1000 is 3E8, padded to 03E8, reversed to E803 and finished as E8030000.
        if( s.length() % 2 != 0 ) s = "0" + s;
        while( s.length() > 1 ) {
            temp = s.substring( s.length() - 2 );
            littleEndian = littleEndian + temp;
            s = s.substring( 0, s.length() - 2 );
        }
        while( littleEndian.length() < 8 ) {
            littleEndian = littleEndian + "0";   
        }
        return littleEndian;
    }
    String nullToEmpty(String s) {
        if(s == null || s.equals("null") || s.equals(" ")) {
            s = "";
        }
        return s;
    }
    /**
     * Reads s as binary, most significant first, by summing powers of two, then writes it as hex
     * left-padded to len: 01000000 gives 64, written 40. Only the character 1 adds; any other
     * character counts as 0.
     */
    public String binaryToPadded(String s,int len) { 
        float p = (float)(s.length() - 1);
        float pp = 0;
        float px = 0;
        int x = 2;
        String sss = "";
        for(int ii = 0 ; ii < s.length(); ii ++) {
            pp = p - ii;
            sss = s.substring(ii,ii+1);
            if(sss.equals("1")) { 
                px += (float)Math.pow(x,pp);
            }
        }
        long y = (long)px;
        String s2 = toHex(y);
        while(s2.length()<len) {
            s2 = "0"+s2;
        }
        return s2;
    }
    /**
     * Sums each upper-case hex digit times its power of 16, rightmost first: 3E8 is 8 + 14 * 16 +
     * 3 * 256 = 1000. A character outside 0–9 and A–F gets index -1 and lowers the total.
     */
    public long hexToLong(String s) {
        String digit = "";
        String hexDigits = "0123456789ABCDEF"; 
        double p = 0;
        long pp = 0; 
        long pxx=0;
        int px = 0;
        for(int ii=1;ii<(s.length()+1);ii++){
            digit = s.substring((s.length()-ii),(s.length()-ii+1));
            px=hexDigits.indexOf(digit); 
            p = Math.pow(16,(ii-1)); 
            pxx=(long) (px*p); 
            pp = pp + pxx;
        }
        return pp;
    }
    /**
     * Rebuilds the remote list from scratch. Library mode lists rows whose come_from is not 9 and
     * type is not 5, or filters by searchText on model, brand and name; default mode lists cnDb
     * rows whose come_from is not 9. Each row shows a type icon, name, brand and a menu icon, all
     * tagged with the row ID. With no rows the empty layout is shown instead.
     */
    void refreshControlList() { 
        controlTable.removeAllViews();
        int rowsAdded=0;
        String sql = "";
        Cursor cursor;
        String[] params={String.valueOf("9")};
        if (useUserDb) {
            if (searchText.equals("")) {
                sql = "select ID,control_type,name_ch,name_en,brand_ch,brand_en  from control_list where come_from <> ? and control_type<>5 order by come_from desc,ID desc";
                cursor = userDb.rawQuery(sql,params);
            } else {
                // The search text is a bound parameter wrapped in %, so it matches anywhere; only
                // the column names fixed in onCreate are pasted into the SQL.
                String pattern = "%" + searchText + "%";
                String s = " and (control_model  like ? or  " + brandField + " like ?   or  " + nameField + " like ?) "; 
                sql = "select ID,control_type,name_ch,name_en,brand_ch,brand_en,control_model from control_list where control_type != ? " + s + " order by name_ch ";
                cursor = userDb.rawQuery(sql,new String[]{String.valueOf( 5), pattern, pattern, pattern});  
            }
        } else {
            sql = "select ID,control_type,name_ch,name_en,brand_ch,brand_en  from control_list where come_from <> ? order by come_from desc,ID desc";
            cursor=cnDb.rawQuery(sql,params);
        }
        TableLayout.LayoutParams trLayoutParams;
        TableLayout.LayoutParams rowLineParams ;
        TableRow.LayoutParams rowLabelParams ;
        TableRow.LayoutParams rowLabelParams2 ;
        TableRow.LayoutParams rowIconParams ;
        TableRow.LayoutParams rowTipImgParams ; 
        int id = 0;
        int tId = 0;
        View line; 
        // Layout parameters are created once and shared by every row.
        if (cursor.getCount() > 0) {
            emptyLayout.setVisibility(View.GONE);
            controlTable.setVisibility(View.VISIBLE);
            trLayoutParams = new TableLayout.LayoutParams();
            trLayoutParams.width = TableLayout.LayoutParams.FILL_PARENT;
            trLayoutParams.height = MainControl.dpToPx( MainControl.this, 110 );
            rowLineParams = new TableLayout.LayoutParams();
            rowLineParams.width = TableLayout.LayoutParams.FILL_PARENT;
            rowLineParams.height = MainControl.dpToPx( MainControl.this, 1 );
            rowLabelParams = new TableRow.LayoutParams();
            rowLabelParams.width = MainControl.dpToPx(MainControl.this,180);
            rowLabelParams.height = MainControl.dpToPx(MainControl.this,30);
            rowLabelParams.gravity=Gravity.CENTER_VERTICAL;      
            rowLabelParams2 = new TableRow.LayoutParams();
            rowLabelParams2.width = MainControl.dpToPx(MainControl.this,180);
            rowLabelParams2.height = MainControl.dpToPx(MainControl.this,30);
            rowLabelParams2.gravity=Gravity.CENTER_VERTICAL;    
            rowIconParams = new TableRow.LayoutParams();
            rowIconParams.width = MainControl.dpToPx(MainControl.this,70);
            rowIconParams.height = MainControl.dpToPx(MainControl.this,70);
            rowIconParams.rightMargin = MainControl.dpToPx(MainControl.this,6);
            rowIconParams.gravity=Gravity.CENTER_VERTICAL;   
            rowTipImgParams = new TableRow.LayoutParams();
            rowTipImgParams.width = MainControl.dpToPx(MainControl.this,35);
            rowTipImgParams.height = MainControl.dpToPx(MainControl.this,35);
            rowTipImgParams.gravity=Gravity.CENTER_VERTICAL;   
            defaultFound = false;
            while (cursor.moveToNext()) {
                id = cursor.getInt(cursor.getColumnIndex("ID")); 
                tId = cursor.getInt(cursor.getColumnIndex("control_type"));  
                // defaultFound becomes true only if the saved default ID is among the listed rows.
                if (selectedDefault == id ) {
                    defaultFound = true;
                }
                TableRow tr = new TableRow( this );
                TextView label_branda = new TextView( this );
                TextView label_brandb = new TextView( this );
                LinearLayout layout = new LinearLayout( this );
                ImageView tipImg = new ImageView( this );
                ImageView tipImg0 = new ImageView( this );
                tr.setLayoutParams(trLayoutParams);
                label_branda.setText( cursor.getString(cursor.getColumnIndex(nameField)));
                label_brandb.setText( cursor.getString(cursor.getColumnIndex(brandField))); 
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(0, MainControl.dpToPx( MainControl.this, 13 ) ,0, MainControl.dpToPx( MainControl.this, 7 ) );
                layout.addView(label_branda);
                layout.addView(label_brandb);
                // tId indexes controlTypes, so every listed control_type must be below 20 and
                // loaded by loadControlTypes.
                tipImg.setImageResource(controlTypes[tId].iconRes);
                tipImg.setLayoutParams(rowIconParams);
                tipImg0.setImageResource(R.drawable.bg_con_menu);
                tipImg0.setLayoutParams(rowTipImgParams);
                label_branda.setLayoutParams(rowLabelParams);
                label_branda.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                label_brandb.setLayoutParams(rowLabelParams2);
                label_brandb.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
                label_branda.setTextAppearance( this, R.style.control_list_item );
                label_brandb.setTextAppearance( this, R.style.control_list_mini );
                // The row ID travels as the view tag, which lets the shared click listeners tell
                // rows apart without positions.
                label_branda.setTag(Integer.valueOf(id));
                label_brandb.setTag(Integer.valueOf(id));
                tipImg.setTag(Integer.valueOf(id));
                tipImg0.setTag(Integer.valueOf(id));
                layout.setTag(Integer.valueOf(id));
                label_branda.setOnClickListener( rowClickListener );
                label_brandb.setOnClickListener( rowClickListener );
                layout.setOnClickListener( rowClickListener );
                tipImg.setOnClickListener( rowClickListener );
                // Library mode gives the labels a long-click handler; default mode gives the menu
                // icon the row-menu handler instead.
                if(useUserDb) {
                    label_branda.setOnLongClickListener( longClickListener );
                    label_brandb.setOnLongClickListener( longClickListener );
                } else {
                    tipImg0.setOnClickListener( clickListener );
                }
                tr.addView(tipImg);
                tr.addView(layout);
                tr.addView(tipImg0);
                controlTable.addView(tr, new TableRow.LayoutParams());
                line = new View(this);  
                line.setLayoutParams(rowLineParams);
                line.setBackgroundColor( Color.rgb( 183, 183, 183 ));
                controlTable.addView(line, rowLineParams);
                rowsAdded++;
            }
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            controlTable.setVisibility(View.GONE);
        }
        cursor.close();
    }
    /**
     * Builds the Chinese and English brand suggestion adapters for control type i from brand_list,
     * skipping empty Chinese names. A missing English name becomes a space, so both arrays keep
     * the same length and order.
     */
    public void loadBrands(int i) {
        int ii=0;
        String sql = "select ID,brand_ch,brand_en ,control_type from brand_list where control_type=? and brand_ch<>? order by brand_ch";
        Cursor cursor = userDb.rawQuery( sql,new String[] { String.valueOf(i) ,String.valueOf("") } );
        String[] brandsCh = new String[cursor.getCount()];
        String[] brandsEn = new String[cursor.getCount()];
        while (cursor.moveToNext()) {
            brandsCh[ii] = cursor.getString( cursor.getColumnIndex( "brand_ch" ) );
            brandsEn[ii] = nullToSpace( cursor.getString( cursor.getColumnIndex( "brand_en" ) ) );
            ii++;
        }
        cursor.close();
        userBrandAdapter = new ArrayAdapter<String>( this, android.R.layout.select_dialog_item, brandsCh );
        brandEnAdapter = new ArrayAdapter<String>( this, android.R.layout.select_dialog_item, brandsEn );
    }
    /**
     * Twenty characters from 36 symbols; Math.random() * 36 lies in [0, 36), so the index stays
     * within 0–35.
     */
    public String randomCode() { 
        int jj = 0;
        String temp = "";
        String s = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        for ( int ii = 0; ii < 20; ii++ ) {
            jj = (int) ( Math.random() * 36 );
            temp += s.substring( jj, jj + 1 );
        }
        return temp;
    }
    /**
     * Parses a server reply split on |, needing at least seven fields: field 0 app version, field
     * 6 data version, fields 3–5 notice time, text and URL. It sets the has_new_soft and
     * has_new_data preferences, posts message 11, shows update toasts and may open the notice
     * dialog. Any exception, such as a non-numeric version, ends it silently.
     */
    public void handleVersionInfo(String version) {
        boolean needUpdate = false;
        String[] versionInfo;
        String savedDbVersion = prefs.getValue("db_v");
        try { 
            versionInfo = version.split( "\\|" );
            if (versionInfo.length > 6 == false) {
                return;
            }
            PackageManager manager;
            PackageInfo info = null;
            manager = this.getPackageManager();  
            try {  
                info = manager.getPackageInfo( this.getPackageName(), 0 );
                versionName = info.versionName;  
            } catch (NameNotFoundException e) {  
                versionName = "1.0";  
            }  
            // Versions are compared as floats, so versionName and field 0 must parse as decimals.
            float currentVersion = Float.valueOf( versionName );
            float serverVersion = Float.valueOf( versionInfo[0] );
            if (serverVersion > currentVersion) { 
                prefs.setValue("has_new_soft", "YES");
                needUpdate = true;
                Message msg = new Message();
                msg.what = 11;
                uiHandler.sendMessage( msg );
                Toast.makeText( MainControl.this, getString( R.string.main_notice_new_soft ), Toast.LENGTH_LONG ).show();
            } else {
                prefs.setValue("has_new_soft", "");
                needUpdate=false; 
            }
            // latestDbVersion keeps the server value; the local one comes from the db_v preference
            // written in onCreate.
            latestDbVersion = versionInfo[6];  
            int localDbVersion = Integer.valueOf( savedDbVersion );
            int serverDbVersion = Integer.valueOf( latestDbVersion);
            if (serverDbVersion > localDbVersion) {
                prefs.setValue("has_new_data", "YES") ;
                Message msg = new Message();
                msg.what = 11;
                uiHandler.sendMessage(msg);
                // The data toast is skipped when the app-update toast has already been shown.
                if (needUpdate == false) {
                    Toast.makeText( MainControl.this, getString( R.string.main_notice_new_db ), Toast.LENGTH_LONG ).show();
                }
            } else {
                prefs.setValue("has_new_data", ""); 
            }
            // A notice is shown once per notice time: it is skipped when the time equals
            // last_ad_time, and also for one fixed time value in the code.
            lastAdTime = prefs.getValue("last_ad_time");
            if ( lastAdTime.equals( versionInfo[3])== false ) {
                if ( versionInfo[3].equals("2014-03-16 09:21:15") == false) {
                    noticeTime = versionInfo[3];
                    noticeMessage = versionInfo[4];
                    noticeUrl = versionInfo[5];
                    showNoticeDialog();
                }
            }
        } catch (Exception e) {}
    }
    /**
     * Parses hex in radix 16; throws NumberFormatException on a character that is not a hex digit.
     */
    public int hexToInt(String s) { 
        return Integer.parseInt(s, 16); 
    }
    // Maps each hex digit through the tsg string table, low digit first
    public String decodeHex(String s){
        int x; 
        String temp = "";
        String s2 = "";
        String temp2 = "";
        // Two digits at a time: the low digit's string is appended first, then the high digit's,
        // so A3 gives tsgStrings[3] followed by tsgStrings[10]. Only indices 0–15 are reached, and
        // a single trailing digit is dropped.
        s2 = s.toUpperCase(); 
        temp2 = "";
        while (s2.length() > 0) {
            if (s2.length() > 1) { 
                temp=s2.substring(0,2);
                x = Integer.parseInt(temp.substring(1), 16);
                temp2 = temp2 + tsgStrings[x];
                x = Integer.parseInt(temp.substring(0,1), 16); 
                temp2 = temp2 + tsgStrings[x];
                if (s2.length() == 1) {
                    s2 = ""; 
                } else {
                    s2 = s2.substring(2);
                }
            } else { 
                s2 = "";
            }
        }
        return temp2;
    }
    /**
     * Loads up to 24 strings from tsg_str.tsg: every slot is set empty first, lines of 4
     * characters or fewer are skipped, and the first kept line loses its first character. More
     * than 24 kept lines would overrun the array.
     */
    public void loadStrings() {
        try {
            int jj = 0;
            InputStreamReader is = new InputStreamReader(getResources().getAssets().open("tsg_str.tsg"));
            BufferedReader reader = new BufferedReader(is);
            for (int i = 0; i < 24; i++) {
                tsgStrings[i] = "";
            }
            while ( reader.ready() ) {
                String s = "";
                s += reader.readLine();
                // Encodes the line with the platform charset and decodes those bytes as UTF-8.
                s = EncodingUtils.getString(s.getBytes(), "UTF-8");
                if (s.length() > 4) {
                    if (jj == 0) {
                        tsgStrings[0] = s.substring(1);
                    } else {
                        tsgStrings[jj] = s;
                    }
                    jj++;
                }
            }
            reader.close();
            is.close();
        } catch (IOException e) {e.printStackTrace();}
    } 
    /**
     * Joins every line of the asset with the line breaks removed; returns an empty string if the
     * asset cannot be read.
     */
    public String readAssetFile(String fileName) { 
        try {
            InputStreamReader is = new InputStreamReader(getResources().getAssets().open(fileName));
            BufferedReader reader = new BufferedReader(is);
            String codes = "";
            String line = "";
            while ((line = reader.readLine()) != null) {
                codes += line;
            }
            is.close();
            return codes; 
        } catch (Exception e) {e.printStackTrace();} 
        return "";
    }
    /**
     * About dialog with fixed text per language; the layout's table is emptied before showing.
     */
    protected void showAboutDialog() { 
        LayoutInflater factory = LayoutInflater.from( MainControl.this );
        View view = factory.inflate( R.layout.show_cop, null );
        TableLayout tab_con_manage = (TableLayout) view.findViewById( R.id.tab_con_manage );
        TextView title = (TextView) view.findViewById( R.id.textView_show_info );
        ImageView tab_con_image = (ImageView) view.findViewById( R.id.Cop_show_img );
        AlertDialog.Builder b = new AlertDialog.Builder( this );
        b.setView(view);
        if (isChinese) {
            b.setTitle("样例集团");
            title.setText("\n示例团队提供技术支持");
        } else {
            b.setTitle("All Rights Reserved For LeMe");
            title.setText( "\n Technical support by Acme" );
        }
        tab_con_manage.removeAllViews();
        b.setPositiveButton(getString(R.string.dialog_confirm),new NoOpDialogClick(this));
        b.show();
    }
    /**
     * Hardware-test dialog: key events go to VolumeKeyListener while it is open, and the three
     * buttons lead to TestPlayListener, CloseHeldOpenDialogClick and SearchRedirectClickListener.
     */
    protected void showTestDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder( MainControl.this );
        b.setTitle(getString(R.string.main_menu_test));
        b.setMessage(getString(R.string.main_menu_test_msg));
        b.setOnKeyListener(new VolumeKeyListener(this));
        b.setPositiveButton(getString(R.string.dialog_test),new TestPlayListener(this));
        b.setNegativeButton(getString(R.string.dialog_close), new CloseHeldOpenDialogClick(this));
        b.setNeutralButton(getString(R.string.dialog_search), new SearchRedirectClickListener(this));
        b.show();
    }
    /**
     * Shown on first run when no wired headset is reported; the dialog is kept in
     * noHardwareDialog.
     */
    protected void showNoHardwareDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder( MainControl.this );
        b.setTitle(getString(R.string.main_nohardware_title));
        b.setMessage(getString(R.string.main_nohardware_msg));
        b.setNeutralButton(getString(R.string.main_nohardware_test), new CancelAndRefreshListener(this)); 
        b.setNegativeButton(getString(R.string.dialog_close), new CancelClickListener(this));
        noHardwareDialog = b.show();
    }
    /**
     * Unlike nullToEmpty, only null is replaced.
     */
    String nullToEmptyStr(String s) {
        if(s==null){
            s = "";
        }
        return s;
    }
    /**
     * Single-choice list over deviceNames with the current deviceType checked; the negative button
     * goes to AutoDetectDeviceListener.
     */
    protected void showDeviceChooser() { 
        AlertDialog.Builder b = new AlertDialog.Builder( MainControl.this );
        b.setTitle( getString( R.string.main_control_sel_device ) )
        .setIcon( android.R.drawable.ic_dialog_info )
        .setSingleChoiceItems( deviceNames, deviceType, new DeviceSelectListener(this) );
        b.setNegativeButton(getString( R.string.main_anto_dect ), new AutoDetectDeviceListener(this));
        b.show();
    }
    /**
     * Password dialog titled with the saved user; the three inputs and the message view go to
     * PasswordModifyListener, and the dialog is kept in userDialog.
     */
    protected void showPasswordDialog() { 
        LayoutInflater factory = LayoutInflater.from(MainControl.this);
        View view = factory.inflate(R.layout.user_pw, null);
        TextView input = (TextView) view.findViewById(R.id.editTextPassword);
        TextView newInput = (TextView) view.findViewById(R.id.editNewTextPassword);
        TextView repeatInput = (TextView) view.findViewById(R.id.editTextrePassword);
        TextView title = (TextView) view.findViewById(R.id.textView_show_msg);
        AlertDialog.Builder b = new AlertDialog.Builder(MainControl.this);
        b.setView(view);
        b.setTitle(new StringBuilder().append(savedUser).append(getString(R.string.main_user_pass)).toString());
        b.setPositiveButton(getString(R.string.dialog_modify), new PasswordModifyListener(this,input,newInput,repeatInput,title));
        b.setNegativeButton(getString(R.string.dialog_concel), new CloseHeldOpenDialogClick(this));
        userDialog = b.show();
    } 
    /**
     * User-info dialog filled from save_info, a |-separated string that must split into exactly
     * six fields; fields 1–4 fill real name, phone, e-mail and address.
     */
    protected void showUserInfoDialog() {
        LayoutInflater factory = LayoutInflater.from(MainControl.this);
        View view = factory.inflate(R.layout.user_info, null);
        TextView realNameInput = (TextView) view.findViewById(R.id.editTextRealname);
        TextView teleInput = (TextView) view.findViewById(R.id.editTextTele);
        TextView emailInput = (TextView) view.findViewById(R.id.editTextEmail);
        TextView addressInput = (TextView) view.findViewById(R.id.editTextAddress);
        TextView title = (TextView) view.findViewById(R.id.textView_show_msg);
        AlertDialog.Builder b = new AlertDialog.Builder(MainControl.this);
        b.setView(view);
        b.setTitle(new StringBuilder().append(savedUser).append(getString(R.string.main_user_info)).toString());
        savedInfo = prefs.getValue("save_info");
        if (savedInfo != null) {
            String[] vs = savedInfo.split("\\|");
            if (vs != null && vs.length == 6) {
                realNameInput.setText(vs[1]);
                teleInput.setText(vs[2]);
                emailInput.setText(vs[3]);
                addressInput.setText(vs[4]);
            }
        }
        b.setPositiveButton(getString(R.string.dialog_modify), new UserInfoModifyListener(this, realNameInput, teleInput, emailInput, addressInput));
        b.setNegativeButton(getString(R.string.dialog_concel), new EmptyDialogClickListener(this));
        userDialog = b.show();
    }
    /**
     * Feedback dialog. The type list is rebuilt for the current language, then the inputs are
     * filled up to three times in order, so later sources win: the stored feedback_info record,
     * then the savedFeedbackText field, then the contact from save_info.
     */
    protected void showFeedbackDialog() {
        LayoutInflater factory = LayoutInflater.from(MainControl.this);
        View view = factory.inflate(R.layout.user_msg, null);
        TextView contactInput = (TextView) view.findViewById(R.id.editText_msg_contact);
        TextView detailInput = (TextView) view.findViewById(R.id.editText_msg_detail);
        CustomerSpinner typeSpinner = (CustomerSpinner) view.findViewById(R.id.editText_msg_type);
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.LinearLayout_show_reply);
        TextView feedbackReply = (TextView) view.findViewById(R.id.TextView_show_reply);
        TextView title = (TextView) view.findViewById(R.id.textView_show_msg);
        String[] strings = {"遥控硬件测试灯不闪", "灯闪,全部家电不能控制", "部分家电不能控制", "APP改进建议", "其它", };
        String[] strings2 = {"Light does not flash", "All devices cannot control", "Some devices cannot control", "APP design suggestions", "Other", };
        feedbackTypes.clear();
        String[] labels;
        int x;
        if ( isChinese ) {
            labels = strings;
        } else {
            labels = strings2;
        }						
        for (x = 0; x < labels.length; x++) {
            feedbackTypes.add(labels[x]);
        }
        typeSpinner.setList(feedbackTypes);
        typeSpinner.setOnItemSelectedListener(new FeedbackTypeSelectedListener(this));
        AlertDialog.Builder b = new AlertDialog.Builder(MainControl.this);
        b.setView(view);
        b.setTitle(new StringBuilder().append(savedUser ).append(",").append( getString(R.string.main_user_feedback)).toString());
        layout.setVisibility(View.GONE);
        // The field is reloaded from the feedback_info preference only when it is empty.
        if (feedbackInfo == null || feedbackInfo.equals("")) {
            feedbackInfo = prefs.getValue("feedback_info");
        }
        if (feedbackInfo != null && feedbackInfo.equals("") == false) {
            // Record split on ||, needing at least ten fields: 2 type index, 3 detail, 5 contact,
            // 6 replied flag, 7 and 8 reply text, 9 read flag.
            String[] fs = feedbackInfo.split("\\|\\|");
            if (fs.length > 9) {
                feedbackPending = fs[6].equals("1");
                feedbackRead = fs[9].equals("1");
                savedFeedbackText = fs[5] + "||" + fs[2] + "||" + fs[3];
                contactInput.setText(fs[5]);
                detailInput.setText(fs[3]);
                typeSpinner.setSelection(Integer.valueOf(fs[2]));
                // A reply is shown only when flagged; an unread one is coloured red and message 21
                // is posted.
                if (feedbackPending == true) {
                    layout.setVisibility(View.VISIBLE);
                    feedbackReply.setText(fs[7] + "\n" + fs[8]);
                    if (feedbackRead == false) {
                        feedbackReply.setTextColor(Color.RED);
                        Message msg = new Message();
                        msg.what = 21;
                        uiHandler.sendMessage(msg);
                    }
                }
            }
        }
        // Format contact||type||detail, either built just above or kept from earlier; the type
        // must be a valid spinner index.
        if (savedFeedbackText != null && savedFeedbackText.equals("") == false ) {
            String[] fs = savedFeedbackText.split("\\|\\|");
            if (fs.length > 2) {
                contactInput.setText(fs[0]);
                detailInput.setText(fs[2]);
                typeSpinner.setSelection(Integer.valueOf(fs[1]));
            }
        }
        // Field 2 of a six-field save_info overrides the contact.
        savedInfo = prefs.getValue("save_info");
        if (savedInfo != null) {
            String[] vs = savedInfo.split("\\|");
            if (vs != null && vs.length == 6 && vs[2] != null) {
                contactInput.setText( vs[2] );
            }
        }
        b.setPositiveButton(getString(R.string.dialog_submit), new FeedbackSubmitListener(this, contactInput,detailInput,title));
        b.setNegativeButton(getString(R.string.dialog_concel), new CloseHeldOpenDialogClick(this));
        userDialog = b.show();
    }
    /**
     * Search dialog filled with the current searchText; SaveEditTextClick receives the input.
     */
    protected void showFindDialog() { 
        LayoutInflater factory = LayoutInflater.from( MainControl.this );
        View view = factory.inflate( R.layout.find_control,null);
        EditText searchInput = (EditText)view.findViewById(R.id.editTextName);
        TextView title = (TextView)view.findViewById(R.id.textView_show_msg);
        AlertDialog.Builder b = new AlertDialog.Builder( MainControl.this );
        b.setTitle("查找遥控数据");
        b.setIcon(android.R.drawable.ic_dialog_info);
        b.setView(view);
        searchInput.setText(searchText);
        b.setPositiveButton("查找",new SaveEditTextClick(this, searchInput));
        b.setNegativeButton(getString(R.string.dialog_concel),new NoOpDialogClick(this));
        b.show();
    }
    /**
     * Reads control_type rows with a non-empty define_ID into controlTypes at their ID, resolving
     * each ico_img and template_file name to a drawable and layout resource ID, 0 when missing.
     * typeNames and controlNames get the locale-column names in query order.
     */
    void loadControlTypes() {
        int iii=0;
        controlNames.clear();
        String sql = "select ID,define_ID,ico_img,name_ch,name_en ,template_file from control_type where define_ID <> ? order by ID";
        Cursor cursor = userDb.rawQuery(sql,new String[]{ String.valueOf( "" ) });
        typeNames = new String[cursor.getCount()];
        // All 20 slots are reset first, so types absent from the table still have a record.
        for(int jj = 0; jj < 20; jj++) {
            controlTypes[jj] = new ControlRecord( this );
        }
        String temp = "";
        while (cursor.moveToNext()) {
            int ii = cursor.getInt(cursor.getColumnIndex("ID"));
            temp = cursor.getString(cursor.getColumnIndex("define_ID"));
            controlTypes[ii].defineId = cursor.getString(cursor.getColumnIndex("define_ID"));
            controlTypes[ii].name = cursor.getString( cursor.getColumnIndex(nameField));
            controlTypes[ii].nameEn = cursor.getString(cursor.getColumnIndex("name_en"));
            temp = cursor.getString( cursor.getColumnIndex( "ico_img" ) );
            int jj = this.getResources().getIdentifier(temp, "drawable", RemoteApp.getInstance().packageName );
            controlTypes[ii].iconRes = jj;
            temp = cursor.getString( cursor.getColumnIndex( "template_file" ) );
            jj = this.getResources().getIdentifier(temp, "layout", RemoteApp.getInstance().packageName );
            controlTypes[ii].layoutRes = jj;
            typeNames[iii] = controlTypes[ii].name;
            controlNames.add(controlTypes[ii].name);
            iii++;
        }
        cursor.close();
    }
    /**
     * Runs on every return to the screen: clears repeatFlag and ignoreVolume, re-applies the
     * volume floor, redraws the default-mode list, posts messages 11 and 27, may jump straight to
     * a remote and completes pending hand-offs from the application object before calling super.
     */
    @Override
    protected void onResume()
    { repeatFlag = false;
    ignoreVolume = 0;
    if ( targetVolume < maxVolume - 1 ) {
        if ( !volumeLimitOff ) {
            targetVolume = maxVolume - 1;
        }
    }
    audioManager.setStreamVolume( AudioManager.STREAM_MUSIC, targetVolume, 0 );
    logEvent("Test","Set Volume:" + String.valueOf(currentVolume)); 
    if ( useUserDb == false) {
        refreshControlList();
    }
    Message msg = new Message();
    msg.what = 11;
    uiHandler.sendMessage( msg );
    msg = new Message();
    msg.what = 27;
    uiHandler.sendMessage( msg );
    // A con_id preference above 0 opens that remote in Show_Control at once; do_type is 2 in
    // library mode and 0 otherwise.
    String temp=prefs.getValue("con_id");
    if (temp==null || temp.equals("") ) {
        temp = "0";
    }
    int temp_i=Integer.valueOf(temp);
    if(temp_i>0){ 
        Intent new_intent=new Intent(MainControl.this,Show_Control.class); 
        new_intent.putExtra("con_id",String.valueOf(temp_i));
        if(useUserDb) {
            new_intent.putExtra("do_type",String.valueOf(2));
        } else {
            new_intent.putExtra("do_type",String.valueOf(0));
        }
        startActivity(new_intent); 
    }

    // The dialing flag on the application object is used once: it is cleared, page 1 is shown and
    // the add-remote dialog opens.
    if (RemoteApp.getInstance().dialing == true) {
        RemoteApp.getInstance().dialing = false;
        pageIndex=1;
        updateMenuTabs();
        showControlDialog(true);
    }
    // A brand chosen elsewhere goes into the dialog inputs, brandId into the current language's
    // field and brandName into the other. In library add mode the type name is appended to form
    // default names. brandId is then cleared so it is applied only once.
    if ( loginDialog != null && RemoteApp.getInstance().brandId.equals("") == false) {
        if (brandInput != null) {
            if (isChinese) {
                brandInput.setText(RemoteApp.getInstance().brandId);
                brandEnInput.setText( RemoteApp.getInstance().brandName );
            } else {
                brandEnInput.setText(RemoteApp.getInstance().brandId);
                brandInput.setText(RemoteApp.getInstance().brandName);
            }
        }
        if(fromSearch && useUserDb) {
            nameInput.setText(RemoteApp.getInstance().brandId+controlTypes[selectedType].name);
            nameEnInput.setText(RemoteApp.getInstance().brandName+" "+controlTypes[selectedType].nameEn);
        }   
        RemoteApp.getInstance().brandId = "";
    }   
    super.onResume();
    }
    /**
     * Each visible-again callback clears repeatFlag, which onPause and onStop set.
     */
    @Override
    protected void onStart()
    { 
        repeatFlag=false; 
        super.onStart();
    }
    @Override
    protected void onRestart()
    {
        repeatFlag=false;
        super.onRestart();
    }
    /**
     * Cancels the polling timer, releases the player and closes both databases; the headset
     * receiver is unregistered only when onCreate registered it (sending true). The view tree is
     * recycled after super.onDestroy.
     */
    @Override
    protected void onDestroy() { 
        pollingTimer.cancel();
        if (player != null) {
            player.release();  
        }
        if (cnDb != null) {
            cnDb.close();
        }
        if (userDb != null) {
            userDb.close();
        }
        if (sending == true) {
            unregisterReceiver(headsetReceiver); 
        }

        super.onDestroy();
        recycleViews(findViewById(R.id.RootView)); 
        System.gc();
    }

    /**
     * Resets the player so nothing keeps playing while paused; repeatFlag and ignoreVolume are set
     * here and onResume clears them.
     */
    @Override
    protected void onPause()
    {
        repeatFlag=true;
        ignoreVolume=200;
        if(player != null) {
            player.reset();
        }
        super.onPause();
    }
    /**
     * Back must be pressed twice: the first press shows a toast, sets studyTimeout and schedules
     * ClearWaitingTask after 2 s, and a second press while studyTimeout is still set finishes the
     * activity. Volume keys move the media volume one step, save it and play the test tone; other
     * keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean handled=true;

        if( keyCode == KeyEvent.KEYCODE_BACK ) {  
            if(studyTimeout==false) {
                Toast.makeText( MainControl.this, getString( R.string.main_exit_msg ), Toast.LENGTH_SHORT ).show();
                studyTimeout=true;
                Timer timer=new Timer();
                timer.schedule(new ClearWaitingTask(this), 2000);
            } else {
                repeatFlag=true;
                finish();
            }
        } else if(keyCode   ==   KeyEvent.KEYCODE_VOLUME_UP){
            // Up: one step above the current level, capped at the maximum, then the floor applies.
            // With a maximum of 15, 10 becomes 11 and then 14; 15 stays 15.
            currentVolume = audioManager.getStreamVolume( AudioManager.STREAM_MUSIC ); 
            targetVolume = currentVolume;
            targetVolume = targetVolume + 1;
            if ( targetVolume > maxVolume ) {
                targetVolume = maxVolume;
            }
            if ( targetVolume < maxVolume - 1 ) {
                if ( !volumeLimitOff ) {
                    targetVolume = maxVolume - 1;
                }
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,targetVolume, AudioManager.FLAG_SHOW_UI); 
            // Saved so the next onCreate restores it.
            prefs.setValue("save_vol", String.valueOf(targetVolume));
            logEvent("Test","currentVolume:" + String.valueOf(currentVolume));
            // Each change plays the test signal at the new level, since playTestTone sets
            // targetVolume first on the audio path.
            playTestTone(false);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // Down: one step below, never under 2, then the same floor. With the limit on and a
            // maximum of 15, 15 becomes 14 and 14 stays 14, so the level cannot go below maxVolume
            // - 1.
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); 
            targetVolume = currentVolume;
            targetVolume = targetVolume - 1;
            if ( targetVolume <= 2 ) {
                targetVolume = 2;
            }
            if ( targetVolume < maxVolume - 1 ) {
                if (!volumeLimitOff) {
                    targetVolume = maxVolume - 1;
                }
            }
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,targetVolume, AudioManager.FLAG_SHOW_UI);  
            prefs.setValue("save_vol", String.valueOf(targetVolume));
            logEvent("Test","currentVolume:" + String.valueOf(currentVolume));
            playTestTone(false);
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    /**
     * IDs match onCreateOptionsMenu: 7 copies the database file in library mode or shows About, 8
     * asks to confirm through ExitConfirmListener in library mode or exits, 9 queues a request, 10
     * asks to delete all remotes or, in library mode, opens search. Every item returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem mi)
    {
        if(mi.getItemId()==7) {
            if (useUserDb) {
                if (copyDatabaseFile()) {
                    Toast.makeText( MainControl.this, "文件拷贝成功", Toast.LENGTH_SHORT ).show();
                } else {
                    Toast.makeText( MainControl.this, "文件复制失败!!", Toast.LENGTH_SHORT ).show();
                }
            } else {
                showAboutDialog();
            }
        }
        if (mi.getItemId()==8) {
            if(useUserDb) {
                new AlertDialog.Builder(this)
                .setTitle( dialogTitle )
                .setMessage( "是否确认要删除数据文件?此操作不可恢复!" )
                .setNegativeButton( getString( R.string.dialog_concel ), new NoOpDialogClick(this) )
                .setPositiveButton( getString( R.string.dialog_confirm ), new ExitConfirmListener(this) )
                .show();
            } else {
                repeatFlag=true;
                Toast.makeText( MainControl.this, getString( R.string.str_disconnt_exit ), Toast.LENGTH_SHORT ).show();
                RemoteApp.getInstance().exitApp();
            }

        }
        // Prepares the request for the handler: parameters, type 19, method 13 and the server URL,
        // then posts message 5 and marks the request pending.
        if ( mi.getItemId() == 9 ) {
            httpParams=new ArrayList();
            httpParams.add(new BasicNameValuePair("txtUser_name","demo_user"));
            httpParams.add(new BasicNameValuePair("txtPassword","PASSWORD_PLACEHOLDER"));
            httpParams.add(new BasicNameValuePair("action_value","check"));
            httpType=19;
            httpMethod = 13; 
            serverUrl = "http://remote.example/user_control.aspx";
            Message msg = new Message();
            msg.what = 5;
            uiHandler.sendMessage( msg );
            httpPending=true;
        }
        // Default mode confirms through ClearControlDataClick before anything is deleted.
        if(mi.getItemId()==10) {
            if (useUserDb==false) {
                String temp="";
                if (isChinese) {
                    temp="是否确定要删除全部遥控,此操作将不可恢复!";
                } else {
                    temp="Are you sure to delete all remotes?";
                }
                new AlertDialog.Builder(this)
                .setTitle(dialogTitle)
                .setMessage(temp)
                .setNegativeButton(getString(R.string.dialog_concel), new DismissDialogSafelyClick(this) )
                .setPositiveButton(getString(R.string.dialog_confirm), new ClearControlDataClick(this) )
                .show();
            } else {
                showFindDialog();
            }
        }
        return true;
    } 
    /**
     * Items 7–10 exist in both languages; in Chinese, item 10's label follows the library-database
     * mode.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        if(isChinese) {
            menu.add(0, 7, 7, "关于");
            menu.add(0, 8, 8, "退出");
            menu.add(0,9,9,"下载测试遥控");  
            if (useUserDb) {
                menu.add(0,10,10,"查找遥控");
            } else { 
                menu.add(0,10,10,"删除全部遥控");
            }
        } else {
            menu.add(0, 7, 7, "About");
            menu.add(0, 8, 8, "Exit");
            menu.add(0,9,9,"Download test");  
            menu.add(0,10,10,"Delete all remotes");
        }
        return true;
    }
    /**
     * Only id 1 has a dialog; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 1:
                dialog = createAlertDialog(this);
                break;
            default:
                dialog = null;
                break;
        }
        return dialog;
    }
    /**
     * Sets repeatFlag; onStart, onRestart and onResume clear it again.
     */
    @Override
    protected void onStop() {
        repeatFlag = true;
        super.onStop();
    }
}
