package com.renvonor.juniorall.bean;

/**
 * Holds a login reply: a code and message plus the account name, its points balance and
 * the bound phone number. Plain getters and setters only.
 */
public class UserBean extends JsonResultBean {

	private String username;
	/**
	 * Points balance as of this reply.
	 */
	private int points;
	/**
	 * Phone number bound to the account, as sent in the reply.
	 */
	private String phone;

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
