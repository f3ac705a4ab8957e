package com.renvonor.juniorall.bean;

/**
 * Holds the reply to a points change (spend or credit): a code and message plus the new
 * balance. Plain getters and setters only.
 */
public class ChangePointBean {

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
