/*
 * Checks connectivity through Android's ConnectivityManager and runs blocking HTTP transfers. One
 * is a form POST that records its status and body on the Request; the other is an image download
 * that returns raw bytes. The POST first calls isNetworkConnected with the application context, so
 * it fails at once with NetworkConnectionException when offline. Both transfers drain the response
 * into memory with read() and disconnect in a finally block.
 */
package com.meltelix.tchy.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meltelix.tchy.TKContext;
import com.meltelix.tchy.exception.ContextIsNull;
import com.meltelix.tchy.request.Request;
import com.meltelix.tchy.utils.Tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络状态与http请求
 */
public class NetUtil {

	/**
	 * Twenty seconds for connecting and again for each read, used by both transfers.
	 */
	private static final int TIMEOUT = 20 * 1000;

	/**
	 * 以表单POST参数到请求的地址, 返回响应内容(UTF-8)
	 */
	public static String getHttpPostResponseContentWithParameter(Request req,
			HashMap<String, String> parameters) throws NetworkConnectionException, IOException, ContextIsNull {
		if (!isNetworkConnected(TKContext.instance().getAppContext())) {
			throw new NetworkConnectionException(NetworkConnectionException.MSG_NETWORK_UNAVAILABLE);
		}
		StringBuilder body = new StringBuilder();
		// Pairs are joined with '&' in HashMap iteration order, with each key and value
		// URL-encoded; for example {name=a b} becomes name=a+b. An empty map sends an empty body.
		for (Map.Entry<String, String> entry : parameters.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(req.getUrl()).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();
			// The status is stored on the request before it is checked, so callers still see a
			// non-200 code after the exception below.
			req.setReturnCode(conn.getResponseCode());
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new NetworkConnectionException(NetworkConnectionException.MSG_HTTP_SERVER_EXCEPTION,
						"http " + conn.getResponseCode());
			}
			return req.setResponseContent(new String(read(conn.getInputStream()), "UTF-8"));
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 下载图片的字节; 失败时返回null
	 */
	public byte[] downloadBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A non-200 status and an IOException both give null, so callers cannot tell them
			// apart.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? read(conn.getInputStream()) : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Copies the stream in 1024-byte chunks until the end, then closes it; the returned array
	 * holds the whole response.
	 */
	private static byte[] read(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = is.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		is.close();
		return out.toByteArray();
	}

	/**
	 * 网络是否可用(有连接)
	 */
	public static boolean checkNetWorkState(Context context) {
		return isNetworkConnected(context);
	}

	public static boolean isNetworkConnected(Context context) {
		return Tools.isNetworkAvailable(context);
	}

	public static boolean isWifiConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	public static boolean isMobileConnected(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	private static boolean isConnected(Context context, int type) {
		// getNetworkInfo returns null when the device has no network of that type, and that counts
		// as not connected.
		NetworkInfo info = getConnectivityManager(context).getNetworkInfo(type);
		return info != null && info.isConnected();
	}

	private static ConnectivityManager getConnectivityManager(Context context) {
		return (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
