// Stand-in for the Baidu search SDK's SuggestionSearch (the real SDK can't be had here): suggestions worked out from
// the keyword and city in the configured area (standin.Area), delivered to the listener on the main thread.
package com.baidu.mapapi.search.sug;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

import standin.Area;

public class SuggestionSearch {

	private OnGetSuggestionResultListener listener;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		List<SuggestionResult.SuggestionInfo> list = null;
		List<String> names = Area.names(option.keyword);
		if (!names.isEmpty()) {
			String city = Area.searchCity(option.city);
			list = new ArrayList<SuggestionResult.SuggestionInfo>();
			for (String name : names) {
				SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
				info.key = name;
				info.city = city;
				info.district = Area.district();
				double[] p = Area.place(info.key);
				info.pt = new LatLng(p[0], p[1]);
				list.add(info);
			}
		}
		final SuggestionResult result = new SuggestionResult(list);
		Area.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onGetSuggestionResult(result);
			}
		});
		return true;
	}

	/** No answers are delivered after this. */
	public void destroy() {
		listener = null;
	}
}
