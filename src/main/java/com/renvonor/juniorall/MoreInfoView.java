/*
 * Builds the inflated "more" page that an owning Activity embeds through getView, and wires each
 * row to navigation, account actions, update checks and Weixin sharing. Login state is read from
 * PrefUtil, where a null username means logged out. changeLoginStat uses that state to switch
 * between the two personal panels and to show or hide the account buttons. The logout and destroy
 * actions clear the same preference fields and then call changeLoginStat, so the page switches to
 * its logged-out form in place. The owner calls onResume so that changes made on other screens,
 * such as a login, appear here.
 */
package com.renvonor.juniorall;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renvonor.juniorall.common.BuilderDialog;
import com.renvonor.juniorall.common.CommonUtil;
import com.renvonor.juniorall.common.PrefUtil;
import com.renvonor.juniorall.common.Util_weixin;
import com.renvonor.juniorall.more.AboutUsActivity;
import com.renvonor.juniorall.more.ChangjianQuestionActivity;
import com.renvonor.juniorall.more.LoginActivity;
import com.renvonor.juniorall.update.CheckVersionManager;
import com.renvonor.juniorall.wxapi.WXPayEntryActivity;

public class MoreInfoView {
	
	/**
	 * Only one of these two panels is visible at a time, and changeLoginStat chooses which.
	 */
	private RelativeLayout notLoginLayout, loginEdLayout;
	private TextView usernameTv;
	private TextView myPointsValueTv;
	private TextView chongzhiTv;
	private TextView zhuxiaoTv;
	private TextView destoryZhanghaoTv;
	private Activity mActivity;
	private View rootView;
	
	/**
	 * The layout is inflated with a null parent, so the owner must attach the returned view
	 * itself. initView runs right away, so all listeners and the first login-state refresh are in
	 * place before getView is called.
	 */
	public MoreInfoView(Activity mActivity) {
		this.mActivity = mActivity;
		rootView = LayoutInflater.from(mActivity).inflate(R.layout.activity_more, null);
		initView();
	}
	
	public View getView(){
		return rootView;
	}
	
