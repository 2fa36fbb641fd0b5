/*
 * Splash screen that prepares resources and server settings before opening the main screen. On
 * create it seeds the resource id and copies bundled resources on the first launch, then checks
 * the network. With no network it shows a retry dialog; in local-connection mode it goes straight
 * on; otherwise an AsyncTask fetches app info from the server. The parsed reply decides whether to
 * offer a client update, download a newer resource package through ZipManager, or open the main
 * activity directly. startMainActivity is the shared exit: it applies the server address from
 * mAppInfo, loads models.xml or the default resources, and finishes this activity.
 */
package com.meltelix.tchy.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meltelix.tchy.BaseActivity;
import com.meltelix.tchy.DeviceInfo;
import com.meltelix.tchy.R;
import com.meltelix.tchy.controller.ConnectManager;
import com.meltelix.tchy.controller.MeltelixUpdateManager;
import com.meltelix.tchy.controller.ProtocolAddressManager;
import com.meltelix.tchy.controller.ResourceManager;
import com.meltelix.tchy.controller.UpdateManager;
import com.meltelix.tchy.controller.UserManager;
import com.meltelix.tchy.controller.ZipManager;
import com.meltelix.tchy.data.AppInfoHolder;
import com.meltelix.tchy.model.AppInfo;
import com.meltelix.tchy.net.HttpRequest;
import com.meltelix.tchy.utils.Tools;
import com.meltelix.tchy.utils.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 
 * 启动应用后的引导界面
 */
public class AppStartActivity extends BaseActivity {

	private final String TAG = "AppStartActivity";
	ProgressBar progressBar;
	TextView progressBarTx;

	/**
	 * Created in analysisResult as soon as a non-empty reply arrives, before any JSON parsing, and
	 * filled only when the reply's result flag is true. It stays null in local mode and when no
	 * reply text came back.
	 */
	private AppInfo mAppInfo;
	/**
	 * Holds the server's errorDesc when its result flag is false, and is shown as a toast beside
	 * the network dialog. It stays empty when the request or the parse failed.
	 */
	private String appInfoErrorMsg = "";
	/**
	 * Set true in the background parse when the server version is newer, and false when the
	 * request throws. It steers onPostExecute to the client update dialog instead of the network
	 * dialog.
	 */
	private boolean isUpdate = false;

	/**
	 * 获取app相关信息
	 */
	final void initAppInfo() {
		// 检测当前网络连结状况
		if (Tools.isNetworkAvailable(AppStartActivity.this)) {
			// Local mode skips the server lookup, fixes the service address and port directly, and
			// goes on at once.
			if (ProtocolAddressManager.isConnectionLocation()) {
				// 连接本地
				ConnectManager.setServiceIP("192.168.0.123");
				ConnectManager.setServicePort(9527);
				startMainActivity();
			} else {
				// 异步获取服务端信息进行下一步操作
				new AppInfoAsycTask().execute(getAppInfoUrl());
			}
		} else {
			// Progress views are hidden while the dialog is up; the dialog's retry button shows
			// them again.
			progressBarTx.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			// 弹出进入网络设置界面
			showNotNetWorkDialog();
		}
		// These run as soon as a branch has been started, not after it finishes, because the async
		// task or dialog is still pending. Login and connection flags are therefore reset on every
		// call, including retries from the dialog.
		UserManager.setUserLogin(false);
		ConnectManager.setConnect(false);
	}

