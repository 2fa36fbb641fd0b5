/*
 * Gives the app model's place fields clearer names. Each province, district and contact accessor
 * forwards to the inherited provice, direct, linkMan or linkPhone accessor, so both names read and
 * write the same value. Only memo is stored in this class.
 */
package com.meltelix.tchy.module;

/**
 * A place of an order: the app's model.PlaceInfo (province = provice, district = direct, contact = link man and
 * phone), with a memo.
 */
public class PlaceInfo extends com.meltelix.tchy.model.PlaceInfo {

	private String memo;

	public PlaceInfo() {
	}

	/**
	 * Contacts and memo stay unset; fill them afterwards with setContactMan, setContactPhone and
	 * setMemo.
	 */
	public PlaceInfo(String province, String city, String district, String address, double lat, double lng) {
		setProvice(province);
		setCity(city);
		setDirect(district);
		setAddress(address);
		setLat(lat);
		setLng(lng);
	}

	public String getProvince() {
		return getProvice();
	}

	public void setProvince(String province) {
		setProvice(province);
	}

	public String getDistrict() {
		return getDirect();
	}

	public void setDistrict(String district) {
		setDirect(district);
	}

	public String getContactMan() {
		return getLinkMan();
	}

	public void setContactMan(String contactMan) {
		setLinkMan(contactMan);
	}

	public String getContactPhone() {
		return getLinkPhone();
	}

	public void setContactPhone(String contactPhone) {
		setLinkPhone(contactPhone);
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}
}
