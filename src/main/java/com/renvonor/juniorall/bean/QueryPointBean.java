package com.renvonor.juniorall.bean;

/**
 * Holds a points-balance reply: a code and message plus the balance. Plain getters and setters
 * only.
 */
public class QueryPointBean {

	private int code;
	private String msg;
	private int countPoints;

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

	public int getCountPoints() {
		return countPoints;
	}

	public void setCountPoints(int countPoints) {
		this.countPoints = countPoints;
	}

}
