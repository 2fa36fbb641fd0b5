/*
 * A serializable holder for a version-check reply. It records whether the call succeeded and any
 * error text, plus the latest client version with its download address, description and update
 * flag. It also records the latest resource version with its archive address and description, and
 * a server IP and port. Apart from its two constructors, the class has only getters, setters and a
 * toString.
 */
package com.meltelix.tchy.module;

import java.io.Serializable;

public class AppInfo implements Serializable{
	/**
	 * With the no-argument constructor, an object that has not been filled in reads as failed with
	 * an empty error text.
	 */
	private boolean result = false;		//是否调用成功
	private String errorDesc = "";		//错误描述
	/**
	 * A plain int with no range check. The meaning of each value is left to the code that reads
	 * it.
	 */
	private int isForce;					//客户端更新标识
	private String version;				//客户端最新版本号
	private String clientURL;			//客户端app下载地址
	private String clientDesc;			//客户端更新的描述信息
	private int resVersion;				//资源最新版本号
	private String resURL;				//资源文件压缩包地址
	private String resDesc;				//资源更新的描述信息
	private String addressIP;			//服务器IP地址
	private String addressPort;			//服务器端口
	/**
	 * Leaves every field except result and errorDesc at null or 0, ready to be filled through
	 * setters.
	 */
	public AppInfo () {
		
	}
	/**
	 * Copies each argument as given. Passing a null errorDesc replaces the "" default with null.
	 */
	public AppInfo(boolean result, String errorDesc, int isForce,
			String version, String clientURL, String clientDesc,
			int resVersion, String resURL, String resDesc, String addressIP,
			String addressPort) {
		super();
		this.result = result;
		this.errorDesc = errorDesc;
		this.isForce = isForce;
		this.version = version;
		this.clientURL = clientURL;
		this.clientDesc = clientDesc;
		this.resVersion = resVersion;
		this.resURL = resURL;
		this.resDesc = resDesc;
		this.addressIP = addressIP;
		this.addressPort = addressPort;
	}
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
		// Prints all eleven fields in declaration order, with any null strings shown as "null".
		return "AppInfo [result=" + result + ", errorDesc=" + errorDesc
				+ ", isForce=" + isForce + ", version=" + version
				+ ", clientURL=" + clientURL + ", clientDesc=" + clientDesc
				+ ", resVersion=" + resVersion + ", resURL=" + resURL
				+ ", resDesc=" + resDesc + ", addressIP=" + addressIP
				+ ", addressPort=" + addressPort + "]";
	}
	
}
