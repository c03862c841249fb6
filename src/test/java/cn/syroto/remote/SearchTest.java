package cn.syroto.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import com.dalnerex.comm.CityComparator;
import com.dalnerex.comm.CityEntry;

import stub.server.StubServer;

/**
 * Jobs 2, 3 and 13 from the main screen: search the library and add a remote, the brand picker,
 * the guide and member pages; then the search's rules.
 */
public class SearchTest extends AppTestBase {

	/**
	 * Every screen a test opens, newest first.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@After
	public void closeScreens() {
		// The search loop runs until its screen is destroyed.
		for (ActivityController<?> c : opened)
			c.pause().stop().destroy();
	}

	@Test
	public void searchStepsThroughCandidatesAndAddsTheConfirmedOne() throws Exception {
		MainControl main = started();
		Show_Search search = openSearch(main);
		choose(search.findViewById(R.id.spinner), 0, "TV", "Smart TV", "Set-top box");
		choose(search.findViewById(R.id.key_spinner), 1, "Vol+", "Power", "TV/AV", "CH+");
		// A part of a brand: both library TVs (KONka, ChanghONg) answer it.
		search.brandInput.setText("on");
		search.findViewById(R.id.Check_speed0).performClick();
		start(search);
		TextView msg = search.findViewById(R.id.textView_show_msg);
		Map<String, byte[]> played = new LinkedHashMap<>();
		waitFor(() -> {
			String shown = msg.getText().toString();
			// The loop's reset message may show the next candidate before its code is written,
			// so the sound kept for a candidate is the last one read while it is shown.
			if (shown.startsWith("Testing:"))
				played.put(shown, read(WAV));
			// The loop is done once the finish message shows.
			return shown.startsWith("Search finished");
		});
		// The brand is shown cut to 8 letters.
		assertEquals("[Testing:\nTV,Changhon, Testing:\nTV,Konka]", played.keySet().toString());
		List<byte[]> wavs = new ArrayList<>(played.values());
		assertEquals("RIFF", new String(wavs.get(0), 0, 4));
		// Each candidate's code gives a different sound.
		assertNotEquals(new String(wavs.get(0)), new String(wavs.get(1)));
		// Back to the first candidate, which answered: add it.
		press(search.findViewById(R.id.But_test_002));
		// The first candidate's test must end before it is added.
		waitFor(() -> msg.getText().toString().endsWith("Changhon") && !search.testing);
		press(search.findViewById(R.id.But_test_004));
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("TV", ((EditText) form.findViewById(R.id.editText_name)).getText().toString());
		((EditText) form.findViewById(R.id.editText_brand)).setText("Changhong");
		click(form, DialogInterface.BUTTON_POSITIVE);
		assertTrue(search.isFinishing());
		// The report reaches the server while the test polls.
		waitFor(() -> !StubServer.searchReports().isEmpty());
		// The report names the library's remote: device ID, Chinese name and brand, model.
		assertTrue(StubServer.searchReports().get(0).startsWith("D10002##电视##长虹##LED42##"));
		// Robolectric does not resume the main screen on its own; resuming reloads its list.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		assertEquals("TV  Changhong", rows(main));
	}

	@Test
	@Config(qualifiers = "zh")
	public void brandPickerGroupsByLetterJumpsAndFillsTheForm() throws Exception {
		Show_Search search = openSearch(started());
		// Air conditioners (the first type shown): 格力 Gree, 海尔 Haier, 美的 Midea
		search.findViewById(R.id.Img_select).performClick();
		Intent intent = shadowOf(search).getNextStartedActivity();
		assertEquals(Show_Brand_Select.class.getName(), intent.getComponent().getClassName());
		Show_Brand_Select picker = open(Show_Brand_Select.class, intent);
		ListView list = picker.findViewById(R.id.list_view);
		ListAdapter rows = list.getAdapter();
		// The common group comes first and repeats a brand that is also filed under its letter.
		assertEquals("[Common:格力, G:格力, H:海尔, M:美的]", groups(picker).toString());
		View bar = picker.findViewById(R.id.alphaView);
		// The bar is cut into 28 equal bands; touching the middle of band 13 keeps clear of a
		// band's edge.
		float y = bar.getHeight() * 13.5f / 28; // band 13 is "M"
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0));
		assertEquals("M", picker.overlayText.getText().toString());
		// Runs what the touch posted before the list's position is checked.
		idle();
		// M's one brand is the list's last row.
		int m = rows.getCount() - 1;
		assertTrue(list.getFirstVisiblePosition() > 0 && list.getLastVisiblePosition() == m);
		list.performItemClick(null, m, m);
		assertTrue(picker.isFinishing());
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(search);
		assertEquals("美的", search.brandInput.getText().toString());
		// TVs: in a brand 长 reads "chang", so 长虹 is filed under C.
		choose(search.findViewById(R.id.spinner), 0, "电视");
		search.findViewById(R.id.Img_select).performClick();
		assertTrue(groups(open(Show_Brand_Select.class, shadowOf(search).getNextStartedActivity())).contains("C:长虹"));
	}

	@Test
	public void brandPickerGroupsCompareAlikeBothWays() {
		// Alike groups must compare as 0 whatever the group, or a sort breaks the comparator's
		// contract.
		CityEntry a = new CityEntry(), b = new CityEntry();
		for (String group : new String[] { "#", "常用", "Common", "H" }) {
			a.setGroup(group);
			b.setGroup(group);
			assertEquals(0, new CityComparator().compare(a, b));
		}
	}

	@Test
	public void guideAndMemberPagesOpen() throws Exception {
		MainControl main = started();
		Show_Search search = openSearch(main);
		search.findViewById(R.id.Img_help).performClick();
		idle();
		MyViewPagerActivity guide = open(MyViewPagerActivity.class, shadowOf(search).getNextStartedActivity());
		ViewPager pager = guide.findViewById(R.id.viewpaper);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(4, ((ViewGroup) guide.findViewById(R.id.pagesLayout)).getChildCount());
		pager.setCurrentItem(1);
		// Leaving the first page stores isFirst as NO.
		assertEquals("NO", new PrefStore(guide).getValue("isFirst"));
		// The member page, from its settings row.
		main.findViewById(R.id.menu2_11).performClick();
		ShowBuyActivity buy = open(ShowBuyActivity.class, shadowOf(main).getNextStartedActivity());
		// Each picture opens its own page on the app's server.
		for (String page : new String[] { "yun", "ws" }) {
			buy.findViewById(buy.getResources().getIdentifier("imageView_" + page, "id", buy.getPackageName())).performClick();
			Intent view = shadowOf(buy).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW + " http://remote-service.example/" + page + ".htm", view.getAction() + " " + view.getData());
		}
		buy.findViewById(R.id.imageView_title_back).performClick();
		assertTrue(buy.isFinishing());
	}

	// ---- rules of the search ----

	@Test
	public void keysBeforeASearchAndASearchWithoutMatches() throws Exception {
		Show_Search search = openSearch(started());
		press(search.findViewById(R.id.But_test_002));
		// Keys before Start only prompt.
		assertEquals("Press Start to begin searching", ShadowToast.getTextOfLatestToast());
		search.brandInput.setText("zzz");
		start(search);
		assertEquals("No matching remotes", ((TextView) search.findViewById(R.id.textView_show_msg)).getText());
		assertEquals("0", ((TextView) search.findViewById(R.id.Txt_sum_count)).getText());
		// With no match the count stays 0 and nothing plays.
		assertFalse(search.playing);
	}

	@Test
	public void airConditionerCodesAreBuiltAndARemoteIsNotAddedTwice() throws Exception {
		MainControl main = started();
		for (int round = 0; round < 2; round++) {
			Show_Search search = openSearch(main);
			search.brandInput.setText("Gree");
			// "Next" before a search searches and tests the first candidate at once: an empty code
			// first, then the code built for the model and key.
			press(search.findViewById(R.id.But_test_001));
			TextView msg = search.findViewById(R.id.textView_show_msg);
			List<String> wavs = new ArrayList<>();
			waitFor(() -> {
				// Each new WAV content is kept once, however often the same file is read.
				String wav = new String(read(WAV));
				if (wavs.isEmpty() || !wav.equals(wavs.get(wavs.size() - 1)))
					wavs.add(wav);
				return msg.getText().toString().endsWith("Gree") && !search.testing;
			});
			// At least the empty code and then the built one, the last a RIFF file.
			assertTrue(wavs.size() >= 2 && wavs.get(wavs.size() - 1).startsWith("RIFF"));
			press(search.findViewById(R.id.But_test_001));
			// Gree gives one candidate here, so Next has no more.
			assertEquals("Already the last one", ShadowToast.getTextOfLatestToast());
			press(search.findViewById(R.id.But_test_004));
			click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
			AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
			// The second round finds the first round's remote already added.
			if (round == 0)
				click(shown, DialogInterface.BUTTON_POSITIVE);
			else
				assertEquals("Already added as Air conditioner", shadowOf(shown).getMessage().toString());
		}
	}

	@Test
	public void setTopBoxPickerListsTheLibraryModelsAndSearchesOne() throws Exception {
		Show_Search search = openSearch(started());
		choose(search.findViewById(R.id.spinner), 2, "TV", "Smart TV", "Set-top box");
		search.findViewById(R.id.Img_select).performClick();
		Show_Brand_Select picker = open(Show_Brand_Select.class, shadowOf(search).getNextStartedActivity());
		ListView list = picker.findViewById(R.id.list_view);
		View row = list.getAdapter().getView(0, null, list);
		// A row shows its letter, two spaces, then the name; the library has two.
		assertEquals("B  北京有线", text(row).trim());
		assertEquals(2, list.getCount());
		list.performItemClick(null, 0, 0);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(search);
		start(search);
		// Searching the picked model gives one candidate.
		assertEquals("1", ((TextView) search.findViewById(R.id.Txt_sum_count)).getText());
	}

	@Test
	public void brandsWithoutAnEnglishNameLeaveTheCompletionsWhole() throws Exception {
		MainControl main = started();
		headset(main, 1, 1);
		// Each type of the library gets a brand with no English name.
		main.userDb.execSQL("insert into brand_list (brand_ch, control_type) select '无名', control_type from brand_list group by control_type");
		Show_Search search = openSearch(main);
		// Brands without an English name do not break the list: typing still offers the English
		// one first.
		assertEquals("Gree", offered(search.brandInput, "gr"));
		choose(search.findViewById(R.id.spinner), 2, "TV", "Smart TV", "Set-top box");
		assertEquals("Huawei", offered(search.brandInput, "hu"));
		// The add dialog's English brand box, through the search's DIY key.
		search.findViewById(R.id.Img_but_diy).performClick();
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		idle();
		AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
		choose(add.findViewById(R.id.sp_sel_type), 0, "TV");
		assertEquals("Konka", offered(add.findViewById(R.id.editText_brand_en), "ko"));
	}

	// ---- helpers ----

	private Show_Search openSearch(MainControl main) {
		main.findViewById(R.id.menu_set_add).performClick();
		return open(Show_Search.class, shadowOf(main).getNextStartedActivity());
	}

	private <T extends Activity> T open(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		// Put in front, so closeScreens destroys the newest screen first.
		opened.add(0, c);
		idle();
		return c.get();
	}

	/** Each letter group the brand picker shows, as "letter:first brand". */
	private static List<String> groups(Show_Brand_Select picker) {
		ListView list = picker.findViewById(R.id.list_view);
		List<String> groups = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.findViewById(R.id.alpha_text).getVisibility() == View.VISIBLE)
				groups.add(((TextView) row.findViewById(R.id.alpha_text)).getText() + ":" + text(row.findViewById(R.id.Brand_name1)).trim());
		}
		return groups;
	}

	/** The first name a completion box offers for the text typed into it. */
	private static Object offered(AutoCompleteTextView box, String typed) throws InterruptedException {
		box.setText(typed);
		// An adapter filters on a worker thread, so the test waits for results.
		waitFor(() -> box.getAdapter().getCount() > 0);
		return box.getAdapter().getItem(0);
	}

	/** Opens a CustomerSpinner's popup, checks its first rows and picks one. */
	private static void choose(CustomerSpinner spinner, int pick, String... firstRows) {
		spinner.performClick();
		Dialog popup = ShadowDialog.getLatestDialog();
		ListView list = popup.findViewById(R.id.formcustomspinner_list);
		// Only the first rows are checked; the list may hold more.
		for (int i = 0; i < firstRows.length; i++)
			assertEquals(firstRows[i], list.getAdapter().getItem(i));
		list.performItemClick(null, pick, pick);
		idle();
		// The pick is kept and the popup closed.
		assertEquals(pick, spinner.getSelectedItemPosition());
		assertFalse(popup.isShowing());
	}

	/** The start key; the host is told what Android knows: the brand box just typed in has focus. */
	private static void start(Show_Search search) {
		shadowOf(search).setCurrentFocus(search.brandInput);
		search.findViewById(R.id.Img_start).performClick();
	}

	private static byte[] read(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (java.io.IOException e) {
			// A missing or unreadable file reads as empty, so the polling loops keep waiting
			// instead of failing.
			return new byte[0];
		}
	}
}
