/*
 * Robolectric tests of the main screen's settings tab, its test button, volume and back keys, the
 * server's notice, headset and phone-call routing, and the stored location. Every test first calls
 * start(), which puts a freshly started MainControl into the shared field main; tap, pref, text,
 * image, player and key all read that field, so they must come after start(). Results are checked
 * through PrefStore values, drawable resource names, Robolectric shadows of dialogs, toasts and
 * the media player, and the "Test" log tag written while MainControl.cloudMode is on.
 */
package cn.syroto.remote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.DatabaseUtils;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.a;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10, 11, 12, 14 and 15: the settings tab, the test button and keys, the server's notice, headset and calls, location. */
public class SettingsTest extends AppTestBase {

	/**
	 * Replaced on every start(), so after a restart the helpers act on the new screen, not the old
	 * one.
	 */
	private MainControl main;

	/**
	 * notices() counts shown dialogs whose message is exactly this text, so it must match what the
	 * server sends.
	 */
	private static final String NOTICE = "A new remote is out, see the event page.";

	@Test
	public void switchesFlipTheirPrefsAndImages() throws Exception {
		start();
		tap(R.id.menu_controls3);
		tap(R.id.menu2_04);
		// Confirming the rotate dialog is what stores is_rotray as "1" and turns the screen to
		// reverse portrait.
		click(latest(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("1 switch_on", pref("is_rotray") + " " + image(R.id.menu2_04));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, main.getRequestedOrientation());

		// Vibrate is on from the first run.
		tap(R.id.menu2_05);
		// Since it starts on, the first tap turns it off and the second back on.
		assertEquals("0 switch_off", pref("is_vibrate") + " " + image(R.id.menu2_05));
		tap(R.id.menu2_05);
		assertEquals("1 switch_on", pref("is_vibrate") + " " + image(R.id.menu2_05));

		tap(R.id.menu2_10);
		assertEquals("1 switch_on", pref("is_mono") + " " + image(R.id.menu2_10));
		// The mono switch loads the start code from the sstart.tsg asset.
		assertEquals(main.readAssetFile("sstart.tsg"), main.startCode);

		// With no headset the adapter switch only refuses; once headset(main, 1, 1) reports one,
		// the same tap sets is_soft_disconnect and shows a progress dialog.
		tap(R.id.menu2_13);
		assertEquals("Headset / remote adapter not connected", toast());
		headset(main, 1, 1);
		assertEquals("switch_on", image(R.id.menu2_13));
		tap(R.id.menu2_13);
		assertEquals("1", pref("is_soft_disconnect"));
		assertEquals("Switching audio route, please wait", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());

		String types = "";
		// Three taps trace download_type as 1, 2, then 0, so the cycle wraps after 2, and each
		// value has its own image (switch_on, switch_off, switch_anto).
		for (int i = 0; i < 3; i++) {
			tap(R.id.menu2_14);
			types += pref("download_type") + image(R.id.menu2_14) + " ";
		}
		assertEquals("1switch_on 2switch_off 0switch_anto ", types);
	}

	@Test
	public void hardwareTestAndOutputDeviceChooserAndAutoDetect() throws Exception {
		// infraredDevice is static and this test replaces it, so the finally block puts the
		// original back before later tests run.
		com.dalnerex.comm.IrSender device = MainControl.infraredDevice;
		try {
			start();
			tap(R.id.menu_controls3);
			// The headset-jack adapter: the test dialog plays the test tone.
			tap(R.id.menu2_06);
			// The test tone is only prepared when the dialog opens; it starts at the positive
			// button.
			assertEquals(ShadowMediaPlayer.State.IDLE, player().getState());
			click(latest(), AlertDialog.BUTTON_POSITIVE);
			assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());

			tap(R.id.menu2_09);
			choose(1);
			assertEquals("1 Acme Inside", pref("save_device") + " " + text(R.id.menu2_device_text));
			// This host has no built-in emitter; given one, the hardware test sends the default code through it.
			assertEquals("IR emitter not available on this phone", toast());
			// The older built-in emitter is reached through the phone's IR service, which this host lacks too.
			tap(R.id.menu2_09);
			choose(3);
			assertTrue(MainControl.infraredDevice instanceof com.dalnerex.comm.InfraredCommHandler);
			assertEquals("IR emitter not available on this phone", toast());
			String[] sent = { null };
			MainControl.infraredDevice = (code, mode) -> (sent[0] = code + " " + mode) != null;
			tap(R.id.menu2_06);
			assertEquals("IR emitter ready", toast());
			// The hardware test sends what CodeCodec encodes from an empty string, with mode 0.
			assertEquals(new CodeCodec().encode("") + " 0", sent[0]);

			// With this build model set, the chooser's negative button detects the phone and picks
			// device 4.
			ShadowBuild.setModel("MI 4LTE");
			tap(R.id.menu2_09);
			click(latest(), AlertDialog.BUTTON_NEGATIVE);
			assertEquals("4 Xiaomi Inside", pref("save_device") + " " + text(R.id.menu2_device_text));
			assertEquals("Detected: Xiaomi Inside selected", toast());
		} finally {
			MainControl.infraredDevice = device;
		}
	}

