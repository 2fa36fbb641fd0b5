package com.meltelix.tchy.data;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.meltelix.tchy.App;

/**
 * The app's one Volley queue for HTTP requests; a request carries the tag of whoever sent it.
 */
public class RequestSender {

	private static RequestQueue queue;

	private static synchronized RequestQueue queue() {
		if (queue == null) {
			queue = Volley.newRequestQueue(App.getContext());
		}
		return queue;
	}

	public static void send(Request<?> request, Object tag) {
		request.setTag(tag);
		queue().add(request);
	}

	public static void cancelAll(Object tag) {
		if (queue != null) {
			queue.cancelAll(tag);
		}
	}
}
