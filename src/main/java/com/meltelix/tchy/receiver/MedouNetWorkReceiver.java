/*
 * Reacts to connectivity-change broadcasts, but only while the main activity's static instance is
 * set. When a network is available and the shared helper reports no connection, it does one of two
 * things: if no app info is held, it sends an HTTP request for it through Volley; otherwise it
 * asks the helper to reconnect. The reconnecting flag stops repeated reconnect calls across
 * broadcasts until the network is reported unavailable. Responses and errors go to handler objects
 * built with this receiver.
 */
package com.meltelix.tchy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import com.base.log.util.LogUtil;
import com.base.net.util.NetworkUtil;
import com.meltelix.tchy.ActivityHelper;
import com.meltelix.tchy.App;
import com.meltelix.tchy.activity.TchyMainActivity;
import com.meltelix.tchy.data.AppInfoHolder;
import com.meltelix.tchy.data.RequestSender;

import java.net.URL;

public class MedouNetWorkReceiver extends BroadcastReceiver {
    String TAG = "MedouNetWorkReceiver.TAG";
    ActivityHelper socketManager = ActivityHelper.getInstance();
    // Set once a reconnect has been started, cleared when the network goes away
    private boolean reconnecting = false;

    public MedouNetWorkReceiver() {
        super();
    }

    private ErrorListener createErrorListener() {
        return new ErrorHandler(this);
    }

    private Request createRequest(URL url) {
        // Method 0 is Volley's GET, and the response and error listeners each get a reference to
        // this receiver.
        return new StringRequest(0, url.toString(), this.createResponseListener(), this.createErrorListener());
    }

    private Listener<String> createResponseListener() {
        return new ResponseHandler(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast is ignored while the main activity's instance is null, so neither the
        // request nor the reconnect can start then.
        if(TchyMainActivity.instance != null && intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            if(true == NetworkUtil.isNetworkAvailable(App.getContext())) {
                if(this.socketManager.isConnected() == false) {
                    if(AppInfoHolder.getAppInfo() == null) {
                        LogUtil.debug(this.TAG, "\u7db2\u7d61\u914d\u7f6e\u4fe1\u606f\u70ba\u7a7a!\u7a0b\u5e8f\u4e3b\u52d5\u5411\u670d\u52d9\u5668\u8acb\u6c42AppInfo!");
                        RequestSender.send(this.createRequest(AppInfoHolder.getAppInfoUrl(App.getContext())), this.TAG);
                    }
                    else if(this.reconnecting == false) {
                        LogUtil.debug(this.TAG, "\u5c1d\u8bd5\u91cd\u8fde\u64cd\u4f5c,\u5177\u4f53\u60c5\u51b5 = [TcpSocket.TAG]");
                        this.socketManager.reconnect();
                        this.reconnecting = true;
                    }
                }
            }
            else {
                if(this.socketManager.isConnected() == true) {
                    LogUtil.debug(this.TAG, "\u5c1d\u8bd5\u5173\u95ed\u8fde\u63a5,\u5177\u4f53\u60c5\u51b5 = [TcpSocket.TAG]");
                }
                // Cleared whether or not the socket was connected, so the next available-network
                // broadcast can reconnect once more.
                this.reconnecting = false;
            }
        }
    }
}