	/**
	 * 初始化默认资源包与默认资源Id
	 */
	private void initFirstApp() {
		// Flag 0 (also the default passed in) means first launch, and after the copy it is set to
		// 1 so this block runs once. If anything throws before that, the flag stays 0 and the
		// whole step repeats on the next launch.
		if (UpdateManager.getFirstInAppFlag(0) == 0) {
			// 初始化默认资源，并拷贝到SDCard中
			BufferedReader in = null;
			try {
				InputStream inputStream = getResources().openRawResource(
						R.raw.resourceid);
				in = new BufferedReader(new InputStreamReader(
						inputStream));
				String line = in.readLine();
				// An empty raw file yields resource id 0. A non-numeric first line throws
				// NumberFormatException, caught below, so neither the id nor the flag is stored.
				String clientResId = (line == null ? "0" : line);
				int firstVersion = Integer.parseInt(clientResId);
				UpdateManager.setResourceId(firstVersion);
				// 第一次运行：默认资源拷贝到SDCard中
				com.meltelix.tchy.utils.log.Log.e("本地资源ID：" + firstVersion);
				Utility.copyRaw2SDCard();
				UpdateManager.setFirstInAppFlag(1);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

	}

	/**
	 * 资源包处理完成后的监听
	 * 
	 * @return
	 */
	private ZipManager.OnZipActionFinishListener getFinishListener() {
		// Handed to ZipManager so that the flow continues to the main screen once the resource
		// package has been handled.
		return new ZipManager.OnZipActionFinishListener() {

			@Override
			public void onFinish() {
				startMainActivity();
			}
		};
	}
	
	/**
	 * 配置获取IP和Port地址接口URL:Http
	 * 
	 * @return
	 */
	private String getAppInfoUrl() {
		StringBuilder url = new StringBuilder();
		// Builds the query string. For example, client version 1.2 and stored resource id 5 give
		// ?deviceType=0&clientType=1&clientVersion=1.2&resVersion=5, which is appended to the
		// app_info_url string resource.
		url.append("?deviceType=" + String.valueOf(0))
				.append("&clientType=" + String.valueOf(1))
				.append("&clientVersion=" + Utility.getVersion(this))
				.append("&resVersion="
						+ String.valueOf(UpdateManager.getResourceId(0)));
		Log.i("AppStartActivity", getString(R.string.app_info_url)
				+ url.toString());
		return getString(R.string.app_info_url) + url.toString();
	}

	/**
	 * Fetches the app-info reply off the main thread. doInBackground returns true only when the
	 * server accepts and no newer client exists, and onPostExecute picks the next step on the UI
	 * thread.
	 */
	class AppInfoAsycTask extends AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			boolean resultMark = false;
			try {
				String urlResult = HttpRequest.get(params[0]);
				resultMark = analysisResult(urlResult);
			} catch (Exception e) {
				// Network errors and Gson parse errors land here and yield false. With isUpdate
				// false, onPostExecute then shows the network dialog.
				isUpdate = false;
			}
			return resultMark;
		}

		/**
		 * 解析返回结果和是否强制更新
		 * 
		 * @param pArgs
		 * @return
		 */
		private boolean analysisResult(String pArgs) {
			// An empty or null reply returns before mAppInfo is created, so it keeps its previous
			// value.
			if (pArgs == null || "".equals(pArgs)) {
				return false;
			}

			try {
				boolean result = false;
				mAppInfo = new AppInfo();
				JSONObject jb = new JSONObject(pArgs);
				// The whole reply is also parsed with Gson into a separate model and stored in
				// AppInfoHolder, whatever the result flag says.
				AppInfoHolder.setAppInfo(new Gson().fromJson(pArgs, com.meltelix.tchy.module.AppInfo.class));
				Log.i(TAG, "AppInfo = " + jb.toString());
				// The opt getters return false, 0 or an empty string for missing keys, so absent
				// fields do not throw.
				result = jb.optBoolean("result");
				String errorDesc = jb.optString("errorDesc");
				if (!result) {
					appInfoErrorMsg = errorDesc;
				} else {
					int isForce = jb.optInt("isForce");
					String serverVersion = jb.optString("version");
					String currentVersion = Utility.getVersion(AppStartActivity.this);
					String appUrl = jb.optString("clientURL");
					String appInfo = jb.optString("clientDesc");
					int resVersion = jb.optInt("resVersion");
					String appSource = jb.optString("resURL");
					String appSourceInfo = jb.optString("resDesc");
					String appIP = jb.optString("addressIP");
					String appPort = jb.optString("addressPort");
					mAppInfo.setAddressIP(appIP);
					mAppInfo.setAddressPort(appPort);
					mAppInfo.setClientDesc(appInfo);
					mAppInfo.setClientURL(appUrl);
					mAppInfo.setErrorDesc(errorDesc);
					mAppInfo.setIsForce(isForce);
					mAppInfo.setResDesc(appSourceInfo);
					mAppInfo.setResult(result);
					mAppInfo.setResURL(appSource);
					mAppInfo.setResVersion(resVersion);
					mAppInfo.setVersion(serverVersion);
					// A newer server version turns a success into false and sets isUpdate, which
					// routes onPostExecute to the update branch. For example, current 1.2 against
					// server 1.10 compares 2 with 10 and gives -1.
					if (compareVersion(currentVersion, serverVersion) < 0) {
						isUpdate = true;
						result = false;
					}
				}
				return result;
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				// 可以进入程序主页面
				// 判断当前资源版本情况
				if (mAppInfo != null) {
					// The resource download happens only when the stored resource id is below the
					// server's. ZipManager receives the resource URL, clientResourceId plus one
					// and the server resource id.
					if (UpdateManager.getResourceId(0) < mAppInfo
							.getResVersion()) {
						// 资源包更新
						ProtocolAddressManager.downloadResTestURL = mAppInfo
								.getResURL();
						ProtocolAddressManager.serverResourceId = mAppInfo
								.getResVersion();
						Log.i(TAG, "资源下载URL:"
								+ ProtocolAddressManager.downloadResTestURL);
						ZipManager mZipManager = new ZipManager(
								ProtocolAddressManager.downloadResTestURL,
								ProtocolAddressManager.clientResourceId + 1,
								ProtocolAddressManager.serverResourceId,
								AppStartActivity.this);
						// 设置处理完后的监听
						mZipManager.setFinishListener(getFinishListener());
						// The activity does not move on here; startMainActivity runs later from
						// the finish listener.
						mZipManager.downloadZIP();
					} else {
						startMainActivity();
					}
				}

			} else {
				// isUpdate is set true only after mAppInfo has been filled, so the getters below
				// read a populated object.
				if (isUpdate) {
					// 客户端更新
					UpdateManager.setVersion(mAppInfo.getVersion());
					UpdateManager.setLoadUrl(mAppInfo.getClientURL());
					UpdateManager.setIsForce(mAppInfo.getIsForce());
					UpdateManager.setDesc(mAppInfo.getClientDesc());
					Log.i(TAG, mAppInfo.getVersion() + "  /  "
							+ mAppInfo.getClientURL());
					MeltelixUpdateManager mm = new MeltelixUpdateManager(
							AppStartActivity.this);
					// If the update fails, the app continues to the main screen with the current
					// client.
					mm.setOnUpdateProgressListener(new MeltelixUpdateManager.UpdateProgressListener() {
						@Override
						public void onFailUpdate() {
							// 更新失败，返回到应用
							startMainActivity();
						}
					});
					mm.showNoticeDialog(AppStartActivity.class.toString());
				} else {
					// Covers both server-reported errors, where the toast shows errorDesc, and
					// request or parse failures, where the toast text is empty.
					showNotNetWorkDialog();
					makeToast(appInfoErrorMsg);
				}

			}
		}
	}

