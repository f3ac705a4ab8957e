/*
 * Robolectric tests that drive the app from its home screen through the listening, exam, grammar,
 * cloze, reading and video screens, checking what each screen shows, downloads and plays. setUp
 * starts the stub server, makes every media player report a 30000 ms track, records the latest
 * player in lastPlayer and launches the home screen. Each test then walks screens with follow(),
 * which turns the intent the previous activity started into a real activity and records its
 * controller in started so that tearDown can destroy it. Helpers wait with AppHost.waitUntil or
 * loop on the main looper wherever the app works on background threads, such as downloads, file
 * copies and player polling.
 */
package com.renvonor.juniorall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvonor.juniorall.books.UnitVideoActivity;
import com.renvonor.juniorall.common.Constant;
import com.renvonor.juniorall.common.PrefUtil;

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

	/**
	 * What skip() gets back from the shadow's pending seek when a click sent the player nowhere,
	 * as asserted before playback starts and near the end of the track.
	 */
	private static final int NO_SEEK = -1;
	/**
	 * Prefix under which the stub servers serve files; place() and the second server in the
	 * download-all test both prepend it to the media path.
	 */
	private static final String SRC = "a_renvonor_junior/english/";

	/**
	 * Started anew for each test; the second field is only set by the download-all test, so
	 * tearDown has to check it for null.
	 */
	private StubServer server;
	private StubServer other;
	private HomeGroupActivity home;
	/**
	 * Set by the shadow's create listener to every newly created player, so it always points at
	 * the most recent one; one test sets it to null to detect a new player.
	 */
	private MediaPlayer lastPlayer;
	/**
	 * Controllers in the order follow() built them; leave() takes one out early and tearDown
	 * destroys whatever is left.
	 */
	private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
	/**
	 * Every file served through place() or the second server, deleted in tearDown.
	 */
	private final List<File> placed = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// The server is started before the home screen is launched.
		server = AppHost.startServer();
		// Every data source reports a 30000 ms duration, so video players show 00:30 as their
		// total and the skip limits near the end are measured against 30 s.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		// Keeps lastPlayer on the newest player; skip(), playFor() and idleUntilPosition() read
		// it, so they act on whichever screen created a player last.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> lastPlayer = mp);
		// Grants storage writing before launch, so the screens start with the permission already
		// held.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		home = AppHost.launch(true);
	}

	@After
	public void tearDown() {
		for (ActivityController<? extends Activity> c : started) {
			c.pause().stop().destroy(); // ends the players' polling threads
		}
		// The server is stopped only after every activity is destroyed, since the players and
		// downloads belong to those activities.
		AppHost.stopServer();
		if (other != null) {
			other.stop();
		}
		placed.forEach(File::delete); // the stand-in's media are large
	}

	// ---- jobs ----

	@Test
	public void listeningPracticeFromHome() throws Exception {
		// Serves the audio of unit 0 of the first term; the size must be the one the app expects
		// for that unit.
		place("listen/xunlian_term0/unit0.mp3", 3640410);
		// Each follow(x, click(x, ...)) evaluates the click first as the argument, so the started
		// intent exists by the time follow() reads it.
		Activity second = follow(home, click(home, R.id.main_grid_view_menu, 0));
		Activity units = follow(second, click(second, R.id.unit_listview, 0));
		download(units, 0);
		Activity player = follow(units, click(units, R.id.unit_listview, 0));
		assertEquals("Unit 1 听力练习", ((TextView) player.findViewById(R.id.topbar_text)).getText().toString());
		assertTrue(listenRow(player, 0).containsAll(Arrays.asList("Where is Lucy going?", "To the library", "To the park", "To the cinema")));
		// practice mode: each answer shows right or wrong at once
		choose(player, 0, R.id.item_practice_rb01);
		assertTrue(listenRow(player, 0).contains("To the library√"));
		// Option 1 of the second question is wrong: the row marks it × and marks Rainy, the right
		// option, √.
		choose(player, 1, R.id.item_practice_rb01);
		assertTrue(listenRow(player, 1).containsAll(Arrays.asList("Sunny×", "Rainy√")));
		// 原文 shows the transcript block of the section
		row(player, R.id.listen_listview, 1).findViewById(R.id.item_practice_yuanwen).performClick();
		assertTrue(dialogText().contains("第2节\nW: How is the weather today?\nM: It's rainy."));
		// test mode: 提交答案 scores the answers
		player.findViewById(R.id.play_test_change).performClick();
		choose(player, 2, R.id.item_practice_rb02);
		// Scored over all three answers: the first is right, the second wrong, and option 2 of the
		// third is right, so 2 of 3 and 2*100/3 = 66, cut down rather than rounded.
		player.findViewById(R.id.topbar_right_btn).performClick();
		assertTrue(dialogText().contains("共3题，答对2题，正确率66%"));
		// the time skips move playback
		assertEquals(5000, skip(player, R.id.play_before_time_iv));
		int at = playFor(2000, player);
		// After the forward skip to 5000 and about 2000 ms of play, the position is about 7000, so
		// the rewind lands near 2000, i.e. at - 5000.
		assertEquals(at - 5000, skip(player, R.id.play_after_time_iv));
	}

	@Test
	public void examReviewFromHome() throws Exception {
		Activity exam = follow(home, click(home, R.id.main_grid_view_menu, 2));
		// a mock test and a past paper: unit list → download → listening player
		place("listen/moni_term0/unit0.mp3", 18545658);
		// Position 0 of the listening grid is the first mock test; the past papers start at
		// position 12, after the 12 mock tests.
		Activity moni = follow(exam, click(exam, R.id.group_exam_gridview_listen, 0));
		assertTrue(AppHost.screen(moni).containsAll(Arrays.asList("模拟一", "第一套 听力模拟")));
		download(moni, 0);
		assertTrue(listenRow(follow(moni, click(moni, R.id.unit_listview, 0)), 0).contains("When does the film start?"));
		place("listen/zhenti_term0/unit0.mp3", 10641840);
		Activity zhenti = follow(exam, click(exam, R.id.group_exam_gridview_listen, 12));
		assertTrue(AppHost.screen(zhenti).containsAll(Arrays.asList("真题2017", "第一部分 听对话选图")));
		download(zhenti, 0);
		assertTrue(listenRow(follow(zhenti, click(zhenti, R.id.unit_listview, 0)), 0).contains("What is the girl's favourite subject?"));
		// exam vocabulary → word player
		place("exam/term_examnew0/unit0.mp3", 5113344);
		Activity words = follow(exam, click(exam, R.id.group_exam_gridview_word, 0));
		assertTrue(AppHost.screen(words).contains("A 开头词汇"));
		download(words, 0);
		Activity wordPlayer = follow(words, click(words, R.id.unit_listview, 0));
		// The texts are joined with | so the word, its phonetics and its meaning must be
		// neighbouring views, not merely present somewhere on the screen.
		AppHost.waitUntil(() -> String.join("|", AppHost.screen(wordPlayer)).contains("|healthy  [ˈhelθi]|adj. 健康的|"), 5000);
		// writing, cloze and reading explanations → unit list → explanation page
		pagesNameTheirTopic(exam, R.id.group_exam_gridview_shumian, 8);
		pagesNameTheirTopic(exam, R.id.group_exam_gridview_wanxing, 4);
		pagesNameTheirTopic(exam, R.id.group_exam_gridview_yuedu, 2);
	}

	@Test
	public void grammarTopicsFromHome() throws Exception {
		Activity grammar = follow(home, click(home, R.id.main_grid_view_menu, 1));
		pagesNameTheirTopic(grammar, R.id.group_exam_gridview01, 12);
		pagesNameTheirTopic(grammar, R.id.group_exam_gridview02, 7);
	}

	@Test
	public void clozeAndReadingMockPracticeFromHome() throws Exception {
		Activity exam = follow(home, click(home, R.id.main_grid_view_menu, 2));
		Activity cloze = follow(exam, click(exam, R.id.group_exam_gridview_wanxing, 4));
		assertTrue(AppHost.screen(cloze).containsAll(Arrays.asList("模拟练习", "完形模拟 第1篇", "完形模拟 第3篇")));
		// The 原文 link inside the row starts the text page itself, so follow() is given null
		// because no list click is involved.
		row(cloze, R.id.unit_listview, 0).findViewById(R.id.practice_unit_yuanwen_tv).performClick();
		assertTrue(pages(follow(cloze, null)).contains("Tom gets up early every day."));
		// a wrong choice marks the right option, the wrong one and shows the explanation
		View q = question(follow(cloze, click(cloze, R.id.unit_listview, 0)), "题目精练（共3题）");
		assertTrue(AppHost.texts(q).containsAll(Arrays.asList("Tom gets up early every day. He __1__ breakfast at seven.", "has", "have", "having")));
		// Option 2 is wrong here: the question marks it ×, marks option 1 √, and shows the answer
		// letter and the explanation.
		q.findViewById(R.id.item_practice_rb02).performClick();
		assertTrue(AppHost.texts(q).containsAll(Arrays.asList("has √", "have ×", "A", "主语He是第三人称单数，用has。")));
		// then the right choice: it stays checked, the earlier one is unchecked and keeps its mark
		q.findViewById(R.id.item_practice_rb01).performClick();
		assertTrue(((RadioButton) q.findViewById(R.id.item_practice_rb01)).isChecked());
		assertFalse(((RadioButton) q.findViewById(R.id.item_practice_rb02)).isChecked());
		assertTrue(AppHost.texts(q).containsAll(Arrays.asList("has √", "have ×")));
		Activity reading = follow(exam, click(exam, R.id.group_exam_gridview_yuedu, 2));
		assertTrue(AppHost.screen(reading).contains("阅读模拟 第1篇"));
		assertTrue(AppHost.texts(question(follow(reading, click(reading, R.id.unit_listview, 0)), "题目精练（共2题）")).contains("Where does Lily live?"));
	}

	@Test
	public void videosFromHome() throws Exception {
		// 视频 on the first 人教版 term row; unit 0 is free
		place("video/a_video_rjb/term0/unit0.mp4", 26836268);
		// The video link sits inside the first row of the English grid, so the row's own click is
		// not used.
		row(home, R.id.main_grid_view_english, 0).findViewById(R.id.item_group_english_video_tv).performClick();
		Activity rjb = follow(home, null);
		// Row 1 of the video list holds unit 0, the unit whose file was placed above;
		// playFirstVideo uses the same position.
		assertTrue(AppHost.texts(row(rjb, R.id.unit_listview, 1)).containsAll(Arrays.asList("1a-1c\n问候与介绍", "25.6M")));
		playFirstVideo(rjb);
		// 英语基础语法: the subtitle line for the position, changed by the mode switch
		Activity grammar = follow(home, click(home, R.id.main_grid_view_menu, 1));
		place("video/a_video_grammer/term0/unit0.mp4", 45396474);
		// Position -1 makes click() press the layout view itself rather than a grid row.
		Activity gramList = follow(grammar, click(grammar, R.id.group_exam_grammer_layout, -1));
		Activity gramPlayer = playFirstVideo(gramList);
		TextView srt = gramPlayer.findViewById(R.id.tv_srt_miaobian);
		TextView mode = gramPlayer.findViewById(R.id.video_control_srt_show_or_hidden);
		// No subtitle is shown while the position is before the first line's start.
		assertEquals("", srt.getText().toString());
		idleUntilPosition(2000);
		assertEquals("Hello, everyone.\n大家好。|中英", srt.getText() + "|" + mode.getText());
		// In the mode popup, index 1 shows English only, index 2 Chinese only, and index 3 hides
		// the subtitle layout.
		chooseSrtMode(mode, 1);
		assertEquals("Hello, everyone.|英文", srt.getText() + "|" + mode.getText());
		chooseSrtMode(mode, 3);
		assertEquals(View.GONE, gramPlayer.findViewById(R.id.srt_layout).getVisibility());
		// the delete icon removes the downloaded files
		File gramFile = new File(Constant.STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO + "0_0");
		assertTrue(gramFile.exists());
		gramList.findViewById(R.id.topbar_right_iv).performClick();
		// Two confirmations in a row: the delete icon asks twice before removing the files.
		AppHost.clickInDialog(R.id.commondialog_ok);
		AppHost.clickInDialog(R.id.commondialog_ok);
		AppHost.waitUntil(() -> !gramFile.exists(), 5000);
		// 英语时态 and 中考英语复习
		place("video/a_video_grammer_chu/term0/unit0.mp4", 76294596);
		playFirstVideo(follow(grammar, click(grammar, R.id.group_exam_grammer_layout02, -1)));
		Activity exam = follow(home, click(home, R.id.main_grid_view_menu, 2));
		place("video/a_video_exam_fuxi/term0/unit0.mp4", 38175489);
		playFirstVideo(follow(exam, click(exam, R.id.group_exam_gridview_layout03, -1)));
	}

	// ---- rules the jobs rest on ----

	@Test
	public void listeningRowsPlayTheirSectionAndSkipsStayInTheTrack() throws Exception {
		Activity player = openListening();
		// With nothing played, the rewind sends no seek at all.
		assertEquals(NO_SEEK, skip(player, R.id.play_after_time_iv)); // nothing played yet
		assertTrue(!lastPlayer.isPlaying());
		row(player, R.id.listen_listview, 2).performClick(); // the third section starts at 00:10.00
		// The pending seek is read before idling, because idling lets the shadow carry out the
		// seek and clear it.
		assertEquals(10000, shadowOf(lastPlayer).getPendingSeek());
		AppHost.idle();
		assertTrue(lastPlayer.isPlaying());
		int at = playFor(2000, player);
		assertEquals(at - 5000, skip(player, R.id.play_after_time_iv));
		at = playFor(2000, player);
		assertEquals(at + 5000, skip(player, R.id.play_before_time_iv));
		// Trace: 10000, plus 2000 of play, back 5000 to about 7000, plus 2000 to about 9000,
		// forward to about 14000, plus 14000 to about 28000, leaving less than 5 s of the 30 s
		// track.
		at = playFor(14000, player); // under 5 s before the end a forward skip does nothing
		assertTrue(at > 25000);
		assertEquals(NO_SEEK, skip(player, R.id.play_before_time_iv));
		row(player, R.id.listen_listview, 0).performClick(); // under 5 s from the start a rewind goes to 0
		AppHost.idle();
		// Row 0 starts the track at 0, so 3000 ms of play leaves it under 5000 and the rewind
		// clamps to 0 instead of going negative.
		assertTrue(playFor(3000, player) < 5000);
		assertEquals(0, skip(player, R.id.play_after_time_iv));
	}

	@Test
	public void listeningTestModeHidesResultsUntilSubmitAndIsRemembered() throws Exception {
		Activity player = openListening();
		View submit = player.findViewById(R.id.topbar_right_btn);
		// Practice mode is the starting mode here, so the submit button is hidden.
		assertEquals(View.GONE, submit.getVisibility());
		player.findViewById(R.id.play_test_change).performClick();
		assertEquals("已切换为考试模式", ShadowToast.getTextOfLatestToast());
		assertTrue(dialogText().contains("考试模式做完后统一判分"));
		assertEquals(View.VISIBLE, submit.getVisibility());
		choose(player, 0, R.id.item_practice_rb01);
		choose(player, 1, R.id.item_practice_rb01);
		List<String> r1 = listenRow(player, 1);
		// In test mode the chosen wrong option carries no × and the right option no √.
		assertTrue(r1.contains("Sunny") && !r1.contains("Rainy√"));
		choose(player, 2, R.id.item_practice_rb03); // all answered: a one-time tip
		assertTrue(dialogText().contains("本套题目已全部作答"));
		submit.performClick();
		// This time option 3 of the third question is wrong, so only the first answer is right: 1
		// of 3 gives 33%.
		assertTrue(dialogText().contains("共3题，答对1题，正确率33%"));
		// Submitting reveals the marks that were held back for every answered row.
		assertTrue(listenRow(player, 1).containsAll(Arrays.asList("Sunny×", "Rainy√")));
		// the next player opens in test mode; switching back shows no tip again
		Activity again = openListening();
		assertEquals(View.VISIBLE, again.findViewById(R.id.topbar_right_btn).getVisibility());
		again.findViewById(R.id.play_test_change).performClick();
		assertEquals("已切换为练习模式", ShadowToast.getTextOfLatestToast());
		// Counts every dialog shown in the test: the test-mode tip appeared only once, and
		// switching back to practice added none.
		assertEquals(1, dialogsWith("考试模式做完后统一判分"));
		assertEquals(View.GONE, again.findViewById(R.id.topbar_right_btn).getVisibility());
	}

	@Test
	public void listeningDownloadsChargeOnlyPaidUnitsResumeAndDelete() throws Exception {
		Activity second = follow(home, click(home, R.id.main_grid_view_menu, 0));
		Activity units = follow(second, click(second, R.id.unit_listview, 0));
		// In the listening unit list row i is unit i; here row 1 is free and row 2 is not.
		assertTrue(AppHost.texts(row(units, R.id.unit_listview, 1)).contains("免费"));
		assertTrue(!AppHost.texts(row(units, R.id.unit_listview, 2)).contains("免费"));
		// a paid unit without points opens the recharge screen and fetches nothing
		place("listen/xunlian_term0/unit2.mp3", 4851378);
		click(units, R.id.unit_listview, 2);
		AppHost.clickInDialog(R.id.commondialog_ok);
		Intent recharge = shadowOf(units).getNextStartedActivity();
		assertEquals("com.renvonor.juniorall.wxapi.WXPayEntryActivity", recharge.getComponent().getClassName());
		// The recharge screen gets the points amount as a string extra.
		assertEquals("10", recharge.getStringExtra(Constant.EXTRA_POINTS_TIP_VALUE));
		assertTrue(!new File(Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_OF_BOOK + "a0_2").exists());
		// a partly fetched unit resumes where it stopped
		File remote = place("listen/xunlian_term0/unit1.mp3", 8538492);
		File local = new File(Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_OF_BOOK + "a0_1");
		// The local file holds exactly the first 4269246 of 8538492 bytes, which is half, so the
		// prompt reads 50%.
		Files.write(local.toPath(), Arrays.copyOf(Files.readAllBytes(remote.toPath()), 4269246));
		click(units, R.id.unit_listview, 1);
		assertTrue(dialogText().contains("你已下载过部分文件（50%）"));
		// Cleared so the wait below can only match a toast raised by this resumed download.
		ShadowToast.reset();
		AppHost.clickInDialog(R.id.commondialog_ok);
		AppHost.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
		// Byte-for-byte equality shows that the resume appended the missing half after the bytes
		// already on the device.
		assertTrue(Arrays.equals(Files.readAllBytes(remote.toPath()), Files.readAllBytes(local.toPath())));
		// the delete icon removes the term's files
		units.findViewById(R.id.topbar_right_iv).performClick();
		AppHost.clickInDialog(R.id.commondialog_ok);
		AppHost.clickInDialog(R.id.commondialog_ok);
		AppHost.waitUntil(() -> !local.exists(), 5000);
	}

	@Test
	public void topicsReachTheArraysAndFilesNamedForThem() throws Exception {
		// Intent keys for each screen type: listening screens carry five resource ids, explanation
		// pages one, and text pages one.
		String[] listen = { Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, Constant.EXTRA_WORD_QUESTION_FIRST_RAW_ID,
				Constant.EXTRA_WORD_TIME_FIRST_AYYAY_ID, Constant.EXTRA_WORD_FIRST_RES_ID, Constant.EXTRA_WORD_FIRST_RES_ID_TOP };
		String[] explain = { Constant.EXTRA_FIRST_RAW_ID };
		String[] text = { Constant.EXTRA_WORD_TXT_FIRST_RAW_ID };
		String[] none = {};
		Activity books = follow(home, click(home, R.id.main_grid_view_menu, 0));
		// Arguments: grid, first position, number of tiles, file offset, name-array format, keys,
		// then one file format per key in the same order.
		reaches(books, R.id.unit_listview, 0, 6, 0, "xunlian_unitArray%02d", listen, "xunlian_unit_text%02d_",
				"xunlian_unit_question%02d_", "listen_time_xun_%02d_", "xunlian_last_%02d_", "xunlian_first_%02d_");
		Activity grammar = follow(home, click(home, R.id.main_grid_view_menu, 1));
		reaches(grammar, R.id.group_exam_gridview01, 0, 12, 0, "grammer_cilei_titleArray%02d", explain, "grammer_cilei%02d_");
		reaches(grammar, R.id.group_exam_gridview02, 0, 7, 0, "grammer_other_titleArray%02d", explain, "grammer_other%02d_");
		reaches(grammar, R.id.group_exam_grammer_layout, -1, 1, 0, "video_grammer_titleArray%02d", text, "unit_video_grammer_srt%02d_");
		reaches(grammar, R.id.group_exam_grammer_layout02, -1, 1, 0, "video_grammer_chu_titleArray%02d", text, "unit_video_grammer_chu_srt%02d_");
		Activity exam = follow(home, click(home, R.id.main_grid_view_menu, 2));
		reaches(exam, R.id.group_exam_gridview_listen, 0, 12, 0, "moni_unitArray%02d", listen, "moni_unit_text%02d_",
				"moni_unit_question%02d_", "listen_time_moni_%02d_", "moni_last_%02d_", "moni_first_%02d_");
		// past papers follow the 12 mock tests; their files are numbered from 06
		reaches(exam, R.id.group_exam_gridview_listen, 12, 6, 6, "zhenti_unitArray%02d", listen, "zhenti_unit_text%02d_",
				"zhenti_unit_question%02d_", "listen_time_zhenti_%02d_", "zhenti_last_%02d_", "zhenti_first_%02d_");
		// With no keys, only the unit names and the term count are checked.
		reaches(exam, R.id.group_exam_gridview_word, 0, 6, 0, "examnew_unitArray%02d", none);
		reaches(exam, R.id.group_exam_gridview_shumian, 0, 8, 0, "exposition_titleArray%02d", explain, "exposition_exam_jaingjie%02d_");
		reaches(exam, R.id.group_exam_gridview_wanxing, 0, 4, 0, "wanxing_jiangjie_titleArray%02d", explain, "wan_xing_jiangjie_unit%02d_");
		reaches(exam, R.id.group_exam_gridview_wanxing, 4, 1, 0, "wanxing_moni_unitArray%02d", text, "wan_xing_yuanwen_moni_unit%02d_");
		reaches(exam, R.id.group_exam_gridview_yuedu, 0, 2, 0, "read_jiangjie_titleArray%02d", explain, "read_understand_jiangjie_unit%02d_");
		reaches(exam, R.id.group_exam_gridview_yuedu, 2, 1, 0, "read_moni_unitArray%02d", text, "read_understand_yuanwen_moni_unit%02d_");
		reaches(exam, R.id.group_exam_gridview_layout03, -1, 1, 0, "video_exam_fuxi_titleArray%02d", none);
		// Each of the first five English rows carries arrays and images numbered from 01, unlike
		// the grids, whose arrays count from 00.
		for (int i = 0; i < 5; i++) {
			row(home, R.id.main_grid_view_english, i).findViewById(R.id.item_group_english_video_tv).performClick();
			Intent in = shadowOf(home).getNextStartedActivity();
			reaches(in, String.format("termUnitArray%02d", i + 1), none);
			assertEquals(String.format("right_img_video_%02d", i + 1), name(in.getIntExtra(Constant.EXTRA_WORD_VIDEO_TOP_IMG_RESID, 0)));
		}
	}

	@Test
	public void videoCopiesAreDecodedAndRemovedButDownloadsKept() throws Exception {
		// a 人教版 video under 30 MiB plays from a copy whose first 100 KB are decoded
		File download = new File(Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_RJB + "0_0");
		// A repeating 0..250 pattern covering 200 KB, so a change at any offset shows up in the
		// comparison below.
		byte[] head = new byte[204800];
		for (int i = 0; i < head.length; i++) {
			head[i] = (byte) (i % 251);
		}
		try (RandomAccessFile f = new RandomAccessFile(download, "rw")) {
			f.write(head);
			// Setting the length after the head gives the file the full size of the served unit;
			// the rest reads as zeros.
			f.setLength(26836268);
		}
		Activity player = openRjbVideo();
		// The copy sits beside the download with _.mp4 appended to its path.
		File copy = new File(download.getPath() + "_.mp4");
		byte[] copied = Arrays.copyOf(Files.readAllBytes(copy.toPath()), head.length);
		for (int i = 0; i < head.length; i++) {
			// Every byte of the first 102400 is one lower in the copy, wrapping, so byte 0 goes
			// from 0 to -1; byte 102400, which is 243, is unchanged.
			assertEquals("byte " + i, (byte) (i < 102400 ? head[i] - 1 : head[i]), copied[i]);
		}
		// The copy keeps the full length, so only the head is altered.
		assertEquals(download.length(), copy.length());
		leave(player);
		assertTrue(!copy.exists() && download.exists());
		// one of exactly 30 MiB plays in place; leaving the player keeps it
		try (RandomAccessFile f = new RandomAccessFile(download, "rw")) {
			// 31457280 bytes is exactly 30 * 1024 * 1024, so no copy is made and the player reads
			// the download itself.
			f.setLength(31457280);
		}
		leave(openRjbVideo());
		assertTrue(!copy.exists() && download.exists());
		// one gone from the device when the player reads it: the player still loads, and leaving removes the empty copy
		row(home, R.id.main_grid_view_english, 0).findViewById(R.id.item_group_english_video_tv).performClick();
		Activity list = follow(home, null);
		// Clicking queues the player's intent; the file is then deleted before follow() builds the
		// player, so the player finds it gone.
		click(list, R.id.unit_listview, 1);
		download.delete();
		// Cleared so the wait below only passes once the new player has created its media player.
		lastPlayer = null;
		Activity gone = follow(list, null);
		AppHost.waitUntil(() -> lastPlayer != null, 5000);
		leave(gone);
		assertTrue(!copy.exists());
	}

	@Test
	public void videoDownloadAllReportsOnceBothHalvesAreDone() throws Exception {
		// 全部下载 of the first 人教版 term: unit 0 through the first address, units 1-2 through the other
		other = StubServer.start(new File("target/stub-files/other" + System.nanoTime()));
		// Points the app's second address at the second server, which serves unit 2.
		Constant.URL_IP_OTHER = other.url();
		place("video/a_video_rjb/term0/unit0.mp4", 26836268);
		placed.add(other.placeFile(SRC + "video/a_video_rjb/term0/unit2.mp4", 33873019));
		// Creates an account with 100 points and stores its name and points in the app's
		// preferences, so the list sees a logged-in user holding points.
		server.addAccount("13700000001", "pw", 100);
		PrefUtil.saveUsername(home, "13700000001");
		PrefUtil.savePoints(home, 100);
		row(home, R.id.main_grid_view_english, 0).findViewById(R.id.item_group_english_video_tv).performClick();
		UnitVideoActivity list = (UnitVideoActivity) follow(home, null);
		// Units 1 and 2 are already on the device at full size, so this first run only has to
		// fetch unit 0.
		onDevice(Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_RJB + "0_1", 36890944);
		onDevice(Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_RJB + "0_2", 33873019);
		downloadAll(list);
		AppHost.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 30000);
		list.findViewById(R.id.topbar_right_iv).performClick();
		AppHost.clickInDialog(R.id.commondialog_ok);
		AppHost.clickInDialog(R.id.commondialog_ok);
		// Deleting the term's files resets the list for a second run in the same activity.
		AppHost.waitUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
		// a second run in the same list, unit 1 on the device: while the other address holds its answer, the first half alone reports nothing
		onDevice(Constant.STORAGE_PATH_ROOT_PREFIX_VIDEO_RJB + "0_1", 36890944);
		ShadowToast.reset();
		// Holding the server's lock keeps it from answering, so only the first half of the
		// download can finish inside this block.
		synchronized (other) { // the stand-in takes its own lock before it answers
			downloadAll(list);
			AppHost.waitUntil(() -> list.unitFileExist(0, 0), 30000);
			Thread.sleep(500); // the first half sends its result moments after its file is complete
			AppHost.idle();
			// On failure the message shows the text of whatever toast appeared.
			assertEquals(ShadowToast.getTextOfLatestToast(), 0, ShadowToast.shownToastCount());
		}
		AppHost.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 30000);
		// Exactly one toast overall: the success is reported once, after both halves are done.
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(list.unitFileExist(0, 2));
	}

	@Test
	public void subtitlesClearBetweenLinesAndTheModeIsRemembered() throws Exception {
		// Putting the file there at full length lets the grammar video open without a download.
		try (RandomAccessFile f = new RandomAccessFile(Constant.STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO + "0_0", "rw")) {
			f.setLength(45396474);
		}
		Activity grammar = follow(home, click(home, R.id.main_grid_view_menu, 1));
		Activity list = follow(grammar, click(grammar, R.id.group_exam_grammer_layout, -1));
		// Row 1 is unit 0, as in the other video lists.
		Activity player = follow(list, click(list, R.id.unit_listview, 1));
		TextView srt = player.findViewById(R.id.tv_srt_miaobian);
		AppHost.waitUntil(() -> lastPlayer.isPlaying(), 5000);
		chooseSrtMode(player.findViewById(R.id.video_control_srt_show_or_hidden), 2);
		idleUntilPosition(2000);
		// Mode 2 shows only the Chinese line.
		assertEquals("大家好。", srt.getText().toString());
		idleUntilPosition(3700); // between 00:03,500 and 00:04,000
		assertEquals("", srt.getText().toString());
		idleUntilPosition(5000);
		assertEquals("今天我们学习一条新规则。", srt.getText().toString());
		leave(player);
		// A new player for the same unit starts in the mode chosen in the previous one.
		Activity again = follow(list, click(list, R.id.unit_listview, 1));
		TextView mode = again.findViewById(R.id.video_control_srt_show_or_hidden);
		AppHost.waitUntil(() -> "中文".equals(mode.getText().toString()), 5000);
		chooseSrtMode(mode, 3);
		leave(again);
		// Mode 3, chosen in the second player, still hides the subtitles in a third player.
		assertEquals(View.GONE, follow(list, click(list, R.id.unit_listview, 1)).findViewById(R.id.srt_layout).getVisibility());
	}

	@Test
	public void practiceMarksTheAnswerAndListsRememberTheirLastUnit() throws Exception {
		Activity exam = follow(home, click(home, R.id.main_grid_view_menu, 2));
		Activity cloze = follow(exam, click(exam, R.id.group_exam_gridview_wanxing, 4));
		// Row 1 opens the second cloze unit, which the colour check below expects to be
		// highlighted.
		View q = question(follow(cloze, click(cloze, R.id.unit_listview, 1)), "题目精练（共3题）");
		assertTrue(dialogText().contains("选择一个选项即可作答")); // the how-to tip, first visit only
		// This question has three options, so the fourth button is hidden.
		assertEquals(View.GONE, q.findViewById(R.id.item_practice_rb04).getVisibility()); // no D option
		q.findViewById(R.id.item_practice_rb01).performClick(); // the right choice is the only one marked
		String shown = String.join("|", AppHost.texts(q));
		// Joining with | makes "|have|having|" prove that the unchosen options carry no mark.
		assertTrue(shown, shown.contains("|has √|have|having|") && shown.contains("|A|主语He是第三人称单数，用has。") && !shown.contains("×"));
		Activity reading = follow(exam, click(exam, R.id.group_exam_gridview_yuedu, 2));
		question(follow(reading, click(reading, R.id.unit_listview, 2)), "题目精练（共2题）");
		// The how-to tip has been shown once for both cloze and reading together, not once per
		// screen.
		assertEquals(1, dialogsWith("选择一个选项即可作答"));
		// each list highlights its own last unit when opened again
		int latest = home.getResources().getColor(R.color.latest_use_color);
		Activity clozeAgain = follow(exam, click(exam, R.id.group_exam_gridview_wanxing, 4));
		Activity readAgain = follow(exam, click(exam, R.id.group_exam_gridview_yuedu, 2));
		for (int u = 0; u < 3; u++) {
			// Only the last opened unit of each list, row 1 for cloze and row 2 for reading, has
			// the highlight colour.
			assertEquals(u == 1, unitColor(clozeAgain, u) == latest);
			assertEquals(u == 2, unitColor(readAgain, u) == latest);
		}
	}

	// ---- helpers ----

	/** Places the stand-in's file at SRC + path, as large as the size table says. */
	private File place(String path, int size) throws Exception {
		// Recorded in placed so tearDown deletes it.
		File f = server.placeFile(SRC + path, size);
		placed.add(f);
		return f;
	}

	/** Clicks the row of a list/grid (position -1: the view itself); returns the activity, for follow(). */
	private static Activity click(Activity act, int id, int position) {
		(position < 0 ? act.findViewById(id) : row(act, id, position)).performClick();
		// Idling runs the work the click posted to the main looper, such as starting the next
		// activity or showing a dialog.
		AppHost.idle();
		return act;
	}

	private static View row(Activity act, int listId, int position) {
		AbsListView list = act.findViewById(listId);
		AppHost.idle();
		// Child views are indexed from the first visible row, so the position is shifted by it.
		View v = list.getChildAt(position - list.getFirstVisiblePosition());
		// A row that is not laid out is built fresh from the adapter; that view is not attached to
		// the list.
		return v != null ? v : list.getAdapter().getView(position, null, list);
	}

	/** Starts the activity the given one asked for (after the click done in the second argument), as the system would. */
	private Activity follow(Activity from, Activity clicked) throws Exception {
		// Takes the intent off the shadow's queue, so each started activity is followed only once;
		// the second parameter only forces the click to run first.
		Intent next = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so its screen is built and
		// visible before the test reads it.
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next).setup();
		started.add(c);
		AppHost.idle();
		return c.get();
	}

	private void leave(Activity act) {
		// The predicate destroys only the matching controller; destroy() returns the controller,
		// which is not null, so that entry is removed.
		started.removeIf(c -> c.get() == act && c.pause().stop().destroy() != null);
	}

	/** Clicks a unit not yet on the device, confirms the download and waits for "下载成功". */
	private static void download(Activity units, int position) {
		// Cleared so an earlier "下载成功" cannot satisfy the wait.
		ShadowToast.reset();
		click(units, R.id.unit_listview, position);
		AppHost.clickInDialog(R.id.commondialog_ok);
		AppHost.waitUntil(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()), 30000);
	}

	/** Puts a file of the given length on the device, as if fetched before. */
	private static void onDevice(String path, long length) throws Exception {
		try (RandomAccessFile f = new RandomAccessFile(path, "rw")) {
			// setLength extends the file with zeros, or cuts it when the file is longer.
			f.setLength(length);
		}
	}

	/** Clicks 全部下载 of a video list and confirms it. */
	private static void downloadAll(Activity videos) {
		videos.findViewById(R.id.unit_download_all).performClick();
		AppHost.idle();
		AppHost.clickInDialog(R.id.commondialog_ok);
	}

	private static List<String> listenRow(Activity player, int position) {
		ListView list = player.findViewById(R.id.listen_listview);
		// Every listening unit in these tests has three questions, so a row count of 3 means the
		// list is filled.
		AppHost.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 5000);
		return AppHost.texts(row(player, R.id.listen_listview, position));
	}

	private static void choose(Activity player, int position, int optionId) {
		row(player, R.id.listen_listview, position).findViewById(optionId).performClick();
		AppHost.idle();
	}

	/** Opens unit 0 of the first listening book, its audio already on the device. */
	private Activity openListening() throws Exception {
		// A file of the unit's full length at a0_0 makes unit 0 of the first term count as
		// downloaded, so no download dialog appears.
		try (RandomAccessFile f = new RandomAccessFile(Constant.STORAGE_PATH_ROOT_PREFIX_LISTEN_OF_BOOK + "a0_0", "rw")) {
			f.setLength(3640410);
		}
		Activity second = follow(home, click(home, R.id.main_grid_view_menu, 0));
		Activity units = follow(second, click(second, R.id.unit_listview, 0));
		Activity player = follow(units, click(units, R.id.unit_listview, 0));
		listenRow(player, 0);
		return player;
	}

	/** Lets playback run for ms of clock time, then returns the position the player's next poll shows. */
	private int playFor(long ms, Activity player) throws InterruptedException {
		SeekBar seek = player.findViewById(R.id.play_seekbar);
		// Progress is reset to 0 so the loop below waits for a fresh update from the player's
		// poll.
		seek.setProgress(0);
		// Advances the main looper's clock, which moves the shadow player's position forward.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		int position = lastPlayer.getCurrentPosition();
		long end = System.currentTimeMillis() + 10000;
		// The poll runs on its own thread, so the loop waits in real time, for up to 10 s, until
		// the seek bar has caught up with the position.
		while (seek.getProgress() < position) {
			assertTrue("no position", System.currentTimeMillis() < end);
			Thread.sleep(20);
			AppHost.idle();
		}
		// Returns what the seek bar shows, which is the value the skip buttons act on.
		return seek.getProgress();
	}

	/** Clicks a time skip; returns the position it sent the player to (NO_SEEK: none). */
	private int skip(Activity player, int buttonId) {
		player.findViewById(buttonId).performClick();
		// Read before idling, since the shadow performs and clears the pending seek while the
		// looper runs.
		int target = shadowOf(lastPlayer).getPendingSeek();
		AppHost.idle();
		return target;
	}

	/** Downloads the first unit of a video list, opens it and checks that PlayVideo plays it. */
	private Activity playFirstVideo(Activity list) throws Exception {
		download(list, 1);
		Activity player = follow(list, click(list, R.id.unit_listview, 1));
		TextView total = player.findViewById(R.id.video_time_total_tv);
		// 00:30 comes from the 30000 ms duration set in setUp; the player has loaded once the
		// total is shown.
		AppHost.waitUntil(() -> "00:30".equals(total.getText().toString()), 20000);
		assertTrue(lastPlayer.isPlaying());
		return player;
	}

	private Activity openRjbVideo() throws Exception {
		row(home, R.id.main_grid_view_english, 0).findViewById(R.id.item_group_english_video_tv).performClick();
		Activity list = follow(home, null);
		Activity player = follow(list, click(list, R.id.unit_listview, 1));
		// Waits both for a player to exist and for it to play, because a player from an earlier
		// screen may still be in lastPlayer.
		AppHost.waitUntil(() -> lastPlayer != null && lastPlayer.isPlaying(), 20000);
		return player;
	}

	private static void chooseSrtMode(TextView modeButton, int index) {
		modeButton.performClick();
		AppHost.idle();
		// The mode choices appear in a popup window, found as the latest popup the app shadow
		// knows of.
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_night_choose_lv);
		// The item click is sent with a fresh view from the adapter, which is enough for the
		// list's item listener.
		list.performItemClick(list.getAdapter().getView(index, null, list), index, 0);
		AppHost.idle();
	}

	private void idleUntilPosition(int ms) {
		// Moves the clock by the gap between the wanted and the current position, e.g. 2000 when
		// the player is still at 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms - lastPlayer.getCurrentPosition()));
	}

	/** The first question of a practice screen once its questions are shown. */
	private static View question(Activity practice, String title) {
		AppHost.waitUntil(() -> AppHost.screen(practice).contains(title), 5000);
		// Questions are children of the content layout; index 0 is the first question.
		return ((ViewGroup) practice.findViewById(R.id.activity_practice_content_layout)).getChildAt(0);
	}

	private static int unitColor(Activity units, int position) {
		// The unit row's text colour is compared with the highlight colour by the caller.
		return ((TextView) row(units, R.id.unit_listview, position).findViewById(R.id.practice_unit_textview)).getCurrentTextColor();
	}

	/** Opens the first `topics` tiles of a grid and each of their units: every explanation page is headed "tile：unit". */
	private void pagesNameTheirTopic(Activity page, int gridId, int topics) throws Exception {
		for (int t = 0; t < topics; t++) {
			// The first text of a tile is its title.
			String topic = AppHost.texts(row(page, gridId, t)).get(0);
			Activity units = follow(page, click(page, gridId, t));
			int count = ((ListView) units.findViewById(R.id.unit_listview)).getAdapter().getCount();
			for (int u = 0; u < count; u++) {
				String unit = AppHost.texts(row(units, R.id.unit_listview, u)).get(0);
				// The unit text is cut after its first ". "; without one, indexOf gives -1 and
				// only the first character is dropped.
				String heading = topic + "：" + unit.substring(unit.indexOf(". ") + 2);
				assertTrue(heading, pages(follow(units, click(units, R.id.unit_listview, u))).contains(heading));
			}
		}
	}

	/** The HTML given to the explanation pages' WebViews, once they are built. */
	private static String pages(Activity explain) {
		StringBuilder sb = new StringBuilder();
		// The builder is cleared on every try, so a failed pass leaves nothing behind and the wait
		// ends once any WebView has been given data.
		AppHost.waitUntil(() -> {
			sb.setLength(0);
			collectPages(explain.getWindow().getDecorView(), sb);
			return sb.length() > 0;
		}, 5000);
		return sb.toString();
	}

	private static void collectPages(View v, StringBuilder sb) {
		if (v instanceof WebView) {
			// Only the data of the last loadDataWithBaseURL call on each WebView counts.
			sb.append(shadowOf((WebView) v).getLastLoadDataWithBaseURL().data);
		}
		// The loop condition checks for a ViewGroup on every pass, so leaf views end the
		// recursion.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collectPages(((ViewGroup) v).getChildAt(i), sb);
		}
	}

	/**
	 * For `count` items from `first` of a grid: the unit names are the array arrayFormat(t), the term count agrees, and for
	 * unit u the id under keys[k] plus u is the resource fileFormats[k](t + fileOffset) + u.
	 */
	private static void reaches(Activity page, int gridId, int first, int count, int fileOffset, String arrayFormat, String[] keys,
			String... fileFormats) {
		for (int t = 0; t < count; t++) {
			// With first below 0 the same view is clicked for every t; otherwise the grid position
			// is first + t.
			Intent in = shadowOf(click(page, gridId, first < 0 ? -1 : first + t)).getNextStartedActivity();
			// The term index is t itself, not the grid position, so the past papers at positions
			// 12 onward still carry 0 to 5.
			assertEquals(t, in.getIntExtra(Constant.EXTRA_TERM_INDEX, -1));
			String[] files = new String[fileFormats.length];
			for (int k = 0; k < files.length; k++) {
				// The file number is t + fileOffset; the arrays are still numbered by t.
				files[k] = String.format(fileFormats[k], t + fileOffset);
			}
			reaches(in, String.format(arrayFormat, t), keys, files);
		}
	}

	private static void reaches(Intent in, String array, String[] keys, String... filePrefixes) {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		String[] names = in.getStringArrayExtra(Constant.EXTRA_UNIT_NAME_ARRAY);
		// Looks the expected array up by name in the app's resources and compares it with the
		// names the intent carries.
		assertArrayEquals(array, res.getStringArray(res.getIdentifier(array, "array", RuntimeEnvironment.getApplication().getPackageName())), names);
		int[] counts = in.getIntArrayExtra(Constant.EXTRA_TERM_COUNT_ARRAY);
		// The count array may be missing; when present, its entry for the term must match the
		// number of unit names.
		assertTrue(array, counts == null || counts[in.getIntExtra(Constant.EXTRA_TERM_INDEX, -1)] == names.length);
		for (int k = 0; k < keys.length; k++) {
			for (int u = 0; u < names.length; u++) {
				// Unit u's id is the key's id plus u, so the resources must have consecutive ids
				// named prefix00, prefix01 and so on.
				assertEquals(String.format("%s%02d", filePrefixes[k], u), name(in.getIntExtra(keys[k], 0) + u));
			}
		}
	}

	private static String name(int resId) {
		return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(resId);
	}

	private static long dialogsWith(String text) {
		// Counts every dialog shown so far in the test, not only the ones still open.
		return ShadowDialog.getShownDialogs().stream().filter(d -> dialogText(d).contains(text)).count();
	}

	private static String dialogText() {
		// Idles first so a dialog posted by the last action is already shown.
		AppHost.idle();
		return dialogText(ShadowDialog.getLatestDialog());
	}

	private static String dialogText(android.app.Dialog d) {
		// The texts are joined with |, so callers can match neighbouring texts or one line of a
		// single text.
		return String.join("|", AppHost.texts(d.getWindow().getDecorView()));
	}
}
