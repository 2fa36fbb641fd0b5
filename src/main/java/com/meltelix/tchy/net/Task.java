/*
 * A Runnable that downloads an image through NetUtil and posts the result to a Handler. The
 * Message's what is mMsgId and its obj is a map holding the URL-and-bitmap pair and the optional
 * data object. Each Task is run once, normally by a ThreadPool worker, and it drops its Handler
 * after sending.
 */
package com.meltelix.tchy.net;

import android.os.Handler;
import android.os.Message;

import com.meltelix.tchy.model.IData;
import com.meltelix.tchy.model.ItemSearchImageCompareData;
import com.meltelix.tchy.request.Event;
import com.meltelix.tchy.utils.KeyValuePair;

import java.util.HashMap;
import java.util.Map;

public class Task implements Runnable {
	public Task(NetUtil netUtil, Handler mHandler, String imgUrl, int mMsgId) {
		this.mNetUtil = netUtil;
		this.mHandler = mHandler;
		this.mImgUrl = imgUrl;
		this.mMsgId = mMsgId;
	}

	/**
	 * This form is required when mMsgId is one of the three photo ids, because run casts mData to
	 * ItemSearchImageCompareData.
	 */
	public Task(NetUtil netUtil, Handler mHandler, String imgUrl, int mMsgId, IData data) {
		this.mNetUtil = netUtil;
		this.mHandler = mHandler;
		this.mImgUrl = imgUrl;
		this.mMsgId = mMsgId;
		this.mData = data;
	}

	private NetUtil mNetUtil;
	Handler mHandler;
	String mImgUrl;
	int mMsgId;
	IData mData;

	public void run() {
		final Handler localHandler = this.mHandler;
		// obtainMessage takes a Message from the Handler's pool with what already set to mMsgId.
		final Message msg = localHandler.obtainMessage(this.mMsgId);
		final Map<String, Object> map = new HashMap<String, Object>();
		// The key "compare_bitmap" pairs the URL with its bitmap, so the receiver can tell which
		// request the image belongs to.
		map.put("compare_bitmap", new KeyValuePair(mImgUrl, mNetUtil.downloadBitmap(mImgUrl)));
		// For the photo ids, the bitmap stored on the data object comes from a separate
		// downloadBitmap call, not the one put in the map. A non-matching mData type throws
		// ClassCastException, which ThreadPool's worker catches and logs.
		if (Event.MSG_DOWNLOAD_PHOTONEW_SUCCESS == mMsgId) {
			((ItemSearchImageCompareData) mData).setBitmapNew(mNetUtil.downloadBitmap(mImgUrl));
		} else if (Event.MSG_DOWNLOAD_PHOTOMIDDLE_SUCCESS == mMsgId) {
			((ItemSearchImageCompareData) mData).setBitmapMiddle(mNetUtil.downloadBitmap(mImgUrl));
		} else if (Event.MSG_DOWNLOAD_PHOTOOLD_SUCCESS == mMsgId) {
			((ItemSearchImageCompareData) mData).setBitmapOld(mNetUtil.downloadBitmap(mImgUrl));
		}
		// Null when the four-argument constructor was used.
		map.put("compare_data", mData);
		msg.obj = map;
		localHandler.sendMessage(msg);
		// Once the Handler is cleared, a second run would fail with a NullPointerException.
		mHandler = null;
	}
}
