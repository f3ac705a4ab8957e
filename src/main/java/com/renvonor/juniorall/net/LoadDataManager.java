/*
 * Builds and sends every server request the app makes. Each public method starts from
 * getBaseMapParams, adds its own fields and posts them with HttpXmlClient.post to a path under the
 * API root read from PrefUtil. The raw body is then handed to ResultHandler for parsing into a
 * bean. Most methods read the account from PrefUtil at call time rather than taking it as an
 * argument. Every call blocks on the network, so it belongs on a worker thread, as
 * VerifyPersonInfoActivity does. A null body from a failed request is passed to ResultHandler
 * unchanged.
 */
package com.renvonor.juniorall.net;

import android.content.Context;
import android.util.Log;

import com.renvonor.juniorall.bean.ChangePointBean;
import com.renvonor.juniorall.bean.JsonResultBean;
import com.renvonor.juniorall.bean.PayInfoBean;
import com.renvonor.juniorall.bean.PriceInfoBean;
import com.renvonor.juniorall.bean.QueryPointBean;
import com.renvonor.juniorall.bean.UserBean;
import com.renvonor.juniorall.common.CommonUtil;
import com.renvonor.juniorall.common.PrefUtil;
import com.renvonor.juniorall.update.VersionBean;

import java.util.HashMap;
import java.util.Map;

public class LoadDataManager {

    /**
     * The instance is created on the first getInstance call and then kept for the rest of the
     * process.
     */
    private static LoadDataManager Instance;
    private ResultHandler resultHandler;
    private Context context;

    /**
     * Only the first caller's context is used; later calls ignore their argument and get the
     * existing instance.
     */
    public static LoadDataManager getInstance(Context mContext) {
        if (Instance == null) {
            Instance = new LoadDataManager(mContext);
        }
        return Instance;
    }

    private LoadDataManager(Context mContext) {
        context = mContext;
        // The parser shares the context given to the first getInstance call.
        resultHandler = new ResultHandler(mContext);
    }


    /**
     *
     * @param MType  支付方式(01：支付宝，02：微信)
     * @param UAmt   充值金额
     * @param Integral 获取积分
     */
    public PayInfoBean getPayInfoBean(String MType, int UAmt, int Integral) {
        // Amount and points are sent as decimal strings. MType is sent as given, but the endpoint
        // path below stays the same for every MType.
        Map<String, String> params = getBaseMapParams();
        params.put("MType", MType); // 支付方式(01：支付宝，02：微信)
        params.put("UAmt", UAmt + "");//
        params.put("Integral", Integral + ""); // 可获取积分
        params.put("UID", PrefUtil.getUsername(context)); // 账号
        // This field is always "1".
        params.put("Mid", "1");
        String xml = HttpXmlClient.post(PrefUtil.get_URL_API_ROOT(context) + "/appman/payment/alipay/pay", params);

        return resultHandler.getPayInfoBean(xml);
    }


    /**
     * 微信支付
     */
    public PayInfoBean getPayInfoBean_wx(int UAmt, int Integral) {
        // This sends the same fields as getPayInfoBean with MType fixed to "02". It goes to a
        // different endpoint and is parsed by getPayReq instead.
        Map<String, String> params = getBaseMapParams();
        params.put("MType", "02"); // 支付方式(01：支付宝，02：微信)
        params.put("UAmt", UAmt + "");//
        params.put("Integral", Integral + ""); // 可获取积分
        params.put("UID", PrefUtil.getUsername(context)); // 账号
        params.put("Mid", "1");
        String xml = HttpXmlClient.post(PrefUtil.get_URL_API_ROOT(context) + "/appman/payment/wxpay/unifiedorder", params);
        // String.valueOf makes a null body log as "null" instead of throwing.
        Log.v("info", String.valueOf(xml));
        return resultHandler.getPayReq(xml);
    }

    /**
     * 增加积分
     *
     * @param Uchannel     渠道名称
     * @param UpayNo       支付流水
     * @param UAmt         金额(分)
     * @param UIntegerl    积分
     */
    public ChangePointBean getAddPointBean(String Uchannel, String UpayNo, int UAmt, int UIntegerl) {
        // Per the parameter notes, UAmt is in fen; the points go under the key "UIntegarl".
        Map<String, String> params = getBaseMapParams();
        params.put("Uchannel", Uchannel); //渠道
        params.put("UAmt", UAmt + "");// 充值金额
        params.put("UpayNo", UpayNo); //支付流水
        params.put("UIntegarl", UIntegerl + ""); // 获取积分
        params.put("UID", PrefUtil.getUsername(context)); // 账号
        String xml = HttpXmlClient.post(PrefUtil.get_URL_API_ROOT(context) + "/app_cms/App005Action.action", params);

        return resultHandler.getChangePointBean(xml);
    }


