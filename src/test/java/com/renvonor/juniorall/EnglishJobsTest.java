/*
 * Drives the English study screens end to end under Robolectric. Each job test places unit MP3
 * files on a local StubServer, launches HomeGroupActivity, and walks the chain of screens: the
 * term-0 unit list (OtherVersionUnitBooksActivity), the download dialogs, and the unit player
 * (OtherVersionPlayerBooksActivity). From the player it reaches new words, explanations and
 * recording, and checks rows, toasts, preferences and points on both the app and the server. Every
 * opened activity is kept in opened so tearDown can destroy it, and every created MediaPlayer is
 * appended to players in creation order, so players.get(0) is the unit's first player. Two shadows
 * stand in for missing Robolectric features: SpeedPlayer keeps playback speed, and MicRecorder
 * writes the recording file.
 */
package com.renvonor.juniorall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvonor.juniorall.books.BookExplainActivity;
import com.renvonor.juniorall.books.OtherVersionPlayerBooksActivity;
import com.renvonor.juniorall.books.OtherVersionUnitBooksActivity;
import com.renvonor.juniorall.common.CommonUtil;
import com.renvonor.juniorall.common.Constant;
import com.renvonor.juniorall.common.PrefUtil;
import com.renvonor.juniorall.second.NewWordsActivity;
import com.renvonor.juniorall.second.PlayerRecordHandler;
import com.renvonor.juniorall.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import stubs.StubServer;

