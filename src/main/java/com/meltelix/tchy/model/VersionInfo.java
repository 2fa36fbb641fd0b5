/*
 * Holds an app version's metadata as strings, built either empty or from a JSON object, with a
 * getter and setter for each field.
 */
package com.meltelix.tchy.model;

import org.json.JSONObject;

public class VersionInfo implements IData {

	/**
	 * 版本描述
	 */
	private String description;
	/** 版本号 */
	private String versionnum;
	/**
	 * 权限
	 */
	private String right;
	/** 上传者 */
	private String uploader;
	/**
	 * 上载日期
	 */
	private String uploaddate;
	/**
	 * ID
	 */
	private String id;
	
	/** 版本下载地址 */
	private String apkUrl;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Leaves every field null, whereas the JSON constructor sets absent keys to an empty string.
	 */
	public VersionInfo() {

	}

	/**
	 * isNull is true for a missing key as well as for a JSON null, so either case yields an empty
	 * string. The download address is read from the key path. If obj is null, the first call
	 * throws inside the try, the exception is printed and all fields stay null. A failure midway
	 * keeps the fields already set.
	 */
	public VersionInfo(JSONObject obj) {
		try {
			this.versionnum = obj.isNull("versionnum") ? "" : obj
					.getString("versionnum");
			this.right = obj.isNull("right") ? "" : obj.getString("right");
			this.uploader = obj.isNull("uploader") ? "" : obj
					.getString("uploader");
			this.uploaddate =obj.isNull("uploaddate") ? "" : obj.getString("uploaddate");
			this.description = obj.isNull("description") ? "" : obj.getString("description");
			this.id = obj.isNull("id") ? "" : obj.getString("id");
			this.apkUrl = obj.isNull("path") ? "" : obj.getString("path");
		} catch (Exception e) {
			if (e != null) {
				
				e.printStackTrace();
			}

		}
	}

	public String getVersionnum() {
		return versionnum;
	}

	public void setVersionnum(String versionnum) {
		this.versionnum = versionnum;
	}

	public String getRight() {
		return right;
	}

	public void setRight(String right) {
		this.right = right;
	}

	public String getUploader() {
		return uploader;
	}

	public void setUploader(String uploader) {
		this.uploader = uploader;
	}

	public String getUploaddate() {
		return uploaddate;
	}

	public void setUploaddate(String uploaddate) {
		this.uploaddate = uploaddate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

}
