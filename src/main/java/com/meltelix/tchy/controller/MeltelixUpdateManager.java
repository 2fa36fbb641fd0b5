/*
 * Checks a server-announced version against the installed one, then takes the user through a
 * notice dialog, a progress dialog and the system package installer. showNoticeDialog decides
 * whether to offer the update, and its update button calls showDownloadDialog, which starts
 * downloadAPK on a background thread. That thread writes the package to saveFileName and reports
 * through mHandler, which updates mProgress, installs when the download completes, or reports
 * failure on the UI thread. cancelFlag is the only channel from the dialogs back to a running
 * download, and each refusal, cancellation or download failure reports through
 * updateProgressListener.onFailUpdate.
 */
package com.meltelix.tchy.controller;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.meltelix.tchy.R;
import com.meltelix.tchy.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MeltelixUpdateManager
{

	/**
	 * Values of Message.what sent from the download thread to mHandler; the three must stay
	 * distinct for the switch in handleMessage.
	 */
	private static final int DOWNLOADING = 1;
	private static final int DOWNLOADED = 2;
	private static final int DOWNLOAD_FAILED = 3;

	private final String saveFileName;
	private final String savePath;

	ProgressBar mProgress;

	/**
	 * Percentage written by the download thread and read by mHandler on the UI thread after each
	 * DOWNLOADING message.
	 */
	int progress;

	AlertDialog downloadDialog;

	Context mContext;

	/**
	 * Volatile so that a change made by a dialog button on the UI thread is seen by the download
	 * loop, which checks it after each chunk.
	 */
	volatile boolean cancelFlag = false;

	private AlertDialog noticeDialog;

	/**
	 * Placeholder values; showNoticeDialog overwrites both before comparing them.
	 */
	private double serverVersion = 2.0;
	private double clientVersion = 1.0;
	private String updateDescription = "更新描述";
	/**
	 * When true, neither the notice dialog nor the progress dialog gets a button for putting the
	 * update off.
	 */
	private boolean forceUpdate = false;
	/**
	 * May stay null; every call site checks it before calling onFailUpdate.
	 */
	UpdateProgressListener updateProgressListener;

	public void setOnUpdateProgressListener(
			UpdateProgressListener updateProgressListener)
	{
		this.updateProgressListener = updateProgressListener;
	}

	public interface UpdateProgressListener
	{
		public void onFailUpdate();
	}

	public MeltelixUpdateManager(Context context)
	{
		this.mContext = context;
		// in the app's own files, where no other app can replace the package before it is installed
		savePath = context.getFilesDir().getPath() + "/updateAPK/";
		saveFileName = savePath + "Meltelix.apk";
	}

	/**
	 * Shown after the progress dialog's cancel button is pressed, while the download keeps
	 * running. The positive button ends the download and reports failure. The negative button
	 * lowers cancelFlag and reopens downloadDialog, whose progress bar kept updating in the
	 * meantime.
	 */
	final void showAlertUpdateTip()
	{
		AlertDialog.Builder builder = new Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("不更新会使部分程式无法使用");
		builder.setPositiveButton("确认", new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();

				// The loop stops at its next check without sending DOWNLOADED, so no install
				// starts.
				cancelFlag = true;
				if (updateProgressListener != null)
					updateProgressListener.onFailUpdate();
			}
		});
		builder.setNegativeButton("取消", new OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				cancelFlag = false;
				dialog.dismiss();
				downloadDialog.show();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * showNoticeDialog replaces this with the server's address before it offers the download.
	 */
	String apkUrl = "http://softfile.3g.qq.com:8080/msoft/179/24659/43549/qq_hd_mini_1.4.apk";

	public void downloadAPK()
	{
		// Runs the network and file work off the UI thread; results come back only as messages to
		// mHandler.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				HttpURLConnection conn = null;
				InputStream is = null;
				FileOutputStream fos = null;
				try
				{
					URL url = new URL(apkUrl);
					conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					int length = conn.getContentLength();
					is = conn.getInputStream();

					File file = new File(savePath);
					if (!file.exists())
					{
						// mkdir creates only the last directory, and its parent, the app's files
						// directory, already exists.
						file.mkdir();
					}
					String apkFile = saveFileName;
					File ApkFile = new File(apkFile);
					fos = new FileOutputStream(ApkFile);

					// count adds up the values returned by read, including the final -1 at end of
					// stream before the loop exits.
					int count = 0;
					byte buf[] = new byte[1024];
					do
					{
						Log.d("", "chaoking-cancelFlag=" + cancelFlag);
						int numread = is.read(buf);
						count += numread;
						// Example: 512000 of 1024000 bytes gives (512000/1024000)*100 = 50.
						// Without the float cast, the integer division would give 0 until the last
						// byte.
						progress = (int) (((float) count / length) * 100);
						mHandler.sendEmptyMessage(DOWNLOADING);
						// read returns -1 at end of stream. DOWNLOADING has already been sent for
						// this pass, and DOWNLOADED then starts the install.
						if (numread <= 0)
						{
							mHandler.sendEmptyMessage(DOWNLOADED);
							break;
						}
						fos.write(buf, 0, numread);
					}
					while (!cancelFlag);
				} catch (Exception e)
				{
					// Any exception, such as a malformed URL or a write error, ends the download
					// and is reported once on the UI thread.
					mHandler.sendEmptyMessage(DOWNLOAD_FAILED);
					e.printStackTrace();
				} finally
				{
					// Each stream is closed in its own try, so a failure closing one still lets
					// the other close and the connection disconnect.
					try
					{
						if (fos != null)
							fos.close();
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					try
					{
						if (is != null)
							is.close();
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					if (conn != null)
						conn.disconnect();
				}
			}
		}).start();
	}

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that constructs the
	 * manager. That thread must have a Looper and should be the UI thread, because the cases below
	 * touch views.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{

			switch (msg.what)
			{
			case DOWNLOADING:
				mProgress.setProgress(progress);
				break;
			case DOWNLOADED:
				if (downloadDialog != null)
					downloadDialog.dismiss();
				installAPK();
				break;
			case DOWNLOAD_FAILED:
				Toast.makeText(mContext, "网络断开，请稍候再试", Toast.LENGTH_LONG)
						.show();
				// the download's dialog (a forced update's has no button) goes, as a declined update's
				downloadDialog.dismiss();
				if (updateProgressListener != null)
					updateProgressListener.onFailUpdate();
				break;
			default:
				break;
			}
		};

	};

	/**
	 * Hands the package to the system installer through a FileProvider content URI. The authority,
	 * the package name plus ".fileprovider", must match a provider declared for this app, and the
	 * read-grant flag lets the installer open the URI. Does nothing if the file is missing.
	 */
	public void installAPK()
	{
		File apkfile = new File(saveFileName);
		if (!apkfile.exists())
		{
			return;
		}

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		i.setDataAndType(FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", apkfile),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
		// The app's own process ends right after the installer starts, so nothing after this call
		// runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Must be called on the UI thread. mProgress is looked up before the download starts because
	 * the first DOWNLOADING message uses it.
	 */
	public void showDownloadDialog()
	{
		AlertDialog.Builder builder = new Builder(mContext);
		builder.setTitle(R.string.soft_updating);

		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);

		builder.setView(v);
		if (!forceUpdate)
		{
			builder.setNegativeButton(R.string.soft_update_cancel,
					new OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							showAlertUpdateTip();
						}
					});
		}
		downloadDialog = builder.create();
		// The back key and outside touches cannot close it, so it ends only through its cancel
		// button (absent for a forced update), completion or failure.
		downloadDialog.setCancelable(false);
		downloadDialog.show();
		// Reset so that a flag raised by an earlier cancelled download does not stop this one at
		// its first check.
		cancelFlag = false;
		downloadAPK();
	}

	/**
	 * Both version strings must parse as decimal numbers, or Double.parseDouble throws
	 * NumberFormatException. Example: server "2.1" and client "2.0" give 2.1 > 2.0, so the notice
	 * is shown; equal values report failure through the listener instead.
	 */
	public void showNoticeDialog(String downUrl)
	{

		apkUrl = UpdateManager.getLoadUrl();

		serverVersion = Double.parseDouble(UpdateManager.getVersion("0"));
		clientVersion = Double.parseDouble(Utility.getVersion(mContext));

		updateDescription = UpdateManager.getDesc();
		// A getIsForce value of 0 makes the update forced; any other value lets the user put it
		// off.
		if (UpdateManager.getIsForce() == 0)
		{
			forceUpdate = true;
		} else
		{
			forceUpdate = false;
		}
		Log.d("", "chaoking-serverVersion=" + serverVersion
				+ "updateDescription=" + updateDescription);

		if (serverVersion <= clientVersion)
		{
			if (updateProgressListener != null)
				updateProgressListener.onFailUpdate();
		} else
		{
			AlertDialog.Builder builder = new Builder(mContext);
			builder.setTitle("发现新版本 ：" + serverVersion);
			builder.setMessage(updateDescription);
			builder.setPositiveButton("现在更新", new OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
					showDownloadDialog();
				}
			});
			if (!forceUpdate)
				builder.setNegativeButton("待会更新", new OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						if (updateProgressListener != null)
							updateProgressListener.onFailUpdate();
					}
				});
			noticeDialog = builder.create();
			// For a forced update, the update button is the only way to close this dialog.
			noticeDialog.setCancelable(false);
			noticeDialog.show();
		}
	}

}
