package cn.syroto.remote;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import stub.server.StubServer;

/**
 * Starts every test as a fresh install of the app on its host: clean app files, the phone's storage mounted, the media
 * player told what it plays, the server stand-in up with its initial data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * The app's private data directory, wiped before every test.
     */
    static final String APP = "/data/data/cn.syroto.remote/";
    /** The file a code is written to and played from. */
    static final File WAV = new File(APP + "tsg_temp_save.png");
    /** Library TV 1's power key as sent (the stored bit swap undone). */
    static final String TV_POWER = "05AA55011515153FAD200001FE12ED";

    @Before
    public void freshInstall() throws Exception {
        // Files left by an earlier test would otherwise look like an existing install.
        wipe(new File(APP));
        wipe(new File("/sdcard/temp"));
        // A new process has no RemoteApp yet.
        Field instance = RemoteApp.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every media source reports a 100 ms length and no preparation delay, so playback
        // completes within a test.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        StubServer.start();
        // Resets after start, so each test begins with the server's initial data.
        StubServer.reset();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the launcher activity as Android does, the manifest's Application first, and lets its start settle (the
     * first-run notice, the default check, the update check), so none of its timers reaches into a later test.
     */
    protected MainControl started() throws InterruptedException {
        MainControl main = Robolectric.buildActivity(MainControl.class).setup().get();
        // Waits for savedMsg, then 100 ms more for start-up timers, then runs what they posted.
        waitFor(() -> main.savedMsg != null);
        Thread.sleep(100);
        idle();
        return main;
    }

    /** Runs the main looper while the app's threads and timers work, for at most 10 s. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 20 ms looper time plus a 20 ms real sleep give about 10 s of wall time at
        // most.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        idle();
        // Checks once more after the last idle, so a wait that ran out fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    protected static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    /** Touches the key down, through the given actions, and up. */
    protected static void press(View key, int... between) {
        // Down, the given actions and up all use time 0 and position (1, 1).
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        for (int action : between) {
            key.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    protected static AlertDialog nextDialog(AlertDialog previous) throws InterruptedException {
        // Waits for a dialog newer than previous, and fails if none appears within the wait.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void tab(MainControl main, int page) {
        // 1 and 2 pick their tabs. Any other number picks the third.
        main.findViewById(page == 1 ? R.id.menu_controls1 : page == 2 ? R.id.menu_controls2 : R.id.menu_controls3).performClick();
        idle();
    }

    /** The headset jack: plugged in (1) or out (0), with a microphone (1) or without (0). */
    protected static void headset(MainControl main, int state, int microphone) {
        main.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state).putExtra("microphone", microphone));
        idle();
    }

    /**
     * Puts library remote libId into the user's list as the search's save does (the library row, come_from 1), then
     * shows the list again. Returns the new row's ID.
     */
    protected static int addFromLibrary(MainControl main, int libId) {
        // The column order matches the insert below. ID is selected as null and come_from as '1'.
        Cursor c = main.userDb.rawQuery("select null,define_ID,control_type,name_ch,brand_ch,control_model,control_version,'1',"
                + "device_ID,note,update_time,brand_en,name_en from control_list where ID=?", new String[] { String.valueOf(libId) });
        // An unknown libId leaves no row here, so getString below throws.
        c.moveToNext();
        Object[] row = new Object[13];
        for (int i = 0; i < row.length; i++) {
            row[i] = c.getString(i);
        }
        c.close();
        main.cnDb.execSQL("insert into control_list (ID,define_ID,control_type,name_ch,brand_ch,control_model,control_version,"
                + "come_from,device_ID,note,update_time,brand_en,name_en) values (?,?,?,?,?,?,?,?,?,?,?,?,?)", row);
        // Switching tabs away and back makes the list show the new row.
        tab(main, 2);
        tab(main, 1);
        // max(ID) is the new row only while it has the largest ID.
        return (int) DatabaseUtils.longForQuery(main.cnDb, "select max(ID) from control_list", null);
    }

    /** Clicks the menu icon of the list's first row. */
    protected static AlertDialog rowMenu(MainControl main) {
        ((ViewGroup) main.controlTable.getChildAt(0)).getChildAt(2).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Picks an entry of the list dialog just opened; returns the dialog showing then. */
    protected static AlertDialog choose(int which) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The text of a view and of the views in it, each followed by two spaces. */
    protected static String text(View view) {
        // A TextView ends the walk, and a ViewGroup joins its children in order. For example, "TV"
        // and "Konka" give "TV  Konka  ".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "  ";
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Name and brand of each remote the list shows. */
    protected static String rows(MainControl main) {
        // trim removes only the final two spaces. The inner separators stay.
        return text(main.findViewById(R.id.tab_con_list)).trim();
    }

    private static void wipe(File file) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                wipe(child);
            }
        }
        // Children go first, since a non-empty directory cannot be deleted.
        file.delete();
    }
}