	@Test
	public void appUpdateCheckFindsANewerAppAndDownloadsIt() throws Exception {
		start();
		tap(R.id.menu_controls3);
		// The start's own check already marked it.
		assertEquals("New version found", text(R.id.menu2_soft_text));
		// Taken before the tap, as the reference nextDialog is given for the offer that follows.
		AlertDialog offer = latest();
		tap(R.id.menu2_07);
		offer = nextDialog(offer);
		assertEquals("New app version. Update?", shadowOf(offer).getTitle());
		assertTrue(shadowOf(offer).getMessage().toString().startsWith("New version: 1.1\n"));
		// The neutral button starts the download off the main thread, so the test polls until the
		// install intent appears.
		click(offer, AlertDialog.BUTTON_NEUTRAL);
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		File apk = new File(Environment.getExternalStorageDirectory(), "temp/T800.apk");
		assertEquals(Intent.ACTION_VIEW + " file://" + apk + " application/vnd.android.package-archive",
				install.getAction() + " " + install.getData() + " " + install.getType());
		// The saved APK must match the stub server's file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File("stubs/server-data/update_value/t800.apk").toPath()), Files.readAllBytes(apk.toPath()));
		// The installer takes over: the app ends its process.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void libraryUpdateDownloadsTheLibraryAndTheNextStartOpensIt() throws Exception {
		start();
		tap(R.id.menu_controls3);
		// Version 46 is the bundled library; the server offers 47.
		assertEquals("46 New version found", main.dbVersion + " " + text(R.id.menu2_data_text));
		AlertDialog offer = latest();
		tap(R.id.menu2_08);
		offer = nextDialog(offer);
		assertEquals("New code database. Update?", shadowOf(offer).getTitle());
		assertTrue(shadowOf(offer).getMessage().toString().startsWith("New version: 47\n"));
		// A file where the download folder goes fails the download: the progress closes and says so.
		File blocker = new File(Environment.getExternalStorageDirectory(), "temp");
		// createNewFile returning true also proves no temp folder existed before.
		assertTrue(blocker.createNewFile());
		click(offer, AlertDialog.BUTTON_NEUTRAL);
		waitFor(() -> "Code database update failed".equals(toast()));
		assertFalse(latest().isShowing());
		// Removing the file lets the second attempt create its folder.
		assertTrue(blocker.delete());
		offer = latest();
		tap(R.id.menu2_08);
		offer = nextDialog(offer);
		click(offer, AlertDialog.BUTTON_NEUTRAL);
		// db_v turning "47" is the sign the download finished.
		waitFor(() -> "47".equals(pref("db_v")));
		assertEquals("Code database updated to V47", toast());
		// A restart is needed before the new library is opened and its 11 control types counted.
		start();
		tap(R.id.menu_controls3);
		assertEquals("47 V47", main.dbVersion + " " + text(R.id.menu2_data_text));
		assertEquals(11, DatabaseUtils.queryNumEntries(main.userDb, "control_type"));
		// Nothing newer now: the check says so and shows the server's notice.
		offer = latest();
		tap(R.id.menu2_08);
		assertEquals(NOTICE, shadowOf(nextDialog(offer)).getMessage());
		waitFor(() -> "Already up to date".equals(toast()));
	}

