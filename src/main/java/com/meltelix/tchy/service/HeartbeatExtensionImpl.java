/*
 * Process-wide heartbeat extension that SocketManageService.keepAlive passes to TcpSocket.start.
 * Each heartbeat asks hearbeatParameters for its payload, and each acknowledged beat reports back
 * through notifyHearbeatResult. A counter of beats without an acknowledgement decides whether to
 * send the location string or force a reconnect.
 */
package com.meltelix.tchy.service;

import com.meltelix.tchy.controller.ConnectManager;
import com.meltelix.tchy.controller.UserManager;
import com.meltelix.tchy.socket.io.HeartbeatExtension;
import com.meltelix.tchy.utils.log.Log;

import java.util.concurrent.atomic.AtomicInteger;

public class HeartbeatExtensionImpl implements HeartbeatExtension {
    private StringBuilder sbLocal;

    private HeartbeatExtensionImpl() {}

    public static HeartbeatExtensionImpl heartbeatExtensionImpl;

    public synchronized static HeartbeatExtensionImpl getInstance() {
        if (heartbeatExtensionImpl == null) {
            heartbeatExtensionImpl = new HeartbeatExtensionImpl();
        }
        return heartbeatExtensionImpl;
    }

    private AtomicInteger TOME_OUT_CONNECT = new AtomicInteger(0);

    @Override
    public String hearbeatParameters() {
        Log.e("原子增量:" + TOME_OUT_CONNECT.get());
        // While UserManager.getIsOtherLogin() is true, the counter is held at zero, so no
        // reconnect can be triggered.
        if (UserManager.getIsOtherLogin()) {
            TOME_OUT_CONNECT.set(0);
        } else {
            TOME_OUT_CONNECT.getAndIncrement();
        }
        // With the limit of 5 that keepAlive sets, the sixth unacknowledged beat goes over it. The
        // socket is then rebuilt, the counter is cleared and an empty payload is returned.
        if (TOME_OUT_CONNECT.get() > ConnectManager.getHeartTimes()) {
            SocketManageService.getInstance().keepAlive();
            TOME_OUT_CONNECT.set(0);
            return "";
        } else {
            sbLocal = new StringBuilder();
            sbLocal.append(UserManager.getLatitude("23.109518"));// 23.109518,113.402799
            sbLocal.append(",");
            sbLocal.append(UserManager.getLongitude("113.402799"));
        }
        return sbLocal.toString();
    }

    @Override
    public void notifyHearbeatResult(String processResult) {
        Log.e("心跳成功");
        TOME_OUT_CONNECT.set(0);
    }

}