    /**
     * 积分查询
     */
    public QueryPointBean getQueryPointBean() {
        // This uses the stored account; the overload below takes the account as an argument
        // instead.
        Map<String, String> params = getBaseMapParams();
        params.put("UID", PrefUtil.getUsername(context)); // 账号
        String xml = HttpXmlClient.post(PrefUtil.get_URL_API_ROOT(context) + "/appman/customer/integral/query", params);

        return resultHandler.getQueryPointBean(xml);
    }
    
    /**
     * 积分查询(带用户名参数)
	 */
	public QueryPointBean getQueryPointBean(String number) {
		Map<String, String> params = getBaseMapParams();
		params.put("UID", number); // 账号
		String xml = HttpXmlClient
				.post(PrefUtil.get_URL_API_ROOT(context) + "/appman/customer/integral/query",params);
		
		return resultHandler.getQueryPointBean(xml);
	}

    /**
     * 统计
     */
    public JsonResultBean getTongjiBean(String PageId, int DCount) {
        // The + "" turns a null PageId into the text "null".
        Map<String, String> params = getBaseMapParams();
        params.put("PageId", PageId + ""); // 页面ID(非PID)
        params.put("DCount", DCount + ""); // 累计数
        String xml = HttpXmlClient.post(PrefUtil.get_URL_API_ROOT(context) + "/appman/app/reportStat/addPageAccStatHist", params);

        return resultHandler.getJsonResultBean(xml);
    }

    /**
     * 检测更新
     */
    public VersionBean getCheckUpdateBean(int CodeNum) {
        Map<String, String> params = getBaseMapParams();
        params.put("CodeNum", CodeNum + ""); //当前版本号
        params.put("UID", PrefUtil.getUsername(context)); //账号
        String xml = HttpXmlClient.post(PrefUtil.get_URL_API_ROOT(context) + "/appman/app/version/checkUpdate", params);

        return resultHandler.getVersionBean(xml);
    }

    /**
     * 套餐，价格信息
     */
    public PriceInfoBean getPriceInfoBean() {
        Map<String, String> params = getBaseMapParams();

        //未登录时使用默认UID
        String uname = PrefUtil.getUsername(context);
        // When no account is stored, for example null or a single character, the fixed default
        // "10000000000" is sent, so the price list can load without a login.
        if(uname == null || uname.length() < 2) {
        	uname = "10000000000";
        }
        params.put("UID", uname); // 账号
        String xml = HttpXmlClient.post(PrefUtil.get_URL_API_ROOT(context) + "/appman/app/appinfo/sales/querySales", params);
        
        return resultHandler.getPriceInfoBean(xml);
    }


    /**
     * 消耗积分
     */
    public ChangePointBean getSpendPointBean(int UInteger) {
        Map<String, String> params = getBaseMapParams();
        // The same "UIntegarl" key as getAddPointBean is used, with the channel fixed to "1".
        params.put("UIntegarl", UInteger + ""); // 消耗积分
        params.put("Uchannel", "1"); // 渠道号
        params.put("UID", PrefUtil.getUsername(context)); // 账号
        String xml = HttpXmlClient.post(PrefUtil.get_URL_API_ROOT(context) + "/appman/customer/integral/spend", params);

        return resultHandler.getChangePointBean(xml);
    }


    /**
     * 用户注册
     * @param UID 账号
     * @param UPWD 密码
     */
    public JsonResultBean getRegisterBean(String UID, String UPWD) {
        Map<String, String> params = getBaseMapParams();
        params.put("UID", UID);
        params.put("UPWD", UPWD);
        String xml = HttpXmlClient.post(PrefUtil.get_URL_API_ROOT(context) + "/appman/customer/register", params);

        return resultHandler.getJsonResultBean(xml);
    }

