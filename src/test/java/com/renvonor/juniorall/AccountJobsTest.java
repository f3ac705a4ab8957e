/*
 * Drives the app's account flows end to end under Robolectric. Each test starts a StubServer
 * through AppHost with one account holding 120 points, launches HomeGroupActivity and opens the My
 * tab. It then works LoginActivity, VerifyPersonInfoActivity and WXPayEntryActivity by clicks and
 * typed text, and checks toasts, PrefUtil values and the server's records. Robolectric does not
 * create the Activities the app starts, so next() takes their intents from the application's queue
 * and follow() builds them. The home field holds the current HomeGroupActivity controller;
 * openLogin() and openRecharge() pause it, so a test calls home.resume() before reading the
 * refreshed My tab.
 */
package com.renvonor.juniorall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvonor.juniorall.books.OtherVersionUnitBooksActivity;
import com.renvonor.juniorall.common.CommonUtil;
import com.renvonor.juniorall.common.PrefUtil;
import com.renvonor.juniorall.more.LoginActivity;
import com.renvonor.juniorall.more.VerifyPersonInfoActivity;
import com.renvonor.juniorall.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.StubServer;

/** Issue 9: login, register, phone check, log out, destroy account and recharge, from the My tab against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * Account that setUp() creates on the server; the tests log in with it and expect its 120
	 * points.
	 */
	private static final String USER = "13800000001";
	private static final String PWD = "pw1";

	private StubServer server;
	private Application app;
	/**
	 * Controller of the HomeGroupActivity that start() built last; start() replaces it, so
	 * myTab(), openLogin() and openRecharge() act on the newest launch.
	 */
	private ActivityController<HomeGroupActivity> home;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// startServer() also resets the app's static state and points its address settings at the
		// new server, so each test begins like a fresh install.
		server = AppHost.startServer();
		// These 120 points are the baseline for assertMyTab(), the recharge page's account line
		// and the unchanged-points checks.
		server.addAccount(USER, PWD, 120);
	}

	@After
	public void tearDown() {
		// Stops the server held in AppHost's static field; the next setUp() starts a new one.
		AppHost.stopServer();
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void login_wrongPasswordRefused_rightShowsMyTab_nextStartLogsInFromFile() {
		HomeGroupActivity act = start();
		myTab();
		// Before any login the My tab shows the not-logged-in header, which openLogin() clicks.
		assertEquals(View.VISIBLE, act.findViewById(R.id.more_personal_notlogin).getVisibility());
		LoginActivity login = openLogin();
		// A wrong password keeps the form open and saves no username.
		submit(login, USER, "wrong", R.id.login_tv_commit, "账号或密码错误");
		assertNull(PrefUtil.getUsername(app));
		assertFalse(login.isFinishing());
		submit(login, USER, PWD, R.id.login_tv_commit, "登录成功");
		assertTrue(login.isFinishing());
		// A successful login stores the username but no password in the preferences.
		assertNull(PrefUtil.getPassword(app));
		// openLogin() paused home; resuming it makes the My tab reload the login state.
		home.resume();
		assertMyTab(act, USER, 120);

		// next start after the preferences were lost: the user-info file logs in again
		home.pause().stop().destroy();
		// With username and points wiped, only the user-info file can restore the login; re-adding
		// the account with 150 points shows the second launch fetched points from the server
		// rather than reusing 120.
		PrefUtil.saveUsername(app, null);
		PrefUtil.savePoints(app, 0);
		server.addAccount(USER, PWD, 150);
		HomeGroupActivity again = start();
		// The start-up login runs in the background, so the test waits up to 10 s for the username
		// to reappear.
		AppHost.waitUntil(() -> USER.equals(PrefUtil.getUsername(app)), 10000);
		myTab();
		assertMyTab(again, USER, 150);
	}

	@Test
	public void register_existingNameRefused_newAccountCreatedAndLoggedIn() {
		HomeGroupActivity act = start();
		myTab();
		LoginActivity login = openLogin();
		// The switch link turns the form into registration: the button text changes and the
		// repeat-password field appears.
		login.findViewById(R.id.login_tv_switch).performClick();
		assertEquals("注册", text(login, R.id.login_tv_commit));
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_password_again_layout).getVisibility());
		// The repeat field keeps this text through both submits below, which change only the
		// account and the password.
		type(login, R.id.login_et_password_again, "pw2");
		// An existing account name is refused before anything is saved.
		submit(login, USER, "pw2", R.id.login_tv_commit, "该账号已注册");
		assertNull(PrefUtil.getUsername(app));

		submit(login, "13800000002", "pw2", R.id.login_tv_commit, "登录成功");
		// A new registration starts with 0 points on the server and logs in at once.
		assertEquals(0, server.points("13800000002"));
		assertTrue(login.isFinishing());
		home.resume();
		assertMyTab(act, "13800000002", 0);
	}

	@Test
	public void phoneCheck_codeCountsDown_wrongCodeRefused_rightCodeSavesPhone() {
		start();
		myTab();
		LoginActivity login = openLogin();
		submit(login, USER, PWD, R.id.login_tv_verify, "登录成功");
		VerifyPersonInfoActivity verify = follow(VerifyPersonInfoActivity.class).get();
		assertEquals(USER, text(verify, R.id.verify_et_phone));

		TextView getCode = verify.findViewById(R.id.verify_tv_getcode);
		// Requesting a code for the prefilled number makes the server record one and starts a 60 s
		// countdown on the button.
		clickToast(getCode, "发送成功");
		// Either 60 or 59 passes, because the first tick may already have run when the text is
		// read.
		assertTrue(getCode.getText().toString().matches("(60|59)s后重新获取"));
		assertFalse(getCode.isEnabled());
		String code = server.lastCode(USER);
		assertNotNull(code);
		// After 58 s of looper time the button is still disabled; 2 s more completes the 60 s and
		// restores both the label and the button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
		assertFalse(getCode.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("获取验证码", getCode.getText().toString());
		assertTrue(getCode.isEnabled());

		// Picks a code that cannot equal the one sent: 111111 when the server's code is 000000,
		// otherwise 000000.
		type(verify, R.id.verify_et_code, "000000".equals(code) ? "111111" : "000000");
		clickToast(verify.findViewById(R.id.verify_et_commit), "验证码错误");
		// A refused code saves no phone; the right one saves it and closes the page.
		assertNull(PrefUtil.getPhone(app));
		type(verify, R.id.verify_et_code, code);
		clickToast(verify.findViewById(R.id.verify_et_commit), "验证成功");
		assertEquals(USER, PrefUtil.getPhone(app));
		assertTrue(verify.isFinishing());
	}

	@Test
	public void logout_myTabShowsNotLoggedIn_pointsZero() {
		HomeGroupActivity act = loggedIn();
		// Logging out asks once; confirming clears the login and hides the logout row.
		act.findViewById(R.id.more_zhuxiao_v).performClick();
		AppHost.clickInDialog(R.id.commondialog_ok);
		assertLoggedOut(act);
		assertEquals("", CommonUtil.loadUserInfoFromFile()[0]); // nothing left to log in again with
	}

	@Test
	public void destroyAccount_bothConfirmations_listedAndLoginRefused() {
		HomeGroupActivity act = loggedIn();
		// Destroying the account needs two confirmations in a row; each clickInDialog() presses OK
		// on the newest dialog.
		act.findViewById(R.id.more_destory_zhanghao_tv).performClick();
		AppHost.clickInDialog(R.id.commondialog_ok);
		AppHost.clickInDialog(R.id.commondialog_ok);
		assertLoggedOut(act);
		// The destroyed name goes both into the static list in HomeGroupActivity and into its
		// file.
		assertTrue(HomeGroupActivity.destoryList.contains(USER));
		assertTrue(CommonUtil.loadDestoryFromFile().contains(USER));

		// After the account is destroyed, the My tab shows the login header again, so openLogin()
		// can click it.
		LoginActivity login = openLogin();
		submit(login, USER, PWD, R.id.login_tv_commit, "该账号已注销，无法使用");
		assertNull(PrefUtil.getUsername(app));
	}

	@Test
	public void recharge_fromChongzhi_listsPackages_orderHandedToAbsentWeChat() {
		loggedIn();
		// openRecharge() returns once the package list has loaded from the server.
		ActivityController<WXPayEntryActivity> c = openRecharge();
		WXPayEntryActivity pay = c.get();
		assertEquals("积分充值", text(pay, R.id.topbar_text));
		// Opened from the My tab, no points are owed, so the tip line stays hidden.
		assertEquals(View.GONE, pay.findViewById(R.id.recharge_tip_tv).getVisibility());
		assertEquals("账号：" + USER + "    积分：120", text(pay, R.id.recharge_points_tv));
		assertEquals("请选择充值套餐（微信支付）", text(pay, R.id.recharge_status_tv));
		ListView list = pay.findViewById(R.id.recharge_listview);
		// The first of the three packages shows 60 points for 6.00; the payment-result tests pass
		// it as 600 and 60.
		assertEquals(3, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("60积分", text(first, R.id.item_recharge_name));
		assertEquals("￥6.00", text(first, R.id.item_recharge_price));

		// Choosing a package creates an order on the server, but there is no pay app to take it,
		// so nothing is credited and no failed order is stored.
		String orderNo = order(pay, 0);
		assertNotNull(orderNo);
		assertEquals(120, server.points(USER));
		assertEquals(120, PrefUtil.getPoints(app));
		assertNull(PrefUtil.get_PAY_FAILED_ORDERNUMBER(app));
	}

	@Test
	public void recharge_fromNotEnoughPoints_loggedOutAsksLogin_thenShowsTip() {
		// This account has 5 points, fewer than the 10 the unit costs, and the test starts logged
		// out.
		server.addAccount("13800000003", PWD, 5);
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		HomeGroupActivity act = start();
		// Bottom tab 3 opens the History grid; its first cell starts that volume's unit list.
		act.findViewById(R.id.main_group_bottombar_layout03).performClick();
		AppHost.idle();
		row(act.findViewById(R.id.main_grid_view), 0).performClick();
		OtherVersionUnitBooksActivity units = follow(OtherVersionUnitBooksActivity.class).get();
		row(units.findViewById(R.id.unit_listview), 2).performClick(); // unit 2 is not free
		// Confirming the paid-unit dialog while logged out starts the recharge page.
		AppHost.clickInDialog(R.id.commondialog_ok);
		ShadowToast.reset();
		// The page is built directly so that the toast reset above comes before its onCreate; it
		// asks for a login and finishes, and next() then skips ahead to the LoginActivity started
		// after it.
		WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, next(WXPayEntryActivity.class)).setup().get();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
		submit(follow(LoginActivity.class).get(), "13800000003", PWD, R.id.login_tv_commit, "登录成功");

		// Logged in with 5 points, the same click and confirmation now open the recharge page with
		// the tip shown.
		row(units.findViewById(R.id.unit_listview), 2).performClick();
		AppHost.clickInDialog(R.id.commondialog_ok);
		pay = follow(WXPayEntryActivity.class).get();
		TextView tip = pay.findViewById(R.id.recharge_tip_tv);
		assertEquals(View.VISIBLE, tip.getVisibility());
		// The tip is the book tip string followed by the points this unit needs, 10.
		assertEquals(app.getString(R.string.points_top_tip_book) + "（本次需要10积分）", tip.getText().toString());
		ListView list = pay.findViewById(R.id.recharge_listview);
		AppHost.waitUntil(() -> list.getAdapter().getCount() == 3, 10000);
	}

	@Test
	public void recharge_weChatSuccessForPaidOrder_creditsStandInAndMyTab() {
		HomeGroupActivity act = loggedIn();
		ActivityController<WXPayEntryActivity> c = openRecharge();
		// Package index 1 is passed as 1200 and 130 points; marking its order paid lets the
		// success result credit it: 120 + 130 = 250.
		String orderNo = order(c.get(), 1);
		server.markPaid(orderNo);
		payResult(c, BaseResp.ErrCode.ERR_OK, orderNo, 1200, 130, "充值成功，当前积分：250");
		assertEquals(250, server.points(USER));
		assertEquals("账号：" + USER + "    积分：250", text(c.get(), R.id.recharge_points_tv));
		// Closing the recharge page and resuming home shows the new total on the My tab.
		c.pause().stop().destroy();
		home.resume();
		assertMyTab(act, USER, 250);
	}

	@Test
	public void recharge_failedOrCancelledCallback_keepsPoints_recordsOrder() {
		loggedIn();
		ActivityController<WXPayEntryActivity> c = openRecharge();
		String first = order(c.get(), 0);
		// A cancelled result for package 0 (600, 60) and a failed one for package 2 (3000, 350)
		// each overwrite the stored failed order, so assertFailed() checks the latest.
		payResult(c, BaseResp.ErrCode.ERR_USER_CANCEL, first, 600, 60, "支付已取消");
		assertFailed(first, 600);
		String second = order(c.get(), 2);
		payResult(c, BaseResp.ErrCode.ERR_COMM, second, 3000, 350, "支付失败");
		assertFailed(second, 3000);
		// Neither result credits anything: the server and the preferences keep 120.
		assertEquals(120, server.points(USER));
		assertEquals(120, PrefUtil.getPoints(app));
	}

	// ---------------------------------------------------------------- rules and error paths

	@Test
	public void loginForm_checksInputBeforeCallingServer() {
		start();
		myTab();
		LoginActivity login = openLogin();
		// An empty account, then an empty password, are refused on the device before any request
		// is sent.
		submit(login, "", PWD, R.id.login_tv_commit, "请输入账号");
		submit(login, USER, "", R.id.login_tv_commit, "请输入密码");
		login.findViewById(R.id.login_tv_switch).performClick();
		type(login, R.id.login_et_password_again, "other");
		// Mismatched passwords stop the registration; points() gives -1 for the unknown account,
		// so the server never created it.
		submit(login, "13800000004", PWD, R.id.login_tv_commit, "两次输入的密码不一致");
		assertEquals(-1, server.points("13800000004"));
		// Switching back restores login mode: the button text changes and the repeat field is
		// gone.
		login.findViewById(R.id.login_tv_switch).performClick();
		assertEquals("登录", text(login, R.id.login_tv_commit));
		assertEquals(View.GONE, login.findViewById(R.id.login_password_again_layout).getVisibility());
	}

	@Test
	public void startUp_savedLoginRefreshesPointsFromServer() {
		loggedIn();
		home.pause().stop().destroy();
		// Changing the server's points between launches shows that the saved login re-reads them
		// at start: the preferences reach 77.
		server.addAccount(USER, PWD, 77); // points changed elsewhere
		HomeGroupActivity act = start();
		AppHost.waitUntil(() -> PrefUtil.getPoints(app) == 77, 10000);
		myTab();
		assertMyTab(act, USER, 77);
	}

	@Test
	public void serverUnreachable_everyAccountCallSaysTimeout() {
		HomeGroupActivity act = start();
		myTab();
		// The verify and recharge pages are opened while the server is up, so only the calls made
		// after stopServer() find no server.
		submit(openLogin(), USER, PWD, R.id.login_tv_verify, "登录成功");
		VerifyPersonInfoActivity verify = follow(VerifyPersonInfoActivity.class).get();
		home.resume();
		ActivityController<WXPayEntryActivity> c = openRecharge();
		AppHost.stopServer();

		clickToast(verify.findViewById(R.id.verify_tv_getcode), "连接超时");
		type(verify, R.id.verify_et_code, "123456");
		clickToast(verify.findViewById(R.id.verify_et_commit), "连接超时");
		assertNull(PrefUtil.getPhone(app));

		ListView list = c.get().findViewById(R.id.recharge_listview);
		ShadowToast.reset();
		// With no server, choosing a package shows the timeout toast instead of the no-pay-app
		// toast.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		waitToast("连接超时");
		// Reopening recharge: the package request fails and the status line shows the timeout
		// text.
		home.resume();
		act.findViewById(R.id.more_personal_chongzhi).performClick();
		WXPayEntryActivity again = follow(WXPayEntryActivity.class).get();
		AppHost.waitUntil(() -> "连接超时".equals(text(again, R.id.recharge_status_tv)), 10000);

		// Logout needs no server; the later login and registration both time out and leave no
		// username.
		act.findViewById(R.id.more_zhuxiao_v).performClick();
		AppHost.clickInDialog(R.id.commondialog_ok);
		LoginActivity login = openLogin();
		submit(login, USER, PWD, R.id.login_tv_commit, "连接超时");
		login.findViewById(R.id.login_tv_switch).performClick();
		type(login, R.id.login_et_password_again, PWD);
		submit(login, "13800000005", PWD, R.id.login_tv_commit, "连接超时");
		assertNull(PrefUtil.getUsername(app));
	}

	@Test
	public void phoneCheck_phoneNumberRulesSendNoCode() {
		start();
		myTab();
		submit(openLogin(), USER, PWD, R.id.login_tv_verify, "登录成功");
		VerifyPersonInfoActivity verify = follow(VerifyPersonInfoActivity.class).get();
		// An empty number and a 7-digit number are rejected on the device; the server records no
		// code for either, nor for the account's number.
		type(verify, R.id.verify_et_phone, "");
		clickToast(verify.findViewById(R.id.verify_tv_getcode), "请输入手机号码");
		type(verify, R.id.verify_et_phone, "1380000");
		clickToast(verify.findViewById(R.id.verify_tv_getcode), "手机号码位数不正确");
		assertNull(server.lastCode("1380000"));
		assertNull(server.lastCode(USER));
	}

	@Test
	public void destroyAccount_cancelKeepsAccount_listSurvivesRestart_otherAccountsStillLogIn() {
		server.addAccount("13800000006", PWD, 9);
		HomeGroupActivity act = loggedIn();
		act.findViewById(R.id.more_destory_zhanghao_tv).performClick();
		// Cancel at the first dialog, then OK and cancel at the second: the account stays logged
		// in and off the destroyed list.
		AppHost.clickInDialog(R.id.commondialog_cancel);
		act.findViewById(R.id.more_destory_zhanghao_tv).performClick();
		AppHost.clickInDialog(R.id.commondialog_ok);
		AppHost.clickInDialog(R.id.commondialog_cancel);
		assertMyTab(act, USER, 120);
		assertFalse(HomeGroupActivity.destoryList.contains(USER));

		act.findViewById(R.id.more_destory_zhanghao_tv).performClick();
		AppHost.clickInDialog(R.id.commondialog_ok);
		AppHost.clickInDialog(R.id.commondialog_ok);
		home.pause().stop().destroy();
		// Clearing the static list makes the next start reload it from the file the destruction
		// wrote.
		HomeGroupActivity.destoryList = null;
		act = start(); // reloads the destroyed list from its file
		myTab();
		LoginActivity login = openLogin();
		submit(login, USER, PWD, R.id.login_tv_commit, "该账号已注销，无法使用");
		// Only the destroyed name is refused; another account still logs in with its 9 points.
		submit(login, "13800000006", PWD, R.id.login_tv_commit, "登录成功");
		home.resume();
		assertMyTab(act, "13800000006", 9);
	}

	@Test
	public void recharge_successForUnpaidOrder_notCredited_recordedAsFailed() {
		loggedIn();
		ActivityController<WXPayEntryActivity> c = openRecharge();
		String orderNo = order(c.get(), 0);
		// ERR_OK alone credits nothing: the server never marked this order paid, so the page
		// reports the order number and stores it as failed with 600.
		payResult(c, BaseResp.ErrCode.ERR_OK, orderNo, 600, 60, "积分到账失败，请联系客服，订单号：" + orderNo);
		assertEquals(120, server.points(USER));
		assertEquals(120, PrefUtil.getPoints(app));
		assertFailed(orderNo, 600);
	}

	// ---------------------------------------------------------------- helpers

	/** Starts the app as the launcher does (agreeing to the privacy dialog once) and keeps its controller. */
	private HomeGroupActivity start() {
		home = Robolectric.buildActivity(HomeGroupActivity.class).setup();
		HomeGroupActivity act = home.get();
		// The privacy dialog shows only while its preference flag says so, so agreeing is
		// conditional.
		if (PrefUtil.get_IS_SHOW_YINSI_SHENGMING(act)) {
			AppHost.clickInDialog(R.id.commondialog_ok);
		}
		// Waits up to 10 s for the start layout to hide before the tabs are used.
		AppHost.waitUntil(() -> act.findViewById(R.id.base_start_layout).getVisibility() == View.GONE, 10000);
		return act;
	}

	private void myTab() {
		// Bottom-bar item 4 is the My tab; idle() runs the tab switch.
		home.get().findViewById(R.id.main_group_bottombar_layout04).performClick();
		AppHost.idle();
	}

	/** Start, My tab, log in with the default account, back on the My tab. */
	private HomeGroupActivity loggedIn() {
		HomeGroupActivity act = start();
		myTab();
		submit(openLogin(), USER, PWD, R.id.login_tv_commit, "登录成功");
		// Resumes home, which openLogin() paused, so the My tab shows the login.
		home.resume();
		assertMyTab(act, USER, 120);
		return act;
	}

	private LoginActivity openLogin() {
		home.get().findViewById(R.id.more_personal_notlogin).performClick();
		// Pausing home mirrors leaving it for the new screen, so a later home.resume() reruns its
		// onResume.
		home.pause();
		return follow(LoginActivity.class).get();
	}

	private ActivityController<WXPayEntryActivity> openRecharge() {
		home.get().findViewById(R.id.more_personal_chongzhi).performClick();
		home.pause();
		ActivityController<WXPayEntryActivity> c = follow(WXPayEntryActivity.class);
		ListView list = c.get().findViewById(R.id.recharge_listview);
		// Waits for the packages fetched from the server; an empty list means they have not
		// arrived.
		AppHost.waitUntil(() -> list.getAdapter().getCount() > 0, 10000);
		return c;
	}

	/** Chooses a package; WeChat is absent, so the page says it cannot pay. Returns the stand-in's order. */
	private String order(WXPayEntryActivity pay, int index) {
		ListView list = pay.findViewById(R.id.recharge_listview);
		// The server's last order number before the click; a different one afterwards proves that
		// this click created the order.
		String before = server.lastOrderNo();
		ShadowToast.reset();
		// performItemClick takes the row view, its position and an id; the index serves as both
		// position and id.
		list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
		// No pay app is installed here, so the page shows this toast once the order exists.
		waitToast("无法启动微信支付");
		String orderNo = server.lastOrderNo();
		assertFalse(orderNo.equals(before));
		return orderNo;
	}

	/** WeChat's pay result as WeChat sends it: an SDK message intent (extData returned as the PayReq had it). */
	private void payResult(ActivityController<WXPayEntryActivity> c, int errCode, String orderNo, int amount,
			int integral, String toast) {
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		resp.prepayId = "wx_prepay_" + orderNo;
		// extData joins order, amount and points with commas; package 1, for example, gives
		// "<order>,1200,130".
		resp.extData = orderNo + "," + amount + "," + integral;
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.targetClassName = WXPayEntryActivity.class.getName();
		args.content = "weixin://sendresp?appid=stub_wx_app";
		args.bundle = bundle;
		args.launchMode = 1;
		// send() starts an intent aimed at WXPayEntryActivity that carries the bundle; Robolectric
		// only queues it, and send() must report success.
		assertTrue(MMessageActV2.send(app, args));
		ShadowToast.reset();
		// Delivers that queued intent to the open recharge page through onNewIntent; the reset
		// just before means only the result's toast can match.
		c.newIntent(next(WXPayEntryActivity.class));
		waitToast(toast);
	}

	private void assertFailed(String orderNo, int money) {
		// A failed payment stores its channel, amount and order number in the preferences.
		assertEquals("wxpay", PrefUtil.get_PAY_FAILED_CHANNEL(app));
		assertEquals(money, PrefUtil.get_PAY_FAILED_MONEY(app));
		assertEquals(orderNo, PrefUtil.get_PAY_FAILED_ORDERNUMBER(app));
	}

	private void assertMyTab(HomeGroupActivity act, String user, int points) {
		assertEquals(View.GONE, act.findViewById(R.id.more_personal_notlogin).getVisibility());
		assertEquals(View.VISIBLE, act.findViewById(R.id.more_personal_login_ed).getVisibility());
		assertEquals(user, text(act, R.id.more_personal_username_tv));
		// The points label has two spaces between the word and the number.
		assertEquals("积分  " + points, text(act, R.id.more_personal_point_tv));
	}

	private void assertLoggedOut(HomeGroupActivity act) {
		assertEquals(View.VISIBLE, act.findViewById(R.id.more_personal_notlogin).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.more_personal_login_ed).getVisibility());
		// The logout row hides too, and username and points are cleared.
		assertEquals(View.GONE, act.findViewById(R.id.more_zhuxiao_v).getVisibility());
		assertNull(PrefUtil.getUsername(app));
		assertEquals(0, PrefUtil.getPoints(app));
	}

	/** The next started Activity of the class (others started before it are passed over). */
	private Intent next(Class<? extends Activity> cls) {
		while (true) {
			// Robolectric queues every started intent; this drains the queue, drops other classes
			// and fails once it is empty.
			Intent next = shadowOf(app).getNextStartedActivity();
			assertNotNull("starts " + cls.getSimpleName(), next);
			if (cls.getName().equals(next.getComponent().getClassName())) {
				return next;
			}
		}
	}

	private <T extends Activity> ActivityController<T> follow(Class<T> cls) {
		// setup() takes the new Activity through create, start and resume with the queued intent.
		return Robolectric.buildActivity(cls, next(cls)).setup();
	}

	private static void submit(LoginActivity login, String user, String pwd, int button, String toast) {
		type(login, R.id.login_et_account, user);
		type(login, R.id.login_et_password, pwd);
		// The button is either the commit or the verify button; the toast wait is the only check.
		clickToast(login.findViewById(button), toast);
	}

	private static void clickToast(View v, String toast) {
		// Clears earlier toasts so an old one with the same text cannot pass the wait.
		ShadowToast.reset();
		v.performClick();
		waitToast(toast);
	}

	private static void waitToast(String toast) {
		try {
			// waitUntil throws a plain timeout; catching it and comparing gives a message with
			// both the expected and the actual toast.
			AppHost.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 10000);
		} catch (AssertionError e) {
			assertEquals("toast", toast, ShadowToast.getTextOfLatestToast());
		}
	}

	private static void type(Activity act, int id, String s) {
		((EditText) act.findViewById(id)).setText(s);
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The on-screen child at a position, after a layout pass. */
	private static View row(View adapterView, int pos) {
		AbsListView v = (AbsListView) adapterView;
		// Lays the list out at 480 × 2000 px so its rows exist as children; getChildAt is offset
		// by the first visible position, so position 2 with first visible 0 is child 2, and null
		// comes back for a row off screen.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 2000);
		return v.getChildAt(pos - v.getFirstVisiblePosition());
	}
}
