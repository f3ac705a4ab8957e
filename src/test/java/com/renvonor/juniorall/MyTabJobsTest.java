/*
 * Robolectric tests that drive the app's "我的" tab from HomeGroupActivity: they click views, follow
 * each started intent into the next activity, and read dialog, toast and WebView state. Files
 * downloaded into the package store path are checked against what the local server was told to
 * serve. setUp snapshots the live threads and starts the server, and tearDown stops it.
 * awaitAppThreads uses the snapshot to wait out background work the app began during the test. The
 * first group of tests walks the user-facing jobs, the second pins down the rules behind them, and
 * both share the helpers at the end.
 */
package com.renvonor.juniorall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvonor.juniorall.common.BuilderDialog;
import com.renvonor.juniorall.common.CommonUtil;
import com.renvonor.juniorall.common.Constant;
import com.renvonor.juniorall.common.KetangBangAdapter;
import com.renvonor.juniorall.common.PrefUtil;
import com.renvonor.juniorall.more.AboutUsActivity;
import com.renvonor.juniorall.more.ChangjianQuestionActivity;
import com.renvonor.juniorall.more.KetangbangDetailActivity;
import com.renvonor.juniorall.more.YinsishengmingActivity;
import com.renvonor.juniorall.update.CheckVersionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.StubServer;

/** Jobs of the "我的" tab (issue 10): share, FAQ, About and privacy pages, update check, study more, exit. */
@RunWith(RobolectricTestRunner.class)
public class MyTabJobsTest {

	/**
	 * awaitInstaller accepts only an install intent carrying this exact type; any other type fails
	 * the test.
	 */
	private static final String APK_MIME = "application/vnd.android.package-archive";

	/**
	 * Started fresh for each test. Tests set its latest version, files and accounts, and read its
	 * stats counters.
	 */
	private StubServer server;
	private Application app;
	/**
	 * Threads alive when the test began; any later thread with a default "Thread-N" name counts as
	 * the app's unfinished work.
	 */
	private Set<Thread> threadsBefore;

	@Before
	public void setUp() throws Exception {
		// Taken before the app or the server starts anything, so every thread begun afterwards
		// counts as new.
		threadsBefore = new HashSet<>(Thread.getAllStackTraces().keySet());
		app = RuntimeEnvironment.getApplication();
		server = AppHost.startServer();
	}

