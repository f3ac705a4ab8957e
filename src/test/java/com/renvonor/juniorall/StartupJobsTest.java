package com.renvonor.juniorall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvonor.juniorall.common.CommonUtil;
import com.renvonor.juniorall.common.Constant;
import com.renvonor.juniorall.common.PrefUtil;
import com.renvonor.juniorall.more.ChangjianQuestionActivity;
import com.renvonor.juniorall.net.LoadDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import stubs.StubServer;

/**
 * Issue 5, start-up jobs: privacy dialog, the four tabs, night mode, edition choice and the
 * start-up account refresh, each from HomeGroupActivity against the server stand-in; then the rules
 * they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {

	private Context ctx;
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		server = AppHost.startServer();
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
	}

	// ---- jobs ----

	@Test
	public void job1_privacyCancelFinishesAndAsksAgain_agreeShowsEnglishTab() {
		HomeGroupActivity first = Robolectric.buildActivity(HomeGroupActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(String.join("", AppHost.texts(dialog.getWindow().getDecorView())).contains("《隐私政策》"));
		AppHost.clickInDialog(R.id.commondialog_cancel);
		assertTrue(first.isFinishing());
		// Cancelling does not count as an entry into the app.
		assertEquals(0, PrefUtil.get_CREATE_INTO_TIMES(ctx));

		HomeGroupActivity act = Robolectric.buildActivity(HomeGroupActivity.class).setup().get();
		Dialog again = ShadowDialog.getLatestDialog();
		// A new dialog, not the cancelled one shown again.
		assertTrue(again != dialog && again.isShowing());
		AppHost.clickInDialog(R.id.commondialog_ok);
		// A gone base_start_layout marks the end of start-up. The test waits up to 10000 ms for
		// it.
		AppHost.waitUntil(() -> act.findViewById(R.id.base_start_layout).getVisibility() == View.GONE, 10000);
		assertFalse(act.isFinishing());
		assertEquals("英语", text(act, R.id.topbar_text));
		for (int id : new int[] {R.id.main_group_bottombar_iv01, R.id.main_group_bottombar_iv02,
				R.id.main_group_bottombar_iv03, R.id.main_group_bottombar_iv04}) {
			assertNotNull(((ImageView) act.findViewById(id)).getDrawable());
		}
		assertEquals("人教版", text(act, R.id.topbar_collect_middle_tv));
		assertEquals(5, ((ListView) act.findViewById(R.id.main_grid_view_english)).getAdapter().getCount());
		assertTrue(AppHost.screen(act).containsAll(List.of("七年级英语 上册", "九年级英语 全册", "单词", "课文")));
	}

	@Test
	public void job2_eachTabShowsItsPage() {
		HomeGroupActivity act = AppHost.launch(true);
		tab(act, 2);
		assertEquals("语文", text(act, R.id.topbar_text));
		assertTrue(AppHost.screen(act).containsAll(List.of("七年级上", "七年级下", "八年级上", "八年级下", "九年级上", "九年级下", "专题")));
		tab(act, 3);
		assertEquals("历史", text(act, R.id.topbar_text));
		List<String> history = AppHost.screen(act);
		assertTrue(history.containsAll(List.of("七年级上", "九年级下")));
		assertFalse(history.contains("专题"));
		tab(act, 4);
		assertEquals("我的", text(act, R.id.topbar_text));
		assertEquals(View.VISIBLE, act.findViewById(R.id.more_personal_notlogin).getVisibility());
		assertTrue(AppHost.screen(act).contains("点击登录"));
		assertEquals(View.GONE, act.findViewById(R.id.more_personal_login_ed).getVisibility());
		tab(act, 1);
		assertTrue(AppHost.screen(act).contains("七年级英语 上册"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void job3_nightToggleOnMyTab() {
		HomeGroupActivity act = AppHost.launch(true);
		tab(act, 4);
		View toggle = act.findViewById(R.id.topbar_left_layout);
		assertEquals(View.VISIBLE, toggle.getVisibility());
		toggle.performClick();
		assertTrue(PrefUtil.get_IS_NIGHT(ctx));
		assertNight(act, true);
		// an inner screen shows its green 返回 label over the dark back button
		act.findViewById(R.id.more_advice).performClick();
		// The click only records the Intent, so the inner screen is built from that Intent here.
		Activity inner = Robolectric.buildActivity(ChangjianQuestionActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
		View back = inner.findViewById(R.id.topbar_left_iv);
		// The bitmap is the back button's size. Drawing the parent shifted by the button's
		// position captures whatever the parent paints over that area, which includes the label.
		Bitmap shot = Bitmap.createBitmap(back.getWidth(), back.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(shot);
		canvas.translate(-back.getLeft(), -back.getTop());
		((View) back.getParent()).draw(canvas);
		int green = 0;
		for (int x = 0; x < shot.getWidth(); x++) {
			for (int y = 0; y < shot.getHeight(); y++) {
				// Only exact ARGB matches count, so blended edge pixels are left out. That is why
				// the check asks for more than 10 pixels rather than a full area.
				green += shot.getPixel(x, y) == 0xFF2DB46E ? 1 : 0;
			}
		}
		assertTrue(green > 10);
		toggle.performClick();
		assertFalse(PrefUtil.get_IS_NIGHT(ctx));
		assertNight(act, false);
	}

	@Test
	public void job4_editionPickerSwitchesToWaiyanAndSurvivesRestart() {
		server.addAccount("13800000004", "pw4", 20);
		PrefUtil.saveUsername(ctx, "13800000004");
		ActivityController<HomeGroupActivity> c = start();
		HomeGroupActivity act = c.get();
		assertEquals(View.VISIBLE, act.findViewById(R.id.topbar_middle_layout).getVisibility());
		PopupWindow pw = openPicker(act);
		ListView choices = pw.getContentView().findViewById(R.id.popup_night_choose_lv);
		assertEquals(5, choices.getAdapter().getCount());
		// Position 1 is the second edition, 外研社; it has six books against 人教版's five.
		choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 0);
		AppHost.idle();
		assertFalse(pw.isShowing());
		assertEquals("外研社", text(act, R.id.topbar_collect_middle_tv));
		assertEquals(6, ((ListView) act.findViewById(R.id.main_grid_view_english)).getAdapter().getCount());
		assertTrue(AppHost.screen(act).contains("九年级英语 下册"));

		// Full teardown, so the edition after restart comes only from what was stored.
		c.pause().stop().destroy();
		HomeGroupActivity again = start().get();
		assertEquals("外研社", text(again, R.id.topbar_collect_middle_tv));
		assertEquals(6, ((ListView) again.findViewById(R.id.main_grid_view_english)).getAdapter().getCount());
		assertTrue(AppHost.screen(again).containsAll(List.of("外研社", "九年级英语 上册", "九年级英语 下册")));
	}

	@Test
	public void job5_startupRefreshesPointsOrLogsInFromUserInfoFile() {
		server.addAccount("13800000005", "pw5", 75);
		PrefUtil.saveUsername(ctx, "13800000005");
		PrefUtil.savePoints(ctx, 5);
		ActivityController<HomeGroupActivity> c = start();
		AppHost.waitUntil(() -> PrefUtil.getPoints(ctx) == 75, 10000);
		tab(c.get(), 4);
		assertTrue(AppHost.screen(c.get()).containsAll(List.of("13800000005", "积分  75")));
		c.pause().stop().destroy();

		// An account with a verified phone; the user-info file is what a login leaves behind.
		server.addAccount("13800000006", "pw6", 30);
		PrefUtil.saveUsername(ctx, "13800000006");
		LoadDataManager ldm = LoadDataManager.getInstance(ctx);
		// The phone is verified with the code the server recorded for it, so a later login can
		// bring the phone back.
		assertEquals(0, ldm.getPhoneSendBean("13900000006", "1").getCode());
		assertEquals(0, ldm.getWanshanBean("13900000006", server.lastCode("13900000006")).getCode());
		// Username and points are cleared, so only the file can restore the account.
		PrefUtil.saveUsername(ctx, null);
		PrefUtil.savePoints(ctx, 0);
		userInfoFile("13800000006", "pw6");
		HomeGroupActivity act = start().get();
		AppHost.waitUntil(() -> "13800000006".equals(PrefUtil.getUsername(ctx)), 10000);
		assertEquals(30, PrefUtil.getPoints(ctx));
		assertEquals("13900000006", PrefUtil.getPhone(ctx));
		tab(act, 4);
		assertTrue(AppHost.screen(act).containsAll(List.of("13800000006", "积分  30")));
	}

	// ---- rules ----

	@Test
	public void privacyDialog_cannotBeDismissed_nothingStartsBeforeAgree_notAskedAgain() {
		server.addAccount("13800000007", "pw7", 40);
		PrefUtil.saveUsername(ctx, "13800000007");
		PrefUtil.savePoints(ctx, 3);
		HomeGroupActivity act = Robolectric.buildActivity(HomeGroupActivity.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertFalse(shadowOf(dialog).isCancelable());
		// For 3000 ms before agreeing, the splash stays and the points stay at 3 although the
		// server holds 40.
		settle(3000);
		assertEquals(View.VISIBLE, act.findViewById(R.id.base_start_layout).getVisibility());
		assertEquals(3, PrefUtil.getPoints(ctx));
		AppHost.clickInDialog(R.id.commondialog_ok);
		AppHost.waitUntil(() -> PrefUtil.getPoints(ctx) == 40, 10000);
		assertFalse(PrefUtil.get_IS_SHOW_YINSI_SHENGMING(ctx));

		// An unchanged shown-dialog count means the second start asked nothing.
		int shown = ShadowDialog.getShownDialogs().size();
		HomeGroupActivity next = start().get();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertEquals("英语", text(next, R.id.topbar_text));
	}

	@Test
	public void shell_tabRestoreFallsBackFromMyTab_nightToggleOnlyOnMyTab_nightKeptOverRestart() {
		ActivityController<HomeGroupActivity> c = start();
		assertEquals(View.GONE, c.get().findViewById(R.id.topbar_left_layout).getVisibility());
		tab(c.get(), 3);
		c.pause().stop().destroy();
		// The stored tab index is 0-based, so the History tab (3) is saved as 2.
		assertEquals(2, PrefUtil.get_MAIN_PAGE_INDEX(ctx));
		c = start();
		assertEquals("历史", text(c.get(), R.id.topbar_text));
		assertTrue(AppHost.screen(c.get()).contains("七年级上"));

		tab(c.get(), 4);
		c.get().findViewById(R.id.topbar_left_layout).performClick();
		c.pause().stop().destroy();
		// The My tab is saved as 3, yet the restart below opens English. The My tab is not
		// restored.
		assertEquals(3, PrefUtil.get_MAIN_PAGE_INDEX(ctx));
		HomeGroupActivity act = start().get();
		assertEquals("英语", text(act, R.id.topbar_text));
		assertEquals(View.GONE, act.findViewById(R.id.topbar_left_layout).getVisibility());
		assertTrue(AppHost.screen(act).contains("七年级英语 上册"));
		assertNight(act, true);
	}

	@Test
	public void editionPicker_showsAboveTwoCountedDownloads_newMarkerUntilOpened() {
		// BOOK_EN and EXAM_OTHER are counted. VIDEO at 5 still leaves the picker hidden, and so
		// does a file value of 2.
		PrefUtil.save_DOWNLOAD_COUNT(ctx, PrefUtil.DOWNLOAD_COUNT_BOOK_EN, 1);
		PrefUtil.save_DOWNLOAD_COUNT(ctx, PrefUtil.DOWNLOAD_COUNT_EXAM_OTHER, 1);
		PrefUtil.save_DOWNLOAD_COUNT(ctx, PrefUtil.DOWNLOAD_COUNT_VIDEO, 5);
		downloadCountFile(2);
		ActivityController<HomeGroupActivity> c = start();
		HomeGroupActivity act = c.get();
		assertEquals(View.GONE, act.findViewById(R.id.topbar_middle_layout).getVisibility());

		// A third counted download: the next English page offers the picker, with its "new" marker.
		PrefUtil.save_DOWNLOAD_COUNT(ctx, PrefUtil.DOWNLOAD_COUNT_WORD_EN, 1);
		// Visibility is re-read only when the English page is shown again, so the test switches
		// away and back.
		tab(act, 2);
		tab(act, 1);
		assertEquals(View.VISIBLE, act.findViewById(R.id.topbar_middle_layout).getVisibility());
		assertEquals(View.VISIBLE, act.findViewById(R.id.topbar_version_new_iv).getVisibility());
		PopupWindow pw = openPicker(act);
		// The marker becomes INVISIBLE, not GONE, and stays so on later visits.
		assertEquals(View.INVISIBLE, act.findViewById(R.id.topbar_version_new_iv).getVisibility());
		ListView choices = pw.getContentView().findViewById(R.id.popup_night_choose_lv);
		choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
		assertFalse(pw.isShowing());
		assertEquals(0, PrefUtil.get_BOOK_VERSION(ctx));
		assertEquals(5, ((ListView) act.findViewById(R.id.main_grid_view_english)).getAdapter().getCount());
		tab(act, 2);
		tab(act, 1);
		assertEquals(View.INVISIBLE, act.findViewById(R.id.topbar_version_new_iv).getVisibility());
		c.pause().stop().destroy();

		// The download-count file alone (above 2) shows it from the start.
		PrefUtil.save_DOWNLOAD_COUNT(ctx, PrefUtil.DOWNLOAD_COUNT_WORD_EN, 0);
		downloadCountFile(3);
		HomeGroupActivity next = start().get();
		assertEquals(View.VISIBLE, next.findViewById(R.id.topbar_middle_layout).getVisibility());
	}

	@Test
	public void accountRefresh_failuresKeepLocalState_savedUsernameWinsOverFile() {
		server.addAccount("13800000008", "pw8", 50);
		server.addAccount("13800000009", "pw9", 90);
		// A saved username unknown to the server: the local points stay.
		PrefUtil.saveUsername(ctx, "13800000000");
		PrefUtil.savePoints(ctx, 7);
		userInfoFile("13800000009", "pw9");
		// Destroyed right after start-up; any background refresh still gets the settle time to
		// act.
		start().pause().stop().destroy();
		settle(1000);
		assertEquals(7, PrefUtil.getPoints(ctx));
		assertEquals("13800000000", PrefUtil.getUsername(ctx));

		// A saved username is only refreshed; the file's account is not logged in.
		PrefUtil.saveUsername(ctx, "13800000008");
		start().pause().stop().destroy();
		AppHost.waitUntil(() -> PrefUtil.getPoints(ctx) == 50, 10000);
		// Even after the refresh lands, time is allowed for a file login that must not happen.
		settle(1000);
		assertEquals("13800000008", PrefUtil.getUsername(ctx));

		// No username and a wrong password in the file: nothing is saved.
		PrefUtil.saveUsername(ctx, null);
		PrefUtil.savePoints(ctx, 0);
		userInfoFile("13800000009", "wrong");
		start().pause().stop().destroy();
		settle(1000);
		assertNull(PrefUtil.getUsername(ctx));
		assertEquals(0, PrefUtil.getPoints(ctx));

		// The blanked file a logout leaves: no login, the My tab offers login.
		userInfoFile("", "");
		HomeGroupActivity act = start().get();
		settle(1000);
		assertNull(PrefUtil.getUsername(ctx));
		tab(act, 4);
		assertTrue(AppHost.screen(act).contains("点击登录"));
	}

	// ---- helpers ----

	/** Starts the app as the launcher does (agreeing when asked) and keeps the controller. */
	private static ActivityController<HomeGroupActivity> start() {
		ActivityController<HomeGroupActivity> c = Robolectric.buildActivity(HomeGroupActivity.class).setup();
		// The dialog appears only while this flag is set, so later starts skip the click.
		if (PrefUtil.get_IS_SHOW_YINSI_SHENGMING(c.get())) {
			AppHost.clickInDialog(R.id.commondialog_ok);
		}
		AppHost.waitUntil(() -> c.get().findViewById(R.id.base_start_layout).getVisibility() == View.GONE, 10000);
		return c;
	}

	/**
	 * n is 1-based: 1 English, 2 Chinese, 3 History, 4 My.
	 */
	private static void tab(Activity act, int n) {
		int[] ids = {R.id.main_group_bottombar_layout01, R.id.main_group_bottombar_layout02,
				R.id.main_group_bottombar_layout03, R.id.main_group_bottombar_layout04};
		act.findViewById(ids[n - 1]).performClick();
		AppHost.idle();
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static PopupWindow openPicker(Activity act) {
		act.findViewById(R.id.topbar_collect_middle_tv).performClick();
		AppHost.idle();
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pw.isShowing());
		return pw;
	}

	private void assertNight(Activity act, boolean night) {
		// The top bar background must be a ColorDrawable or this cast fails.
		int bar = ((ColorDrawable) act.findViewById(R.id.topbar_layout).getBackground()).getColor();
		assertEquals(ctx.getResources().getColor(night ? R.color.dark_topbar_color : R.color.white), bar);
		assertEquals(ctx.getResources().getColor(night ? R.color.dark_select_text_color : R.color.black_text_color),
				((TextView) act.findViewById(R.id.topbar_text)).getCurrentTextColor());
		assertEquals(night ? View.VISIBLE : View.GONE, act.findViewById(R.id.base_iv_night).getVisibility());
	}

	/** Writes the user-info file as the login screen does, at the path the start-up reads. */
	private void userInfoFile(String account, String pwd) {
		// Paths are set from the stored root first, so the file is written where start-up looks.
		Constant.WORDS_DIR_PATH = PrefUtil.get_ROOT_PATH(ctx);
		CommonUtil.setAllPath(ctx);
		CommonUtil.saveUserInfoToFile(account, pwd);
	}

	/** Writes the download-count file as the unit lists do. */
	private void downloadCountFile(int count) {
		Constant.WORDS_DIR_PATH = PrefUtil.get_ROOT_PATH(ctx);
		CommonUtil.setAllPath(ctx);
		CommonUtil.inputDownloadCountToFile(count);
	}

	/** Lets ms of looper time pass, half as much real time for background threads ("nothing happens"). */
	private static void settle(long ms) {
		// Each step lets 100 ms of looper time pass and sleeps 50 ms. For example, 3000 ms gives
		// 30 steps and 1.5 s of real time.
		for (long t = 0; t < ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
