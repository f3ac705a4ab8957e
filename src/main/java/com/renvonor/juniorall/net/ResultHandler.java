/*
 * Turns server reply strings into beans with org.json. Each public getter first runs parse and
 * returns null if it fails. Most then call fill for code and msg before setting their own fields.
 * fillPoints adds countPoints for the two point results, and getPriceInfoBean also walks the
 * saleList array into SaleBeans. Text fields go through getString, so an absent key stays null;
 * number fields read as 0 when absent, except code.
 */
package com.renvonor.juniorall.net;

import android.content.Context;

import com.renvonor.juniorall.bean.ChangePointBean;
import com.renvonor.juniorall.bean.JsonResultBean;
import com.renvonor.juniorall.bean.PayInfoBean;
import com.renvonor.juniorall.bean.PriceInfoBean;
import com.renvonor.juniorall.bean.QueryPointBean;
import com.renvonor.juniorall.bean.SaleBean;
import com.renvonor.juniorall.bean.UserBean;
import com.renvonor.juniorall.update.VersionBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Turns the JSON replies of the account/points server into beans. Every reply is one JSON
 * object whose keys are the bean's field names. A null reply (network error) and a reply that
 * is not a JSON object both give null; a missing code reads as -1 (failure).
 */
public class ResultHandler {

    private Context context;

    public ResultHandler(Context context) {
        this.context = context;
    }

    /**
     * 登录结果
     */
    public UserBean getUserBean(String xml) {
        JSONObject json = parse(xml);
        if (json == null) {
            return null;
        }
        UserBean bean = new UserBean();
        fill(bean, json);
        bean.setUsername(getString(json, "username"));
        // optInt gives 0 when the key is missing or holds something that is not a number, so a
        // reply without points looks like a zero balance.
        bean.setPoints(json.optInt("points"));
        bean.setPhone(getString(json, "phone"));
        return bean;
    }

    /**
     * 积分查询结果
     */
    public QueryPointBean getQueryPointBean(String xml) {
        JSONObject json = parse(xml);
        if (json == null) {
            return null;
        }
        // fillPoints hands back the same bean it was given, already typed as QueryPointBean, so no
        // cast is needed here.
        return fillPoints(new QueryPointBean(), json);
    }

    /**
     * 积分增减结果(新的余额)
     */
    public ChangePointBean getChangePointBean(String xml) {
        JSONObject json = parse(xml);
        if (json == null) {
            return null;
        }
        // ChangePointBean can go through the same helper because the generic bound requires it to
        // be a QueryPointBean.
        return fillPoints(new ChangePointBean(), json);
    }

    /**
     * 通用结果 code/msg
     */
    public JsonResultBean getJsonResultBean(String xml) {
        JSONObject json = parse(xml);
        if (json == null) {
            return null;
        }
        JsonResultBean bean = new JsonResultBean();
        fill(bean, json);
        return bean;
    }

    /**
     * 支付订单(支付宝)
     */
    public PayInfoBean getPayInfoBean(String xml) {
        JSONObject json = parse(xml);
        if (json == null) {
            return null;
        }
        PayInfoBean bean = new PayInfoBean();
        fill(bean, json);
        bean.setOrderNo(getString(json, "orderNo"));
        bean.setOrderInfo(getString(json, "orderInfo"));
        bean.setAppId(getString(json, "appId"));
        bean.setPartnerId(getString(json, "partnerId"));
        bean.setPrepayId(getString(json, "prepayId"));
        bean.setNonceStr(getString(json, "nonceStr"));
        bean.setTimeStamp(getString(json, "timeStamp"));
        bean.setPackageValue(getString(json, "packageValue"));
        bean.setSign(getString(json, "sign"));
        return bean;
    }

    /**
     * 微信统一下单结果,字段同支付订单
     */
    public PayInfoBean getPayReq(String xml) {
        return getPayInfoBean(xml);
    }

    /**
     * 版本更新信息
     */
    public VersionBean getVersionBean(String xml) {
        JSONObject json = parse(xml);
        if (json == null) {
            return null;
        }
        VersionBean bean = new VersionBean();
        fill(bean, json);
        bean.setVersionCode(json.optInt("versionCode"));
        bean.setVersionName(getString(json, "versionName"));
        bean.setApkUrl(getString(json, "apkUrl"));
        bean.setUpdateInfo(getString(json, "updateInfo"));
        return bean;
    }

    /**
     * 套餐,价格信息
     */
    public PriceInfoBean getPriceInfoBean(String xml) {
        JSONObject json = parse(xml);
        if (json == null) {
            return null;
        }
        PriceInfoBean bean = new PriceInfoBean();
        // Sets code and msg by hand with the same -1 default that fill uses, so callers can test
        // code == 0 the same way.
        bean.setCode(json.optInt("code", -1));
        bean.setMsg(getString(json, "msg"));
        bean.setAlipay(json.optInt("alipay"));
        bean.setCardpay(json.optInt("cardpay"));
        bean.setWechatpay(json.optInt("wechatpay"));
        bean.setLiyupay(json.optInt("liyupay"));
        // The list is never null: a reply without a saleList array leaves it empty, and the
        // recharge screen then shows its no-package message.
        ArrayList<SaleBean> saleList = new ArrayList<SaleBean>();
        JSONArray array = json.optJSONArray("saleList");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array; for example [obj, 5, obj] gives two packages.
                if (item == null) {
                    continue;
                }
                SaleBean sale = new SaleBean();
                sale.setAmount(item.optInt("amount"));
                sale.setIntegral(item.optInt("integral"));
                sale.setName(getString(item, "name"));
                saleList.add(sale);
            }
        }
        bean.setSaleList(saleList);
        return bean;
    }

    // code 缺少时为 -1(失败)
    private void fill(JsonResultBean bean, JSONObject json) {
        bean.setCode(json.optInt("code", -1));
        bean.setMsg(getString(json, "msg"));
    }

    /**
     * The type parameter lets one helper fill both point result types and return the caller's own
     * subtype.
     */
    private <T extends QueryPointBean> T fillPoints(T bean, JSONObject json) {
        fill(bean, json);
        bean.setCountPoints(json.optInt("countPoints"));
        return bean;
    }

    /**
     * A null string and text that does not parse as a JSON object both end as null here, so every
     * getter needs only the one null check.
     */
    private JSONObject parse(String xml) {
        if (xml == null) {
            return null;
        }
        try {
            return new JSONObject(xml);
        } catch (JSONException e) {
            return null;
        }
    }

    // 缺少或为 JSON null 时返回 null
    private String getString(JSONObject json, String key) {
        if (json.isNull(key)) {
            return null;
        }
        // optString turns non-string values into text, so a numeric 5 in the reply becomes "5".
        return json.optString(key);
    }
}