	@After
	public void tearDown() {
		AppHost.stopServer();
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void shareToWeChatBothWaysCarriesOnWithoutWeChat() {
		HomeGroupActivity act = myTab();
		// Both share buttons are clicked back to back. With nothing installed to take the share,
		// the tab must stay open, start nothing and not finish.
		act.findViewById(R.id.more_share_friend).performClick();
		act.findViewById(R.id.more_share_weixin).performClick();
		// Runs posted work first, so a late finish or start would show before the asserts.
		AppHost.idle();
		assertFalse(act.isFinishing());
		assertNull(shadowOf(act).getNextStartedActivity());
		assertTrue(AppHost.screen(act).contains("我的"));
	}

	@Test
	public void faqShowsServiceWeChatAndOpensItsDialog() {
		HomeGroupActivity act = myTab();
		act.findViewById(R.id.more_advice).performClick();
		// follow consumes the started intent, checks its target class and builds that activity
		// from it.
		Activity faq = follow(act, ChangjianQuestionActivity.class);
		assertTrue(AppHost.screen(faq).contains("常见问题"));
		assertTrue(AppHost.screen(faq).contains("客服微信：helper2012"));
		// This click must open a dialog holding both tip strings and the service id shown on the
		// page.
		faq.findViewById(R.id.about_us_lianxi_qq).performClick();
		List<String> dialog = dialogTexts();
		assertTrue(dialog.contains(faq.getString(R.string.advice_dialog_tip01)));
		assertTrue(dialog.contains(faq.getString(R.string.advice_dialog_tip02)));
		assertTrue(dialog.contains("helper2012"));
	}

	@Test
	public void aboutUsCopyrightPagesWithBundledFallbackAndComplaintTip() {
		HomeGroupActivity act = myTab();
		act.findViewById(R.id.more_aboutus).performClick();
		Activity about = follow(act, AboutUsActivity.class);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		String expected = year == 2023 ? about.getString(R.string.aboutus_copyright_2023)
				: year >= 2024 ? about.getString(R.string.aboutus_copyright_2024) : "";
		assertEquals(expected, ((TextView) about.findViewById(R.id.aboutus_copright_tv)).getText().toString());

		// Each page is followed before the next click, so the next started intent belongs to the
		// next link.
		about.findViewById(R.id.yinsi_tv).performClick();
		assertPageWithFallback(follow(about, YinsishengmingActivity.class), "隐私政策", "juniorall_yinsi.html",
				R.raw.yinsi_shengming);
		about.findViewById(R.id.yonghu_xieyi_tv).performClick();
		assertPageWithFallback(follow(about, YinsishengmingActivity.class), "用户协议", "juniorall_xieyi.html",
				R.raw.yonghu_xieyi);

		// The complaint tip is a dialog, and its OK button must dismiss it.
		about.findViewById(R.id.yinsi_tv_feedback).performClick();
		assertTrue(dialogTexts().contains(about.getString(R.string.yinsi_feedback)));
		AppHost.clickInDialog(R.id.commondialog_ok);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void privacyDialogLinksAtFirstStartOpenThePages() {
		// Built directly, so the latest dialog is the one the activity shows at first start.
		HomeGroupActivity act = Robolectric.buildActivity(HomeGroupActivity.class).setup().get();
		Dialog privacy = ShadowDialog.getLatestDialog();
		TextView tip = privacy.findViewById(R.id.commondialog_tipmsg);
		// The page a link starts is followed before the next tap, so the two started intents are
		// not confused.
		tapLink(tip, "《隐私政策》");
		assertPageWithFallback(follow(act, YinsishengmingActivity.class), "隐私政策", "juniorall_yinsi.html",
				R.raw.yinsi_shengming);
		tapLink(tip, "《用户协议》");
		assertPageWithFallback(follow(act, YinsishengmingActivity.class), "用户协议", "juniorall_xieyi.html",
				R.raw.yonghu_xieyi);
		assertTrue(privacy.isShowing()); // still waiting for the answer
	}

	@Test
	public void checkUpdateWithNothingNewerSaysSo() {
		HomeGroupActivity act = myTab();
		act.findViewById(R.id.more_checkupdate).performClick();
		// Checked right after the click, before any answer arrives; the final toast is then
		// awaited for up to 10 seconds.
		assertEquals("检查中，请稍候...", ShadowToast.getTextOfLatestToast());
		AppHost.waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	@Test
	public void checkUpdateWithNewerAsksDownloadsAndHandsToInstaller() throws Exception {
		HomeGroupActivity act = myTab();
		// Lets work begun by the launch end first, so it cannot see the newer version set on the
		// next line.
		awaitAppThreads();
		// Version code 2 counts as nothing new in autoCheckAtStartStaysSilentWhenNothingIsNew, so
		// code 3 here is newer.
		server.setLatestVersion(3, "1.1", "apk/juniorall_3.apk");
		server.placeFile("apk/juniorall_3.apk", 300000);
		act.findViewById(R.id.more_checkupdate).performClick();
		// Joined, because the version may sit inside a longer line of the dialog.
		AppHost.waitUntil(() -> String.join("", dialogTexts()).contains("发现新版本 1.1"), 10000);
		assertTrue(dialogTexts().contains("以后再说"));
		AppHost.clickInDialog(R.id.commondialog_ok);

		Intent install = awaitInstaller(act);
		File apk = new File(install.getData().getPath());
		assertEquals("juniorall_3.apk", apk.getName());
		assertEquals(new File(CommonUtil.getPackageStorePath(act)), apk.getParentFile());
		// The whole file must equal the server's pattern, so all 300000 bytes arrived in order.
		assertArrayEquals(pattern(0, 300000), Files.readAllBytes(apk.toPath()));
		// The download dialog's bar takes the file length as its maximum and must have moved.
		ProgressBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.download_progressbar);
		assertEquals(300000, bar.getMax());
		assertTrue(bar.getProgress() > 0);
	}

	@Test
	public void autoCheckAtStartStaysSilentWhenNothingIsNew() {
		// With the privacy dialog off, a null latest dialog proves the start-up check showed
		// nothing either.
		PrefUtil.save_IS_SHOW_YINSI_SHENGMING(app, false);
		server.setLatestVersion(2, "1.0", "apk/juniorall_2.apk");
		AppHost.launch(true);
		awaitAppThreads();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void studyMoreGridDetailResumesDownloadToInstallerAndCountsIt() throws Exception {
		// The account, username, points and start count meet isShowKetangbang once this launch
		// adds its own start. That makes 2 starts, and studyMoreEntryCondition shows 1 is not
		// enough.
		server.addAccount("13900000001", "pw", 50);
		PrefUtil.saveUsername(app, "13900000001");
		PrefUtil.savePoints(app, 50);
		PrefUtil.save_CREATE_INTO_TIMES(app, 1);
		HomeGroupActivity act = myTab();
		View entry = act.findViewById(R.id.more_mysoft);
		assertEquals(View.VISIBLE, entry.getVisibility());
		entry.performClick();
		GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ketangbang_gridview);
		// Three apps are offered; a click on the first view opens its detail page.
		assertEquals(3, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).performClick();
		KetangbangDetailActivity detail = follow(act, KetangbangDetailActivity.class);
		assertTrue(AppHost.screen(detail).contains("课堂帮小学英语"));
		assertTrue(AppHost.screen(detail).contains("下载安装（12.6M)"));

		// The server file is 300000 bytes and the local file already holds its first 100000 as
		// zeros.
		server.placeFile("a_renvonor_junior/apk/ketangbang_primary_english.apk", 300000);
		File local = new File(CommonUtil.getPackageStorePath(detail), "ketangbang_primary_english.apk");
		try (FileOutputStream out = new FileOutputStream(local)) {
			out.write(new byte[100000]); // a partial earlier download (zeros, so a restart would show)
		}
		detail.findViewById(R.id.ketangbang_detail_download).performClick();
		assertEquals("正在下载...", ((TextView) detail.findViewById(R.id.ketangbang_detail_download)).getText());
		Intent install = awaitInstaller(detail);
		assertEquals(local, new File(install.getData().getPath()));
		byte[] want = pattern(0, 300000);
		// Expected bytes: the zero prefix kept, then the server pattern from byte 100000 on. A
		// resumed download gives byte 100000 = 100000 % 251 = 102, while a restart would overwrite
		// the zeros.
		System.arraycopy(new byte[100000], 0, want, 0, 100000);
		assertArrayEquals(want, Files.readAllBytes(local.toPath()));
		ProgressBar bar = ShadowDialog.getLatestDialog().findViewById(R.id.download_progressbar);
		assertEquals(300000, bar.getMax());
		// Progress starts at the bytes already on disk, so it cannot fall below 100000.
		assertTrue(bar.getProgress() >= 100000);
		// A finished download is counted once on the server under "juall_down".
		AppHost.waitUntil(() -> Integer.valueOf(1).equals(server.stats().get("juall_down")), 10000);

		// Registers the package named in the detail intent, so the next detail page finds it
		// installed.
		PackageInfo installed = new PackageInfo();
		installed.packageName = detail.getIntent().getStringExtra("packageName");
		shadowOf(app.getPackageManager()).installPackage(installed);
		grid.getAdapter().getView(0, null, grid).performClick();
		KetangbangDetailActivity again = follow(act, KetangbangDetailActivity.class);
		TextView download = again.findViewById(R.id.ketangbang_detail_download);
		assertEquals("已安装", download.getText());
		// When installed, a click keeps the label, starts nothing and adds no download count.
		download.performClick();
		assertEquals("已安装", download.getText());
		awaitAppThreads();
		assertNull(shadowOf(again).getNextStartedActivity());
		assertEquals(Integer.valueOf(1), server.stats().get("juall_down"));
	}

	@Test
	public void backKeyAsksAndConfirmingFinishes() {
		// No username is set, so the exit dialog has no rating title and OK finishes the activity.
		HomeGroupActivity act = AppHost.launch(true);
		pressBack(act);
		assertTrue(dialogTexts().contains("确定要退出吗？"));
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_top_title).getVisibility());
		AppHost.clickInDialog(R.id.commondialog_ok);
		assertTrue(act.isFinishing());
	}

