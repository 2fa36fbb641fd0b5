/*
 * Keeps one TCP connection to a server in App's static fields and moves framed messages over it on
 * two threads. start connects the socket with a 25000 ms timeout. openConnectThread then wraps the
 * socket's streams, starts a writer thread that drains a queue filled by send, and starts a reader
 * thread. The reader decodes each frame as a 4-byte length, a 7-byte header (type byte, short id,
 * int sequence) and a body. Id 88 frames go to the HeartbeatExtension, and all other frames go to
 * the MessageHandler. A failure on any thread goes through onException and then close(), which
 * stops both threads, replaces them, drops the socket and resets the login and connection state.
 * App.running, App.tiClose and App.heartRunning are the shared flags that gate this.
 */
package com.meltelix.tchy.socket.msghandler;

import android.content.Intent;
import android.util.Log;

import com.meltelix.tchy.App;
import com.meltelix.tchy.controller.ConnectManager;
import com.meltelix.tchy.controller.UserManager;
import com.meltelix.tchy.crash.CoreException;
import com.meltelix.tchy.service.CallBackMsg;
import com.meltelix.tchy.socket.io.ByteUtil;
import com.meltelix.tchy.socket.io.HeartbeatExtension;
import com.meltelix.tchy.socket.io.MessageFactory;
import com.meltelix.tchy.socket.io.MessageInputStream;
import com.meltelix.tchy.socket.io.MessageOutputStream;
import com.meltelix.tchy.socket.io.impl.MessageInputStreamImpl;
import com.meltelix.tchy.socket.msghandler.impl.MessageHandlerImpl;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 描述 :通讯连接管理
 */

public final class TcpSocket {

    /**
     * Passed to Socket.connect, so a connect attempt blocks for at most 25000 ms.
     */
    public static final int CONNECTOR_TIME_OUT_MILLIS = 25 * 1000;// 连接超时时间
    /**
     * Error codes passed as the type argument of onException: 2 for connect failures, 1 for reader
     * failures (4 when the reader gets a SocketException) and 0 for writer failures.
     */
    public static final byte ERROR_TYPE_CONNECT = 2;
    public static final byte ERROR_TYPE_READER = 1;
    public static final byte ERROR_TYPE_SERVER_CLOSE = 4;
    public static final byte ERROR_TYPE_SERVER_CLOSE_CLIENT = 3;
    // 错误类型
    public static final byte ERROR_TYPE_WRITER = 0;
    /**
     * The heartbeat thread sleeps 30000 ms before each heartbeat, so the first one goes out 30 s
     * after the thread starts.
     */
    private static final int HEARBEAT_TIME_MILLIS = 30*1000;// 心跳间隔时间
    /**
     * Created lazily by getInstance.
     */
    private static TcpSocket tcpSocket;
    /**
     * Both streams are created in openConnectThread from App.socket and handed to the reader and
     * writer threads.
     */
    DataInputStream dataInputStream = null;
    DataOutputStream dataOutputStream = null;
    private boolean START_HEARBEAT = true;
    /**
     * Supplies the body of each outgoing heartbeat and receives each incoming one. When it is
     * null, heartbeats carry no body and replies are only logged.
     */
    private HeartbeatExtension heartbeatExtension = null;
    /**
     * Assigned on each start before connecting, so connect failures already reach the new handler.
     */
    private MessageHandler messageHandler = null;
    private String serverIP;// 通信的IP地址
    private int serverPort;// 通信端口号

    /**
     * Creates the first thread objects but does not start them, so send can queue messages before
     * any connection exists.
     */
    private TcpSocket() {
        App.readThread = new ReaderThread("client");
        App.writeThread = new WriterThread("client");
    }

