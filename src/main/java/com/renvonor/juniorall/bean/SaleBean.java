package com.renvonor.juniorall.bean;

/**
 * Holds one recharge package: the amount in fen, the points it grants and its label. Plain
 * getters and setters only.
 */
public class SaleBean {

	/**
	 * Price in fen, so 600 means 6 yuan.
	 */
	private int amount;
	/**
	 * Points credited when this package is bought.
	 */
	private int integral;
	private String name;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
