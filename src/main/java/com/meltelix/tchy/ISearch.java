/*
 * Contract for turning a JSON response into SearchResponseData.
 */
package com.meltelix.tchy;

import com.meltelix.tchy.model.SearchResponseData;

import org.json.JSONObject;

public interface ISearch {
	public SearchResponseData parser(JSONObject response);

}
