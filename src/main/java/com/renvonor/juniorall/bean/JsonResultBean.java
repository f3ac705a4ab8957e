package com.renvonor.juniorall.bean;

/**
 * Holds a plain reply: a code (0 = success) and a message. Plain getters and setters only.
 */
public class JsonResultBean {

	/**
	 * 0 means success; any other value is a failure explained by msg.
	 */
	private int code;
	private String msg;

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

}
