/*
 * A search result holder: the total kept as text and a list of any IData items, set only through
 * setters.
 */
package com.meltelix.tchy.model;

import java.util.List;

/**
 * 搜索结果: 总数与列表(ReqGetAddress、ISearch.parser)
 */
public class SearchResponseData implements IData {

	private String total;
	private List<IData> list;

	public void setTotal(String total) {
		this.total = total;
	}

	public void setList(List<IData> list) {
		this.list = list;
	}
}
