/*
 * Reacts to connectivity changes by showing or hiding the app's network banner and by driving
 * reconnects. onReceive sorts each broadcast into lost or restored connectivity and posts
 * SHOW_NETBAR or HIND_NETBAR to its Handler. That way the view work and the timed reconnect in
 * SocketManageService.reConnectService run on the Handler's thread. Restored connectivity first
 * rebuilds the socket when ConnectManager reports no connection. The static isConnect flag is
 * cleared on each loss reported through the first two loss branches.
 */
package com.meltelix.tchy.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.meltelix.tchy.App;
import com.meltelix.tchy.activity.TchyMainActivity;
import com.meltelix.tchy.controller.ConnectManager;
import com.meltelix.tchy.net.NetUtil;
import com.meltelix.tchy.utils.AnimUtils;
import com.meltelix.tchy.utils.log.Log;

public class NetWorkBroadcastReceiver extends BroadcastReceiver {
    private final int SHOW_NETBAR = 98;
    private final int HIND_NETBAR = 99;
    public static boolean isConnect = false;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the receiver, so
     * both messages are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_NETBAR:// 显示通知栏
                    if (App.network_l != null) {
                        App.network_l.setVisibility(View.VISIBLE);
                        App.network_title.setText(TchyMainActivity.NOTCONNECT_NETWORK);
                        AnimUtils.animIn(TchyMainActivity.instance, App.network_l);
                    }
                    // This runs even when the banner view is null, so each loss notice still arms
                    // the 30-second reconnect countdown.
                    SocketManageService.getInstance().reConnectService();
                    break;
                case HIND_NETBAR:// 隐藏通知栏
                    if (App.network_l != null) {
                        App.network_l.setVisibility(View.GONE);
                        AnimUtils.animOut(TchyMainActivity.instance, App.network_l);
                    }
                    break;
            }
        }
    };

    /**
     * 网络断开后连接上
     */
    public void haveNetWorkConn() {
        Log.e("=====网络连接上,请重新登录,进行长连接=======");
        // Only a missing connection triggers keepAlive. An existing one is left alone, and just
        // the banner is hidden.
        if (!ConnectManager.getConnect(false)) {
            SocketManageService.getInstance().keepAlive();
        }
        handler.sendEmptyMessage(HIND_NETBAR);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A consignor_notify broadcast counts as a loss only while App.running is false. Otherwise
        // it is ignored, like any action other than CONNECTIVITY_ACTION.
        if (intent.getAction().equals("consignor_notify") && !App.running) {
            Log.e("=====网络断开,保持心跳,销毁连接线程=======");
            isConnect = false;
            handler.sendEmptyMessage(SHOW_NETBAR);
        } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            if (null == activeNetwork || !activeNetwork.isAvailable()) {// 网络断开
                Log.e("=====网络断开,保持心跳,销毁连接线程=======");
                isConnect = false;
                handler.sendEmptyMessage(SHOW_NETBAR);
            } else {
                NetUtil.isNetworkConnected(context);// 网络
                boolean isWifiConn = NetUtil.isWifiConnected(context);// wifi
                boolean isMobileConn = NetUtil.isMobileConnected(context);// 流量
                // An active network that NetUtil judges to be neither Wi-Fi nor mobile is still
                // treated as a loss, though isConnect is left unchanged.
                if (!isWifiConn && !isMobileConn) {
                    Log.e("=====网络断开,断开服务器连接=======");
                    handler.sendEmptyMessage(SHOW_NETBAR);
                } else {
                    Log.e("=====连接上网络=======");
                    haveNetWorkConn();
                }
            }
        }
    }
}
