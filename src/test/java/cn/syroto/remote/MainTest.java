package cn.syroto.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.security.Permission;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 1, 4, 7 and 8 on the main screen: start and tabs, a blank remote to learn, the row menu, the
 * options menu; then the rules of the downloads to the cloud remote.
 */
public class MainTest extends AppTestBase {

	@Test
	public void startPreparesDatabasesListsRemotesAndSwitchesTabs() throws Exception {
		MainControl main = started();
		// Start puts both database files in place before anything reads them.
		assertTrue(new File(APP + "databases/temp_save.dat").exists() && new File(APP + "databases/tsg_user.db").exists());
		// The library holds six remotes.
		assertEquals(6, DatabaseUtils.queryNumEntries(main.userDb, "control_list"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_set_add).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tab_con_list).getVisibility());
		addFromLibrary(main, 3);
		// A row reads name and brand joined by two spaces.
		assertEquals("Set-top box  Huawei", rows(main));
		tab(main, 2);
		// Each tab shows its page alone and sets the title.
		assertEquals("GONE VISIBLE GONE LeMe Smart Remote-Account", screen(main));
		tab(main, 3);
		assertEquals("GONE GONE VISIBLE LeMe Smart Remote-Settings", screen(main));
		tab(main, 1);
		assertEquals("VISIBLE GONE GONE LeMe Smart Remote-Remotes", screen(main));
	}

	@Test
	public void theLibraryIsKeptUntilItsVersionIsOlderThanTheApps() throws Exception {
		MainControl main = started();
		// A change to the library survives a restart while its version is current.
		main.userDb.execSQL("delete from control_list where ID = 6");
		main = started();
		assertEquals(5, DatabaseUtils.queryNumEntries(main.userDb, "control_list"));
		new PrefStore(main).setValue("db_v", "1");
		// With db_v older than the app's, the next start copies the library again and the deleted
		// row is back.
		main = started();
		assertEquals(6, DatabaseUtils.queryNumEntries(main.userDb, "control_list"));
	}

	@Test
	public void blankRemoteFromSearchDiyIsAddedAndListed() throws Exception {
		MainControl main = started();
		headset(main, 1, 1);
		main.findViewById(R.id.imageView_title_add).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		ActivityController<Show_Search> searchScreen = Robolectric.buildActivity(Show_Search.class, intent).setup();
		Show_Search search = searchScreen.get();
		search.findViewById(R.id.Img_but_diy).performClick();
		assertTrue(search.isFinishing());
		// Robolectric does not resume the main screen when the search finishes; that resume is
		// what opens the add dialog.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		idle();
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Add remote", shadowOf(add).getTitle());
		CustomerSpinner type = add.findViewById(R.id.sp_sel_type);
		// The sixth entry of the type list, found stored as type 6 below.
		type.performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.formcustomspinner_list)).performItemClick(null, 5, 5);
		((EditText) add.findViewById(R.id.editText_name_en)).setText("Study box");
		((EditText) add.findViewById(R.id.editText_brand_en)).setText("Acme");
		click(add, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Study box  Acme", rows(main));
		// A DVD (the type picked), come_from 2 (kept in the user's list), a new define_ID.
		assertEquals("6|2|20", DatabaseUtils.stringForQuery(main.cnDb, "select control_type || '|' || come_from || '|' || length(define_ID) from control_list", null));
		// The search loop runs until its screen is destroyed.
		searchScreen.pause().stop().destroy();
		// Its keys have no codes yet: nothing to download (dongle out: the one-packet way).
		headset(main, 0, 1);
		rowMenu(main);
		choose(4);
		assertEquals("Remote data error: no key data", ShadowToast.getTextOfLatestToast());
		// The library has no DVD: it has a TV's keys to learn, a code typed in is saved to its row, and deleting it takes them along.
		assertEquals(13, DatabaseUtils.queryNumEntries(main.cnDb, "button_data"));
		rowMenu(main);
		choose(0);
		Show_Control control = Robolectric.buildActivity(Show_Control.class, shadowOf(main).getNextStartedActivity()).setup().get();
		control.findViewById(R.id.but_001).performLongClick();
		((EditText) control.editDialog.findViewById(R.id.editTextNum)).setText(TV_POWER);
		control.editDialog.findViewById(R.id.But_save).performClick();
		// The typed code is stored as reverseBits gives it, not as typed.
		assertEquals("Power " + control.reverseBits(TV_POWER, 1), DatabaseUtils.stringForQuery(main.cnDb, "select dis_en || ' ' || code_str from button_data where order_ID=1", null));
		rowMenu(main);
		// Deleting the remote also removes its key rows.
		click(choose(2), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, DatabaseUtils.queryNumEntries(main.cnDb, "button_data"));
	}

	@Test
	public void rowMenuOpensModifiesAndDeletesTheRemote() throws Exception {
		MainControl main = started();
		int id = addFromLibrary(main, 1);
		// Open, edit, delete, default, download, custom layout, clear: choose takes them by
		// position.
		assertEquals(7, shadowOf(rowMenu(main)).getItems().length);
		choose(0);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(Show_Control.class.getName(), open.getComponent().getClassName());
		// It opens to edit and learn its keys (do_type 2), as the long-click menu does.
		assertEquals(id + " 2", open.getStringExtra("con_id") + " " + open.getStringExtra("do_type"));

		rowMenu(main);
		AlertDialog edit = choose(1);
		assertEquals("Edit remote", shadowOf(edit).getTitle());
		EditText model = edit.findViewById(R.id.editText_model);
		// A remote from the library keeps its model (its codes belong to it).
		assertEquals("LED32 false", model.getText() + " " + model.isEnabled());
		((EditText) edit.findViewById(R.id.editText_name_en)).setText("Hall TV");
		click(edit, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Hall TV  Konka", rows(main));

		rowMenu(main);
		AlertDialog delete = choose(2);
		assertEquals("是否确定要删除:Hall TV?", shadowOf(delete).getMessage());
		click(delete, DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_set_add).getVisibility());
		assertEquals(0, DatabaseUtils.queryNumEntries(main.cnDb, "control_list"));
		// The library is not touched.
		assertEquals(6, DatabaseUtils.queryNumEntries(main.userDb, "control_list"));
	}

	@Test
	public void defaultRemoteOpensAtTheNextStart() throws Exception {
		MainControl main = started();
		addFromLibrary(main, 2);
		int id = addFromLibrary(main, 1);
		rowMenu(main);
		choose(3);
		assertEquals(String.valueOf(id), new PrefStore(main).getValue("default_id"));
		// Setting the default opens nothing now.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
		MainControl next = started();
		Intent open = shadowOf(next).getNextStartedActivity();
		assertEquals(Show_Control.class.getName(), open.getComponent().getClassName());
		// At start it opens to use (do_type 1), not to edit.
		assertEquals(id + " 1", open.getStringExtra("con_id") + " " + open.getStringExtra("do_type"));
	}

	@Test
	public void downloadToCloudRemotePlaysOnePacketOrSendsKeyGroupsWithTheDongle() throws Exception {
		MainControl main = started();
		addFromLibrary(main, 1);
		rowMenu(main);
		// Without the dongle's microphone: one FE packet (124 bytes: head, power code, then the 4
		// data bytes of the other 26 keys of the layout, zeros for those the TV lacks), played.
		String played = played(() -> choose(4));
		// 7C is the length, 124 bytes: 5 head + 15 power code + 26 * 4 = 124.
		assertTrue(played, played.startsWith("FE7C010000" + TV_POWER + "01FE15EA")); // next: Vol+
		// 124 bytes and the checksum byte, two hex characters each: 125 * 2 = 250.
		assertEquals(125 * 2, played.length());
		assertTrue(WAV.exists());
		assertEquals("Downloading to the remote…", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertEquals("Download complete", ShadowToast.getTextOfLatestToast());
		// A network box without key 18 goes as type 4.
		main.cnDb.execSQL("update control_list set control_type = 4");
		rowMenu(main);
		// Hex characters 4 and 5 are the third byte, the type.
		assertEquals("04", played(() -> choose(4)).substring(4, 6));
		// Back to a TV, so the dongle case below sends the TV's keys.
		main.cnDb.execSQL("update control_list set control_type = 1");

		// With it: the 13 keys go as FB groups of 7 and 6 keys, 41 bytes each, sent one by one.
		headset(main, 1, 1);
		rowMenu(main);
		choose(4);
		assertEquals(2, main.downloadParts.length);
		assertTrue(main.downloadParts[0].startsWith("FB210124300000" + "0400" + "0F" + TV_POWER));
		assertTrue(main.downloadParts[1].startsWith("FB2200FB300000"));
		// A 7-byte head then 6 keys of 41 bytes: 14 + 6 * 82 = 506 hex characters.
		assertEquals(14 + 6 * 82, main.downloadParts[1].length());
		// The parts go out one after another while the test polls; lastIndex at 2 means both went.
		waitFor(() -> main.lastIndex == 2);
	}

	@Test
	public void diyLayoutDownloadAndClearCloudRemote() throws Exception {
		MainControl main = started();
		addFromLibrary(main, 1);
		rowMenu(main);
		AlertDialog diy = choose(5);
		String played = played(() -> click(diy, DialogInterface.BUTTON_POSITIVE));
		// 27 keys: 5 + 15 + 26 * 4 bytes.
		assertTrue(played, played.startsWith("FE7C010000" + TV_POWER));
		assertEquals("Custom layout downloaded", ((TextView) diy.findViewById(R.id.textView_show_msg)).getText());

		headset(main, 1, 1);
		rowMenu(main);
		AlertDialog study = choose(5);
		click(study, DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.downloadParts[0].startsWith("FB21"));
		waitFor(() -> main.lastIndex == main.downloadCount);

		rowMenu(main);
		// Clearing plays only FFFF.
		assertEquals("FFFF", played(() -> choose(6)));
		assertEquals("Clearing the cloud remote…", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());

		// A power code shorter than 11 bytes is refused by both downloads.
		headset(main, 0, 0);
		// A remote from the library reads its codes from the library's rows, so the short code
		// goes there: 20 hex characters are 10 bytes, one under the limit.
		main.userDb.execSQL("update button_data set code_str = ? where define_ID = ? and order_ID = 1",
				new Object[] { "449A6540646464FC5E10", "LIB0000000000000TV01" });
		rowMenu(main);
		choose(4);
		// The one-packet download refuses it with the same toast as a remote without codes.
		assertEquals("Remote data error: no key data", ShadowToast.getTextOfLatestToast());
		rowMenu(main);
		AlertDialog refused = choose(5);
		click(refused, DialogInterface.BUTTON_POSITIVE);
		assertEquals("No valid power key: choose a power key", ((TextView) refused.findViewById(R.id.textView_show_msg)).getText());
	}

	@Test
	public void airConditionerHasNoDiyLayoutAndDownloadsItsBuiltCode() throws Exception {
		MainControl main = started();
		addFromLibrary(main, 5);
		rowMenu(main);
		choose(5);
		assertEquals("This remote type has no custom layout", ShadowToast.getTextOfLatestToast());
		rowMenu(main);
		// The air conditioner's code is built from its model and a default state; no model is model 1.
		assertTrue(played(() -> choose(4)).startsWith("FE"));
		main.cnDb.execSQL("update control_list set control_model = null");
		rowMenu(main);
		// A null model is taken as model 1 and still gives an FE packet.
		assertTrue(played(() -> choose(4)).startsWith("FE"));
	}

	@Test
	public void optionsMenuAboutAndDeleteAllRemotes() throws Exception {
		MainControl main = started();
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		// About, exit, test remotes and delete all, as items 7 to 10.
		assertEquals(4, menu.size());
		main.onOptionsItemSelected(menu.findItem(7));
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("All Rights Reserved For LeMe", shadowOf(about).getTitle());
		assertEquals("\n Technical support by Acme", ((TextView) about.findViewById(R.id.textView_show_info)).getText());

		addFromLibrary(main, 1);
		addFromLibrary(main, 3);
		main.onOptionsItemSelected(menu.findItem(10));
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_set_add).getVisibility());
		assertEquals(0, DatabaseUtils.queryNumEntries(main.cnDb, "control_list"));
	}

	@Test
	public void downloadTestRemoteRestoresTheDemoRemotes() throws Exception {
		MainControl main = started();
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(9));
		AlertDialog offer = nextDialog(ShadowAlertDialog.getLatestAlertDialog());
		String offered = shadowOf(offer).getMessage().toString();
		assertTrue(offered, offered.startsWith("Test remotes available: 2"));
		click(offer, DialogInterface.BUTTON_POSITIVE);
		AlertDialog done = nextDialog(offer);
		assertEquals("Test data downloaded", shadowOf(done).getMessage());
		assertEquals("Bedroom box  Huawei  Living room TV  Konka", rows(main));
		assertEquals(26, DatabaseUtils.queryNumEntries(main.cnDb, "button_data"));
	}

	@Test
	public void exitFinishesTheApp() throws Exception {
		MainControl main = started();
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		// RemoteApp.exitApp ends the process after finishing its screens: the test JVM stays.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission perm) {}
			// Only exit is refused; every other check passes, so the rest of the test runs as
			// usual.
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try {
			main.onOptionsItemSelected(menu.findItem(8));
		} catch (SecurityException expected) {
		} finally {
			// Cleared whether or not exit was reached, so later tests run without it.
			System.setSecurityManager(null);
		}
		assertTrue(main.isFinishing());
		assertEquals("Exiting…", ShadowToast.getTextOfLatestToast());
	}

	// ---- helpers ----

	/** Which of the three pages shows, and the title. */
	private static String screen(MainControl main) {
		String s = "";
		// Pages in order 1, 2, 3.
		for (int id : new int[] { R.id.show_page1, R.id.show_page2, R.id.show_page3 })
			s += (main.findViewById(id).getVisibility() == View.VISIBLE ? "VISIBLE " : "GONE ");
		return s + ((TextView) main.findViewById(R.id.Edit_title)).getText();
	}

	/**
	 * The code the action turns into a WAV (the packet and its checksum), from the app's own debug
	 * log, which it writes in cloud mode only: on for the action, then off again.
	 */
	private static String played(Runnable action) {
		ShadowLog.clear();
		// cloudMode is static: it is reset in finally so a failing action does not leave logging
		// on for later tests.
		MainControl.cloudMode = true;
		try {
			action.run();
		} finally {
			MainControl.cloudMode = false;
		}
		String code = null;
		// The last packet played wins, and null comes back when none was; 20 is the prefix's
		// length.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Test"))
			if (item.msg.startsWith("Creat_and_play_file:"))
				code = item.msg.substring(20);
		return code;
	}
}
