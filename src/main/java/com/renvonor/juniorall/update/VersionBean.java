package com.renvonor.juniorall.update;

import com.renvonor.juniorall.bean.JsonResultBean;

/**
 * Holds an update-check reply: a code and message, the latest version code and name, the apk
 * address and the change log. Plain getters and setters only.
 */
public class VersionBean extends JsonResultBean {

	/**
	 * An int, so an unset code reads 0, while the three strings stay null until a setter runs.
	 */
	private int versionCode;
	private String versionName;
	private String apkUrl;
	private String updateInfo;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}

}
