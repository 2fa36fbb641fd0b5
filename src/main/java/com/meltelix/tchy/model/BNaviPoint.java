/*
 * A map point that cannot change after construction; the constructor takes longitude first, so
 * swapped arguments silently move the point.
 */
package com.meltelix.tchy.model;

/**
 * 路线上的一个点, 经度在前
 */
public class BNaviPoint {

	private double longitude;
	private double latitude;

	public BNaviPoint(double longitude, double latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
