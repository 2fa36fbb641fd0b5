/*
 * Asks the shared ActivityHelper to reconnect each time an intent reaches this service.
 */
package com.meltelix.tchy.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.meltelix.tchy.ActivityHelper;

public class ConnectionService extends IntentService {
    public ConnectionService() {
        this("ConnectionService");
    }

    public ConnectionService(String name) {
        super(name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ConnectionService", "onDestroy");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The reconnect runs on a new thread, so onHandleIntent returns at once instead of waiting
        // for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ActivityHelper.getInstance().reconnect();
            }
        }).start();
    }
}
