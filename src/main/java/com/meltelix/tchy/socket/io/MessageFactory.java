/*
 * Builds outgoing messages, stamping each with a sequence number from one process-wide counter.
 */
package com.meltelix.tchy.socket.io;

import com.meltelix.tchy.socket.io.impl.MessageOutputStreamImpl;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 创建出消息，每条消息从计数器取一个序号
 */
public class MessageFactory {

    private static final AtomicInteger SEQUENCE = new AtomicInteger(0);

    private MessageFactory() {
    }

    public static MessageOutputStream createMessageOutputStream(byte type, short id) {
        // incrementAndGet gives 1 for the first message and distinct values across threads, and it
        // wraps to negative after Integer.MAX_VALUE.
        return new MessageOutputStreamImpl(type, id, SEQUENCE.incrementAndGet());
    }
}
