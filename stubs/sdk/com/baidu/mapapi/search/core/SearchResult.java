// Stand-in for the Baidu search SDK's SearchResult (the real SDK can't be had here): the outcome every answer carries.
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		// The stand-in's searches need no key and take points, so they never answer the last two.
		NO_ERROR, RESULT_NOT_FOUND, PERMISSION_UNFINISHED, AMBIGUOUS_ROURE_ADDR
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