/**
 * Issue 6: the English study jobs, each started from HomeGroupActivity (term 0 of a series) against the
 * stand-in holding placeholder media of the unit's listed size; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EnglishJobsTest.SpeedPlayer.class)
public class EnglishJobsTest {

	/** URL part names of a unit: word lists one, textbooks a-e (外研 a-b, 牛津 one). */
	private static final String[] WORD = { "/unit" }, ABCDE = parts("/unitbook", "abcde"),
			RJB_BOOK = parts("/unitbook_rjbnew_", "abcde");
	/** Term 0 unit sizes of 人教 words, from GroupMainViewEnglish's size table. */
	private static final int[] RJB_WORDS = { 2209276, 1711660, 1535932 };
	/**
	 * The account the login tests create on the server and save in PrefUtil; server.points(USER)
	 * reads its balance there.
	 */
	private static final String USER = "13900000001";

	/**
	 * Application context shared by PrefUtil reads and writes, resources and the package manager
	 * in setGranted.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * Controllers of every activity built by follow or by hand, in opening order, so tearDown can
	 * shut them down newest first.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();
	/**
	 * Filled by the ShadowMediaPlayer create listener, so index 0 is the first player the unit
	 * opened and size()-1 is the latest.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();
	private StubServer server;
	/**
	 * Second server, created only by downloadAllThroughBothContentAddresses; null otherwise, which
	 * is why tearDown checks it.
	 */
	private StubServer other;
	/**
	 * Read each time the media info provider runs, not when setUp installs it, so a test that
	 * changes it before opening a unit changes the duration of every player it creates.
	 */
	private int mediaMs = 12000;

	@Before
	public void setUp() throws Exception {
		// A fresh server per test; AppHost.stopServer in tearDown ends it.
		server = AppHost.startServer();
		// refused is static and outlives a test, so it is cleared here or a refusing test would
		// leak into the next one.
		SpeedPlayer.refused = false;
		// Every data source gets the same duration and no preparation delay; recording later swaps
		// in a provider that answers only for one file.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(mediaMs, 0));
		// The listener records players created inside the app, which the test cannot otherwise
		// reach.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	@After
	public void tearDown() {
		// Walks backwards so a screen opened from another is paused, stopped and destroyed before
		// the one that opened it.
		for (int i = opened.size() - 1; i >= 0; i--) {
			try {
				opened.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// already finished
			}
		}
		// Stops the main server; the optional second one is handled just below.
		AppHost.stopServer();
		if (other != null) {
			other.stop();
		}
	}

	// ---- jobs ----

	@Test
	public void wordList() throws Exception {
		// Only unit 0's words are on the server, which is all this test downloads.
		place(server, "rjb/term", WORD, 0, RJB_WORDS[0]);
		// With storage not granted, tapping a unit first shows the authorisation dialog instead of
		// the size dialog.
		setGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
		OtherVersionUnitBooksActivity list = openTerm(AppHost.launch(true), R.id.item_group_english_word_tv);
		// Items 1 to 12 are the three unit rows after the term title: number, size and title, with
		// a free label on units 0 and 1 only. Unit 2's row has no price because no user is logged
		// in.
		assertEquals(Arrays.asList("七年级上册单词", "1", "2.1M", "免费", "Unit 1 Hello and Welcome", "2", "1.6M", "免费",
				"Unit 2 This Is My Family", "3", "1.5M", "Unit 3 My School Things"), AppHost.screen(list).subList(1, 13));
		tapUnit(list, 0);
		assertTrue(dialogTexts().contains("去授权"));
		AppHost.clickInDialog(R.id.commondialog_ok);
		// Confirming the dialog asks for storage with request code 10, which the callback below
		// must repeat.
		assertEquals(10, shadowOf(list).getLastRequestedPermission().requestCode);
		setGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		// A result of 0 is PackageManager.PERMISSION_GRANTED, so the activity proceeds to the
		// download dialog.
		list.onRequestPermissionsResult(10, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { 0 });
		AppHost.idle();
		// 2209276 bytes is about 2.1 MB, the same size shown in the unit row.
		assertTrue(dialogTexts().contains("本单元的单词录音、翻译、讲解等文件总大小为：2.1M。"));
		confirmDownload();
		OtherVersionPlayerBooksActivity player = play(list, 0);
		ListView rows = rows(player);
		assertEquals(Arrays.asList("apple  [ˈæpl]", "n. 苹果"), AppHost.texts(rows.getChildAt(0)));
		assertEquals(Arrays.asList("get up", "起床"), AppHost.texts(rows.getChildAt(2)));
		// Clicking row 1 seeks to that word and starts the first player.
		rows.performItemClick(rows.getChildAt(1), 1, 0);
		AppHost.idle();
		MediaPlayer mp = players.get(0);
		assertTrue(mp.isPlaying());
		// Only checks that the seek landed within 100 ms of 3050.
		assertEquals(4000 - 900 - 50, mp.getCurrentPosition(), 100);
		// The highlight follows positions posted by the player's polling thread, so the clock must
		// advance in real time too.
		stepUntil(() -> color(rows, 1) == player.selectTextColor, 1000);
		// Two long presses on the same word: the first adds it to the new-word book, the second is
		// refused as a duplicate.
		longPress(rows, 0);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		longPress(rows, 0);
		assertEquals("生词本内已存在该单词", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dictionary() throws Exception {
		ListView rows = rows(openRjbUnit0(true));
		// Row 2 hides its details button while row 0 shows one; clicking row 0's opens the
		// dictionary dialog.
		assertEquals(View.GONE, rows.getChildAt(2).findViewById(R.id.item_play_layout_more).getVisibility());
		rows.getChildAt(0).findViewById(R.id.item_play_layout_more).performClick();
		AppHost.idle();
		// The dialog lists the word, then meaning, usage and example headings each followed by its
		// text, then the close button.
		assertEquals(Arrays.asList("apple", "释义", "n. 苹果", "用法", "可数名词，前面用an。\n复数形式为apples。", "例句",
				"I eat an apple after lunch. 我午饭后吃一个苹果。", "关闭"), dialogTexts());
	}

	@Test
	public void newWordList() throws Exception {
		OtherVersionPlayerBooksActivity player = openRjbUnit0(true);
		// Adds apple and banana, so the new-word list should hold exactly those two.
		longPress(rows(player), 0);
		longPress(rows(player), 1);
		player.findViewById(R.id.topbar_right_tv_newword).performClick();
		ListView list = follow(player, NewWordsActivity.class).findViewById(R.id.newword_listview);
		// The list fills after the activity starts, hence the wait rather than a direct check.
		AppHost.waitUntil(() -> list.getChildCount() == 2, 5000);
		assertEquals(Arrays.asList("apple  [ˈæpl]", "n. 苹果"), AppHost.texts(list.getChildAt(0)));
		// A long press asks to confirm removal; confirming drops apple and leaves banana as the
		// only row.
		longPress(list, 0);
		assertTrue(dialogTexts().contains("确定要移除吗？"));
		AppHost.clickInDialog(R.id.commondialog_ok);
		assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list.getCount());
		assertEquals(Arrays.asList("banana  [bəˈnɑːnə]", "n. 香蕉"), AppHost.texts(list.getChildAt(0)));
	}

	@Test
	public void textbookUnit() throws Exception {
		OtherVersionPlayerBooksActivity player = openRjbUnit0(false);
		// Collects each tab's texts joined by a space, so a tab's letter and title compare as one
		// string.
		ViewGroup tabs = player.findViewById(R.id.play_books_topmenu_layout);
		List<String> tabTexts = new ArrayList<>();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabTexts.add(String.join(" ", AppHost.texts(tabs.getChildAt(i))));
		}
		assertEquals(Arrays.asList("A 1a-1c", "A 2a-2d", "B 1a-1d", "B 2a-2e", "Self Check"), tabTexts);
		assertEquals(Arrays.asList("Good morning, Miss Wang!", "早上好，王老师！"), AppHost.texts(rows(player).getChildAt(0)));
		// Play starts from row 0; waiting until row 1 is highlighted shows the highlight moved on
		// and row 0 went back to the normal colour.
		player.findViewById(R.id.play_playorpause).performClick();
		stepUntil(() -> color(rows(player), 1) == player.selectTextColor, 5000);
		assertTrue(players.get(0).isPlaying());
		assertEquals(player.normalTextColor, color(rows(player), 0));
		// The explain toggle hides the translation line so a row shows one text; a second click
		// shows both again.
		player.findViewById(R.id.play_control_explain).performClick();
		AppHost.idle();
		assertEquals(Arrays.asList("Good morning, Miss Wang!"), AppHost.texts(rows(player).getChildAt(0)));
		player.findViewById(R.id.play_control_explain).performClick();
		AppHost.idle();
		assertEquals(2, AppHost.texts(rows(player).getChildAt(0)).size());
		// Choosing the third tab loads that section's sentences in place of the first tab's.
		tabs.getChildAt(2).findViewById(R.id.play_books_topmenu_tv01).performClick();
		AppHost.waitUntil(() -> AppHost.texts(rows(player).getChildAt(0)).get(0).equals("It's sunny and warm."), 5000);
		assertEquals("天气晴朗而温暖。", AppHost.texts(rows(player).getChildAt(0)).get(1));
	}

	@Test
	public void wordScreenWithTwoTabsLoadsTheWordsOfTheTabChosen() throws Exception {
		// Copies the extras of a real word player's intent and then replaces the tab titles,
		// prefixes and raw resource ids with two tabs.
		Intent intent = new Intent(openRjbUnit0(true).getIntent());
		intent.putExtra(Constant.EXTRA_TOP_MENU_ARRAY, new String[] { "Unit 1", "Unit 2" });
		intent.putExtra(Constant.EXTRA_PREFIX_QIANZUI_ARRAY, new String[] { "a", "a" });
		intent.putExtra(Constant.EXTRA_RAWID_ARRAY, new int[] { R.raw.unit_word00_00, R.raw.unit_word00_01 });
		ActivityController<OtherVersionPlayerBooksActivity> controller = Robolectric.buildActivity(OtherVersionPlayerBooksActivity.class, intent).setup();
		opened.add(controller);
		OtherVersionPlayerBooksActivity words = controller.get();
		// The first tab's words load from the first raw resource as three rows.
		AppHost.waitUntil(() -> rows(words).getChildCount() == 3, 5000);
		ViewGroup tabs = words.findViewById(R.id.play_books_topmenu_layout);
		// Tapping tab 1 must load the second raw resource's words, starting with school and ending
		// with look after.
		tabs.getChildAt(1).findViewById(R.id.play_books_topmenu_tv01).performClick();
		AppHost.waitUntil(() -> AppHost.texts(rows(words).getChildAt(0)).equals(Arrays.asList("school  [skuːl]", "n. 学校")), 5000);
		assertEquals(Arrays.asList("look after", "照顾"), AppHost.texts(rows(words).getChildAt(2)));
	}

	@Test
	public void singleLoopAndDictation() throws Exception {
		OtherVersionPlayerBooksActivity player = openRjbUnit0(false);
		MediaPlayer mp = players.get(0);
		// Turns on single-sentence loop; the toast confirms the mode.
		player.findViewById(R.id.play_danju_xunhuan).performClick();
		assertEquals("单句循环播放", ShadowToast.getTextOfLatestToast());
		player.findViewById(R.id.play_playorpause).performClick();
		boolean[] reachedNext = new boolean[1];
		// reachedNext latches once the position passes 3100. The wait ends only when the position
		// is later back under 1000, so the player jumped back to the start of the same sentence
		// instead of moving on.
		stepUntil(() -> (reachedNext[0] |= mp.getCurrentPosition() > 3100) && mp.getCurrentPosition() < 1000, 6000);
		assertEquals(player.selectTextColor, color(rows(player), 0));
		player.findViewById(R.id.play_danju_xunhuan).performClick();
		player.findViewById(R.id.play_listen_write).performClick();
		// Picks the second interval choice; the stored interval becomes 4 and row 0's text is
		// hidden for dictation.
		dialog().findViewById(R.id.listen_write_dialog_jiange02).performClick();
		AppHost.clickInDialog(R.id.commondialog_ok);
		assertEquals(4, PrefUtil.get_JIAN_GE_TIME(ctx));
		assertEquals(View.GONE, rows(player).getChildAt(0).findViewById(R.id.item_textview).getVisibility());
		// Playback stops at the end of the first sentence, about 3600 ms in.
		stepUntil(() -> !mp.isPlaying(), 6000);
		assertEquals(3600, mp.getCurrentPosition(), 500);
		// After 3500 ms of clock it is still silent and after 600 ms more it plays again, so the
		// pause lasts between 3500 and 4100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertFalse(mp.isPlaying());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(mp.isPlaying());
	}

	@Test
	public void playSettingsAndSleepTimer() throws Exception {
		mediaMs = 30 * 60000; // plays on until the timer runs out (Robolectric's looping piles up events)
		OtherVersionPlayerBooksActivity player = openRjbUnit0(false);
		MediaPlayer mp = players.get(0);
		player.findViewById(R.id.play_playorpause).performClick();
		player.findViewById(R.id.play_set).performClick();
		// Opening the settings dialog pauses the player; confirming resumes it with the new
		// settings.
		assertFalse(mp.isPlaying());
		// One option in each group: text size, font, play style, stop timer and speed.
		for (int id : new int[] { R.id.playdialog_size04, R.id.playdialog_font01, R.id.playdialog_playstyle02,
				R.id.playdialog_time02, R.id.playdialog_speed04 }) {
			dialog().findViewById(id).performClick();
		}
		AppHost.clickInDialog(R.id.playdialog_ok);
		// The chosen options are stored as size 20, font 0, style 1, stop time 10 and speed 1.2.
		assertEquals(Arrays.asList(20, 0, 1, 10, 1.2f), Arrays.asList(PrefUtil.get_PLAY_TEXT_SIZE(ctx),
				PrefUtil.get_PLAY_TEXT_FONT_STYLE(ctx), PrefUtil.get_PLAY_STYLE_BOOK(ctx),
				PrefUtil.get_PLAY_STOP_TIME(ctx), PrefUtil.get_PLAY_SPEED(ctx, 0)));
		assertEquals("快速", ((TextView) player.findViewById(R.id.play_seekbar_speed_tv)).getText().toString());
		TextView first = rows(player).getChildAt(0).findViewById(R.id.item_textview);
		// Converts the text size from pixels back to scaled units before comparing with 21.
		assertEquals(21f, first.getTextSize() / ctx.getResources().getDisplayMetrics().scaledDensity, 0.01f);
		// The play style chosen makes the player loop, and SpeedPlayer keeps the 1.2 speed set.
		assertTrue(mp.isPlaying() && mp.isLooping());
		assertEquals(1.2f, mp.getPlaybackParams().getSpeed(), 0.001f);
		TextView counter = player.findViewById(R.id.play_time_counter_tv);
		assertEquals(View.VISIBLE, counter.getVisibility());
		// Ten minutes and one second of clock pass the stop time of 10. Playback stops, the
		// counter hides, and the stored stop time is reset to -1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10).plusSeconds(1));
		assertEquals("定时停止", ShadowToast.getTextOfLatestToast());
		assertFalse(mp.isPlaying());
		assertEquals(View.GONE, counter.getVisibility());
		assertEquals(-1, PrefUtil.get_PLAY_STOP_TIME(ctx));
	}

	@Test
	public void speedTheDeviceRefusesFallsBackWithOnePollingThread() throws Exception {
		// A stored non-default speed makes the player apply playback params when it starts.
		PrefUtil.save_PLAY_SPEED(ctx, 3, 0);
		// Polling threads from earlier tests may still be alive, so only threads created after
		// this snapshot are counted.
		Set<Thread> others = pollingThreads();
		OtherVersionPlayerBooksActivity player = openRjbUnit0(false);
		// Set after the unit opens, so only the speed call at play time fails.
		SpeedPlayer.refused = true;
		player.findViewById(R.id.play_playorpause).performClick();
		AppHost.idle();
		assertEquals("语速设置异常，恢复正常语速播放", ShadowToast.getTextOfLatestToast());
		// The fallback plays on the newest player at normal speed.
		assertTrue(players.get(players.size() - 1).isPlaying());
		// the players given up on stop their polling; only the new player's thread posts positions
		AppHost.waitUntil(() -> pollingThreads().stream().filter(t -> !others.contains(t)).count() == 1, 5000);
	}

	@Test
	public void explanation() throws Exception {
		OtherVersionPlayerBooksActivity player = openRjbUnit0(false);
		// The explanation button opens BookExplainActivity, whose three tabs fill in after start.
		player.findViewById(R.id.topbar_right_tv_jiangjie).performClick();
		BookExplainActivity explain = follow(player, BookExplainActivity.class);
		ViewGroup tabs = explain.findViewById(R.id.explain_tab_topmenu_layout);
		AppHost.waitUntil(() -> tabs.getChildCount() == 3, 5000);
		assertEquals(Arrays.asList("重点词汇", "重点句型", "语法讲解"), AppHost.texts(tabs));
		ViewPager pager = explain.findViewById(R.id.play_viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		WebView page = (WebView) pager.getChildAt(0);
		// The first page's WebView is loaded with HTML containing the same usage text the
		// dictionary dialog shows.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("可数名词，前面用an。"));
	}

	@Test
	@Config(shadows = MicRecorder.class)
	public void recording() throws Exception {
		// Recording needs the microphone, denied here so the authorisation dialog appears.
		setGranted(Manifest.permission.RECORD_AUDIO, false);
		OtherVersionPlayerBooksActivity player = openRjbUnit0(false);
		// Record mode shows each row's record controls; playing back before any recording only
		// gives a prompt toast.
		player.findViewById(R.id.play_record).performClick();
		AppHost.idle();
		View row = rows(player).getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_play_record_layout).getVisibility());
		row.findViewById(R.id.item_play_record).performClick();
		assertEquals("请先录音", ShadowToast.getTextOfLatestToast());
		// Recording a row asks for RECORD_AUDIO with request code 11.
		row.findViewById(R.id.item_record_single_word).performClick();
		assertTrue(dialogTexts().contains(ctx.getString(R.string.record_shenqing_tip)));
		AppHost.clickInDialog(R.id.commondialog_ok);
		assertEquals(11, shadowOf(player).getLastRequestedPermission().requestCode);
		setGranted(Manifest.permission.RECORD_AUDIO, true);
		player.onRequestPermissionsResult(11, new String[] { Manifest.permission.RECORD_AUDIO }, new int[] { 0 });
		// The file is named after getMD5Pwd of the sentence text in the record folder, so each
		// sentence maps to one recording.
		File file = new File(Constant.WORDS_DIR_PATH + "/record/" + CommonUtil.getMD5Pwd("Good morning, Miss Wang!") + "_record.amr");
		assertEquals(file.getPath(), MicRecorder.recording);
		// Stopping disables the stop button at once; 1200 ms later the dialog is gone and
		// MicRecorder has written the bytes.
		AppHost.clickInDialog(R.id.dialog_recording_stop_btn);
		assertFalse(dialog().findViewById(R.id.dialog_recording_stop_btn).isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		assertFalse(dialog().isShowing());
		assertTrue(file.length() > 0);
		// Playing the recording uses a new player and leaves the unit's first player stopped.
		rows(player).getChildAt(0).findViewById(R.id.item_play_record).performClick();
		assertTrue(players.get(players.size() - 1).isPlaying());
		assertFalse(players.get(0).isPlaying());

		// in a word list each word has its own recording
		OtherVersionPlayerBooksActivity words = openRjbUnit0(true);
		// Each row must be selected before its own record button refers to its word, so row 1 is
		// clicked before its recording is checked.
		words.findViewById(R.id.play_record).performClick();
		recordRow(words, 0);
		String apple = MicRecorder.recording;
		rows(words).performItemClick(rows(words).getChildAt(1), 1, 0);
		AppHost.idle();
		rows(words).getChildAt(1).findViewById(R.id.item_play_record).performClick();
		assertEquals("请先录音", ShadowToast.getTextOfLatestToast());
		recordRow(words, 1);
		String banana = MicRecorder.recording;
		// Different words give different paths, and both files have content.
		assertFalse(apple.equals(banana));
		assertTrue(new File(apple).length() > 0 && new File(banana).length() > 0);

		// a recording the player cannot open by its descriptor is played by its path, by a player
		// that reports its end, and the player given up is released
		ShadowMediaPlayer.setMediaInfoProvider(ds -> ds.equals(DataSource.toDataSource(banana)) ? new ShadowMediaPlayer.MediaInfo(1000, 0) : null);
		// The newest player before the click; it is the one expected to end up released.
		MediaPlayer given = players.get(players.size() - 1);
		rows(words).getChildAt(1).findViewById(R.id.item_play_record).performClick();
		MediaPlayer mp = players.get(players.size() - 1);
		assertTrue(mp.isPlaying() && shadowOf(mp).getOnCompletionListener() != null);
		// The player given up must be released (END state) rather than left open.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(given).getState());
		// A PlayerRecordHandler built directly must show the same fallback: a listener on the
		// newest player and the previous player released.
		PlayerRecordHandler record = new PlayerRecordHandler(ctx, new Handler(Looper.getMainLooper()));
		given = players.get(players.size() - 1);
		record.initData(banana);
		assertNotNull(shadowOf(players.get(players.size() - 1)).getOnCompletionListener());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(given).getState());
		record.destroy();
	}

	private void recordRow(OtherVersionPlayerBooksActivity player, int row) {
		// Lets the rows settle, then records and stops. The clock advances 1200 ms so the dialog
		// closes and the file is written before the next step.
		AppHost.idle();
		rows(player).getChildAt(row).findViewById(R.id.item_record_single_word).performClick();
		AppHost.clickInDialog(R.id.dialog_recording_stop_btn);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
	}

	@Test
	public void everyEditionOpensTermZero() throws Exception {
		// per edition: word dir, book dir, word size, book size, first word, first sentence, tab count
		Object[][] editions = { { "rjb/term", "rjb/termbook", 2209276, 4074044, "apple", "Good morning, Miss Wang!", 5 },
				{ "wys/wys_term", "wys/wys_termbook", 1119953, 3951867, "garden", "Yes, it is. Thank you.", 2 },
				{ "rab/rab_term", "rab/rab_termbook", 3222915, 1243010, "usually", "How often do you exercise?", 5 },
				{ "njb/njb_term", "njb/njb_termbook", 787878, 627048, "believe", "We should save water every day.", 1 },
				{ "jjb/jjb_term", "jjb/jjb_termbook", 1226160, 3258460, "garden", "When is your birthday?", 5 } };
		// File part names per edition in the same order as editions: the rjb book uses its own
		// prefix with five parts, the wys book two, the njb book a single unit part.
		String[][] bookParts = { RJB_BOOK, parts("/unitbook", "ab"), ABCDE, WORD, ABCDE };
		HomeGroupActivity home = loginWith(0);
		for (int v = 0; v < editions.length; v++) {
			Object[] e = editions[v];
			// From the second edition on, the edition is changed through the title's popup list;
			// item v picks edition v.
			if (v > 0) {
				home.findViewById(R.id.topbar_collect_middle_tv).performClick();
				ListView choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
						.getContentView().findViewById(R.id.popup_night_choose_lv);
				choices.performItemClick(null, v, 0);
				AppHost.idle();
			}
			// Words and book of the chosen edition's unit 0 are placed under that edition's
			// folders before the units are opened.
			place(server, (String) e[0], WORD, 0, (Integer) e[2]);
			place(server, (String) e[1], bookParts[v], 0, (Integer) e[3]);
			ListView words = rows(fetchAndPlay(openTerm(home, R.id.item_group_english_word_tv), 0));
			assertEquals(3, words.getChildCount());
			assertTrue(AppHost.texts(words.getChildAt(0)).get(0).startsWith(e[4] + "  ["));
			OtherVersionPlayerBooksActivity book = fetchAndPlay(openTerm(home, R.id.item_group_english_book_tv), 0);
			// The number of tabs differs per edition, from 1 to 5.
			assertEquals(e[6], ((ViewGroup) book.findViewById(R.id.play_books_topmenu_layout)).getChildCount());
			assertEquals(3, rows(book).getChildCount());
			assertEquals(e[5], AppHost.texts(rows(book).getChildAt(0)).get(0));
		}
	}

	@Test
	public void paidUnitChargesOnceReDownloadsFreeAndDeleteRemovesFiles() throws Exception {
		// Units 0 and 2 only: unit 0 is free and unit 2 costs points when logged in.
		place(server, "rjb/term", WORD, 0, RJB_WORDS[0]);
		place(server, "rjb/term", WORD, 2, RJB_WORDS[2]);
		OtherVersionUnitBooksActivity list = openTerm(loginWith(30), R.id.item_group_english_word_tv);
		assertEquals("10积分", unitTexts(list, 2).get(2));
		fetch(list, 0);
		fetch(list, 2);
		// 30 points drop to 20 on both sides, so only paid unit 2 is charged, and the server
		// counts one purchase under juall_english.
		AppHost.waitUntil(() -> server.points(USER) == 20 && PrefUtil.getPoints(ctx) == 20
				&& Integer.valueOf(1).equals(server.stats().get("juall_english")), 5000);
		// Delete all needs two confirmations before the files are removed.
		list.findViewById(R.id.topbar_right_iv).performClick();
		AppHost.clickInDialog(R.id.commondialog_ok);
		AppHost.clickInDialog(R.id.commondialog_ok);
		AppHost.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertFalse(list.unitFileExist(0, 0) || list.unitFileExist(0, 2));
		// Unit 2 now shows free because it was paid once; downloading it again leaves 20 points on
		// both sides.
		assertEquals("免费", unitTexts(list, 2).get(2));
		fetch(list, 2);
		AppHost.idle();
		assertEquals(20, PrefUtil.getPoints(ctx));
		assertEquals(20, server.points(USER));
	}

	@Test
	public void downloadAllThroughBothContentAddresses() throws Exception {
		// A unique folder per run keeps files from other runs out of the second server.
		other = StubServer.start(new File("target/stub-files/other" + System.nanoTime()));
		// PrefUtil's other address points at the second server, which alone holds unit 2.
		PrefUtil.save_URL_IP_OTHER(ctx, other.url());
		place(server, "rjb/term", WORD, 0, RJB_WORDS[0]);
		place(server, "rjb/term", WORD, 1, RJB_WORDS[1]);
		place(other, "rjb/term", WORD, 2, RJB_WORDS[2]);
		OtherVersionUnitBooksActivity list = openTerm(loginWith(30), R.id.item_group_english_word_tv);
		fetch(list, 1); // a unit of the second half is complete before 全部下载
		View all = list.findViewById(R.id.unit_download_all);
		assertEquals(View.VISIBLE, all.getVisibility());
		list.findViewById(R.id.unit_download_all_tv).performClick();
		// Remaining units 0 and 2: 2209276 + 1535932 = 3745208 bytes, about 3.6 MB. Only unit 2 is
		// paid, so the cost is 10 of the 30 points.
		assertTrue(dialogTexts().contains("本册剩余单元文件总大小为：3.6M，下载共需花费 10 积分，当前帐号余额为 30 积分。"));
		confirmDownload();
		assertTrue(list.unitFileExist(0, 0) && list.unitFileExist(0, 1) && list.unitFileExist(0, 2));
		AppHost.waitUntil(() -> server.points(USER) == 20 && PrefUtil.getPoints(ctx) == 20, 5000);
		// With every unit on the device, the download-all row hides.
		assertEquals(View.GONE, all.getVisibility());
	}

	@Test
	public void downloadAllASecondTimeActsOnceBothHalvesAreDone() throws Exception {
		for (int unit = 0; unit < 3; unit++) {
			// All three units on the main server, so download all needs only one address.
			place(server, "rjb/term", WORD, unit, RJB_WORDS[unit]);
		}
		OtherVersionUnitBooksActivity list = openTerm(loginWith(30), R.id.item_group_english_word_tv);
		list.findViewById(R.id.unit_download_all_tv).performClick();
		confirmDownload();
		// Deletes everything, then fetches units 1 and 2 so only unit 0 is missing.
		list.findViewById(R.id.topbar_right_iv).performClick();
		AppHost.clickInDialog(R.id.commondialog_ok);
		AppHost.clickInDialog(R.id.commondialog_ok);
		AppHost.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
		fetch(list, 1);
		fetch(list, 2);
		// now only the first half is missing: the second half's thread ends at once, the first one downloads
		list.findViewById(R.id.unit_download_all_tv).performClick();
		confirmDownload();
		assertTrue(list.unitFileExist(0, 0));
		assertEquals(server.url(), Constant.URL_IP); // the early, empty result was not taken for the run's
	}

	// ---- rules ----

	@Test
	public void freeTrialRule() {
		// For each of these values, the pairs (0, 0) and (1, 1) always allow a trial and (2, 0)
		// never does.
		for (int addValue : new int[] { 0, 600, 100, 680, 920, 500, 1000, 6200 }) {
			assertTrue(CommonUtil.isHuaweiTryUse(0, 0, addValue) && CommonUtil.isHuaweiTryUse(1, 1, addValue));
			assertFalse(CommonUtil.isHuaweiTryUse(2, 0, addValue));
		}
		// 人教 books and words: one free unit from the second grade on; past papers: one free unit
		assertTrue(CommonUtil.isHuaweiTryUse(0, 2, 600) && CommonUtil.isHuaweiTryUse(1, 2, 680));
		assertFalse(CommonUtil.isHuaweiTryUse(1, 2, 600) || CommonUtil.isHuaweiTryUse(1, 4, 0));
		assertTrue(CommonUtil.isHuaweiTryUse(0, 3, 2000));
		assertFalse(CommonUtil.isHuaweiTryUse(1, 0, 2000));
	}

	@Test
	public void tooFewPointsOpensRechargeWithTip() throws Exception {
		// 5 points is below unit 2's price of 10.
		OtherVersionUnitBooksActivity list = openTerm(loginWith(5), R.id.item_group_english_word_tv);
		tapUnit(list, 2);
		AppHost.clickInDialog(R.id.commondialog_ok);
		WXPayEntryActivity pay = follow(list, WXPayEntryActivity.class);
		// The recharge screen shows the word tip with the required 10 points; no file is fetched
		// and the server balance stays 5.
		assertTrue(AppHost.screen(pay).contains(ctx.getString(R.string.points_top_tip_word) + "（本次需要10积分）"));
		assertFalse(list.unitFileExist(0, 2));
		assertEquals(5, server.points(USER));
	}

	@Test
	public void singleUnitGateShowsPricesToALoggedOutUserOnceMet() throws Exception {
		OtherVersionUnitBooksActivity list = openTerm(AppHost.launch(true), R.id.item_group_english_word_tv);
		// Kept so the list can be paused and resumed after returning from the recharge screen.
		ActivityController<?> shown = opened.get(opened.size() - 1);
		// Logged out, unit 2's row has no price text and download all is hidden.
		assertEquals(Arrays.asList("3", "1.5M", "Unit 3 My School Things"), unitTexts(list, 2));
		assertEquals(View.GONE, list.findViewById(R.id.unit_download_all).getVisibility());
		tapUnit(list, 2);
		AppHost.clickInDialog(R.id.commondialog_ok);
		// Confirming the gate dialog sends the recharge intent with the word tip and a value of 10
		// as extras.
		Intent pay = shadowOf(list).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(ctx.getString(R.string.points_top_tip_word), pay.getStringExtra(Constant.EXTRA_POINTS_TIP));
		assertEquals("10", pay.getStringExtra(Constant.EXTRA_POINTS_TIP_VALUE));
		// Pausing and resuming refreshes the rows, which then show unit 2's price.
		shown.pause().resume();
		assertEquals("10积分", unitTexts(list, 2).get(2));
	}

	@Test
	public void downloadAllGateBlocksBelowOneUnitsCost() throws Exception {
		OtherVersionUnitBooksActivity list = openTerm(loginWith(5), R.id.item_group_english_word_tv);
		// The confirm dialog shows the price of 10; with 5 points a second dialog reports the
		// shortfall and leads to recharge.
		list.findViewById(R.id.unit_download_all_tv).performClick();
		assertTrue(dialogTexts().contains("下载（10积分)"));
		AppHost.clickInDialog(R.id.commondialog_ok);
		assertTrue(dialogTexts().contains("积分不足啦！下载共需 10 积分,当前帐号仅剩 5 积分。"));
		AppHost.clickInDialog(R.id.commondialog_ok);
		assertEquals(WXPayEntryActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		assertFalse(list.unitFileExist(0, 0));
	}

	@Test
	public void chargingCountsEachPaidUnitOnceAndTakesTheServersBalance() throws Exception {
		for (int unit = 0; unit < 3; unit++) {
			place(server, "rjb/term", WORD, unit, RJB_WORDS[unit]);
		}
		OtherVersionUnitBooksActivity list = openTerm(loginWith(30), R.id.item_group_english_word_tv);
		fetch(list, 0);
		list.findViewById(R.id.topbar_right_iv).performClick();
		AppHost.clickInDialog(R.id.commondialog_ok);
		AppHost.clickInDialog(R.id.commondialog_ok);
		AppHost.waitUntil(() -> !list.unitFileExist(0, 0), 5000);
		// Resets the server balance to 100 while the app still holds 30, so the dialog shows 30
		// but charging must end at 90.
		server.addAccount(USER, "pw", 100);
		list.findViewById(R.id.unit_download_all_tv).performClick();
		// Text 1 is the download-all dialog's message line.
		assertTrue(dialogTexts().get(1).contains("下载共需花费 10 积分，当前帐号余额为 30 积分。"));
		confirmDownload();
		// the free unit 0 was recorded before: it must not cancel the charge for the paid unit 2
		AppHost.waitUntil(() -> server.points(USER) == 90 && PrefUtil.getPoints(ctx) == 90
				&& Integer.valueOf(1).equals(server.stats().get("juall_english")), 5000);
	}

	// ---- steps a user takes ----

	private HomeGroupActivity loginWith(int points) {
		// Creates the account with the given balance and saves the username before launch. The
		// wait lets the app fetch the balance so later point checks start from it.
		server.addAccount(USER, "pw", points);
		PrefUtil.saveUsername(ctx, USER);
		HomeGroupActivity home = AppHost.launch(true);
		AppHost.waitUntil(() -> PrefUtil.getPoints(ctx) == points, 5000);
		return home;
	}

	private OtherVersionPlayerBooksActivity openRjbUnit0(boolean words) throws Exception {
		if (words) {
			// Places unit 0 of either words or textbook, without login, so unit 0 is downloaded
			// free.
			place(server, "rjb/term", WORD, 0, RJB_WORDS[0]);
		} else {
			place(server, "rjb/termbook", RJB_BOOK, 0, 4074044);
		}
		HomeGroupActivity home = AppHost.launch(true);
		return fetchAndPlay(openTerm(home, words ? R.id.item_group_english_word_tv : R.id.item_group_english_book_tv), 0);
	}

	private OtherVersionUnitBooksActivity openTerm(HomeGroupActivity home, int buttonId) {
		// Term 0 is child 0 of the grid; buttonId picks its word or textbook button.
		ListView terms = home.findViewById(R.id.main_grid_view_english);
		terms.getChildAt(0).findViewById(buttonId).performClick();
		return follow(home, OtherVersionUnitBooksActivity.class);
	}

	private <T extends Activity> T follow(Activity from, Class<T> cls) {
		// Robolectric only records started intents, so this builds and sets up the target activity
		// itself and registers it for teardown.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		opened.add(controller);
		AppHost.idle();
		return controller.get();
	}

	private OtherVersionPlayerBooksActivity fetchAndPlay(OtherVersionUnitBooksActivity list, int unit) {
		// Downloads, opens the player, and waits until its current list has at least one row.
		fetch(list, unit);
		OtherVersionPlayerBooksActivity player = play(list, unit);
		AppHost.waitUntil(() -> rows(player).getChildCount() > 0, 5000);
		return player;
	}

	private OtherVersionPlayerBooksActivity play(OtherVersionUnitBooksActivity list, int unit) {
		tapUnit(list, unit);
		return follow(list, OtherVersionPlayerBooksActivity.class);
	}

	private static void tapUnit(OtherVersionUnitBooksActivity list, int unit) {
		((ListView) list.findViewById(R.id.unit_listview)).getChildAt(unit).performClick();
		// Idles so the click's dialog or started activity is in place before the caller looks.
		AppHost.idle();
	}

	private static void fetch(OtherVersionUnitBooksActivity list, int unit) {
		// Tapping a unit without its files shows the download dialog, which confirmDownload
		// accepts.
		tapUnit(list, unit);
		confirmDownload();
	}

	/** Confirms the download dialog and waits for the download's toast. */
	private static void confirmDownload() {
		// Counts toasts first, so the wait ends on a new toast and not one already shown. A failed
		// download's toast fails the final assertion.
		int toasts = ShadowToast.shownToastCount();
		AppHost.clickInDialog(R.id.commondialog_ok);
		AppHost.waitUntil(() -> ShadowToast.shownToastCount() > toasts, 30000);
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
	}

	private static List<String> unitTexts(OtherVersionUnitBooksActivity list, int unit) {
		// Idles first so rows rebuilt by a refresh are read, not the old ones.
		AppHost.idle();
		return AppHost.texts(((ListView) list.findViewById(R.id.unit_listview)).getChildAt(unit));
	}

	/** The list of the player's current page (the other pages' lists have no adapter). */
	private static ListView rows(Activity player) {
		// Searches the pager's children for the list that has an adapter, since every page holds a
		// list with the same id.
		ViewGroup pager = player.findViewById(R.id.play_viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView lv = pager.getChildAt(i).findViewById(R.id.play_listview_item);
			if (lv != null && lv.getAdapter() != null) {
				return lv;
			}
		}
		throw new AssertionError("no list shown");
	}

	private static int color(ListView rows, int row) {
		// The highlight is read from the row's first text view.
		return ((TextView) rows.getChildAt(row).findViewById(R.id.item_textview)).getCurrentTextColor();
	}

	private static void longPress(ListView rows, int position) {
		// Calls the listener directly, as a view long click on a ListView row does not reach it.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(position), position, 0);
	}

	private static Dialog dialog() {
		// Always the newest dialog, so callers must act in the order the dialogs appear.
		return ShadowDialog.getLatestDialog();
	}

	private static List<String> dialogTexts() {
		// Texts of the whole dialog window, including titles and buttons.
		return AppHost.texts(dialog().getWindow().getDecorView());
	}

	/** Advances the clock in small steps while the player's polling thread reports positions. */
	private static void stepUntil(Callable<Boolean> cond, long clockMs) throws Exception {
		// Each step moves the clock 50 ms and sleeps 60 ms so the real polling thread can post.
		// With clockMs 1000 at most 20 steps run before the assertion fails.
		for (long t = 0; !cond.call(); t += 50) {
			assertTrue("not met within " + clockMs + " ms", t < clockMs);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(60);
		}
	}

	/** The player position threads alive now. */
	private static Set<Thread> pollingThreads() {
		// Matches threads by class name ending in PlayerHandler$MoveThread.
		Set<Thread> out = new HashSet<>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().endsWith("PlayerHandler$MoveThread")) {
				out.add(t);
			}
		}
		return out;
	}

	private static String[] parts(String prefix, String letters) {
		// One name per letter: parts("/unitbook", "ab") gives "/unitbooka" and "/unitbookb".
		String[] out = new String[letters.length()];
		for (int i = 0; i < out.length; i++) {
			out[i] = prefix + letters.charAt(i);
		}
		return out;
	}

	/** Places a term-0 unit on a stand-in at the URL paths the unit list builds, its size split across the parts. */
	private static void place(StubServer stub, String dir, String[] parts, int unit, int size) throws Exception {
		for (int i = 0; i < parts.length; i++) {
			// The first part also takes the remainder. For 4074044 over five parts each gets
			// 814808 and the first 814812, so the parts add up to the size.
			int part = size / parts.length + (i == 0 ? size % parts.length : 0);
			// For example, rjb/term, part /unit and unit 0 give
			// a_renvonor_junior/english/rjb/term0/unit0.mp3.
			stub.placeFile("a_renvonor_junior/english/" + dir + "0" + parts[i] + unit + ".mp3", part);
		}
	}

	/**
	 * Sets whether the device has granted a permission. Robolectric's PackageManager grants every
	 * permission the app requests, so one not granted yet is modelled as one not requested.
	 */
	private void setGranted(String permission, boolean granted) {
		// The shadow's own PackageInfo is changed, so the app's next permission check sees the new
		// list.
		PackageInfo info = shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName());
		List<String> perms = new ArrayList<>(Arrays.asList(info.requestedPermissions));
		// Removing first keeps the permission from being listed twice when granted twice.
		perms.remove(permission);
		if (granted) {
			perms.add(permission);
		}
		info.requestedPermissions = perms.toArray(new String[0]);
	}

	/** A media player that keeps its playback speed (Robolectric's has no PlaybackParams), or refuses one. */
	@Implements(MediaPlayer.class)
	public static class SpeedPlayer extends ShadowMediaPlayer {
		/** Set for a device that refuses playback speeds. */
		static boolean refused;
		/**
		 * Starts at speed 1 so a player that was never set still reports normal speed.
		 */
		private PlaybackParams params = new PlaybackParams().setSpeed(1f);

		@Implementation
		protected PlaybackParams getPlaybackParams() {
			// Static, so setting refused also makes players already created throw.
			if (refused) {
				throw new IllegalStateException("no playback params");
			}
			return params;
		}

		@Implementation
		protected void setPlaybackParams(PlaybackParams p) {
			// Stored even while refused; only reading fails.
			params = p;
		}
	}

	/** The microphone: Robolectric's recorder writes no file, so this one writes the recorded bytes. */
	@Implements(MediaRecorder.class)
	public static class MicRecorder extends ShadowMediaRecorder {
		/**
		 * Static so the test can read the path the app chose; each start overwrites it.
		 */
		static String recording;

		@Implementation
		@Override
		protected void start() {
			super.start();
			// Read after super.start so the output path set by the app is in place.
			recording = getOutputPath();
		}

		@Implementation
		@Override
		protected void stop() {
			super.stop();
			// 2048 zero bytes make the file non-empty; a write failure becomes an assertion
			// failure in the test.
			try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
				out.write(new byte[2048]);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}
}
