/*
 * Exercises the Chinese and History book paths under Robolectric against a StubServer. Each test
 * launches HomeGroupActivity through AppHost, taps a tab and a grid cell, and builds
 * OtherVersionUnitBooksActivity from the intent that cell starts. It then places audio files on
 * the server, agrees to the download dialog and opens PlayerBooksJiangjieActivity. The checks read
 * what the screens show: row texts of the unit list and the player's ListView, and the HTML its
 * WebViews were given. listController keeps the last unit list; players collects every player
 * built, so tearDown() can destroy each.
 */
package com.renvonor.juniorall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvonor.juniorall.books.BookExplainActivity;
import com.renvonor.juniorall.books.OtherVersionUnitBooksActivity;
import com.renvonor.juniorall.books.PlayerBooksJiangjieActivity;
import com.renvonor.juniorall.common.Constant;
import com.renvonor.juniorall.common.PrefUtil;
import com.renvonor.juniorall.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.StubServer;

/** Issue 8: the Chinese (语文) and History (历史) jobs, started from HomeGroupActivity against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChineseHistoryJobsTest {

	private StubServer server;
	/**
	 * Controller of the unit list that openList() built last; downloadRules pauses and resumes it
	 * as if returning from the recharge screen.
	 */
	private ActivityController<OtherVersionUnitBooksActivity> listController;
	/**
	 * Every player built by open() or by hand, in order; the last element is the current one.
	 */
	private final List<ActivityController<PlayerBooksJiangjieActivity>> players = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		// Every data source reports 12000 ms and no preparation delay, so playback starts at once
		// and the clock can move within the track.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(12000, 0));
	}

	@After
	public void tearDown() {
		for (ActivityController<PlayerBooksJiangjieActivity> c : players) {
			c.pause().stop().destroy(); // ends the player's position thread
		}
		AppHost.stopServer();
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void chineseTextbook_gradeUnitListDownloadPlayerAndHighlight() throws Exception {
		// The write permission is granted first, as the unit downloads are saved to external
		// storage.
		grant();
		// Tab 2 with grid cell 0 opens the first Chinese grade's unit list.
		OtherVersionUnitBooksActivity list = openList(R.id.main_group_bottombar_layout02, R.id.main_grid_view, 0);
		assertEquals("七年级上", text(list, R.id.topbar_text));
		View row0 = row(list, 0);
		assertEquals("1", text(row0, R.id.item_unit_textview_index));
		assertEquals("春天的早晨", text(row0, R.id.item_unit_textview));
		assertEquals("林晓", text(row0, R.id.item_unit_textview_author));
		// The size column: 4325491 bytes ÷ 1048576 ≈ 4.13, shown as 4.1M; the file placed below
		// has the same byte count.
		assertEquals("4.1M", text(row0, R.id.item_unit_textview_size));

		server.placeFile("a_renvonor_junior/chinese/term0/unit0.mp3", 4325491);
		PlayerBooksJiangjieActivity player = download(list, 0, "本篇课文的原文、配音、讲解等文件总大小为：4.1M。");
		// The download is stored under the Chinese textbook prefix as a0_0 with all its bytes.
		assertEquals(4325491, new File(Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_CHINESE_RJB + "a0_0").length());
		assertEquals("春天的早晨  林晓", text(player, R.id.topbar_text));
		// Each entry is {main text, note/translation}; the first line carries both a note and a
		// translation.
		List<String[]> lines = lines(player);
		assertEquals(3, lines.size());
		assertEquals("春风吹绿小河岸，", lines.get(0)[0]);
		assertEquals("【注解】：岸：水边的陆地\n【翻译】：春风把小河的两岸吹绿了。", lines.get(0)[1]);

		// a click on line 2 plays from its stamp (00:05.00 - 400 ms) and highlights it; playback moves the highlight on
		ListView lv = shownList(player);
		// settle() only runs due work, so the media position does not move while the highlight is
		// awaited.
		lv.performItemClick(row(lv, 1), 1, 0);
		settle(() -> highlighted(player) == 1);
		// The seek bar holds the position in milliseconds: 5000 - 400 = 4600.
		assertEquals(4600, ((SeekBar) player.findViewById(R.id.play_books_seekbar)).getProgress());
		// Moving the clock 4 s takes playback to 8600 ms, and the highlight follows to the third
		// line.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		settle(() -> highlighted(player) == 2);
	}

	@Test
	public void chineseTextbook_explanationButtonOpensExplanationPages() throws Exception {
		grant();
		PlayerBooksJiangjieActivity player = open(openList(R.id.main_group_bottombar_layout02, R.id.main_grid_view, 0), 2);
		View explain = player.findViewById(R.id.play_explain);
		assertEquals(View.VISIBLE, explain.getVisibility());
		explain.performClick();
		// The explanation button starts BookExplainActivity, built here from the player's next
		// started intent.
		BookExplainActivity page = Robolectric.buildActivity(BookExplainActivity.class,
				shadowOf(player).getNextStartedActivity()).setup().get();
		// The page HTML arrives in the background; the wait ends when two WebViews have been given
		// HTML.
		AppHost.waitUntil(() -> pages(page).size() == 2, 5000);
		assertEquals("讲解", text(page, R.id.topbar_text));
		assertEquals(List.of("字词", "赏析"), AppHost.texts(page.findViewById(R.id.explain_tab_topmenu_layout)));
		assertTrue(pages(page).get(0).contains("<p>燕：燕子</p>")); // this unit's pages, "*" closing the first
		assertTrue(pages(page).get(1).contains("“读书声里燕归来”一句"));
	}

	@Test
	public void chineseTextbook_unitWithoutAudioShowsTextOnly() throws Exception {
		grant();
		OtherVersionUnitBooksActivity list = openList(R.id.main_group_bottombar_layout02, R.id.main_grid_view, 0);
		View row2 = row(list, 2);
		// A unit with no audio hides its size column.
		assertEquals(View.GONE, row2.findViewById(R.id.item_unit_textview_size).getVisibility());
		PlayerBooksJiangjieActivity player = open(list, 2); // a zero-size unit counts as downloaded
		assertEquals("学贵有恒  古人", text(player, R.id.topbar_text));
		// Without audio the play button and the seek bar are invisible, while the text lines still
		// show.
		assertEquals(View.INVISIBLE, player.findViewById(R.id.play_playorpause).getVisibility());
		assertEquals(View.INVISIBLE, player.findViewById(R.id.play_books_seekbar).getVisibility());
		List<String[]> lines = lines(player);
		assertEquals(3, lines.size());
		// a classical text (kk in its name): the part after a single "[" is its translation
		assertEquals("读书声里燕归来。", lines.get(0)[0]);
		assertEquals("【翻译】：在读书声中，燕子飞回来了。", lines.get(0)[1]);
	}

	@Test
	public void examPoemsAndClassicalTexts_listsAndPlayers() throws Exception {
		grant();
		// The menu grid under the Chinese tab: cell 0 is exam poems, cell 1 classical texts, and
		// each uses its own audio directory.
		OtherVersionUnitBooksActivity list = openList(R.id.main_group_bottombar_layout02, R.id.main_grid_view_menu, 0);
		assertEquals("中考诗词", text(list, R.id.topbar_text));
		assertEquals("山行小诗", text(row(list, 0), R.id.item_unit_textview));
		assertEquals("古人", text(row(list, 0), R.id.item_unit_textview_author));
		// 786181 bytes ≈ 0.75 MB, shown as 0.7M in the tip.
		server.placeFile("a_renvonor_junior/chinese/beisong_term0/unit0.mp3", 786181);
		PlayerBooksJiangjieActivity player = download(list, 0, "本篇课文的原文、配音、讲解等文件总大小为：0.7M。");
		assertEquals("山行小诗  古人", text(player, R.id.topbar_text));
		assertEquals("春风吹绿小河岸，", lines(player).get(0)[0]);

		list = openList(R.id.main_group_bottombar_layout02, R.id.main_grid_view_menu, 1);
		assertEquals("中考文言文", text(list, R.id.topbar_text));
		server.placeFile("a_renvonor_junior/chinese/beisong_term1/unit0.mp3", 3920634);
		// A null tip skips the dialog text check.
		player = download(list, 0, null);
		assertEquals("学记小篇  古人", text(player, R.id.topbar_text));
		assertEquals(3, lines(player).size());
	}

	@Test
	public void history_volumeUnitListDownloadAndFourTabs() throws Exception {
		grant();
		OtherVersionUnitBooksActivity list = openList(R.id.main_group_bottombar_layout03, R.id.main_grid_view, 0);
		assertEquals("七年级上", text(list, R.id.topbar_text));
		assertEquals("远古的人类", text(row(list, 0), R.id.item_unit_textview));
		// History units come in two parts, a and b, and the tip sums them: 2 × 1351616 = 2703232
		// bytes ≈ 2.58 MB, shown as 2.6M.
		server.placeFile("a_renvonor_junior/history/term0/history_unitbook_a0.mp3", 1351616);
		server.placeFile("a_renvonor_junior/history/term0/history_unitbook_b0.mp3", 1351616);
		PlayerBooksJiangjieActivity player = download(list, 0, "本篇课文的原文、配音、讲解等文件总大小为：2.6M。");
		assertEquals("远古的人类", text(player, R.id.topbar_text));
		assertEquals(List.of("课文", "知识点", "拓展", "课本答案"), AppHost.texts(player.findViewById(R.id.play_books_topmenu_layout)));
		String[] first = lines(player).get(0);
		assertEquals("远古时期，人们用打磨过的石头制作工具。", first[0]);
		assertEquals("【要点】石器是早期人类最重要的生产工具。", first[1]);

		// The second tab loads another line list and keeps the play button visible.
		player.findViewById(R.id.play_books_topmenu_tv02).performClick();
		AppHost.waitUntil(() -> lines(player).get(0)[0].startsWith("知识点一"), 5000);
		assertEquals(View.VISIBLE, player.findViewById(R.id.play_playorpause).getVisibility());

		// Tabs 3 and 4 show HTML in WebViews instead of lines, and the play button is gone.
		player.findViewById(R.id.play_books_topmenu_tv03).performClick();
		AppHost.waitUntil(() -> String.join("", pages(player)).contains("拓展阅读"), 5000);
		assertEquals(View.GONE, player.findViewById(R.id.play_playorpause).getVisibility());
		player.findViewById(R.id.play_books_topmenu_tv04).performClick();
		AppHost.waitUntil(() -> String.join("", pages(player)).contains("石器是当时最主要的生产工具"), 5000);
	}

	@Test
	public void history_textTabLeftBeforeItsTextIsIn_listShowsAndTheTextGoesToItsOwnPage() throws Exception {
		grant();
		OtherVersionUnitBooksActivity list = openList(R.id.main_group_bottombar_layout03, R.id.main_grid_view, 0);
		server.placeFile("a_renvonor_junior/history/term0/history_unitbook_a0.mp3", 1351616);
		server.placeFile("a_renvonor_junior/history/term0/history_unitbook_b0.mp3", 1351616);
		PlayerBooksJiangjieActivity player = download(list, 0, null);
		player.findViewById(R.id.play_books_topmenu_tv03).performClick(); // 拓展: its text loads in the background
		List<WebView> webPages = new ArrayList<>();
		// The WebViews are collected while tab 3's text is still loading, so the wait below can
		// watch the one that receives it.
		find(player.getWindow().getDecorView(), WebView.class, webPages);
		player.findViewById(R.id.play_books_topmenu_tv01).performClick(); // back to 课文 before the text is in
		// After returning to tab 1 both must arrive: three lines in the list and the tab-3 HTML in
		// the first WebView.
		AppHost.waitUntil(() -> lines(player).size() == 3 && shadowOf(webPages.get(0)).getLastLoadDataWithBaseURL() != null, 5000);
		assertTrue(shadowOf(webPages.get(0)).getLastLoadDataWithBaseURL().data.contains("拓展阅读"));
	}

	@Test
	public void chineseTextbook_textOnlyPageAfterAnAudioPage_rowClickPlaysNothing() throws Exception {
		grant();
		server.placeFile("a_renvonor_junior/chinese/term0/unit0.mp3", 4325491);
		// Copies the intent of the player the download opened, then replaces its page extras with
		// two pages.
		Intent intent = new Intent(download(openList(R.id.main_group_bottombar_layout02, R.id.main_grid_view, 0), 0, null).getIntent());
		// a second page: unit 3's text, which has no audio file
		intent.putExtra(Constant.EXTRA_TOP_MENU_TITLE, new String[] { "春天的早晨", "学贵有恒" });
		intent.putExtra(Constant.EXTRA_WORD_MP3_PATH, new String[] { Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_CHINESE_RJB + "a0_0",
				Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_CHINESE_RJB + "a0_2" });
		// The second page uses the raw text two resources after the first and the audio path a0_2,
		// which was never downloaded.
		intent.putExtra(Constant.EXTRA_WORD_RAW_ARRAY_ID, new int[] { R.raw.unit_book_chinese_junior00_00, R.raw.unit_book_chinese_junior00_00 + 2 });
		players.add(Robolectric.buildActivity(PlayerBooksJiangjieActivity.class, intent).setup());
		PlayerBooksJiangjieActivity player = players.get(players.size() - 1).get();
		AppHost.waitUntil(() -> lines(player).size() == 3, 5000);
		player.findViewById(R.id.play_books_topmenu_tv02).performClick();
		AppHost.waitUntil(() -> lines(player).get(0)[0].equals("读书声里燕归来。"), 5000);
		ListView lv = shownList(player);
		lv.performItemClick(row(lv, 1), 1, 0);
		// Clicking a line on the text-only page leaves the button tagged as play, so nothing
		// started.
		assertEquals(player.TAG_BTN_PLAY, player.findViewById(R.id.play_playorpause).getTag());
	}

	// ---------------------------------------------------------------- rules

	@Test
	public void lineRules_noteAndTranslationSplitForModernText() throws Exception {
		grant();
		// Grid cell 1 opens another grade's list; open() expects its unit 0 to start the player
		// with no download step.
		PlayerBooksJiangjieActivity player = open(openList(R.id.main_group_bottombar_layout02, R.id.main_grid_view, 1), 0);
		List<String[]> lines = lines(player);
		// two "[": note then translation; a single "[" in a modern text: a note
		assertEquals("少年勤学早起床，", lines.get(1)[0]);
		assertEquals("【注解】：勤：努力，不懈怠\n【翻译】：少年努力学习，每天早早起床。", lines.get(1)[1]);
		assertEquals("灯下翻书到夜长。", lines.get(2)[0]);
		// A single bracket in a modern text gives only a note.
		assertEquals("【注解】：翻：翻阅", lines.get(2)[1]);
	}

	@Test
	public void downloadRules_twoPartUnitResumesAndPaidUnitNeedsPoints() throws Exception {
		grant();
		OtherVersionUnitBooksActivity list = openList(R.id.main_group_bottombar_layout03, R.id.main_grid_view, 0);
		// stopped after part a: a is complete, b half there
		File a = server.placeFile("a_renvonor_junior/history/term0/history_unitbook_a0.mp3", 1351616);
		File b = server.placeFile("a_renvonor_junior/history/term0/history_unitbook_b0.mp3", 1351616);
		File localB = new File(Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_HISTORY + "b0_0");
		// Part a is copied whole and part b cut to 675808 bytes, half of 1351616: (1351616 +
		// 675808) ÷ 2703232 = 75%.
		Files.copy(a.toPath(), new File(Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_HISTORY + "a0_0").toPath());
		Files.write(localB.toPath(), Arrays.copyOf(Files.readAllBytes(b.toPath()), 675808));
		row(list, 0).performClick();
		// With part of the unit on disk, the dialog's OK button offers to resume the download.
		assertEquals("继续下载", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_ok)).getText().toString());
		confirm("你已下载过部分文件（75%）,点击下方按钮，可继续下载。");
		// After resuming, the local part b matches the server's file byte for byte.
		assertTrue(Arrays.equals(Files.readAllBytes(b.toPath()), Files.readAllBytes(localB.toPath())));
		assertEquals(server.url(), Constant.URL_IP); // no failure moved it to a fallback address

		// units 0 and 1 are a free trial; unit 2 costs 10 points, and with none the recharge screen opens
		row(list, 2).performClick();
		AppHost.clickInDialog(R.id.commondialog_ok);
		// The recharge intent carries the points unit 2 needs as the string "10".
		Intent pay = shadowOf(list).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("10", pay.getStringExtra(Constant.EXTRA_POINTS_TIP_VALUE));
		listController.pause().resume(); // back from the recharge screen: prices now show
		assertEquals("免费", text(row(list, 1), R.id.item_unit_textview_price));
		assertEquals("10积分", text(row(list, 2), R.id.item_unit_textview_price));
	}

	@Test
	public void history_storageSetUpAtTheFirstClick_keepsUnitFilesUnderTheHistoryPrefix() throws Exception {
		// a new install on Android 6 or later: no storage root saved yet, so none is set at start-up;
		// the click falls back to Constant.ROOT_PATH, which this JVM may already have used
		PrefUtil.save_ROOT_PATH(RuntimeEnvironment.getApplication(), null);
		Constant.WORDS_DIR_PATH = null;
		Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_HISTORY = null;
		// Entries under Constant.ROOT_PATH with _bookhis in the name are deleted so that files
		// from earlier tests in this JVM cannot make the unit look downloaded.
		File[] old = new File(Constant.ROOT_PATH).listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			if (old[i].getName().contains("_bookhis")) {
				old[i].delete();
			}
		}
		server.placeFile("a_renvonor_junior/history/term0/history_unitbook_a0.mp3", 1351616);
		server.placeFile("a_renvonor_junior/history/term0/history_unitbook_b0.mp3", 1351616);
		OtherVersionUnitBooksActivity list = openList(R.id.main_group_bottombar_layout03, R.id.main_grid_view, 0);
		row(list, 0).performClick(); // sets the storage root up, then offers the download
		confirm(null);
		// Both parts land under the History prefix that the click set up, each 1351616 bytes.
		assertEquals(1351616, new File(Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_HISTORY + "a0_0").length());
		assertEquals(1351616, new File(Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS_HISTORY + "b0_0").length());
		PlayerBooksJiangjieActivity player = open(list, 0);
		assertEquals(3, lines(player).size());
	}

	// ---------------------------------------------------------------- helpers

	private void grant() {
		// Granted on the application's shadow, so every Activity built afterwards in the test has
		// it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** Home → tab → grid cell → the unit list Activity it starts. */
	private OtherVersionUnitBooksActivity openList(int tabId, int gridId, int cell) {
		// launch(true) agrees to the privacy dialog and waits for the start layout to hide.
		HomeGroupActivity home = AppHost.launch(true);
		home.findViewById(tabId).performClick();
		AppHost.idle();
		row(home.findViewById(gridId), cell).performClick();
		// The grid cell only queues the list intent; Robolectric builds the Activity from it.
		Intent next = shadowOf(home).getNextStartedActivity();
		listController = Robolectric.buildActivity(OtherVersionUnitBooksActivity.class, next).setup();
		return listController.get();
	}

	/** Clicks a unit that is not on disk, agrees to the download dialog, waits for it and opens the unit. */
	private PlayerBooksJiangjieActivity download(OtherVersionUnitBooksActivity list, int unit, String tip) {
		row(list, unit).performClick();
		// After the download finishes, the same row click opens the player instead of a dialog.
		confirm(tip);
		return open(list, unit);
	}

	/** Agrees to the download dialog that shows and waits for the download to finish. */
	private static void confirm(String tip) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (tip != null) {
			// Only the tip text is checked; a null tip accepts any text.
			assertEquals(tip, ((TextView) dialog.findViewById(R.id.commondialog_tipmsg)).getText().toString());
		}
		ShadowToast.reset();
		AppHost.clickInDialog(R.id.commondialog_ok);
		// Resets toasts before agreeing, so only this download's success toast ends the wait,
		// which may take up to 30 s.
		AppHost.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 30000);
	}

	/** Clicks a unit that is on disk and returns the player it opens, once its lines are shown. */
	private PlayerBooksJiangjieActivity open(OtherVersionUnitBooksActivity list, int unit) {
		row(list, unit).performClick();
		// When the unit is on disk, the click queues the player intent on the list.
		Intent next = shadowOf(list).getNextStartedActivity();
		assertNotNull("the unit opens", next);
		players.add(Robolectric.buildActivity(PlayerBooksJiangjieActivity.class, next).setup());
		PlayerBooksJiangjieActivity player = players.get(players.size() - 1).get();
		// The lines load in the background, so this waits until at least one shows.
		AppHost.waitUntil(() -> lines(player).size() > 0, 5000);
		return player;
	}

	private static View row(Activity act, int pos) {
		return row((AbsListView) act.findViewById(R.id.unit_listview), pos);
	}

	/** The on-screen child at a position, after a layout pass. */
	private static View row(View adapterView, int pos) {
		AbsListView v = (AbsListView) adapterView;
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 2000);
		// Lays the list out at 480 × 2000 px so its rows exist; the child index is the position
		// minus the first visible position, and null comes back for a row off screen.
		return v.getChildAt(pos - v.getFirstVisiblePosition());
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The list page the player shows: the ListView the adapter is attached to. */
	private static ListView shownList(Activity act) {
		List<ListView> found = new ArrayList<>();
		find(act.getWindow().getDecorView(), ListView.class, found);
		for (ListView lv : found) {
			// Several ListViews can share this id; the one with an adapter set is the page shown.
			if (lv.getId() == R.id.play_listview_item && lv.getAdapter() != null) {
				return lv;
			}
		}
		// null while no page has an adapter; lines() then returns an empty list.
		return null;
	}

	/** Each shown line: {main text, second line (note/translation) or ""}. */
	private static List<String[]> lines(Activity act) {
		List<String[]> out = new ArrayList<>();
		ListView lv = shownList(act);
		if (lv == null) {
			return out;
		}
		int n = lv.getAdapter().getCount();
		for (int i = 0; i < n; i++) {
			View r = row(lv, i);
			TextView ch = r.findViewById(R.id.item_textview_chinese);
			// The second entry is the note/translation text only while it is visible, otherwise
			// "".
			out.add(new String[] {text(r, R.id.item_textview_english),
					ch.getVisibility() == View.VISIBLE ? ch.getText().toString() : ""});
		}
		return out;
	}

	/** Index of the line drawn in the select colour, or -1. */
	private static int highlighted(PlayerBooksJiangjieActivity act) {
		ListView lv = shownList(act);
		int found = -1;
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			TextView en = row(lv, i).findViewById(R.id.item_textview_english);
			// The last matching index is kept, so if two lines had the select colour the later one
			// would be returned.
			if (en.getCurrentTextColor() == act.selectTextColor) {
				found = i;
			}
		}
		return found;
	}

	/** Runs due main-looper work until the condition holds, without moving the clock. */
	private static void settle(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		// Unlike AppHost.waitUntil, which advances the clock 100 ms per round, this only runs due
		// work, so the media position stays put; it fails after 5 s of real time.
		while (!cond.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			AppHost.idle();
			Thread.sleep(20);
		}
	}

	/** The HTML each WebView of the screen was given. */
	private static List<String> pages(Activity act) {
		List<WebView> found = new ArrayList<>();
		find(act.getWindow().getDecorView(), WebView.class, found);
		List<String> out = new ArrayList<>();
		for (WebView w : found) {
			// WebViews not yet given HTML are skipped, so the result can be shorter than the
			// number of WebViews.
			if (shadowOf(w).getLastLoadDataWithBaseURL() != null) {
				out.add(shadowOf(w).getLastLoadDataWithBaseURL().data);
			}
		}
		return out;
	}

	private static <T extends View> void find(View v, Class<T> cls, List<T> out) {
		// Searches depth-first from the given view, root included, in child order.
		if (cls.isInstance(v)) {
			out.add(cls.cast(v));
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				find(g.getChildAt(i), cls, out);
			}
		}
	}
}
