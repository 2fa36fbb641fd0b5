/*
 * Holds one saved address as plain strings, each filled through its own setter with no parsing or
 * checks. Flags such as isdefault and isvalid stay as text rather than booleans.
 */
package com.meltelix.tchy.model;

/**
 * 服务器保存的常用地址(ReqGetAddress解析)
 */
public class AddressDTO implements IData {

	private String address;
	private String state;
	private String userid;
	private String addressid;
	/**
	 * Kept as the raw text given to the setter; no value is interpreted here.
	 */
	private String isdefault;
	private String county;
	private String city;
	private String isvalid;

	public void setAddress(String address) {
		this.address = address;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setAddressid(String addressid) {
		this.addressid = addressid;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setIsvalid(String isvalid) {
		this.isvalid = isvalid;
	}
}