	private void initView() {
		notLoginLayout = rootView.findViewById(R.id.more_personal_notlogin);
		loginEdLayout = rootView.findViewById(R.id.more_personal_login_ed);
		usernameTv = rootView.findViewById(R.id.more_personal_username_tv);
		myPointsValueTv = rootView.findViewById(R.id.more_personal_point_tv);
		chongzhiTv = rootView.findViewById(R.id.more_personal_chongzhi);
		zhuxiaoTv = rootView.findViewById(R.id.more_zhuxiao_v);
		destoryZhanghaoTv = rootView.findViewById(R.id.more_destory_zhanghao_tv);
		
		// This panel is visible only when logged out, so tapping it leads to the login screen.
		notLoginLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtil.gotoActivity(mActivity, null, LoginActivity.class);
			}
		});
		
		chongzhiTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtil.gotoActivity(mActivity, null, WXPayEntryActivity.class);
			}
		});
		
		zhuxiaoTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On confirm, the username and phone are set to null, points to 0, and the
				// user-info file is overwritten with empty strings. The panels are then refreshed.
				// Storing a null username is what changeLoginStat reads as logged out.
				new BuilderDialog(mActivity) {
					@Override
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
						PrefUtil.saveUsername(mActivity, null);
						PrefUtil.savePoints(mActivity, 0);
						PrefUtil.savePhone(mActivity, null);
						CommonUtil.saveUserInfoToFile("", "");
						changeLoginStat();
					}
				}.show("提示", "确定要退出登录吗？", "确定", "取消", true);
			}
		});
		
		destoryZhanghaoTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Destroying the account needs two confirmations in a row, because the second
				// dialog is only built inside the first one's positive action.
				new BuilderDialog(mActivity) {
					@Override
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
						new BuilderDialog(mActivity){
							@Override
							public void positiveDo(Dialog dialog) {
								dialog.cancel();
								// The username must be read before it is cleared below, since it
								// is the value recorded as destroyed.
								String username = PrefUtil.getUsername(mActivity);
								CommonUtil.saveDestoryToFile(username);
								// The static list on HomeGroupActivity may be null. The file write
								// above happens either way.
								if (HomeGroupActivity.destoryList != null) {
									HomeGroupActivity.destoryList.add(username);
								}
								// From here on, the cleanup is the same as for logout.
								PrefUtil.saveUsername(mActivity, null);
								PrefUtil.savePoints(mActivity, 0);
								PrefUtil.savePhone(mActivity, null);
								CommonUtil.saveUserInfoToFile("", "");
								changeLoginStat();
							}
						}.show("提示", "【再次警告！！！】\n注销后，账号将被永久销毁，确定继续执行销毁操作吗？", "继续注销", "取消", false);
					}
				}.show("提示", "【警告！！！！】\n如果已确定不需要再使用该帐号登录软件，可以对帐号进行注销。注销后，该帐号将被完全销毁，无法再登录使用。确定要注销该帐号吗？", "确定注销", "取消", false);
			}
		});
		
		rootView.findViewById(R.id.more_advice).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtil.gotoActivity(mActivity, null, ChangjianQuestionActivity.class);
			}
		});
		
		rootView.findViewById(R.id.more_aboutus).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtil.gotoActivity(mActivity, null, AboutUsActivity.class);
			}
		});
		
		rootView.findViewById(R.id.more_checkupdate).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the toast before the check is shown here. onPost is empty, so any result
				// handling is left to CheckVersionManager.
				CheckVersionManager.getManager().checkVersion(mActivity, new CheckVersionManager.ICheckManager() {
					@Override
					public void onPre() {
						CommonUtil.showToast(mActivity, "检查中，请稍候...");
					}
					@Override
					public void onPost() {
					}
				});
			}
		});
		
		View ketangbangMyTv = rootView.findViewById(R.id.more_mysoft);
		// Visibility is decided once, when the view is built. onResume does not recheck it.
		if (CommonUtil.isShowKetangbang(mActivity)) {
			ketangbangMyTv.setVisibility(View.VISIBLE);
		} else {
			ketangbangMyTv.setVisibility(View.GONE);
		}
		ketangbangMyTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new BuilderDialog(mActivity){
					@Override
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
					}
				}.showKetangBangDialog("确定");
			}
		});
		
		rootView.findViewById(R.id.more_share_friend).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Per shareToWeixin, 0 picks the timeline scene and 1 picks a chat session.
				shareToWeixin(0);
			}
		});
		
		rootView.findViewById(R.id.more_share_weixin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareToWeixin(1);
			}
		});
		
		changeLoginStat();
	}
	
	// 0 shares to the timeline, any other value to a chat session
	private void shareToWeixin(int weixinFriendCircle) {
		// A new API object is created and registered on every share.
		IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WEIXIN_APP_ID");
		api.registerApp("YOUR_WEIXIN_APP_ID");
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.renvonor.juniorall";

		WXMediaMessage mediaObj = new WXMediaMessage(webpage);
		mediaObj.title = "初中教材听着学";
		mediaObj.description = "单词、课文点读，中考专题复习。";

		// The app icon drawable is decoded and converted to bytes for the preview thumbnail.
		mediaObj.thumbData = Util_weixin.bmpToByteArray(BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.about_icon), true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is the type followed by the current milliseconds, so a clock value of
		// 1234 gives "webpage1234".
		req.transaction = buildTransaction("webpage");
		req.message = mediaObj;
		req.scene = (weixinFriendCircle == 0) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	
	/**
	 * With a null type, only the milliseconds string is returned.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * This is not an Activity callback. The owner must call it to refresh the panels after coming
	 * back from login or other screens.
	 */
	protected void onResume() {
		changeLoginStat();
	}
	
	/**
	 * Only a null username selects the logged-out layout, so an empty string counts as logged in.
	 * The points line is built from a label followed by the stored value.
	 */
	private void changeLoginStat() {
		String name = PrefUtil.getUsername(mActivity);
		if (name == null) {
			notLoginLayout.setVisibility(View.VISIBLE);
			loginEdLayout.setVisibility(View.GONE);
			zhuxiaoTv.setVisibility(View.GONE);
			destoryZhanghaoTv.setVisibility(View.GONE);
		} else {
			notLoginLayout.setVisibility(View.GONE);
			loginEdLayout.setVisibility(View.VISIBLE);
			zhuxiaoTv.setVisibility(View.VISIBLE);
			destoryZhanghaoTv.setVisibility(View.VISIBLE);
			usernameTv.setText(PrefUtil.getUsername(mActivity));
			myPointsValueTv.setText("积分  " + PrefUtil.getPoints(mActivity));
		}
	}
}
