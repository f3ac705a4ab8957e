package com.renvonor.juniorall.bean;

/**
 * Holds a login reply: a code and message plus the account name, its points balance and
 * the bound phone number. Plain getters and setters only.
 */
public class UserBean {

	private int code;
	private String msg;
	private String username;
	private int points;
	private String phone;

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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
