/*
 * Holds one reply of a version check: a success flag with an error text, the client upgrade data
 * (force flag, version, download link, description), the resource upgrade data (version, link,
 * description) and a server address and port. All of these are plain fields with getters and
 * setters, and toString prints every field.
 */
package com.meltelix.tchy.model;

public class AppInfo {
	/**
	 * A new instance starts unsuccessful, with an error text that is empty rather than null, until
	 * the setters change them.
	 */
	private boolean result = false;
	private String errorDesc = "";
	private int isForce;// 是否强制升级
	private String version;// 客户端版本号
	private String clientURL;// 客户端下载链接
	private String clientDesc;// 客户端描述信息
	/**
	 * The resource version is an int while the client version is a String, so only resource
	 * versions can be compared numerically as stored.
	 */
	private int resVersion;// 资源升级版本号
	private String resURL;// 资源下载链接
	private String resDesc;// 资源描述信息
	private String addressIP;
	/**
	 * The port is kept as text, like the address, so any numeric use needs parsing first.
	 */
	private String addressPort;

	public String getAddressIP() {
		return addressIP;
	}

	public String getAddressPort() {
		return addressPort;
	}

	public String getClientDesc() {
		return clientDesc;
	}


	public String getClientURL() {
		return clientURL;
	}


	public String getErrorDesc() {
		return errorDesc;
	}


	public int getIsForce() {
		return isForce;
	}


	public String getResDesc() {
		return resDesc;
	}

	public String getResURL() {
		return resURL;
	}


	public int getResVersion() {
		return resVersion;
	}


	public String getVersion() {
		return version;
	}


	public boolean isResult() {
		return result;
	}

	public void setAddressIP(String addressIP) {
		this.addressIP = addressIP;
	}


	public void setAddressPort(String addressPort) {
		this.addressPort = addressPort;
	}


	public void setClientDesc(String clientDesc) {
		this.clientDesc = clientDesc;
	}

	public void setClientURL(String clientURL) {
		this.clientURL = clientURL;
	}

	public void setErrorDesc(String errorDesc) {
		this.errorDesc = errorDesc;
	}

	public void setIsForce(int isForce) {
		this.isForce = isForce;
	}

	public void setResDesc(String resDesc) {
		this.resDesc = resDesc;
	}

	public void setResURL(String resURL) {
		this.resURL = resURL;
	}

	public void setResVersion(int resVersion) {
		this.resVersion = resVersion;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public String toString() {
		return "AppInfo [result=" + result + ", errorDesc=" + errorDesc
				+ ", isForce=" + isForce + ", version=" + version
				+ ", clientURL=" + clientURL + ", clientDesc=" + clientDesc
				+ ", resVersion=" + resVersion + ", resURL=" + resURL
				+ ", resDesc=" + resDesc + ", addressIP=" + addressIP
				+ ", addressPort=" + addressPort + "]";
	}

}
