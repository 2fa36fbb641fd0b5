package com.meltelix.tchy.util;

import com.meltelix.tchy.module.PlaceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Places and distances as the order screens show them.
 */
public class DistanceFormatter {

	/** The places shown under the centre of the place chooser; no screen records any, so the list is empty. */
	public static List<PlaceInfo> getNearbyPlaces() {
		return new ArrayList<PlaceInfo>();
	}
}
