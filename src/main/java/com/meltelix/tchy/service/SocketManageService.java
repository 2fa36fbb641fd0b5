/*
 * Central connection manager reached through a lazily created singleton. It offers two routes to a
 * socket. One starts SocketStartService, whose creation calls socketConnect. The other binds
 * SocketBindService, whose connection callback calls that service's own socketConnect. keepAlive
 * is the shared reconnect step: it closes and restarts TcpSocket, logs in and updates
 * ConnectManager. socketConnect and the reconnect timer both end in it, and HeartbeatExtensionImpl
 * calls it after too many unacknowledged beats.
 */
package com.meltelix.tchy.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.meltelix.tchy.App;
import com.meltelix.tchy.controller.ConnectManager;
import com.meltelix.tchy.controller.UserManager;
import com.meltelix.tchy.socket.io.MessageOutputStream;
import com.meltelix.tchy.socket.msghandler.TcpSocket;
import com.meltelix.tchy.socket.msghandler.impl.MessageHandlerImpl;
import com.meltelix.tchy.utils.SocketUtils;
import com.meltelix.tchy.utils.Tools;
import com.meltelix.tchy.utils.log.Log;

import java.io.IOException;

/**
 * 功能描述：联网服务管理类
 */
public class SocketManageService {
    public static SocketManageService menageService;
    ///////////////////////////////////////////////////绑定服务/////////////////////////////////////
    SocketBindService bindService = null;
    // 启动服务
    public void startService(Context context) {
        context.startService(new Intent(context, SocketStartService.class));
        Log.e("startService");
    }

    // 关闭服务
    public void stopService(Context context) {
        context.stopService(new Intent(context, SocketStartService.class));
        Log.e("stopService");
    }

    // 绑定服务
    public void startBindService(Context context) {
        context.bindService(new Intent(context, SocketBindService.class),
                seviceConn, Context.BIND_AUTO_CREATE);
        Log.e("startBindService");
    }

    // 解绑服务
    public void unBind(Context context) {
        context.unbindService(seviceConn);
    }

    // 绑定回调函数
    private ServiceConnection seviceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only a service that has connected can be broken, hence the null check.
            if (bindService != null)
                bindService.socketBreak();
            Log.e("=================启动服务失败");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e("=================启动服务成功");
            // The cast assumes a same-process bind to SocketBindService.
            SocketBindService.SocketBinder binder = (SocketBindService.SocketBinder) service;
            bindService = binder.getService();
            bindService.socketConnect();
        }
    };

    // 开始心跳检测
    public void startHeartbeatThread() {
        TcpSocket.getInstance().startHeartThread();
    }

    private SocketManageService() {
    }

    public static SocketManageService getInstance() {
        if (menageService == null) {
            menageService = new SocketManageService();
        }
        return menageService;
    }

    public void socketBreak() {
        try {
            if (TcpSocket.getInstance() != null && TcpSocket.getInstance().getSocket() != null) {
                TcpSocket.getInstance().getSocket().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void sendOneMsg(MessageOutputStream mos, CallBackMsg callBackMsg) {
        // Calls threadSleep on the app's heartbeat thread, when one exists, before the message
        // goes out with its callback.
        if (App.heartbeatThread != null) {
            App.heartbeatThread.threadSleep();
        }
        TcpSocket.getInstance().send(mos, callBackMsg);
    }

    // 建立连接＋登陆
    public boolean socketConnect(boolean isLogin) {
        // 无网络
        if (!Tools.isNetworkAvailable(App.mApp)) {
            // Without a network, no reconnect is tried and false is returned at once.
            return false;
        }
        // On success, keepAlive already logs in (when a user is stored) and broadcasts consignor_notify;
        // a second login here would leave a stale reply for the next request's callback.
        keepAlive();
        if (ConnectManager.getConnect(false)) {
            Log.e("ExampleService-->socket启动成功");
            return true;
        }
        return false;
    }

    /**
     * Created once on the first call and reused, so every call shares the same countdown and flag.
     */
    CountDownTimer mReConnectTimer = null;
    boolean isReConnectTimerIng = false;

    public void reConnectService() {
        if (mReConnectTimer == null) {
            // Runs thirty seconds in total, with a logging tick every ten. A failed attempt
            // restarts it, which gives a retry about every 30 seconds until socketConnect returns
            // true.
            mReConnectTimer = new CountDownTimer(30000, 10000) { // 间隔10s
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.i("mReConnectTimer", "..." + millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    Log.i("mReConnectTimer", "作重连操作");
                    // The flag is cleared before the retry, and the restart below sets it again,
                    // so a later reConnectService call does not call start() during a retry countdown.
                    isReConnectTimerIng = false;
                    if (!getInstance().socketConnect(UserManager.isHasBingAcc())) {
                        mReConnectTimer.start();
                        isReConnectTimerIng = true;
                        Log.i("mReConnectTimer", "作重连操作.失败.继续倒计时");
                    } else {
                        mReConnectTimer.cancel();
                        Log.i("mReConnectTimer", "作重连操作.成功.倒计时结束");
                    }
                }
            };
        }

        // Calling start on a running CountDownTimer restarts it, so the flag lets repeat calls
        // leave an active countdown alone.
        if (!isReConnectTimerIng) {
            mReConnectTimer.start();
            isReConnectTimerIng = true;
        }
    }

    /**
     * 原有socket断开，并退出登录状态，需要发起重连重新登录操作
     *
     * @return 保持在线的动作
     */
    public boolean keepAlive() {
        Log.e("====保持在线,执行重连操作===");
        // Closing first makes every call a full rebuild, even when the current socket is still up.
        TcpSocket.getInstance().close();
        boolean isStart = TcpSocket.getInstance().start(
                MessageHandlerImpl.getInstance(),
                ConnectManager.getServiceIP(), ConnectManager.getServicePort(),
                true, HeartbeatExtensionImpl.getInstance());
        if (isStart) {
            SocketUtils.getInstance().userLogin(null);
            // Only a successful start marks the connection and sets the heartbeat limit to 5. On
            // failure the flag is cleared, since the socket was closed above.
            ConnectManager.setConnect(true);
            // HeartbeatExtensionImpl compares its counter against this limit of 5, so the sixth
            // unanswered beat triggers the next keepAlive.
            ConnectManager.setHeartTimes(5);
            Intent intent = new Intent();
            intent.setAction("consignor_notify");
            // The extra is put as a short, so receivers must read it with getShortExtra.
            intent.putExtra("notify_msg_type", (short) 1);
            App.mApp.sendBroadcast(intent);
        } else {
            ConnectManager.setConnect(false);
        }
        // Returns the flag just written, which is true only after a successful start.
        return ConnectManager.getConnect(false);
    }
}
