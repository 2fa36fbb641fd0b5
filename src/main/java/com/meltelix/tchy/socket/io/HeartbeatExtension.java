/*
 * Hooks that supply heartbeat parameters and receive the heartbeat result, both as strings.
 */
package com.meltelix.tchy.socket.io;

/**
 * 用于心跳的扩展
 */
public interface HeartbeatExtension {

    /**
     * 用于提供心跳参数的扩展
     */
    public String hearbeatParameters();

    public void notifyHearbeatResult(String value);
}
