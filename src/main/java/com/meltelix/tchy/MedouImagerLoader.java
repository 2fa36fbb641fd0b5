/*
 * Loads user and driver head images into ImageViews, keyed by user id and image version. A cache
 * hit is decoded from the disk cache of the universal image loader. For a driver image that misses
 * the cache, a Loader is queued, and loaders run one at a time. The head of the queue becomes
 * mCurrLoader and sends a socket request. Its callback decodes the reply, and setImagerView posts
 * to the handler to cache the bitmap and set the view registered in mLoaderImages.
 * completeImagerLoader then removes that loader and starts the next one. User images skip the
 * queue.
 */
package com.meltelix.tchy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.meltelix.tchy.controller.UserManager;
import com.meltelix.tchy.service.CallBackMsg;
import com.meltelix.tchy.service.SocketManageService;
import com.meltelix.tchy.socket.io.MessageFactory;
import com.meltelix.tchy.socket.io.MessageInputStream;
import com.meltelix.tchy.socket.io.MessageOutputStream;
import com.meltelix.tchy.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class MedouImagerLoader {
	String TAG = "MedouImagerLoader.TAG";
	private BitmapFactory.Options bfOptions;

	private static MedouImagerLoader mImagerLoader;

	/**
	 * Views waiting for an image, mapped to the user id they asked for. A later put for the same
	 * view overwrites the earlier id, and findImagerView removes an entry when it claims the view.
	 */
	private HashMap<ImageView, Long> mLoaderImages = new HashMap<ImageView, Long>();
	/**
	 * FIFO of queued driver loaders. The head stays in the list while it runs, until
	 * completeImagerLoader removes it.
	 */
	private LinkedList<Loader> mLoaders = new LinkedList<Loader>();
	private Loader mCurrLoader = null;

	static ImageLoader imageLoader = ImageLoader.getInstance();

	private MedouImagerLoader() {
	}

	/**
	 * Always called with the instance lock held. The new loader starts at once only if no loader
	 * is current.
	 */
	private synchronized void addImagerLoaderStation(Loader toAddLoader) {
		if (mLoaders == null)
			mLoaders = new LinkedList<Loader>();
		mLoaders.addLast(toAddLoader);
		Log.i(TAG, mLoaders.size() + ".Loaders");
		nextImagerLoader();
	}

	/**
	 * Removal is by identity, since Loader does not override equals. Clearing mCurrLoader before
	 * nextImagerLoader lets the new head start.
	 */
	synchronized final void completeImagerLoader() {
		if (mLoaders != null && mLoaders.size() > 0 && mCurrLoader != null) {
			mLoaders.remove(mCurrLoader);
		}
		mCurrLoader = null;
		nextImagerLoader();
	}

	/**
	 * Any failure, such as no cached file or an IO or decode error, yields null, so callers fall
	 * back to a download.
	 */
	private Bitmap getCacheBitmap(String mUserId) {

		try {
			File cacheImage = imageLoader.getDiskCache().get(mUserId);
			if (cacheImage != null) {
				FileInputStream fs = new FileInputStream(cacheImage);
				if (fs != null)
					try {
						return BitmapFactory.decodeFileDescriptor(fs.getFD(), null,
								getOptions());
					} finally {
						fs.close();
					}
			}
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * One image request. Driver loaders go through the queue, while user loaders run alone and
	 * never become mCurrLoader.
	 */
	class Loader {
		long mUserId;
		int mImageVersion;
		private Context mContext;
		private Handler mHandler;
		private ImageView mImageView;
		Bitmap tBitmap;
		Bitmap mDefaultBitmap;

		public Loader() {
		}

		public Loader(Context skContext, Handler skHandler,
				ImageView skImageView, long skUserId, int skImageVersionId) {
			mContext = skContext;
			mHandler = skHandler;
			mImageView = skImageView;
			mUserId = skUserId;
			mImageVersion = skImageVersionId;
		}

		public void driverHeadImagerDownload() {
			// The cache key is the id followed by the version; for example, user 42 with version 3
			// gives "423".
			tBitmap = getCacheBitmap(String.valueOf(mUserId) + mImageVersion);
			if (tBitmap == null)
				driverHeadImagerDownload(mContext, mHandler, mImageView,
						mUserId, mImageVersion);
			else
				setImagerView();
		}

		public void driverHeadImagerDownload(Context skContext,
				Handler skHandler, ImageView skImageView, long skUserId,
				int skImageVersionId) {
			mContext = skContext;
			mHandler = skHandler;
			mImageView = skImageView;
			mUserId = skUserId;
			mImageVersion = skImageVersionId;

			if (mContext == null) {
				Log.e(TAG, "Context is null ");
				return;
			}
			SocketManageService.getInstance().sendOneMsg(
					downLoadDriverPicture(mUserId, mImageVersion),
					downLoadDriverCallBack());
		}

		private MessageOutputStream downLoadDriverPicture(long bUserId,
				int bImageVersion) {
			// The request carries the user id and a zero byte; the version is not sent.
			MessageOutputStream msgOut = MessageFactory.createMessageOutputStream(
					(byte) 4,
					(short) 5004);
			msgOut.writeLong(bUserId);
			msgOut.writeByte(0);
			return msgOut;
		}

		private CallBackMsg downLoadDriverCallBack() {
			return new CallBackMsg() {
				@Override
				public void excuteHandlerMsg(MessageInputStream msgIn) {
					// The test fails only when msgIn is null; the queue then advances without
					// touching any view.
					if (msgIn instanceof MessageInputStream) {
						byte result = msgIn.readByte();
						// A nonzero first byte means failure followed by a UTF message. Success is
						// followed by user id, one skipped byte, version, length and image bytes.
						if (result != 0) {
							String mError = msgIn.readUTF();
							Log.e(TAG, mError);
							tBitmap = null;
						} else {
							long bUserId = msgIn.readLong();
							msgIn.readByte();
							int bImageVersion = msgIn.readInt();
							int bufferLength = msgIn.readInt();
							// A negative length is rejected before the array is allocated.
							if (bufferLength < 0) {
								Log.e(TAG, "invalid image length: " + bufferLength);
								tBitmap = null;
							} else {
								byte[] bufferByte = new byte[bufferLength];
								msgIn.readBytes(bufferByte);
								// The id and version from the reply replace the requested ones, so
								// the cache key saved later uses the server's version.
								mUserId = bUserId;
								mImageVersion = bImageVersion;
								tBitmap = Tools.getPicFromBytes(bufferByte);
								Log.e(TAG, "下载成功! / " + " " + bUserId
										+ bImageVersion + " /bitmap= " + bufferByte);
							}
						}

						// Both outcomes go through setImagerView, which completes the loader at
						// once when tBitmap is null.
						setImagerView();
					} else {
						completeImagerLoader();
					}
				}

				@Override
				public void excuteHandlerTimeOut() {
					// A timeout frees the queue slot so later loaders can run.
					completeImagerLoader();
				}
			};
		}

		public void userHeadImagerDownload(Context skContext,
				Handler skHandler, ImageView skImageView, long skUserId,
				int skImageVersionId) {
			mContext = skContext;
			mHandler = skHandler;
			mImageView = skImageView;
			mUserId = skUserId;
			mImageVersion = skImageVersionId;
			// On a cache hit, the view is set directly and its registration dropped, without
			// applying mDefaultBitmap.
			tBitmap = getCacheBitmap(String.valueOf(mUserId) + mImageVersion);
			if (tBitmap == null) {
				SocketManageService.getInstance().sendOneMsg(
						downLoadUserPicture(mUserId, mImageVersion),
						downLoadUserCallBack());
			} else {
				if (mImageView != null) {
					Log.e(TAG, "读取图片：" + mUserId + mImageVersion);
					mImageView.setImageBitmap(tBitmap);
					mLoaderImages.remove(mImageView);
				}
			}

		}

		private MessageOutputStream downLoadUserPicture(long bUserId,
				int bImageVersion) {
			MessageOutputStream msgOut = MessageFactory.createMessageOutputStream(
					(byte) 4,
					(short) 2012);

			msgOut.writeByte(0);
			return msgOut;
		}

		/**
		 * Reply layout: one skipped byte, version, length, then image bytes. Exceptions are
		 * swallowed and a timeout does nothing.
		 */
		private CallBackMsg downLoadUserCallBack() {
			return new CallBackMsg() {
				@Override
				public void excuteHandlerMsg(MessageInputStream msgIn) {
					try {
						msgIn.readByte();
						int bImageVersion = msgIn.readInt();
						int bufferLength = msgIn.readInt();
						if (bufferLength < 0) {
							Log.e(TAG, "invalid image length: " + bufferLength);
							return;
						}
						byte[] bufferByte = new byte[bufferLength];
						msgIn.readBytes(bufferByte);
						// The downloaded version is recorded in UserManager as both the old and
						// the current head version.
						UserManager.setOldHeadImageVersion(bImageVersion);
						UserManager.setHeadImageVersion(bImageVersion);
						mImageVersion = bImageVersion;
						tBitmap = Tools.getPicFromBytes(bufferByte);
						Log.e(TAG, "下载成功! / " + " " + mUserId + mImageVersion);
						setImagerView();
					} catch (Exception e) {
					}
				}

				@Override
				public void excuteHandlerTimeOut() {

				}

			};
		}

		/**
		 * View and cache work run on the handler's thread. Every branch ends in
		 * completeIfCurrent so the queue keeps moving.
		 */
		synchronized final void setImagerView() {
			// tBitmap is checked again inside run, since the field is read later on the handler's
			// thread.
			if (tBitmap != null) {
				mHandler.post(new Runnable() {
					public void run() {
						try {
							imageLoader.getDiskCache()
									.save(String.valueOf(mUserId)
											+ mImageVersion, tBitmap);
							Log.e(TAG, "缓存图片成功! ");
						} catch (Exception e) {
						}
						// The view is found by user id rather than mImageView. A view
						// re-registered for another user no longer maps to this id, so it is not
						// overwritten.
						ImageView curImageView = findImagerView();
						if (curImageView != null) {

							if (tBitmap != null) {
								Log.e(TAG, "读取图片：" + mUserId + mImageVersion);
								curImageView
										.setImageBitmap(tBitmap);
							} else {
								curImageView
										.setImageResource(R.drawable.ic_launcher);
							}

							// A supplied default bitmap replaces the downloaded one on the view.
							if (mDefaultBitmap != null) {
								curImageView.setImageBitmap(mDefaultBitmap);
							}
							completeIfCurrent();
						} else {
							completeIfCurrent();
						}
					}
				});
			} else {
				completeIfCurrent();
			}
		}

		private void completeIfCurrent() {
			synchronized (MedouImagerLoader.this) {
				// User loaders are never current, so for them this does nothing.
				if (mCurrLoader == this)
					completeImagerLoader();
			}
		}

		/**
		 * Returns the first view mapped to this user id, in HashMap order, and removes its entry
		 * so each registration is claimed once. The Long value is unboxed for the comparison.
		 */
		final ImageView findImagerView() {
			Iterator<Map.Entry<ImageView, Long>> iterator = mLoaderImages
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<ImageView, Long> entry = iterator.next();
				if (mUserId == entry.getValue()) {
					iterator.remove();
					return entry.getKey();
				}
			}
			return null;
		}

		/**
		 * Same lookup as the outer getCacheBitmap. Failures give null.
		 */
		final Bitmap getCacheBitmap(String mUserId) {

			try {
				File cacheImage = imageLoader.getDiskCache().get(mUserId);
				if (cacheImage != null) {
					FileInputStream fs = new FileInputStream(cacheImage);
					if (fs != null)
						try {
							return BitmapFactory.decodeFileDescriptor(fs.getFD(),
									null, getOptions());
						} finally {
							fs.close();
						}
				}
			} catch (Exception e) {
			}
			return null;
		}
	}

	/**
	 * Lazily creates the single shared instance, under the class lock.
	 */
	public static synchronized MedouImagerLoader getInstance() {
		if (mImagerLoader == null)
			mImagerLoader = new MedouImagerLoader();

		return mImagerLoader;
	}

	private BitmapFactory.Options getOptions() {
		if (bfOptions == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;
			options.inPurgeable = true;
			options.inTempStorage = new byte[12 * 1024];
			options.inJustDecodeBounds = true;
		}
		return bfOptions;
	}

	/**
	 * Starts the head only when no loader is current, so at most one queued download is in flight.
	 * The download call runs under the caller's lock.
	 */
	private void nextImagerLoader() {
		if (mCurrLoader == null) {
			if (mLoaders != null && mLoaders.size() > 0) {
				mCurrLoader = mLoaders.getFirst();
				if (mCurrLoader != null) {
					mCurrLoader.driverHeadImagerDownload();
				}
			} else {
				mCurrLoader = null;
			}
		}
	}

	public synchronized void displayDriverImage(Context skContext,
			Handler skHandler, ImageView skImageView, long mUserId,
			int mImageVersion) {

		if (skImageView != null) {
			// The placeholder is set first, so the view does not keep its previous image while
			// loading.
			skImageView.setImageResource(R.drawable.ic_launcher);
			Bitmap tBitmap = getCacheBitmap(String.valueOf(mUserId)
					+ mImageVersion);
			if (tBitmap != null) {
				// A cache hit is shown synchronously and no loader is queued.
				skImageView.setImageBitmap(tBitmap);
			} else {
				Loader curLoader = new Loader(skContext, skHandler, skImageView,
						mUserId, mImageVersion);
				mLoaderImages.put(skImageView, mUserId);

				addImagerLoaderStation(curLoader);
			}
		}
	}

	public synchronized void displayUserImage(Context skContext,
			Handler skHandler, ImageView skImageView, long mUserId,
			int mImageVersion, Bitmap bitmap) {

		// The bitmap argument is stored as mDefaultBitmap and applied after a downloaded image.
		if (skImageView != null) {
			skImageView.setImageResource(R.drawable.ic_launcher);
			Loader curLoader = new Loader();
			curLoader.mDefaultBitmap = bitmap;
			mLoaderImages.put(skImageView, mUserId);
			curLoader.userHeadImagerDownload(skContext, skHandler, skImageView,
					mUserId, mImageVersion);
		}
	}
}
