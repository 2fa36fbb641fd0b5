/*
 * Runs a search with caller-supplied conditions and hands the JSON response to a caller-supplied
 * ISearch parser. run() turns the condition map into a flat JSON string, posts it as "params",
 * stores the parser's SearchResponseData and notifies 1006. Any exception on the way reports
 * Event.EVENT_REQUEST_TIME_OUT.
 */
package com.meltelix.tchy.request;

import android.text.TextUtils;

import com.meltelix.tchy.ISearch;
import com.meltelix.tchy.controller.ProtocolAddressManager;
import com.meltelix.tchy.model.SearchResponseData;
import com.meltelix.tchy.net.NetUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 按条件查询数据
 */
public class ReqSearchData extends Request {
	/**
	 * Decides how the response JSON becomes a SearchResponseData, so one request class serves
	 * different search screens.
	 */
	private ISearch mISearch;
	private SearchResponseData mResultJson; // 解析后的json数据
	private HashMap<String, String> mSearchConditionMap;

	public ReqSearchData(HashMap<String, String> searchConditionMap,
			ISearch iSearch) {
		super(ProtocolAddressManager.instance().getProtocolAddress(
				ReqSearchData.class.toString()));
		mISearch = iSearch;
		mSearchConditionMap = searchConditionMap;

	}

	@Override
	public void run() {
		// Every condition value is sent as a JSON string, and the key order follows the HashMap's
		// iteration order.
		String value = this.getJsonRequestData(mSearchConditionMap); // 构建post上送的json数据

		// 组装参数
		HashMap<String, String> mapParameter = new HashMap<String, String>();
		mapParameter.put("params", value);

		try {
			String result = NetUtil.getHttpPostResponseContentWithParameter(
					this, mapParameter);
			// An empty body ends run() with no event, and the stored result stays unchanged.
			if (!TextUtils.isEmpty(result)) {
				JSONObject json = new JSONObject(result);// 返回的结果
				// Parser exceptions are reported like network errors, as Event.EVENT_REQUEST_TIME_OUT.
				this.setSearchResponseData(mISearch.parser(json));
				this.notifyListener(1006, this);
			}
		} catch (Exception e) {
			this
					.notifyListener(
							Event.EVENT_REQUEST_TIME_OUT,
							this);
			if (e != null) {
				e.printStackTrace();
			}
		}

	}

	private void setSearchResponseData(SearchResponseData resultJson) {
		this.mResultJson = resultJson;
	}

	/**
	 * Returns null until a run has parsed a non-empty response.
	 */
	public SearchResponseData getSearchResponseData() {
		return this.mResultJson;
	}
}
