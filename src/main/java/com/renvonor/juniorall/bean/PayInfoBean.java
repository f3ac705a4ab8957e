/*
 * Carries a payment order reply: it inherits code and msg from JsonResultBean and adds the order
 * number, the Alipay order string and the WeChat pay request fields, each a String with a plain
 * getter and setter. Nothing here checks or computes a value, so a field the caller never sets
 * stays null.
 */
package com.renvonor.juniorall.bean;

/**
 * Holds a payment order reply: a code and message, the order number, the Alipay order string
 * and the WeChat pay request fields. Plain getters and setters only.
 */
public class PayInfoBean extends JsonResultBean {

	private String orderNo;
	private String orderInfo;
	private String appId;
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	private String timeStamp;
	/**
	 * Named packageValue because package is a reserved word in Java and cannot be a field name.
	 */
	private String packageValue;
	private String sign;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public void setPackageValue(String packageValue) {
		this.packageValue = packageValue;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

}
