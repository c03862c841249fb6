/*
 * Robolectric tests that drive the account page of MainControl through clicks, dialogs and toasts
 * while StubServer answers its requests. Every test begins from AppTestBase's fresh install, which
 * restarts and resets StubServer. The app answers on its own threads and timers, so each step that
 * needs a reply waits through waitFor, toast or nextDialog rather than asserting at once. The
 * private helpers at the end wrap the register and log-in flows.
 */
package cn.syroto.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** Job 9, the account tab against the server stand-in: register, log in, password, profile, backup, feedback, log out. */
public class AccountTest extends AppTestBase {

	/**
	 * Covers a local password check, a successful registration, logout, and a refused then
	 * accepted login, all for one user.
	 */
	@Test
	public void registerThenLogInWrongPasswordIsRefusedAndLogOut() throws Exception {
		MainControl main = started();
		tab(main, 2);
		assertEquals("Not logged in", text(main, R.id.View_show_login_msg));
		// The first click only opens the registration form; the next one submits it.
		main.findViewById(R.id.but_reg).performClick();
		// The form checks before it asks the server.
		form(main, "alice", "secret", "secrets");
		main.findViewById(R.id.but_reg).performClick();
		assertEquals("The passwords do not match", text(main, R.id.textView_show_msg));
		register(main, "alice", "secret");
		assertEquals("alice logged in", text(main, R.id.View_show_login_msg));

		main.findViewById(R.id.menu1_5).performClick();
		assertEquals("Logged out", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, main.findViewById(R.id.Layout_show_menu1).getVisibility());
		assertEquals("", new PrefStore(main).getValue("save_pass"));
		// Register opens its form again rather than sending a hidden one.
		main.findViewById(R.id.but_reg).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.Layout_show_reg).getVisibility());
		main.findViewById(R.id.but_return).performClick();
		form(main, "alice", "wrong", "");
		main.findViewById(R.id.but_login).performClick();
		toast("Wrong user name or password");
		assertEquals(View.GONE, main.findViewById(R.id.Layout_show_menu1).getVisibility());
		logIn(main, "secret");
		// With no profile yet, save_info holds the flag 1, four empty fields and the user name,
		// which makes six |-separated fields.
		assertEquals("1|||||alice", new PrefStore(main).getValue("save_info"));
	}

	/**
	 * A wrong old password is refused and calls for a new login; the right one changes it, and the
	 * profile saved afterwards comes back at the next login.
	 */
	@Test
	public void changePasswordThenEditProfile() throws Exception {
		MainControl main = started();
		tab(main, 2);
		register(main, "alice", "secret");
		main.findViewById(R.id.menu1_4).performClick();
		AlertDialog pw = ShadowAlertDialog.getLatestAlertDialog();
		setText(pw, R.id.editTextPassword, "wrong");
		setText(pw, R.id.editNewTextPassword, "newpass");
		setText(pw, R.id.editTextrePassword, "newpass");
		click(pw, DialogInterface.BUTTON_POSITIVE);
		// The server refuses the old password: the account check failed, log in again.
		toast("Password not changed");
		logIn(main, "secret");
		main.findViewById(R.id.menu1_4).performClick();
		pw = ShadowAlertDialog.getLatestAlertDialog();
		setText(pw, R.id.editTextPassword, "secret");
		setText(pw, R.id.editNewTextPassword, "newpass");
		setText(pw, R.id.editTextrePassword, "newpass");
		click(pw, DialogInterface.BUTTON_POSITIVE);
		toast("Password changed: log in again");
		// A successful change returns to the login layout, where the new password is then used.
		assertEquals(View.VISIBLE, main.findViewById(R.id.Layout_show_login).getVisibility());
		logIn(main, "newpass");

		main.findViewById(R.id.menu1_3).performClick();
		AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
		setText(info, R.id.editTextRealname, "Alice");
		setText(info, R.id.editTextTele, "555-0101");
		setText(info, R.id.editTextEmail, "alice@example.org");
		setText(info, R.id.editTextAddress, "1 Main St");
		click(info, DialogInterface.BUTTON_POSITIVE);
		toast("Profile saved");
		// The server keeps it: the next login brings it back.
		main.findViewById(R.id.menu1_5).performClick();
		// Emptying save_info locally means the value checked below can only have come from the
		// login reply.
		new PrefStore(main).setValue("save_info", "");
		logIn(main, "newpass");
		// This is the same layout UserInfoModifyListener builds: flag 1, name, phone, email,
		// address, then the user name.
		assertEquals("1|Alice|555-0101|alice@example.org|1 Main St|alice", new PrefStore(main).getValue("save_info"));
		main.findViewById(R.id.menu1_3).performClick();
		assertEquals("555-0101", text(ShadowAlertDialog.getLatestAlertDialog(), R.id.editTextTele));
	}

	/**
	 * Two remotes go straight into cnDb, a library one (come_from 1) and a learned one (come_from
	 * 2, with two keys), and they must survive backup, delete-all and restore.
	 */
	@Test
	public void backUpTwoRemotesDeleteAllAndRestoreThem() throws Exception {
		MainControl main = started();
		main.cnDb.execSQL("insert into control_list (define_ID,control_type,name_ch,name_en,brand_ch,brand_en,control_model,control_version,come_from,device_ID)"
				+ " values (?,1,'电视','TV','康佳','Konka','LED32','1',1,'D10001')", new Object[] { "LIB0000000000000TV01" });
		main.cnDb.execSQL("insert into control_list (define_ID,control_type,name_ch,name_en,brand_ch,brand_en,control_model,control_version,come_from,device_ID)"
				+ " values (?,3,'学习盒','Study box','','Acme','','1',2,'D90001')", new Object[] { "DIY00000000000000001" });
		// Each key gets its own code: i = 1 gives 01FE15EA01, which the restore must put back
		// under order_ID 1.
		for (int i = 1; i <= 2; i++)
			main.cnDb.execSQL("insert into button_data (control_ID,define_ID,order_ID,code_str,dis_ch,dis_en,note) values (0,?,?,?,'','','')",
					new Object[] { "DIY00000000000000001", i, "01FE15EA0" + i });
		tab(main, 2);
		register(main, "alice", "secret");
		main.findViewById(R.id.menu1_0).performClick();
		// nextDialog waits until the latest dialog differs from the one showing right after the
		// click; that later dialog is the upload offer.
		AlertDialog offer = nextDialog(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Remotes on phone: 2. Upload them to the cloud?", shadowOf(offer).getMessage());
		click(offer, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Backup done, remotes: 2", shadowOf(nextDialog(offer)).getMessage());

		// RoboMenu builds the options menu so that item 10, a delete-all with a confirmation, can
		// be picked by its ID.
		RoboMenu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(10));
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, DatabaseUtils.queryNumEntries(main.cnDb, "control_list"));

		main.findViewById(R.id.menu1_1).performClick();
		offer = nextDialog(ShadowAlertDialog.getLatestAlertDialog());
		// The check uses contains because the restore offer carries more text around the cloud
		// count.
		assertTrue(shadowOf(offer).getMessage().toString().contains("remotes in cloud: 2"));
		click(offer, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Restore done, remotes: 2", shadowOf(nextDialog(offer)).getMessage());
		// Back on the list: the learned remote first, with its keys.
		assertEquals(View.VISIBLE, main.findViewById(R.id.show_page1).getVisibility());
		assertEquals("Study box  Acme  TV  Konka", rows(main));
		assertEquals("01FE15EA01", DatabaseUtils.stringForQuery(main.cnDb, "select code_str from button_data where order_ID = 1", null));
		// There are two key rows in all, because only the learned remote had keys.
		assertEquals(2, DatabaseUtils.queryNumEntries(main.cnDb, "button_data"));
	}

	/**
	 * A reply set on the server after sending is flagged at the next start, shown in the dialog,
	 * and marked read without holding up the screen.
	 */
	@Test
	public void feedbackIsSentAndTheOperatorsReplyIsReadAtTheNextStart() throws Exception {
		MainControl main = started();
		tab(main, 2);
		register(main, "alice", "secret");
		main.findViewById(R.id.menu1_2).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		setText(dialog, R.id.editText_msg_contact, "555-0101");
		setText(dialog, R.id.editText_msg_detail, "The light does not flash");
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		toast("Feedback sent");
		// The reply exists on the server only from this point on.
		StubServer.setFeedbackReply("alice", "Turn the volume up");

		MainControl next = started();
		waitFor(() -> "Feedback (new reply)".equals(text(next, R.id.menu1_2_feedback)));
		assertEquals("You have a reply to your feedback", ShadowToast.getTextOfLatestToast());
		tab(next, 2);
		// Holds the server's lock for 2000 ms before the dialog opens, so marking the reply read
		// has to wait.
		serverBusy(2000);
		next.findViewById(R.id.menu1_2).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.LinearLayout_show_reply).getVisibility());
		// Only the end is compared, because the reply follows a line break after the dialog's own
		// text.
		assertTrue(text(dialog, R.id.TextView_show_reply).endsWith("\nTurn the volume up"));
		assertEquals("The light does not flash", text(dialog, R.id.editText_msg_detail));
		// Opening it marks the reply read, off the main thread: a busy server holds up no screen.
		idle();
		// Right after idle the label is unchanged although the dialog already shows, because the
		// read mark is still stuck behind the busy server.
		assertEquals("Feedback (new reply)", text(next, R.id.menu1_2_feedback));
		waitFor(() -> "Feedback".equals(text(next, R.id.menu1_2_feedback)));
		// A stored record that lacks the reply's fields shows no reply.
		next.feedbackInfo = "5||1||0||The light does not flash||2026-12-13||555-0101||1";
		next.findViewById(R.id.menu1_2).performClick();
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.LinearLayout_show_reply).getVisibility());
	}

	// ---- helpers ----

	private static void register(MainControl main, String name, String pass) throws InterruptedException {
		// Opens the form, fills both password fields alike and submits; the wait for the
		// Registered toast covers the server reply.
		main.findViewById(R.id.but_reg).performClick();
		form(main, name, pass, pass);
		main.findViewById(R.id.but_reg).performClick();
		toast("Registered");
		assertEquals(View.VISIBLE, main.findViewById(R.id.Layout_show_menu1).getVisibility());
	}

	private static void logIn(MainControl main, String pass) throws InterruptedException {
		// Always logs in the same user, with the repeat field emptied as for every login in these
		// tests.
		form(main, "alice", pass, "");
		main.findViewById(R.id.but_login).performClick();
		toast("Logged in");
		assertEquals(View.VISIBLE, main.findViewById(R.id.Layout_show_menu1).getVisibility());
	}

	private static void form(MainControl main, String name, String pass, String repeat) {
		((TextView) main.findViewById(R.id.editTextName)).setText(name);
		((TextView) main.findViewById(R.id.editTextPassword)).setText(pass);
		((TextView) main.findViewById(R.id.editTextrePassword)).setText(repeat);
	}

	private static String text(Object parent, int id) {
		View v = parent instanceof AlertDialog ? ((AlertDialog) parent).findViewById(id) : ((MainControl) parent).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static void setText(AlertDialog dialog, int id, String value) {
		((TextView) dialog.findViewById(id)).setText(value);
	}

	/**
	 * Passes once the latest toast has this text; if an earlier toast with the same text is still
	 * the latest, the wait ends at once.
	 */
	private static void toast(String expected) throws InterruptedException {
		waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The server stand-in answers nothing for the next millis ms (its answers wait for its lock). */
	private static void serverBusy(long millis) throws InterruptedException {
		// The latch keeps the caller waiting until the thread holds the lock, so the next request
		// surely finds the server busy.
		CountDownLatch held = new CountDownLatch(1);
		new Thread(() -> {
			synchronized (StubServer.class) {
				held.countDown();
				// Parks while still inside the synchronized block; 2000 ms becomes 2,000,000,000
				// ns.
				LockSupport.parkNanos(millis * 1000000);
			}
		}).start();
		held.await();
	}
}
