// Stand-in for the Baidu search SDK's SuggestionSearch (the real SDK can't be had here): suggestions worked out from
// the keyword and city in the configured area (standin.Area), delivered to the listener on the main thread.
package com.baidu.mapapi.search.sug;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

import standin.Area;

public class SuggestionSearch {

	/** Endings that make the keyword into a few places: the keyword itself, a road named after it, a building. */
	private static final String[] ENDINGS = { "", "路", "大厦" };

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
		String keyword = option.keyword != null ? option.keyword.trim() : "";
		List<SuggestionResult.SuggestionInfo> list = null;
		if (keyword.length() > 0) {
			// A city in the configured one (such as "广州" in "广州市") answers with the full name.
			String city = option.city == null || Area.city().contains(option.city) ? Area.city() : option.city;
			list = new ArrayList<SuggestionResult.SuggestionInfo>();
			for (String ending : ENDINGS) {
				if (keyword.endsWith(ending) && ending.length() > 0)
					continue;
				SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
				info.key = keyword + ending;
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
