// Stand-in for the AMap search SDK's PoiSearch (the real SDK can't be had here): places worked out from the
// keyword and city in the configured area (standin.Area), delivered to the listener on the main thread.
package com.amap.api.services.poisearch;

import java.util.ArrayList;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import standin.Area;

public class PoiSearch {

	/** What to search for: a keyword, a category (not used here) and a city. */
	public static class Query {

		private final String query;
		private final String city;

		public Query(String query, String category, String city) {
			this.query = query;
			this.city = city;
		}
	}

	public interface OnPoiSearchListener {
		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);

		void onPoiSearched(PoiResult result, int rCode);
	}

	private final Query query;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	/** Answers with rCode 0 and the places found, none for an empty keyword. */
	public void searchPOIAsyn() {
		String city = Area.searchCity(query.city);
		ArrayList<PoiItem> pois = new ArrayList<PoiItem>();
		for (String name : Area.names(query.query)) {
			double[] p = Area.place(name);
			pois.add(new PoiItem(name, new LatLonPoint(p[0], p[1]), city, Area.district()));
		}
		final PoiResult result = new PoiResult(query, pois);
		Area.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onPoiSearched(result, 0);
			}
		});
	}
}
