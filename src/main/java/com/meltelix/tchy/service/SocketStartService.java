/*
 * Started, non-bindable service. When created, it opens the socket through SocketManageService,
 * and it keeps a NetWorkBroadcastReceiver registered for connectivity changes while it lives.
 */
package com.meltelix.tchy.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.meltelix.tchy.App;
import com.meltelix.tchy.utils.log.Log;

public class SocketStartService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means bindService calls aimed at this service never get a connection.
		return null;
	}

	private NetWorkBroadcastReceiver netWorkBroadcastReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("ExampleService-->onCreate");
		SocketManageService.getInstance().socketConnect(true);
		netWorkBroadcastReceiver = new NetWorkBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered in code, so it hears connectivity broadcasts only while this service exists.
		// onDestroy unregisters the same instance.
		registerReceiver(netWorkBroadcastReceiver, filter);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.e("ExampleService-->onStart");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("ExampleService-->onDestroy");
		SocketManageService.getInstance().stopService(App.mApp);
		// 反注册广播
		unregisterReceiver(netWorkBroadcastReceiver);
	}

}
