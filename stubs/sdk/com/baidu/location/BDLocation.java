// Stand-in for the Baidu location SDK's BDLocation (the real SDK can't be had here): one fix of the device.
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final float direction;
	private final String province;
	private final String city;
	private final String district;
	private final String addrStr;

	/** The address parts are null when the client's option did not ask for an address. */
	BDLocation(double latitude, double longitude, float direction, String province, String city, String district,
			String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.direction = direction;
		this.province = province;
		this.city = city;
		this.district = district;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Heading in degrees. */
	public float getDirection() {
		return direction;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
