/*
 * Turns a caught exception into a log request: the full stack trace goes to the local log and into
 * JSON with dataType "log" and content, and the caller sends the returned request.
 */
package com.meltelix.tchy.log;

import com.meltelix.tchy.request.ReqLogData;
import com.meltelix.tchy.utils.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 把界面里捕获的异常报给服务器: 调用者用addReqListenser发送返回的请求
 */
public class LogInfo {

	public static ReqLogData LogToServer(Exception e) {
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		JSONObject params = new JSONObject();
		try {
			params.put("dataType", "log");
			params.put("content", trace.toString());
		} catch (JSONException ignored) {
		}
		Log.e(trace.toString());
		return new ReqLogData(params.toString());
	}
}
