/*
 * Recharge screen that sells point packages and also receives WeChat Pay results through
 * IWXAPIEventHandler. Background threads do the network work and send numbered messages to
 * myHandler, which updates the UI on the main thread. The package list uses codes 0 to 2, order
 * creation 10 to 12 and point crediting 20 and 21. A tapped package leads to createOrder, then
 * sendPayReq, then onResp through handleIntent, then addPoints. The order number, amount and
 * points move between these steps in shared fields and in the request's extData.
 */
package com.renvonor.juniorall.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvonor.juniorall.BaseActivity;
import com.renvonor.juniorall.R;
import com.renvonor.juniorall.bean.ChangePointBean;
import com.renvonor.juniorall.bean.PayInfoBean;
import com.renvonor.juniorall.bean.PriceInfoBean;
import com.renvonor.juniorall.bean.SaleBean;
import com.renvonor.juniorall.common.Constant;
import com.renvonor.juniorall.common.PrefUtil;
import com.renvonor.juniorall.more.LoginActivity;
import com.renvonor.juniorall.net.LoadDataManager;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 积分充值页面，同时接收微信支付结果（微信SDK要求此类名）
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/** 充值渠道 */
	private static final String CHANNEL_WX = "wxpay";

	private IWXAPI api;
	private LoadDataManager loadManager;
	private TextView tipTv, pointsTv, statusTv;
	private ListView saleListView;
	private ArrayList<SaleBean> saleList = new ArrayList<SaleBean>();
	private SaleAdapter saleAdapter;
	/** 微信支付开关（价格信息中的wechatpay，0为未开通） */
	private int wechatpay = 1;
	/** 当前订单 */
	private String orderNo;
	private int payAmount, payIntegral;

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message ends whatever progress dialog is showing, whichever of the three
			// request types produced it.
			stopProgressDialog();
			switch (msg.what) {
			case 0: // 套餐加载成功
				PriceInfoBean priceBean = (PriceInfoBean) msg.obj;
				// A wechatpay of 0 makes package taps show a notice instead of creating an order.
				wechatpay = priceBean.getWechatpay();
				saleList.clear();
				if (priceBean.getSaleList() != null) {
					saleList.addAll(priceBean.getSaleList());
				}
				saleAdapter.notifyDataSetChanged();
				if (saleList.size() == 0) {
					statusTv.setText("暂无充值套餐");
				} else {
					statusTv.setText("请选择充值套餐（微信支付）");
				}
				break;
			case 1: // 失败信息msg
				statusTv.setText(String.valueOf(msg.obj));
				break;
			case 2: // 无响应 或者超时
				statusTv.setText("连接超时");
				showToast("连接超时");
				break;
			case 10: // 下单成功，调起微信支付
				sendPayReq((PayInfoBean) msg.obj);
				break;
			case 11: // 下单失败信息msg
				showToast(String.valueOf(msg.obj));
				break;
			case 12: // 下单无响应
				showToast("连接超时");
				break;
			case 20: // 积分到账
				refreshPoints();
				showToast("充值成功，当前积分：" + getPoints());
				break;
			case 21: // 支付成功但积分未到账
				showToast("积分到账失败，请联系客服，订单号：" + msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 充值需要先登录
		if (PrefUtil.getUsername(this) == null) {
			showToast("请先登录");
			gotoActivity(null, LoginActivity.class, true);
			return;
		}
		setContentView(R.layout.activity_recharge);
		tipTv = findViewById(R.id.recharge_tip_tv);
		pointsTv = findViewById(R.id.recharge_points_tv);
		statusTv = findViewById(R.id.recharge_status_tv);
		saleListView = findViewById(R.id.recharge_listview);
		setTopbarTitle("积分充值");

		loadManager = LoadDataManager.getInstance(this);
		api = WXAPIFactory.createWXAPI(this, APP_ID, false);
		api.registerApp(APP_ID);

		// 积分不足时由下载页面带入的提示
		Bundle extras = getIntent().getExtras();
		// Extras are absent when the screen is opened without a tip, so both values fall back to
		// null.
		String tip = extras == null ? null : extras.getString(Constant.EXTRA_POINTS_TIP);
		String tipValue = extras == null ? null : extras.getString(Constant.EXTRA_POINTS_TIP_VALUE);
		if (tip != null && tip.length() > 0) {
			if (tipValue != null && tipValue.length() > 0) {
				// For example, a tip of 积分不足 with a value of 20 reads 积分不足（本次需要20积分）.
				tip = tip + "（本次需要" + tipValue + "积分）";
			}
			tipTv.setText(tip);
			tipTv.setVisibility(View.VISIBLE);
		} else {
			tipTv.setVisibility(View.GONE);
		}
		refreshPoints();

		saleAdapter = new SaleAdapter();
		saleListView.setAdapter(saleAdapter);
		saleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (wechatpay == 0) {
					showToast("微信支付暂未开通");
					return;
				}
				SaleBean sale = saleList.get(position);
				createOrder(sale.getAmount(), sale.getIntegral());
			}
		});

		loadSaleList();
		// Handles the launching intent as well, so a pay result that starts a fresh instance of
		// this screen still reaches onResp.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the latest intent; the result itself is handled
		// by the next call.
		setIntent(intent);
		if (api != null) {
			api.handleIntent(intent, this);
		}
	}

	private void refreshPoints() {
		pointsTv.setText("账号：" + PrefUtil.getUsername(this) + "    积分：" + getPoints());
	}

	/**
	 * 加载充值套餐
	 */
	private void loadSaleList() {
		statusTv.setText("套餐加载中，请稍候...");
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				PriceInfoBean bean = loadManager.getPriceInfoBean();
				if (bean == null) {
					myHandler.obtainMessage(2).sendToTarget();
				} else if (bean.getCode() == 0) {
					myHandler.obtainMessage(0, bean).sendToTarget();
				} else {
					myHandler.obtainMessage(1, bean.getMsg()).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * 微信统一下单
	 */
	private void createOrder(final int amount, final int integral) {
		showProgressDialog("订单提交中，请稍候...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayInfoBean bean = loadManager.getPayInfoBean_wx(amount, integral);
				if (bean == null) {
					myHandler.obtainMessage(12).sendToTarget();
				} else if (bean.getCode() == 0) {
					// The order fields are stored only on success, before message 10, so
					// sendPayReq reads the new order's values.
					payAmount = amount;
					payIntegral = integral;
					orderNo = bean.getOrderNo();
					myHandler.obtainMessage(10, bean).sendToTarget();
				} else {
					myHandler.obtainMessage(11, bean.getMsg()).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * 调起微信支付，微信未安装时 sendReq 返回false，订单保持未支付
	 */
	private void sendPayReq(PayInfoBean bean) {
		PayReq req = new PayReq();
		req.appId = bean.getAppId() == null ? APP_ID : bean.getAppId();
		req.partnerId = bean.getPartnerId();
		req.prepayId = bean.getPrepayId();
		req.nonceStr = bean.getNonceStr();
		req.timeStamp = bean.getTimeStamp();
		req.packageValue = bean.getPackageValue();
		req.sign = bean.getSign();
		// 支付结果可能回到新的页面实例，订单信息随请求带回
		req.extData = orderNo + "," + payAmount + "," + payIntegral;
		boolean sent = false;
		try {
			sent = api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!sent) {
			showToast("无法启动微信支付");
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e("msg", "pay resp:" + resp.errCode);
		// Ignores any response that is not a payment result.
		if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
			return;
		}
		if (resp instanceof PayResp && ((PayResp) resp).extData != null) {
			String[] data = ((PayResp) resp).extData.split(",");
			// Any other number of parts leaves the fields as they already were on this instance.
			if (data.length == 3) {
				try {
					orderNo = data[0];
					payAmount = Integer.parseInt(data[1]);
					payIntegral = Integer.parseInt(data[2]);
				} catch (NumberFormatException e) {
				}
			}
		}
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			addPoints(orderNo, payAmount, payIntegral);
		} else {
			// Both a cancel and an error are recorded through savePayFailed with the order as
			// known at this point.
			savePayFailed(orderNo, payAmount);
			showToast(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "支付已取消" : "支付失败");
		}
	}

	/**
	 * 支付成功后增加积分
	 */
	private void addPoints(final String payNo, final int amount, final int integral) {
		showProgressDialog("积分到账中，请稍候...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				ChangePointBean bean = loadManager.getAddPointBean(CHANNEL_WX, payNo, amount, integral);
				if (bean != null && bean.getCode() == 0) {
					// The balance saved is the total returned by the server, not the old balance
					// plus integral.
					PrefUtil.savePoints(mContext, bean.getCountPoints());
					myHandler.sendEmptyMessage(20);
				} else {
					// A null reply and a nonzero code are both recorded as a pending order, and
					// the order number is shown for follow-up.
					savePayFailed(payNo, amount);
					myHandler.obtainMessage(21, payNo).sendToTarget();
				}
			}
		}).start();
	}

	/** 记录未完成的订单 */
	private void savePayFailed(String payNo, int amount) {
		// Stores channel, amount and order number as three separate preferences.
		PrefUtil.save_PAY_FAILED_CHANNEL(mContext, CHANNEL_WX);
		PrefUtil.save_PAY_FAILED_MONEY(mContext, amount);
		PrefUtil.save_PAY_FAILED_ORDERNUMBER(mContext, payNo);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopProgressDialog();
		if (api != null) {
			// Releases the WeChat API object only when onCreate got as far as creating it.
			api.detach();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 充值套餐列表
	 */
	class SaleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return saleList.size();
		}

		@Override
		public Object getItem(int position) {
			return saleList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recharge, null);
			}
			TextView nameTv = convertView.findViewById(R.id.item_recharge_name);
			TextView priceTv = convertView.findViewById(R.id.item_recharge_price);
			SaleBean sale = saleList.get(position);
			String name = sale.getName();
			// Falls back to the point count when the package has no name; for example 100 points
			// shows as 100积分.
			if (name == null || name.length() == 0) {
				name = sale.getIntegral() + "积分";
			}
			nameTv.setText(name);
			// amount is in hundredths, so 600 shows as ￥6.00.
			priceTv.setText("￥" + new DecimalFormat("0.00").format(sale.getAmount() / 100.0));
			if (isNight) {
				nameTv.setTextColor(selectTextColor);
				priceTv.setTextColor(selectTextColor);
			}
			return convertView;
		}
	}
}