    /**
     * 完善信息
     * @param UPhoneNO 手机号
     * @param UPhoneCheckNO  验证码
     */
    public JsonResultBean getWanshanBean(String UPhoneNO, String UPhoneCheckNO) {
        // The stored account comes first, then the phone number and code being checked.
        // VerifyPersonInfoActivity saves the phone only when the result code is 0.
        Map<String, String> params = getBaseMapParams();
        params.put("UID", PrefUtil.getUsername(context)); // 账号
        params.put("UPhoneNO", UPhoneNO); // 手机号
        params.put("UPhoneCheckNO", UPhoneCheckNO); // 验证码
        String xml = HttpXmlClient.post(PrefUtil.get_URL_API_ROOT(context) + "/appman/customer/info/prefect", params);

        return resultHandler.getJsonResultBean(xml);
    }

    /**
     * 重置密码
     * @param UID 用户名
     * @param UPWD 密码
     * @param UPhoneCheckNO 验证码
     */
    public JsonResultBean getResetPwdBean(String UID, String UPWD, String UPhoneCheckNO) {
        Map<String, String> params = getBaseMapParams();
        // UID is sent again as the phone number, so a reset only works for an account whose id is
        // its phone number.
        params.put("UID", UID); // 账号
        params.put("UPhoneNO", UID); // 手机号
        params.put("UPhoneCheckNO", UPhoneCheckNO); // 验证码
        params.put("UPWD", UPWD); // 密码
        String xml = HttpXmlClient.post(PrefUtil.get_URL_API_ROOT(context) + "/appman/customer/password/reset", params);

        return resultHandler.getJsonResultBean(xml);
    }


    /**
     * 发送短信验证码
     * @param number 手机号
     * @param business 请求业务
     */
    public JsonResultBean getPhoneSendBean(String number ,String business){
        Map<String, String> params = getBaseMapParams();
        // The business tag is passed through unchanged; for example, the verify screen sends
        // "USER_INFO_PREFECT".
        params.put("UID", PrefUtil.getUsername(context)); // 账号
        params.put("phone", number); // 手机号
        params.put("business", business); // 业务
        String xml = HttpXmlClient.post(PrefUtil.get_URL_API_ROOT(context) + "/appman/app/sms/sendVcode", params);
        return resultHandler.getJsonResultBean(xml);
    }

    /**
     * 修改密码
     *
     * @param UPWD1 原密码
     * @param UPWD2 新密码
     */
    public JsonResultBean getModifyBean(String UPWD1, String UPWD2) {
        Map<String, String> params = getBaseMapParams();
        params.put("UID", PrefUtil.getUsername(context)); // 用户ID
        params.put("UPWD1", UPWD1); // 原密码
        params.put("UPWD2", UPWD2); // 新密码
        String xml = HttpXmlClient.post(PrefUtil.get_URL_API_ROOT(context) + "/app_cms/App004Action.action", params);

        return resultHandler.getJsonResultBean(xml);
    }

    /**
     * 登录
     * @param UID 账号
     * @param UPWD 密码
     */
    public UserBean getLoginBean(String UID, String UPWD) {
        Map<String, String> params = getBaseMapParams();
        params.put("UID", UID); // 账号
        params.put("UPWD", UPWD); // 密码
        String xml = HttpXmlClient.post(PrefUtil.get_URL_API_ROOT(context) + "/appman/customer/login", params);
        return resultHandler.getUserBean(xml);
    }

    /**
     * 反馈
     *
     * @param FeedBackInfo 内容
     */
    public JsonResultBean getFeedback(String FeedBackInfo, String phone) {
        Map<String, String> params = getBaseMapParams();
        params.put("FType", "1");
        params.put("FeedBackInfo", FeedBackInfo); // 内容
        // The phone number is sent as UID only when present; otherwise the key is left out of the
        // form.
        if(phone != null) {
           params.put("UID", phone);
        }
        String xml = HttpXmlClient.post(PrefUtil.get_URL_API_ROOT(context) + "/app_cms/App011Action.action", params);
        return resultHandler.getJsonResultBean(xml);
    }


    // 最基础参数
    public Map<String, String> getBaseMapParams() {
        // A new map is built on each call, so each endpoint method can add its own fields without
        // affecting other requests. Version code and SDK level become decimal strings, AID is
        // fixed, and UDID comes from CommonUtil.getLocalMacInfo.
        Map<String, String> params = new HashMap<String, String>();
        String VID = CommonUtil.getVersionCode(context) + "";
        String SID = CommonUtil.getAndroidSDKVersion() + "";
        String PID = CommonUtil.getOSModel(); // os model
        String UDID = CommonUtil.getLocalMacInfo(context);

        params.put("VID", VID);
        params.put("SID", SID);
        params.put("PID", PID);
        params.put("AID", "13");
        params.put("UDID", UDID);
        return params;
    }
}
