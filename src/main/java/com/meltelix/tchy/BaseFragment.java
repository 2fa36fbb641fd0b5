/*
 * Base fragment that queues requests with the shared RequestManager, listening to them itself, and
 * shows short messages through a single reused Toast.
 */
package com.meltelix.tchy;

import android.app.Fragment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.meltelix.tchy.request.ReqListener;
import com.meltelix.tchy.request.Request;
import com.meltelix.tchy.request.RequestManager;

public abstract class BaseFragment extends Fragment implements ReqListener {
	private Toast mToast;
	public Handler mHandler = new Handler();

	public void addReqListenser(Request req, ReqListener reqListener) {
		req.addListener(this);
		RequestManager.instance().addRequest(req);
	}

	/**
	 * Null or empty text is ignored, and reusing one Toast makes a new message replace the current
	 * one instead of queuing behind it.
	 */
	public void toShow(String text) {
		if (!TextUtils.isEmpty(text)) {
			if (mToast != null) {
				mToast.setText(text);
			} else {
				mToast = Toast.makeText(getActivity(), text,
						Toast.LENGTH_SHORT);
			}
			mToast.show();
		}
	}
}