    /**
     * 启动TCP服务
     *
     * @param handler        - 消息处理器
     * @param sip            - 服务器IP
     * @param sport          - 服务器端口号
     * @param startHeartbeat - 是否开启心跳线程
     */
    private boolean _start(MessageHandler handler, String sip, int sport, boolean startHeartbeat, HeartbeatExtension
            heat) {
        // While a session is running, start returns true without touching the address, handler or
        // socket, so a repeated start is a no-op.
        if (!App.running) {
            this.serverIP = sip;
            this.serverPort = sport;
            this.START_HEARBEAT = startHeartbeat;
            this.heartbeatExtension = heat;
            this.messageHandler = handler;
            //连接服务器
            App.socket = new Socket();
            try {
                // Keepalive is turned off and Nagle's algorithm is disabled, so each small frame
                // is sent as soon as the writer flushes it.
                App.socket.setKeepAlive(false);// 关闭TCP保活
                App.socket.setTcpNoDelay(true);// 设置不缓存数据
            } catch (SocketException e1) {
                e1.printStackTrace();
                messageHandler.onException(e1, ERROR_TYPE_CONNECT, 0, "设置超时时间失败");
                // App.running is still false at this point, so close() only logs and no disconnect
                // broadcast is sent.
                this.close();
                return false;
            }
            try {
                System.err.println("连接服务器，IP： " + serverIP + "，连接端口：" + serverPort);
                SocketAddress socketAddress = new InetSocketAddress(serverIP, serverPort); // 连接到指定的ip和端口
                // Blocks the calling thread, which holds the TcpSocket monitor through start, so
                // close() waits until connect returns.
                App.socket.connect(socketAddress, CONNECTOR_TIME_OUT_MILLIS);
            } catch (Exception e) {
                // The three branches differ only in the tag; each reports a connect error, calls
                // close() and returns false.
                if (e instanceof ConnectException) {// 连接超时
                    e.printStackTrace();
                    messageHandler.onException(e, ERROR_TYPE_CONNECT, 0, "连网超时");
                    this.close();
                    return false;
                } else if (e instanceof IOException) {// 其他异常
                    e.printStackTrace();
                    messageHandler.onException(e, ERROR_TYPE_CONNECT, 0, "连网失败");
                    this.close();
                    return false;
                } else {
                    e.printStackTrace();
                    messageHandler.onException(e, ERROR_TYPE_CONNECT, 0, "连网失败");
                    this.close();
                    return false;

                }
            } catch (Throwable t) {
                t.printStackTrace();
                // Errors that are not Exceptions are reported with a null exception.
                messageHandler.onException(null, ERROR_TYPE_CONNECT, 0, "连网失败");
                this.close();
                return false;
            }
            // Returns true only if the streams opened and both threads were started.
            if (openConnectThread()) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized TcpSocket getInstance() {
        if (tcpSocket == null) {
            tcpSocket = new TcpSocket();
        }
        return tcpSocket;
    }

    /**
     * 关闭TCP服务
     */
    public synchronized void close() {
        // A session that never reached openConnectThread has App.running false, so nothing is
        // reset and no broadcast is sent.
        if (!App.running) {
            System.err.println("连接服务器失败，网络连接失败或服务器未启动！");
        } else {
            // 关闭读写线程
            App.tiClose = false;
            // The reader stops by having its stream closed, which unblocks readFully. The writer
            // is interrupted out of take and its queue is cleared, so messages not yet written are
            // dropped.
            App.readThread.interruptThread();
            App.writeThread.interruptThread();
            // 新连接用新的读写线程对象：旧线程醒来时只看到自己已停止的标记，不会读新连接或把它关闭
            App.readThread = new ReaderThread("client");
            App.writeThread = new WriterThread("client");
            // 关闭socket
            if (App.socket != null && !App.socket.isClosed() && App.socket.isConnected()) {
                try {
                    System.err.println("关闭服务器");
                    App.socket.close();
                    System.err.println("关闭服务器 成功");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            App.socket = null;
            App.running = false;

            // Resets the app-wide connection, login and heartbeat counters so the next session
            // starts from a clean state.
            ConnectManager.setConnect(false);
            UserManager.setUserLogin(false);
            ConnectManager.setHeartTimes(1);

            // Receivers registered for this action learn of the shutdown through notify_msg_type
            // 2.
            Intent intent = new Intent();
            intent.setAction("consignor_notify");
            intent.putExtra("notify_msg_type", (short) 2);
            App.mApp.sendBroadcast(intent);
        }
    }

    /**
     * Counts messages still waiting in the writer queue, not messages already sent.
     */
    public int getOutMessageQueueSize() {
        return App.writeThread.getMessageCount();
    }

    public Socket getSocket() {
        return App.socket;
    }

    /**
     * All three conditions must hold; after close() the socket is null, so this returns false.
     */
    public boolean isRuning() {
        return App.running && App.socket != null && App.socket.isConnected();
    }

    /**
     * Forwards only while a session is running, so failures reported after close() has cleared
     * App.running are dropped.
     */
    void onException(Exception e, int type, int sqe, String tag) {
        if (App.running) {
            messageHandler.onException(e, type, sqe, tag);
        }

    }

    /**
     * 启动连接线程，主要是启动读、写线程
     */
    public boolean openConnectThread() {
        try {
            // If either stream cannot be obtained, the raw socket is closed and close() is called.
            // With App.running still false, that close() only logs.
            dataInputStream = new DataInputStream(App.socket.getInputStream());
            dataOutputStream = new DataOutputStream(App.socket.getOutputStream());
        } catch (Exception e1) {
            e1.printStackTrace();
            try {
                App.socket.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            messageHandler.onException(null, ERROR_TYPE_CONNECT, 0, "连网失败");
            this.close();
            return false;
        }
        // Both flags are set before the threads start, so errors on those threads are reported:
        // the threads check tiClose and onException checks running.
        App.running = true;
        App.tiClose = true;
        // 启动读写线程
        App.writeThread.startThread(dataOutputStream);
        App.readThread.startThread(dataInputStream);
        // The handler hears of the connection only after both threads are running.
        messageHandler.onSessionConnect();

        System.err.println("连接服务器成功");
        return true;
    }

    /**
     * 发送出消息，将出消息放入出消息队列
     *
     * @param message
     * @param backMsg
     */
    public void send(MessageOutputStream message, CallBackMsg backMsg) {
        // A message queued before the first start is answered after it: the shared handler keeps its callback.
        // It is set before queuing, since the writer thread may send and the reply arrive before this returns.
        MessageHandlerImpl.getInstance().setBackMsg(backMsg);
        // The queue is an unbounded LinkedBlockingQueue, so offer fails only at Integer.MAX_VALUE
        // entries. Queued messages wait if the writer has not started yet.
        boolean isOffer = App.writeThread.putMessage(message);
        if (!isOffer) {// 添加到队列失败
            System.err.print("xxxxxxxxxxxxxxxxxxxxxx 无法再发送消息，消息数量达到上限："
                    + App.writeThread.getMessageCount());
        }
    }

    /**
     * Replaces only the socket reference; the streams and threads already running keep using the
     * old socket.
     */
    public void setSocket(Socket socket) {
        App.socket = socket;
    }

    /**
     * Shares the instance monitor with close(), so a start and a close never interleave.
     */
    public synchronized boolean start(MessageHandler handler, String sip, int sport, boolean startHeartbeat,
                                      HeartbeatExtension heat) {
        return _start(handler, sip, sport, startHeartbeat, heat);
    }

    public void startHeartThread() {
        // A new heartbeat thread is created only when there is none or the flag shows none is
        // running. The log line below runs even when nothing is started.
        if (App.heartbeatThread == null || !App.heartRunning) {
            App.heartbeatThread = new HeartbeatThread();
            App.heartbeatThread.startThread();
        }
        Log.e("============================", "启动心跳线程");
    }

    /**
     * @ 心跳线程启动
     */
    public class HeartbeatThread implements Runnable {
        public Thread thread = null;
        /* 用变量来同步线程 */
        public boolean isWait = false;

        @Override
        public void run() {
            System.err.println("启动心跳线程");
            // An interrupted sleep is only logged; the loop carries on while App.heartRunning
            // stays true.
            while (App.heartRunning) {
                try {
                    Thread.sleep(HEARBEAT_TIME_MILLIS);
                } catch (InterruptedException e2) {
                    e2.printStackTrace();
                }
                // threadNotify locks the same object, so it cannot clear the flag and notify
                // between this check and the wait, and the wake-up is not lost.
                synchronized (this) {
                    if (isWait) {
                        try {
                            // 线程等待
                            this.wait();
                        } catch (InterruptedException o) {
                            try {
                                // An interrupt during the wait clears App.heartRunning.
                                App.heartRunning = false;
                                throw new CoreException(TcpSocket.ERROR_TYPE_SERVER_CLOSE, "心跳线程中断");
                            } catch (CoreException e1) {
                                e1.printStackTrace();
                            }
                        } finally {
                            // Runs after every wait. If App.heartRunning is still true this starts
                            // nothing; after an interrupt, the cleared flag makes startHeartThread
                            // build and start a new HeartbeatThread.
                            TcpSocket.this.startHeartThread();
                        }
                    }
                }
                // 发送心跳消息
                if (!isWait) {
                    // Id 88 is the id the reader treats as a heartbeat and keeps away from the
                    // MessageHandler.
                    MessageOutputStream message = MessageFactory
                            .createMessageOutputStream((byte) 2, (short) 88);
                    if (heartbeatExtension != null) {
                        message.writeUTF(heartbeatExtension.hearbeatParameters());
                    }
                    System.out.println("发送心跳消息");
                    // Goes through the same writer queue as other messages; a failed offer is
                    // ignored.
                    App.writeThread.putMessage(message);
                }
            }
        }

        public void startThread() {
            // The flag check makes a second startThread on a running heartbeat do nothing.
            if (!App.heartRunning) {
                App.heartRunning = true;
                thread = new Thread(this, "hearbeat");
                thread.start();
            }
        }

        /**
         * @ 唤醒线程
         */
        public synchronized void threadNotify() {
            isWait = false;
            notify();
        }

        /**
         * @ 设置线程等待
         */
        public void threadSleep() {
            // Not synchronized. The pause takes effect at the next check after the current sleep,
            // and the thread then waits until threadNotify.
            isWait = true;
        }
    }

    /**
     * One reader per connection. close() replaces it with a new object, so a stopped reader never
     * reads from a later socket.
     */
    public class ReaderThread implements Runnable {
        private DataInputStream dataInputStream = null;
        private String name = null;
        private Thread thread = null;
        /**
         * Set by startThread and cleared by interruptThread. Failure paths check it so that a
         * reader stopped on purpose does not report or close.
         */
        private boolean readerRuning = false;

        public ReaderThread(String name) {
            this.name = name + " message reader thread";
        }

        /**
         * Closing the stream is what ends a blocked readFully; the thread itself is not
         * interrupted.
         */
        public void interruptThread() {
            System.err.println("关闭读线程");
            this.readerRuning = false;
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                    dataInputStream = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            System.err.println("关闭读线程完成");
        }

        @Override
        public void run() {
            System.err.println("启动读线程 -- " + this.name);
            // Both header buffers are reused for every frame.
            byte[] ls = new byte[4];// 消息长度存放空间
            byte[] lt = new byte[7];// 消息类型ID、序号存放空间
            int length;// 消息长度
            short msgId;// 消息ID
            int seqNO;// 消息号
            byte msgType;// 消息类别
            byte[] content;// 消息内容
            MessageInputStream mis;
            while (this.readerRuning) {
                // Reset for each frame, so a failure before the header is complete reports 0 as
                // the id argument of onException.
                msgId = 0;
                try {
                    // readFully blocks until all 4 bytes arrive, or throws EOFException if the
                    // stream ends first.
                    dataInputStream.readFully(ls);
                    length = ByteUtil.readInt(ls, 0);
                    // Header layout: byte 0 is the type, bytes 1–2 are the id and bytes 3–6 are
                    // the sequence number.
                    dataInputStream.readFully(lt);
                    msgType = lt[0];
                    msgId = ByteUtil.readShort(lt, 1);
                    seqNO = ByteUtil.readInt(lt, 3);
                    System.out.println("收到服务器消息，消息长度：" + length
                            + " 消息类型：" + msgType + " 消息ID：" + msgId + " 消息序号：" + seqNO);
                    // The length counts the 7 header bytes plus the body, but not the 4 length
                    // bytes. For example, a length of 19 gives 12 body bytes. A length below 7
                    // throws an IOException and ends in the R2 branch.
                    if (length < 7) {
                        throw new IOException("消息长度错误：" + length);
                    }
                    content = readContent(length - 7);// 消息长度为整条消息长度，中去除已经读取的空间
                    mis = new MessageInputStreamImpl(msgType, msgId, seqNO, content);
                    if (msgId == 88) {// 如果是心跳消息，则不扔给messageHandler处理
                        System.out.println("收到服务器心跳信息");
                        // The heartbeat body is read as one UTF string and passed to the
                        // extension.
                        String params = mis.readUTF();
                        System.out.println(params);
                        if (heartbeatExtension != null) {
                            heartbeatExtension.notifyHearbeatResult(params);
                        }
                    } else {
                        // 送到外面的处理器处理
                        messageHandler.onMessageReceived(mis);
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                    if (App.tiClose && this.readerRuning) {
                        // 关闭当前TCP通道
                        onException(e, ERROR_TYPE_SERVER_CLOSE, msgId, "R0");
                        close();
                    }
                    continue;
                } catch (EOFException e) {
                    e.printStackTrace();
                    if (App.tiClose && this.readerRuning) {
                        // 关闭当前TCP通道
                        onException(e, ERROR_TYPE_READER, msgId, "R1");
                        close();
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (App.tiClose && this.readerRuning) {
                        // 关闭当前TCP通道
                        onException(e, ERROR_TYPE_READER, msgId, "R2");
                        close();
                    }
                    break;
                } catch (Throwable t) {
                    t.printStackTrace();
                    // Unlike the other branches, this one does not check readerRuning before
                    // reporting.
                    if (App.tiClose) {
                        // 关闭当前TCP通道
                        onException(null, ERROR_TYPE_READER, msgId, "R3");
                        close();
                    }
                    break;
                }
            }
        }

        /**
         * Reads exactly size bytes in chunks of at most 8192, and sizes the first buffer as
         * min(size, 8192) so a large declared length is not allocated up front. For size 20000 the
         * reads return at most 8192, 8192 and 3616 bytes. Size 0 returns an empty array without
         * reading.
         */
        private byte[] readContent(int size) throws IOException {
            byte[] buf = new byte[8192];
            ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, buf.length));
            int remaining = size;
            while (remaining > 0) {
                int n = dataInputStream.read(buf, 0, Math.min(buf.length, remaining));
                // A stream that ends mid-body throws EOFException, which the run loop handles as
                // R1.
                if (n < 0) {
                    throw new EOFException();
                }
                out.write(buf, 0, n);
                remaining -= n;
            }
            return out.toByteArray();
        }

        public void startThread(DataInputStream dataInputStream) {
            // Each object starts at most one thread.
            if (!this.readerRuning) {
                this.dataInputStream = dataInputStream;
                this.readerRuning = true;
                this.thread = new Thread(this, this.name);
                this.thread.start();
            }
        }
    }

    /**
     * 写数据
     */
    public class WriterThread implements Runnable {
        /**
         * Shared by callers of putMessage and by the writer thread; it accepts messages before the
         * thread starts.
         */
        private LinkedBlockingQueue<MessageOutputStream> mosQueue = new LinkedBlockingQueue<MessageOutputStream>();
        private boolean writeRuning = false;
        private String name = null;
        private Thread thread = null;
        private DataOutputStream dataOutputStream = null;

        public WriterThread(String name) {
            this.name = name + " message writer thread";
        }

        public void clearMessage() {
            mosQueue.clear();
        }

        public int getMessageCount() {
            return mosQueue.size();
        }

        /**
         * The interrupt wakes a blocked take. The queue is then cleared, so pending messages are
         * lost, and the thread reference is dropped.
         */
        public void interruptThread() {
            System.err.println("关闭写线程");
            writeRuning = false;
            if (thread != null) {
                thread.interrupt();
            }
            thread = null;
            clearMessage();
            System.err.println("关闭写线程ok");
        }

        /**
         * offer never blocks the caller.
         */
        public boolean putMessage(MessageOutputStream message) {
            return mosQueue.offer(message);
        }

        @Override
        public void run() {
            System.err.println("启动写线程 -- " + name);
            MessageOutputStream message;
            while (writeRuning) {
                try {
                    // Blocks until a message is queued.
                    message = mosQueue.take();
                } catch (InterruptedException e1) {
                    // Restores the interrupt flag. close() is called only when writeRuning is
                    // still set, that is, for an interrupt other than interruptThread, which
                    // clears the flag first.
                    Thread.currentThread().interrupt();
                    if (writeRuning) {
                        close();
                    }
                    break;
                }
                if (null == message) {
                    continue;
                }
                try {
                    // toBytes yields the whole frame; flushing after each frame sends it at once.
                    dataOutputStream.write(message.toBytes());
                    dataOutputStream.flush();
                } catch (IOException e2) {
                    // If a shutdown is already under way, the error is not reported and the loop
                    // ends once writeRuning is cleared.
                    if (App.tiClose && writeRuning) {
                        // 关闭当前TCP通道
                        onException(e2, ERROR_TYPE_WRITER, message.getMsgId(),
                                "写线程发生错误，当前写消息：" + message.getMsgId());
                        close();
                        break;
                    }
                }
            }
        }

        public void startThread(DataOutputStream dataOutputStream) {
            // Each object starts at most one thread; close() supplies a fresh object for the next
            // connection.
            if (!this.writeRuning) {
                this.dataOutputStream = dataOutputStream;
                this.writeRuning = true;
                this.thread = new Thread(this, this.name);
                this.thread.start();
            }
        }
    }
}