	@Test
	public void exitDialogOffersRatingWhichOpensMarketAndClearsIt() {
		// A username with points makes the exit dialog show the rating title and the direct-exit
		// button.
		server.addAccount("13900000002", "pw", 30);
		PrefUtil.saveUsername(app, "13900000002");
		PrefUtil.savePoints(app, 30);
		HomeGroupActivity act = AppHost.launch(true);
		pressBack(act);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.commondialog_top_title).getVisibility());
		assertTrue(dialogTexts().contains("直接退出"));
		tapLink(dialog.findViewById(R.id.commondialog_tipmsg), "五星好评");
		Intent market = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.renvonor.juniorall", market.getDataString());
		// Tapping the rating link clears this flag, which ratingPromptDateRule shows hides later
		// prompts.
		assertFalse(PrefUtil.get_IS_CLICK_FEEDBACK_DIALOG(act));

		// Stored day 0 with the flag cleared gives a plain exit question. A back press only asks
		// and does not finish.
		dialog.cancel();
		PrefUtil.save_CLICK_EXIT_DIALOG_MONTH(act, 0);
		pressBack(act);
		assertTrue(dialogTexts().contains("确定要退出吗？"));
		assertFalse(act.isFinishing());
	}

	// ---------------------------------------------------------------- rules

	/** isShowKetangbang: username set, points > 0, more than one start, not one of the house accounts. */
	@Test
	public void studyMoreEntryCondition() {
		// Each step changes one input and checks the result.
		assertFalse(CommonUtil.isShowKetangbang(app)); // no username
		PrefUtil.saveUsername(app, "13900000003");
		PrefUtil.savePoints(app, 5);
		PrefUtil.save_CREATE_INTO_TIMES(app, 2);
		assertTrue(CommonUtil.isShowKetangbang(app));
		PrefUtil.save_CREATE_INTO_TIMES(app, 1);
		assertFalse(CommonUtil.isShowKetangbang(app));
		PrefUtil.save_CREATE_INTO_TIMES(app, 2);
		PrefUtil.savePoints(app, 0);
		assertFalse(CommonUtil.isShowKetangbang(app));
		PrefUtil.savePoints(app, 5);
		for (String house : new String[] {"10000000001", "10000000002", "test01"}) {
			PrefUtil.saveUsername(app, house);
			assertFalse(house, CommonUtil.isShowKetangbang(app));
		}
		// The first start counts as one, so a logged-in user with points sees the entry from the second.
		PrefUtil.saveUsername(app, "13900000003");
		// Start count 0 plus this launch is one start, so the entry stays hidden.
		PrefUtil.save_CREATE_INTO_TIMES(app, 0);
		assertEquals(View.GONE, myTab().findViewById(R.id.more_mysoft).getVisibility());
	}

	/** Rating prompt: points > 0, flag still set, and the day number (month*30+day) more than 20 away. */
	@Test
	public void ratingPromptDateRule() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		Calendar c = Calendar.getInstance();
		// Day number from a zero-based month: month index 2 and day 5 give 2*30+5 = 65.
		int today = c.get(Calendar.MONTH) * 30 + c.get(Calendar.DAY_OF_MONTH);
		PrefUtil.savePoints(act, 1);
		// The prompt shows only when the stored day is more than 20 away, before or after today;
		// showing it stores today.
		assertTrue(ratingShown(act, today - 21));
		assertEquals(today, PrefUtil.get_CLICK_EXIT_DIALOG_MONTH(act)); // saved when shown
		assertFalse(ratingShown(act, today - 20));
		assertFalse(ratingShown(act, today + 20));
		assertTrue(ratingShown(act, today + 21)); // the day number restarts each January
		assertFalse(ratingShown(act, today));
		PrefUtil.savePoints(act, 0);
		assertFalse(ratingShown(act, today - 21));
		// A hidden prompt leaves the stored day unchanged.
		assertEquals(today - 21, PrefUtil.get_CLICK_EXIT_DIALOG_MONTH(act)); // not saved when hidden
		PrefUtil.savePoints(act, 1);
		PrefUtil.save_IS_CLICK_FEEDBACK_DIALOG(act, false);
		// With points back, the cleared flag alone is enough to hide the prompt.
		assertFalse(ratingShown(act, today - 21));
	}

	/** Both newer load-error callbacks show the bundled file too; a finished load keeps the online page. */
	@Test
	public void privacyPageFallsBackOnEveryLoadError() {
		// The page takes its title and bundled raw file from these extras.
		Intent intent = new Intent(app, YinsishengmingActivity.class)
				.putExtra(Constant.EXTRA_UNIT_NAME, "用户协议").putExtra(Constant.EXTRA_EXPLAIN_RAW_ID, R.raw.yonghu_xieyi);
		YinsishengmingActivity page = Robolectric.buildActivity(YinsishengmingActivity.class, intent).setup().get();
		WebView web = page.findViewById(R.id.web_view);
		ShadowWebView shadow = shadowOf(web);
		WebViewClient client = shadow.getWebViewClient();
		WebResourceRequest request = mainFrame(shadow.getLastLoadedUrl());
		// A finished load must not replace the online page with local data.
		client.onPageFinished(web, shadow.getLastLoadedUrl());
		assertNull(shadow.getLastLoadDataWithBaseURL());
		// The request-based callback, with a main-frame request and a name-resolution error code.
		client.onReceivedError(web, request, new WebResourceError() {
			public int getErrorCode() { return -2; }
			public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
		});
		ShadowWebView.LoadDataWithBaseURL first = shadow.getLastLoadDataWithBaseURL();
		assertEquals(page.loadWordsSingle(R.raw.yonghu_xieyi), first.data);
		client.onReceivedHttpError(web, request, new WebResourceResponse("text/html", "utf-8", 404, "Not Found", null, null));
		// A second local load must happen for the HTTP error; it is not left over from the first.
		assertNotSame(first, shadow.getLastLoadDataWithBaseURL());
		assertEquals(page.loadWordsSingle(R.raw.yonghu_xieyi), shadow.getLastLoadDataWithBaseURL().data);
	}

	/** Update check: "不再提示" stops the automatic asks but not the manual one; no server gives "连接超时". */
	@Test
	public void updateCheckAskRulesAndUnreachableServer() throws Exception {
		// Privacy dialog off, so the only dialogs are the update asks.
		PrefUtil.save_IS_SHOW_YINSI_SHENGMING(app, false);
		HomeGroupActivity act = AppHost.launch(true);
		awaitAppThreads();
		server.setLatestVersion(5, "2.0", "apk/juniorall_5.apk");
		// Called directly to act as the automatic check.
		CheckVersionManager.getManager().autoCheckVersion(act);
		awaitAppThreads();
		assertTrue(dialogTexts().contains("不再提示"));
		// Cancel here is the "不再提示" choice and must clear IS_SHOW_ASK_INSTALL.
		AppHost.clickInDialog(R.id.commondialog_cancel);
		assertFalse(PrefUtil.get_IS_SHOW_ASK_INSTALL(act));
		// A second automatic check must add no dialog and no toast.
		int shown = ShadowDialog.getShownDialogs().size();
		CheckVersionManager.getManager().autoCheckVersion(act);
		awaitAppThreads();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertNull(ShadowToast.getTextOfLatestToast());

		// The manual check still asks, and its cancel button here is "以后再说".
		act.findViewById(R.id.main_group_bottombar_layout04).performClick();
		act.findViewById(R.id.more_checkupdate).performClick();
		awaitAppThreads();
		assertTrue(String.join("", dialogTexts()).contains("发现新版本 2.0"));
		assertTrue(dialogTexts().contains("以后再说"));
		AppHost.clickInDialog(R.id.commondialog_cancel);

		// With the server down, the manual check must end in the timeout toast.
		server.stop();
		act.findViewById(R.id.more_checkupdate).performClick();
		awaitAppThreads();
		assertEquals("连接超时", ShadowToast.getTextOfLatestToast());
	}

	/** Single-file download: a file already complete is handed over as it is (416); a missing one fails. */
	@Test
	public void apkDownloadCompleteFileAndMissingFile() throws Exception {
		// No app launch happens here, so the address from prefs is set before any download.
		Constant.URL_IP = PrefUtil.get_URL_IP_USE(app);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		GridView parent = new GridView(host);
		KetangBangAdapter adapter = new KetangBangAdapter(host);

		// Entry 1 opens the senior English page; its local file already holds the full 200000
		// bytes.
		adapter.getView(1, null, parent).performClick();
		KetangbangDetailActivity detail = follow(host, KetangbangDetailActivity.class);
		server.placeFile("a_renvonor_junior/apk/ketangbang_senior_english.apk", 200000);
		File local = new File(CommonUtil.getPackageStorePath(detail), "ketangbang_senior_english.apk");
		try (FileOutputStream out = new FileOutputStream(local)) {
			out.write(new byte[200000]);
		}
		detail.findViewById(R.id.ketangbang_detail_download).performClick();
		assertEquals(local, new File(awaitInstaller(detail).getData().getPath()));
		// The file is still all zeros, so nothing from the server was written over it.
		assertArrayEquals(new byte[200000], Files.readAllBytes(local.toPath()));

		// Entry 2 has no file on the server, so the download must fail with a toast and no
		// installer. Both attempts count, which makes 2.
		adapter.getView(2, null, parent).performClick();
		KetangbangDetailActivity missing = follow(host, KetangbangDetailActivity.class);
		missing.findViewById(R.id.ketangbang_detail_download).performClick();
		AppHost.waitUntil(() -> "下载失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertNull(shadowOf(missing).getNextStartedActivity());
		AppHost.waitUntil(() -> Integer.valueOf(2).equals(server.stats().get("juall_down")), 10000);
	}

	// ---------------------------------------------------------------- helpers

	private HomeGroupActivity myTab() {
		// Launches, then selects the fourth bottom-bar item, which holds the "我的" tab.
		HomeGroupActivity act = AppHost.launch(true);
		act.findViewById(R.id.main_group_bottombar_layout04).performClick();
		return act;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// This call removes the intent, so a later call sees the next one.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static List<String> dialogTexts() {
		// Texts from the latest dialog's whole window, title and buttons included.
		return AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** Opens the page, checks title and online address, then fails the load and expects the bundled file. */
	private void assertPageWithFallback(YinsishengmingActivity page, String title, String urlEnd, int rawId) {
		assertTrue(AppHost.screen(page).contains(title));
		WebView web = page.findViewById(R.id.web_view);
		ShadowWebView shadow = shadowOf(web);
		assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().endsWith(urlEnd));
		// The older four-argument error callback; the newer ones are covered in
		// privacyPageFallsBackOnEveryLoadError.
		shadow.getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", shadow.getLastLoadedUrl());
		assertEquals(page.loadWordsSingle(rawId), shadow.getLastLoadDataWithBaseURL().data);
	}

	/** A tap on the link text: the span LinkMovementMethod picks there (the first clickable one) gets the click. */
	private static void tapLink(TextView tv, String linkText) {
		// The +1 puts the offset inside the link, and a missing link (-1) becomes 0, which the
		// next line rejects.
		int off = tv.getText().toString().indexOf(linkText) + 1;
		assertTrue("no link " + linkText, off > 0);
		assertTrue(tv.getMovementMethod() instanceof LinkMovementMethod);
		// Spans that cover the offset, as a tap there would find them.
		ClickableSpan[] links = ((Spannable) tv.getText()).getSpans(off, off, ClickableSpan.class);
		links[0].onClick(tv);
		AppHost.idle();
	}

	private static WebResourceRequest mainFrame(String url) {
		// A main-frame GET with no headers, so the client treats the error as the page's own.
		return new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(url); }
			public boolean isForMainFrame() { return true; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return false; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
		};
	}

	private static void pressBack(Activity act) {
		// Only the key-down is sent, and posted work runs before any dialog is read.
		act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppHost.idle();
	}

	/** Shows the exit dialog with the given stored day number; true when the rating prompt is in it. */
	private static boolean ratingShown(Activity act, int storedDay) {
		PrefUtil.save_CLICK_EXIT_DIALOG_MONTH(act, storedDay);
		// The positive action is empty so the test only inspects the dialog.
		new BuilderDialog(act) {
			@Override
			public void positiveDo(Dialog dialog) {
			}
		}.showExitDialog();
		Dialog d = ShadowDialog.getLatestDialog();
		// Cancelled so it does not stay on screen; its views can still be read.
		d.cancel();
		return d.findViewById(R.id.commondialog_top_title).getVisibility() == View.VISIBLE;
	}

	private static Intent awaitInstaller(Activity act) {
		// peek leaves the intent in place, and get then removes it for the caller. The wait is up
		// to 15 seconds.
		AppHost.waitUntil(() -> shadowOf(act).peekNextStartedActivity() != null, 15000);
		Intent intent = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(APK_MIME, intent.getType());
		return intent;
	}

	/** Waits until every thread the app started in this test has ended, then runs what they posted. */
	private void awaitAppThreads() {
		AppHost.waitUntil(() -> {
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// Only new threads with default names count as the app's, so snapshot threads are
				// ignored.
				if (!threadsBefore.contains(t) && t.getName().matches("Thread-\\d+")) {
					return false;
				}
			}
			return true;
		}, 15000);
		// Runs whatever the finished threads posted to the main looper.
		AppHost.idle();
	}

	/** The stand-in's file content: byte i = i % 251. */
	private static byte[] pattern(int from, int to) {
		// For example, byte 251 is 0 and byte 300 is 49; offsets are absolute, so a range starting
		// past 0 continues the same sequence.
		byte[] b = new byte[to - from];
		for (int i = from; i < to; i++) {
			b[i - from] = (byte) (i % 251);
		}
		return b;
	}
}