	/**
	 * Compares dot-separated versions segment by segment, padding the shorter one with "0".
	 * Segments are compared numerically when both parse and as strings otherwise, and the first
	 * non-zero result is returned. For example, "1.2" against "1.2.0" gives 0, "1.9" against
	 * "1.10" gives -1, and "1.2a" against "1.2b" falls back to string order and gives a negative
	 * number.
	 */
	private int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String sa = i < pa.length ? pa[i] : "0";
			String sb = i < pb.length ? pb[i] : "0";
			int c;
			try {
				int x = Integer.parseInt(sa);
				int y = Integer.parseInt(sb);
				c = x < y ? -1 : (x == y ? 0 : 1);
			} catch (NumberFormatException e) {
				c = sa.compareTo(sb);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	private void showNotNetWorkDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(AppStartActivity.this);
		builder.setTitle("提示");
		builder.setMessage("网络不畅通,请检查网络设置后重试!");
		// Retry restores the progress views hidden by initAppInfo and runs the whole check again.
		builder.setPositiveButton("重新检测", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				progressBarTx.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				initAppInfo();
			}
		});
		// Opens the system settings screen by its action string.
		builder.setNegativeButton("设置网络", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent("android.settings.SETTINGS");
				startActivity(intent);
			}
		});
		AlertDialog dialog = builder.create();
		// The dialog is not cancelable, so the user must choose retry or settings to leave it.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * 进入主程序页面
	 */
	final void startMainActivity() {
		// mAppInfo is null in local mode or when no reply reached parsing, so DeviceInfo gets an
		// address only from a server reply.
		if (mAppInfo != null) {
			DeviceInfo.getInstance().setAppInfoAddress(mAppInfo.getAddressIP(), mAppInfo.getAddressPort());
		}
		// If models.xml is missing under ZipManager.savePath, the bundled default resources are
		// loaded instead. Only FileNotFoundException is handled here.
		try {
			// 重新加载models.xml文件
			File mFile = new File(ZipManager.savePath + File.separator
					+ "models.xml");
			FileInputStream fis = new FileInputStream(mFile);
			ResourceManager.initDefaultCities(this);
			ResourceManager.initTruckTypesByCities(this, fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// 读取默认资源包
			ResourceManager.initDefault(AppStartActivity.this);
			Log.i(TAG, "读取了默认资源包 =" + e.getMessage());
		}
		Intent mIntent = new Intent(AppStartActivity.this,
				TchyMainActivity.class);
		startActivity(mIntent);
		// finish removes the splash screen from the back stack, so Back from the main screen does
		// not return here.
		finish();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appstart);
		progressBarTx = (TextView)this.findViewById(R.id.progressBarTx);
		progressBar = (ProgressBar)this.findViewById(R.id.progressBar);
		// 初始化一些基本资源信息
		initFirstApp();
		// Runs after initFirstApp so that the resource id seeded on first launch is already stored
		// when getAppInfoUrl sends it and onPostExecute compares it.
		initAppInfo();
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
	}

}