	@Test
	public void helpPageAndAbout() throws Exception {
		start();
		tap(R.id.menu_controls3);
		tap(R.id.menu2_03);
		Intent help = shadowOf(main).getNextStartedActivity();
		// The English help page is asked for, and the help screen loads the asset of the same
		// name.
		assertEquals("http://remote-service.example/remote_help_en.htm", help.getStringExtra("do_url"));
		Show_help page = Robolectric.buildActivity(Show_help.class, help).setup().get();
		assertEquals("file:///android_asset/remote_help_en.htm", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		tap(R.id.menu2_02);
		assertEquals("All Rights Reserved For LeMe", shadowOf(latest()).getTitle());
	}

	@Test
	public void testButtonVolumeKeysAndBackTwiceToLeave() throws Exception {
		start();
		ImageView button = (ImageView) main.findViewById(R.id.menu_set_test);
		// Only the press is sent here: it swaps the image, writes a RIFF file to tsg_temp.tsg,
		// plays it and opens the test dialog; the release restores the image.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals("main_test_button_press", image(R.id.menu_set_test));
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
		assertEquals("RIFF", new String(Files.readAllBytes(new File(APP + "tsg_temp.tsg").toPath()), 0, 4));
		assertEquals("Hardware test", shadowOf(latest()).getTitle());
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals("main_test_button", image(R.id.menu_set_test));

		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The volume keys keep the volume, never below one step under the top.
		String volumes = "";
		// Traced: the first down gives one step under max and save_vol max-1; the second down
		// stays there; up gives max and save_vol max.
		for (int key : new int[] { KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.KEYCODE_VOLUME_UP }) {
			key(key);
			volumes += (max - audio.getStreamVolume(AudioManager.STREAM_MUSIC)) + pref("save_vol") + " ";
		}
		assertEquals("1" + (max - 1) + " 1" + (max - 1) + " 0" + max + " ", volumes);
		// On the test dialog a press plays the tone once, not again at the key's release.
		ShadowLog.clear();
		// In cloud mode the app logs Play_power under the "Test" tag, which lets the presses be
		// counted; it is turned off right after.
		MainControl.cloudMode = true;
		latest().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		latest().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		MainControl.cloudMode = false;
		assertEquals(1, ShadowLog.getLogsForTag("Test").stream().filter(l -> l.msg.startsWith("Play_power")).count());

		// One back press only warns; a second one finishes the screen.
		key(KeyEvent.KEYCODE_BACK);
		assertEquals("Press Back again to exit", toast());
		assertFalse(main.isFinishing());
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(main.isFinishing());
	}

	@Test
	public void serverNoticeDetailOpensItsPageAndIgnoreRemembersIt() throws Exception {
		start();
		AlertDialog notice = latest();
		assertEquals("Notice " + NOTICE, shadowOf(notice).getTitle() + " " + shadowOf(notice).getMessage());
		click(notice, AlertDialog.BUTTON_POSITIVE);
		Intent page = shadowOf(main).getNextStartedActivity();
		// The positive button opens the notice's page in a browser.
		assertEquals(Intent.ACTION_VIEW + " http://www.tvremote.example/notice.htm", page.getAction() + " " + page.getData());

		start();
		// Shown dialogs add up over the test: two means the second start showed the notice again.
		assertEquals(2, notices());
		click(latest(), AlertDialog.BUTTON_NEGATIVE);
		// Ignoring it saves the notice's time, and the third start then shows no new notice, so
		// the count stays two.
		assertEquals("2025-05-21 09:00:00", pref("last_ad_time"));
		start();
		assertEquals(2, notices());
	}

	@Test
	public void headsetPlugAndPhoneCallsRouteAsTheReceiversSay() throws Exception {
		start();
		RemoteApp app = RemoteApp.getInstance();
		TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
		// No headset: a call leaves the route alone.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550101");
		// No route switch has been made yet, so the pref is still unset.
		assertEquals("", pref("is_soft_disconnect"));
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");

		// The no-hardware notice is up while no adapter is plugged.
		Dialog noHardware = main.noHardwareDialog;
		assertTrue(noHardware.isShowing());
		headset(main, 1, 1);
		assertEquals("true true 1", app.handsetConnected + " " + app.microphoneOn + " " + pref("is_has_mic"));
		// The adapter is there: the notice goes, the test offer comes, the tone plays.
		assertFalse(noHardware.isShowing());
		assertEquals("Hardware test", shadowOf(latest()).getTitle());
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
		assertEquals("switch_on", image(R.id.menu2_13));

		headset(main, 0, 0);
		assertFalse(app.handsetConnected);
		assertEquals("switch_no", image(R.id.menu2_13));
		// Plugged without a microphone: the app records is_has_mic as "0".
		headset(main, 1, 0);
		assertEquals("false 0", app.microphoneOn + " " + pref("is_has_mic"));

		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5550101");
		// With the headset in, ringing moves audio to the speaker and sets is_soft_disconnect;
		// going idle clears speakerToggled again.
		assertEquals("Call: audio switched to the speaker", toast());
		assertEquals("1 true", pref("is_soft_disconnect") + " " + app.speakerToggled);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
		assertFalse(app.speakerToggled);
	}

	@Test
	public void locationClientsAddressIsStored() throws Exception {
		com.baidu.location.LocationClient client = ((Location) RuntimeEnvironment.getApplication()).mLocationClient;
		client.setLocation(new a(22.54, 113.93, 40f, "广东省", "深圳市", "南山区"));
		start();
		// The province is stored with its last character cut ("广东省" becomes "广东"); the address
		// joins province, city and district.
		assertEquals("广东 广东省深圳市南山区", pref("user_province") + " " + pref("user_address"));
		// A fix without an address stores nothing.
		client.setLocation(new a(39.9, 116.4, 40f, null, null, null));
		idle();
		assertEquals("广东", pref("user_province"));
		client.setLocation(new a(39.96, 116.3, 40f, "北京市", "北京市", "海淀区"));
		idle();
		// "北京市" loses its final character in the same way.
		assertEquals("北京 北京市北京市海淀区", pref("user_province") + " " + pref("user_address"));
	}

	// ---- helpers ----

	/** Starts the app (again) and lets its start settle: the first-run notice, the default check, the update check. */
	private void start() throws InterruptedException {
		main = started();
	}

	private void tap(int id) {
		// Idling runs the work the click posted before the test checks anything.
		main.findViewById(id).performClick();
		idle();
	}

	private String pref(String key) {
		return new PrefStore(main).getValue(key);
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** The drawable an image view shows, by name. */
	private String image(int id) {
		// The resource id the drawable was made from is turned into its entry name, so checks read
		// like "switch_on".
		return main.getResources().getResourceEntryName(shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId());
	}

	private ShadowMediaPlayer player() throws Exception {
		// player is private, so it is read by reflection and wrapped in its shadow.
		Field f = MainControl.class.getDeclaredField("player");
		f.setAccessible(true);
		return shadowOf((MediaPlayer) f.get(main));
	}

	private void key(int code) {
		// Only a key-down is sent; the app acts on the press.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		idle();
	}

	private static int notices() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs())
			n += d instanceof AlertDialog && NOTICE.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())) ? 1 : 0;
		return n;
	}

	private static AlertDialog latest() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
