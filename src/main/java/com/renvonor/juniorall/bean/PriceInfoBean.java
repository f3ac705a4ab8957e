/*
 * Plain data holder with a message string, an int code, four int fields and a list of SaleBean,
 * each read and written through a getter and setter that do no checks. The setters store exactly
 * what they are given, so the object keeps whatever the caller sets.
 */
package com.renvonor.juniorall.bean;

import java.util.ArrayList;

public class PriceInfoBean {

	private String msg;
	private int code;
	private int alipay;
	private int cardpay;
	private int wechatpay;

	private int liyupay;

	/**
	 * Null until setSaleList is called; the setter keeps the caller's list object itself, so later
	 * changes to that list show through getSaleList.
	 */
	private ArrayList<SaleBean> saleList;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public ArrayList<SaleBean> getSaleList() {
		return saleList;
	}

	public void setSaleList(ArrayList<SaleBean> saleList) {
		this.saleList = saleList;
	}

	public int getAlipay() {
		return alipay;
	}

	public void setAlipay(int alipay) {
		this.alipay = alipay;
	}

	public int getCardpay() {
		return cardpay;
	}

	public void setCardpay(int cardpay) {
		this.cardpay = cardpay;
	}

	public int getWechatpay() {
		return wechatpay;
	}

	public void setWechatpay(int wechatpay) {
		this.wechatpay = wechatpay;
	}

	public int getLiyupay() {
		return liyupay;
	}

	public void setLiyupay(int liyupay) {
		this.liyupay = liyupay;
	}

}
