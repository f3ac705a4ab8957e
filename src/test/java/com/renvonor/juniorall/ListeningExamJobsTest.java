package com.renvonor.juniorall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvonor.juniorall.common.Constant;
import com.renvonor.juniorall.listen.ListenPlayerActivity;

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
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.StubServer;

/** Issue 7: listening, exam review, grammar, cloze/reading practice and video jobs, started from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class ListeningExamJobsTest {

	private StubServer server;
	private HomeGroupActivity home;
	private MediaPlayer lastPlayer;
	private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		server = AppHost.startServer();
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> lastPlayer = mp);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
		home = AppHost.launch(true);
	}

	@After
	public void tearDown() {
		// ends the players' polling threads
		for (ActivityController<? extends Activity> c : started) {
			c.pause().stop().destroy();
		}
		AppHost.stopServer();
	}

	// ---- jobs ----

	@Test
	public void listeningPracticeFromHome() throws Exception {
		server.placeFile("a_renvonor_junior/english/listen/xunlian_term0/unit0.mp3", 3640410);
		Activity second = follow(home, clickRow(home, R.id.main_grid_view_menu, 0));
		Activity units = follow(second, clickRow(second, R.id.unit_listview, 0));
		download(units, 0);
		ListenPlayerActivity player = (ListenPlayerActivity) follow(units, clickRow(units, R.id.unit_listview, 0));
		ListView list = player.findViewById(R.id.listen_listview);
		AppHost.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 5000);
		assertTrue(AppHost.texts(row(list, 0)).containsAll(Arrays.asList("Where is Lucy going?", "To the library", "To the park", "To the cinema")));
		// practice mode: each answer shows right or wrong at once
		choose(list, 0, R.id.item_practice_rb01);
		assertTrue(AppHost.texts(row(list, 0)).contains("To the library√"));
		choose(list, 1, R.id.item_practice_rb01);
		List<String> r1 = AppHost.texts(row(list, 1));
		assertTrue(r1.toString(), r1.contains("Sunny×") && r1.contains("Rainy√"));
		// 原文 of the second section
		row(list, 1).findViewById(R.id.item_practice_yuanwen).performClick();
		AppHost.idle();
		assertTrue(dialogText(), dialogText().contains("第2节\nW: How is the weather today?\nM: It's rainy."));
		// test mode: 提交答案 scores the answers
		player.findViewById(R.id.play_test_change).performClick();
		AppHost.idle();
		choose(list, 2, R.id.item_practice_rb02);
		player.findViewById(R.id.topbar_right_btn).performClick();
		AppHost.idle();
		assertTrue(dialogText(), dialogText().contains("共3题，答对2题，正确率66%"));
		// the time skips move playback
		player.findViewById(R.id.play_before_time_iv).performClick();
		AppHost.idle();
		assertEquals(5000, lastPlayer.getCurrentPosition());
		SeekBar seek = player.findViewById(R.id.play_seekbar);
		AppHost.waitUntil(() -> seek.getProgress() >= 5000, 10000);
		int at = seek.getProgress();
		player.findViewById(R.id.play_after_time_iv).performClick();
		AppHost.idle();
		assertEquals(at - 5000, lastPlayer.getCurrentPosition());
	}

	@Test
	public void examReviewFromHome() throws Exception {
		Activity exam = follow(home, clickRow(home, R.id.main_grid_view_menu, 2));
		// a mock test and a past paper: unit list → download → listening player
		server.placeFile("a_renvonor_junior/english/listen/moni_term0/unit0.mp3", 18545658);
		Activity moni = follow(exam, clickRow(exam, R.id.group_exam_gridview_listen, 0));
		assertTrue(AppHost.screen(moni).containsAll(Arrays.asList("模拟一", "第一套 听力模拟")));
		download(moni, 0);
		assertTrue(listenRows(follow(moni, clickRow(moni, R.id.unit_listview, 0))).contains("When does the film start?"));
		server.placeFile("a_renvonor_junior/english/listen/zhenti_term0/unit0.mp3", 10641840);
		Activity zhenti = follow(exam, clickRow(exam, R.id.group_exam_gridview_listen, 12));
		assertTrue(AppHost.screen(zhenti).containsAll(Arrays.asList("真题2017", "第一部分 听对话选图")));
		download(zhenti, 0);
		assertTrue(listenRows(follow(zhenti, clickRow(zhenti, R.id.unit_listview, 0))).contains("What is the girl's favourite subject?"));
		// exam vocabulary → word player
		server.placeFile("a_renvonor_junior/english/exam/term_examnew0/unit0.mp3", 5113344);
		Activity words = follow(exam, clickRow(exam, R.id.group_exam_gridview_word, 0));
		assertTrue(AppHost.screen(words).contains("A 开头词汇"));
		download(words, 0);
		Activity wordPlayer = follow(words, clickRow(words, R.id.unit_listview, 0));
		AppHost.waitUntil(() -> String.join("|", AppHost.screen(wordPlayer)).contains("|healthy  [ˈhelθi]|adj. 健康的|"), 5000);
		// writing, cloze and reading explanations → unit list → explanation page
		assertTrue(explainPage(exam, R.id.group_exam_gridview_shumian, 0, "1. 审题与构思").contains("书信写作（第1讲）"));
		assertTrue(explainPage(exam, R.id.group_exam_gridview_wanxing, 0, "1. 完形填空题型概述").contains("完形技巧（第1讲）"));
		assertTrue(explainPage(exam, R.id.group_exam_gridview_yuedu, 0, "1. 阅读理解题型概述").contains("细节理解（第1讲）"));
	}

	@Test
	public void grammarTopicsFromHome() throws Exception {
		Activity grammar = follow(home, clickRow(home, R.id.main_grid_view_menu, 1));
		assertTrue(explainPage(grammar, R.id.group_exam_gridview01, 0, "1. 什么是词类").contains("名词（第1讲）"));
		assertTrue(explainPage(grammar, R.id.group_exam_gridview02, 0, "1. 一般现在时").contains("一般现在时（第1讲）"));
	}

	@Test
	public void clozeAndReadingMockPracticeFromHome() throws Exception {
		Activity exam = follow(home, clickRow(home, R.id.main_grid_view_menu, 2));
		Activity cloze = follow(exam, clickRow(exam, R.id.group_exam_gridview_wanxing, 4));
		assertTrue(AppHost.screen(cloze).containsAll(Arrays.asList("模拟练习", "完形模拟 第1篇", "完形模拟 第3篇")));
		// the passage
		row((AbsListView) cloze.findViewById(R.id.unit_listview), 0).findViewById(R.id.practice_unit_yuanwen_tv).performClick();
		assertTrue(pages(follow(cloze, null)).contains("Tom gets up early every day."));
		// the questions; a wrong choice marks both options and shows the explanation
		Activity practice = follow(cloze, clickRow(cloze, R.id.unit_listview, 0));
		AppHost.waitUntil(() -> AppHost.screen(practice).contains("题目精练（共3题）"), 5000);
		ViewGroup questions = practice.findViewById(R.id.activity_practice_content_layout);
		View q1 = questions.getChildAt(0);
		assertTrue(AppHost.texts(q1).containsAll(Arrays.asList("Tom gets up early every day. He __1__ breakfast at seven.", "has", "have", "having")));
		q1.findViewById(R.id.item_practice_rb02).performClick();
		AppHost.idle();
		assertTrue(AppHost.texts(q1).toString(), AppHost.texts(q1).containsAll(Arrays.asList("has √", "have ×", "A", "主语He是第三人称单数，用has。")));
		Activity reading = follow(exam, clickRow(exam, R.id.group_exam_gridview_yuedu, 2));
		assertTrue(AppHost.screen(reading).contains("阅读模拟 第1篇"));
		Activity readPractice = follow(reading, clickRow(reading, R.id.unit_listview, 0));
		AppHost.waitUntil(() -> AppHost.screen(readPractice).contains("Where does Lily live?"), 5000);
	}

	@Test
	public void videosFromHome() throws Exception {
		// 视频 on the first 人教版 term row: the decoded copy is played
		server.placeFile("a_renvonor_junior/english/video/a_video_rjb/term0/unit0.mp4", 26836268);
		AbsListView books = home.findViewById(R.id.main_grid_view_english);
		row(books, 0).findViewById(R.id.item_group_english_video_tv).performClick();
		Activity rjb = follow(home, null);
		System.out.println("RJB " + String.join("|", AppHost.texts(row(rjb.findViewById(R.id.unit_listview), 1))).replace("\n","\\n"));
		Activity rjbPlayer = playFirstVideo(rjb);
		assertTrue(new File(Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_RJB + "0_0_.mp4").exists());
		// 英语基础语法: subtitles follow the position and the mode switch
		Activity grammar = follow(home, clickRow(home, R.id.main_grid_view_menu, 1));
		server.placeFile("a_renvonor_junior/english/video/a_video_grammer/term0/unit0.mp4", 45396474);
		grammar.findViewById(R.id.group_exam_grammer_layout).performClick();
		Activity gramList = follow(grammar, null);
		Activity gramPlayer = playFirstVideo(gramList);
		TextView srt = gramPlayer.findViewById(R.id.tv_srt_miaobian);
		TextView mode = gramPlayer.findViewById(R.id.video_control_srt_show_or_hidden);
		assertEquals("", srt.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals("Hello, everyone.\n大家好。", srt.getText().toString());
		assertEquals("中英", mode.getText().toString());
		chooseSrtMode(mode, 1);
		assertEquals("英文", mode.getText().toString());
		assertEquals("Hello, everyone.", srt.getText().toString());
		chooseSrtMode(mode, 2);
		assertEquals("大家好。", srt.getText().toString());
		chooseSrtMode(mode, 3);
		assertEquals(View.GONE, gramPlayer.findViewById(R.id.srt_layout).getVisibility());
		// the delete icon removes the downloaded files
		File gramFile = new File(Constant.STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO + "0_0");
		assertTrue(gramFile.exists());
		gramList.findViewById(R.id.topbar_right_iv).performClick();
		AppHost.clickInDialog(R.id.commondialog_ok);
		AppHost.clickInDialog(R.id.commondialog_ok);
		AppHost.waitUntil(() -> !gramFile.exists(), 5000);
		// 英语时态 and 中考英语复习
		server.placeFile("a_renvonor_junior/english/video/a_video_grammer_chu/term0/unit0.mp4", 76294596);
		grammar.findViewById(R.id.group_exam_grammer_layout02).performClick();
		playFirstVideo(follow(grammar, null));
		Activity exam = follow(home, clickRow(home, R.id.main_grid_view_menu, 2));
		server.placeFile("a_renvonor_junior/english/video/a_video_exam_fuxi/term0/unit0.mp4", 38175489);
		exam.findViewById(R.id.group_exam_gridview_layout03).performClick();
		playFirstVideo(follow(exam, null));
	}

	// ---- rules the jobs rest on ----

	@Test
	public void listeningRowsPlayTheirSectionAndSkipsStayInTheTrack() throws Exception {
		ListenPlayerActivity player = openListening();
		ListView list = player.findViewById(R.id.listen_listview);
		SeekBar seek = player.findViewById(R.id.play_seekbar);
		// nothing has played: rewinding does nothing
		player.findViewById(R.id.play_after_time_iv).performClick();
		AppHost.idle();
		assertTrue(!lastPlayer.isPlaying() && lastPlayer.getCurrentPosition() == 0);
		// a row plays its section (third section starts at 00:10.00)
		row(list, 2).performClick();
		AppHost.idle();
		assertTrue(lastPlayer.isPlaying());
		assertEquals(10000, lastPlayer.getCurrentPosition());
		// 5 s back from about 12 s
		int at = playFor(2000, seek);
		player.findViewById(R.id.play_after_time_iv).performClick();
		AppHost.idle();
		assertEquals(at - 5000, lastPlayer.getCurrentPosition());
		// under 5 s before the end a forward skip does nothing
		at = playFor(20000, seek);
		assertTrue(at > 25000);
		System.out.println("DBG a " + lastPlayer.getCurrentPosition() + " " + android.os.SystemClock.uptimeMillis()+" "+at);
		player.findViewById(R.id.play_before_time_iv).performClick();
		System.out.println("DBG b " + lastPlayer.getCurrentPosition() + " " + android.os.SystemClock.uptimeMillis());
		AppHost.idle();
		System.out.println("DBG c " + lastPlayer.getCurrentPosition() + " " + android.os.SystemClock.uptimeMillis());
		assertEquals(at, lastPlayer.getCurrentPosition());
		// under 5 s from the start a rewind goes to 0
		row(list, 0).performClick();
		AppHost.idle();
		assertTrue(playFor(3000, seek) < 5000);
		player.findViewById(R.id.play_after_time_iv).performClick();
		AppHost.idle();
		assertEquals(0, lastPlayer.getCurrentPosition());
	}

	@Test
	public void listeningTestModeHidesResultsUntilSubmitAndIsRemembered() throws Exception {
		ListenPlayerActivity player = openListening();
		ListView list = player.findViewById(R.id.listen_listview);
		TextView submit = player.findViewById(R.id.topbar_right_btn);
		assertEquals(View.GONE, submit.getVisibility());
		player.findViewById(R.id.play_test_change).performClick();
		AppHost.idle();
		assertEquals("已切换为考试模式", ShadowToast.getTextOfLatestToast());
		assertTrue(dialogText().contains("考试模式做完后统一判分"));
		AppHost.clickInDialog(R.id.commondialog_ok);
		assertEquals(View.VISIBLE, submit.getVisibility());
		choose(list, 0, R.id.item_practice_rb01);
		choose(list, 1, R.id.item_practice_rb01);
		List<String> r1 = AppHost.texts(row(list, 1));
		assertTrue(r1.toString(), r1.contains("Sunny") && !r1.contains("Sunny×") && !r1.contains("Rainy√"));
		// answering the last question shows the one-time tip
		choose(list, 2, R.id.item_practice_rb03);
		assertTrue(dialogText().contains("请先答完本套所有题目"));
		submit.performClick();
		AppHost.idle();
		assertTrue(dialogText(), dialogText().contains("共3题，答对1题，正确率33%"));
		r1 = AppHost.texts(row(list, 1));
		assertTrue(r1.toString(), r1.contains("Sunny×") && r1.contains("Rainy√"));
		// the mode is kept for the next player; its tip is not shown again
		Dialog before = ShadowDialog.getLatestDialog();
		ListenPlayerActivity again = openListening();
		assertEquals(View.VISIBLE, ((TextView) again.findViewById(R.id.topbar_right_btn)).getVisibility());
		again.findViewById(R.id.play_test_change).performClick();
		AppHost.idle();
		assertEquals("已切换为练习模式", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog() == before || !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.GONE, again.findViewById(R.id.topbar_right_btn).getVisibility());
	}

	@Test
	public void listeningDownloadsChargeOnlyPaidUnitsResumeAndDelete() throws Exception {
		Activity second = follow(home, clickRow(home, R.id.main_grid_view_menu, 0));
		Activity units = follow(second, clickRow(second, R.id.unit_listview, 0));
		AbsListView list = units.findViewById(R.id.unit_listview);
		assertTrue(AppHost.texts(row(list, 0)).contains("免费") && AppHost.texts(row(list, 1)).contains("免费"));
		assertTrue(AppHost.texts(row(list, 2)).toString(), !AppHost.texts(row(list, 2)).contains("免费"));
		// a paid unit without points opens the recharge screen and fetches nothing
		server.placeFile("a_renvonor_junior/english/listen/xunlian_term0/unit2.mp3", 4851378);
		clickRow(units, R.id.unit_listview, 2);
		AppHost.clickInDialog(R.id.commondialog_ok);
		Intent recharge = shadowOf(units).getNextStartedActivity();
		assertEquals("com.renvonor.juniorall.wxapi.WXPayEntryActivity", recharge.getComponent().getClassName());
		assertEquals("10", recharge.getStringExtra(Constant.EXTRA_POINTS_TIP_VALUE));
		assertTrue(!new File(Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_OF_BOOK + "a0_2").exists());
		// a partly fetched unit resumes from where it stopped
		File remote = server.placeFile("a_renvonor_junior/english/listen/xunlian_term0/unit1.mp3", 8538492);
		File local = new File(Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_OF_BOOK + "a0_1");
		Files.copy(remote.toPath(), local.toPath());
		try (RandomAccessFile f = new RandomAccessFile(local, "rw")) {
			f.setLength(4269246);
		}
		clickRow(units, R.id.unit_listview, 1);
		assertTrue(dialogText(), dialogText().contains("你已下载过部分文件（50%）"));
		ShadowToast.reset();
		AppHost.clickInDialog(R.id.commondialog_ok);
		AppHost.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
		assertTrue(Arrays.equals(Files.readAllBytes(remote.toPath()), Files.readAllBytes(local.toPath())));
		// the delete icon removes the term's files
		units.findViewById(R.id.topbar_right_iv).performClick();
		AppHost.clickInDialog(R.id.commondialog_ok);
		AppHost.clickInDialog(R.id.commondialog_ok);
		AppHost.waitUntil(() -> !local.exists(), 5000);
		assertTrue(AppHost.texts(row(list, 1)).contains("免费"));
	}

	// ---- helpers ----

	/** Clicks the row of the list/grid with the given id and returns the activity for chaining. */
	private static Activity clickRow(Activity act, int listId, int position) {
		AbsListView list = act.findViewById(listId);
		row(list, position).performClick();
		AppHost.idle();
		return act;
	}

	private static View row(AbsListView list, int position) {
		AppHost.idle();
		View v = list.getChildAt(position - list.getFirstVisiblePosition());
		return v != null ? v : list.getAdapter().getView(position, null, list);
	}

	/** Starts the activity the given one asked for, as the system would. */
	private Activity follow(Activity from, Activity unused) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next).setup();
		started.add(c);
		AppHost.idle();
		return c.get();
	}

	/** Clicks a not yet downloaded unit, confirms the download dialog and waits for "下载成功". */
	private static void download(Activity units, int position) {
		ShadowToast.reset();
		clickRow(units, R.id.unit_listview, position);
		AppHost.clickInDialog(R.id.commondialog_ok);
		AppHost.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
	}

	/** Checks an option of a row of the listening list. */
	private static void choose(ListView list, int position, int optionId) {
		((RadioButton) row(list, position).findViewById(optionId)).performClick();
		AppHost.idle();
	}

	/** Downloads the first unit of a video list, opens it and checks PlayVideo plays it. */
	private Activity playFirstVideo(Activity list) throws Exception {
		ShadowToast.reset();
		clickRow(list, R.id.unit_listview, 1);
		AppHost.clickInDialog(R.id.commondialog_ok);
		AppHost.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 30000);
		Activity player = follow(list, clickRow(list, R.id.unit_listview, 1));
		TextView total = player.findViewById(R.id.video_time_total_tv);
		AppHost.waitUntil(() -> "00:30".equals(total.getText().toString()), 20000);
		assertTrue(lastPlayer.isPlaying());
		return player;
	}

	/** Picks a subtitle mode in the popup the mode button opens. */
	private static void chooseSrtMode(TextView modeButton, int index) {
		modeButton.performClick();
		AppHost.idle();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = pop.getContentView().findViewById(R.id.popup_night_choose_lv);
		list.performItemClick(row(list, index), index, 0);
		AppHost.idle();
	}

	/** Opens unit 0 of the first listening book, its audio already on the device. */
	private ListenPlayerActivity openListening() throws Exception {
		try (RandomAccessFile f = new RandomAccessFile(Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_OF_BOOK + "a0_0", "rw")) {
			f.setLength(3640410);
		}
		Activity second = follow(home, clickRow(home, R.id.main_grid_view_menu, 0));
		Activity units = follow(second, clickRow(second, R.id.unit_listview, 0));
		ListenPlayerActivity player = (ListenPlayerActivity) follow(units, clickRow(units, R.id.unit_listview, 0));
		listenRows(player);
		return player;
	}

	/** Lets playback run for ms of clock time, then waits (clock stopped) until the player's poll shows the position; returns it. */
	private int playFor(long ms, SeekBar seek) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		int position = lastPlayer.getCurrentPosition();
		System.out.println("DBG p " + position + " " + android.os.SystemClock.uptimeMillis());
		long end = System.currentTimeMillis() + 10000;
		while (seek.getProgress() != position) {
			assertTrue("position " + seek.getProgress(), System.currentTimeMillis() < end);
			Thread.sleep(20);
			AppHost.idle();
		}
		return position;
	}

	/** The questions the listening player lists once loaded. */
	private static List<String> listenRows(Activity player) {
		ListView list = player.findViewById(R.id.listen_listview);
		AppHost.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 5000);
		return AppHost.texts(row(list, 0));
	}

	/** Opens a grid topic's unit list (checking one title), then its first unit's explanation page. */
	private String explainPage(Activity page, int gridId, int position, String unitTitle) throws Exception {
		Activity units = follow(page, clickRow(page, gridId, position));
		assertTrue(AppHost.screen(units).toString(), AppHost.screen(units).contains(unitTitle));
		return pages(follow(units, clickRow(units, R.id.unit_listview, 0)));
	}

	/** The HTML of the explanation pages, once they are built. */
	private static String pages(Activity explain) {
		StringBuilder sb = new StringBuilder();
		AppHost.waitUntil(() -> {
			sb.setLength(0);
			collectPages(explain.getWindow().getDecorView(), sb);
			return sb.length() > 0;
		}, 5000);
		return sb.toString();
	}

	private static void collectPages(View v, StringBuilder sb) {
		if (v instanceof WebView) {
			sb.append(shadowOf((WebView) v).getLastLoadDataWithBaseURL().data);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectPages(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return String.join("|", AppHost.texts(d.getWindow().getDecorView()));
	}
}
