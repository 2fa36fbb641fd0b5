/*
 * Holds ReqListener objects through weak references, so registering does not keep a listener
 * alive. addListener skips an instance already registered. notifyListener calls onUpdate on every
 * live listener, newest first, under a lock. Both methods drop references whose listener has been
 * garbage-collected. setInvalid turns notification off for good.
 */
package com.meltelix.tchy.request;

import com.meltelix.tchy.utils.log.Log;

import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * 监听对象
 */
public class ListenerAbility {
	/**
	 * Once set to true it is never reset, and it is read without the lock.
	 */
	private boolean myIsInvalid = false;
	private Vector<WeakReference<ReqListener>> myListener = null;

	/**
	 * Guards every change to and walk over myListener.
	 */
	private Object mLock = new Object();

	public ListenerAbility() {
		myIsInvalid = false;
		myListener = new Vector<WeakReference<ReqListener>>(2);
	}

	/**
	 * 添加监听者
	 * 
	 * @param listener
	 */
	public void addListener(ReqListener listener) {
		if (myListener == null)
			myListener = new Vector<WeakReference<ReqListener>>(2);
		synchronized (mLock) {
			// Walking backwards keeps removeElementAt from shifting entries not yet visited.
			for (int i = myListener.size() - 1; i >= 0; i--) {
				WeakReference<ReqListener> wr = myListener.elementAt(i);
				ReqListener tempListener = wr.get();
				if (tempListener == null) {
					myListener.removeElementAt(i);
				} else if (tempListener == listener) {
					Log.i("Event listener has been registered! " + listener.getClass().getName());
					return;
				}
			}
			myListener.add(new WeakReference<ReqListener>(listener));
		}
	}

	/**
	 * 清理监听者
	 */
	public void clearListener() {
		if (myListener != null) {
			synchronized (mLock) {
				myListener.removeAllElements();
			}
		}
	}

	/**
	 * 通知监听者
	 * 
	 * @param event
	 * @param req
	 */
	public void notifyListener(int event, Request req) {
		if (!myIsInvalid) {
			synchronized (mLock) {
				if (myListener == null || myListener.size() == 0) {
					Log.i("Try to notify Event : " + event + " but no listener!");
					return;
				}
				// onUpdate runs on the caller's thread while mLock is held, so another thread's
				// addListener or clearListener waits until every listener has returned.
				for (int i = myListener.size() - 1; i >= 0; i--) {
					WeakReference<ReqListener> wr = myListener.elementAt(i);
					ReqListener tempListener = wr.get();
					if (tempListener == null)
						myListener.removeElementAt(i);
					else {
						Log.i("Notify Event : " + event + " -> " + tempListener.getClass().getName());
						tempListener.onUpdate(event, req);
					}
				}
			}
		}
	}

	public void setInvalid() {
		this.myIsInvalid = true;
	}

	public boolean isInvalid() {
		return myIsInvalid;
	}
}
