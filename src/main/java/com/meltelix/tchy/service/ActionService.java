/*
 * Runs a bound Android service that polls order status and pushes the results to registered client
 * Messengers. Clients bind, get the binder of mMessenger, and send register, unregister and
 * control messages, which IncomingMessageHandler handles. Each onStart call queues a ReqGetOrder
 * for every order in the shared waiting list, and for the accepted orders only when counter is a
 * multiple of 60. When a request reports back through onUpdate, the returned order is broadcast to
 * all clients and the shared lists in GlobleDataMananger are rewritten or pruned. Any client whose
 * send throws RemoteException is dropped during a broadcast.
 */
package com.meltelix.tchy.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.meltelix.tchy.controller.GlobleDataMananger;
import com.meltelix.tchy.model.NotificationListSerializableData;
import com.meltelix.tchy.model.Order;
import com.meltelix.tchy.model.User;
import com.meltelix.tchy.request.ReqGetOrder;
import com.meltelix.tchy.request.ReqListener;
import com.meltelix.tchy.request.Request;
import com.meltelix.tchy.request.RequestManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActionService extends Service implements ReqListener {

    public static final int MSG_REGISTER_CLIENT = 1;
    public static final int MSG_UNREGISTER_CLIENT = 2;
    public static final int MSG_SET_INT_VALUE = 3;
    public static final int MSG_SET_STRING_VALUE = 4;
    public static final int START_REQ_MSG = 5;
    public static final int END_REQ_MSG = 6;
    public static final int MSG_SET_SERIALIZABLE_VALUE = 7;
    public static final int START_GET_ORDER_STATUS = 8;
    public static final String SERIAL_NOTIFICATION_DATA = "serial_notification_data";
    /**
     * Static and shared by all instances; used only to number the log line in onStart.
     */
    private static int num = 0;
    /**
     * Set to true by onCreate and read through the static isRunning(), so other code can check the
     * service without binding to it.
     */
    private static boolean isRunning = false;
    /**
     * Cadence counter for polling the accepted orders: it advances by incrementBy on each onStart
     * call, and a poll happens when counter % 60 is 0.
     */
    private int counter = 0;
    private int incrementBy = 5;
    /**
     * Toggled by START_REQ_MSG and END_REQ_MSG from clients; onStart calls getNotificationList
     * only while it is true.
     */
    private boolean isStartReqMsg = false;
    private final Messenger mMessenger = new Messenger(new IncomingMessageHandler()); // Target we publish for clients to send messages to IncomingMessageHandler.
    /**
     * The handler adds to this list and the broadcast methods remove from it; add does not check
     * for duplicates, so a client that registers twice gets every message twice.
     */
    private List<Messenger> mClients = new ArrayList<>(); // Keeps track of all current registered clients.

    public static boolean isRunning() {
        return isRunning;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        isRunning = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients wrap this binder in their own Messenger, so everything they send lands in
        // IncomingMessageHandler.
        return mMessenger.getBinder();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.e("ActionService", "Service New Message !"+(num++));
        if(isStartReqMsg){
            getNotificationList();
        }

        // Every waiting order is polled on each start; getOrderStatus skips orders whose id is
        // null or empty.
        for(int i = 0; i < GlobleDataMananger.instance().mReserveWaitingAcceptorOrderList.size(); i++){
            getOrderStatus(GlobleDataMananger.instance().mReserveWaitingAcceptorOrderList.get(i));
        }

        // Accepted orders are polled less often: with the default step of 5, counter runs 0, 5,
        // ..., 55 and then wraps, so this branch runs on one start in twelve.
        if(((counter%60) == 0)){
            for(int i = 0; i < GlobleDataMananger.instance().mReserveAcceptedOrderList.size(); i++){
                getOrderStatus(GlobleDataMananger.instance().mReserveAcceptedOrderList.get(i));
            }
        }
        counter += incrementBy;
        // The wrap happens only when the sum is exactly 60. For example, 55 + 5 = 60 resets
        // counter to 0.
        counter = counter == 60 ? 0 : counter;
    }

    @Override
    public void onUpdate(int event, Request req){
        // The cast depends on ReqGetOrder being the only request type that registers this service
        // as a listener, which getOrderStatus does. Events 1 to 3 broadcast the order; every
        // event, including the others, still updates the shared data.
        ReqGetOrder tempReq = (ReqGetOrder)req;
        switch(event){
            case 1:
                sendMessageToUI(tempReq.getmOrder());
                break;
            case 2:
                sendMessageToUI(tempReq.getmOrder());
                break;
            case 3:
                sendMessageToUI(tempReq.getmOrder());
                break;
        }
        updateGlobleData(tempReq.getmOrder());
    }

    /**
     * For status 1 on a reserve order, each accepted entry with the same id is replaced at the
     * same index by a remove followed by an add, so list order is kept. For status 2 or 3 on any
     * order that is not free, matching entries are removed from the waiting list, which stops them
     * being polled.
     */
    private void updateGlobleData(Order order){
        if(order.getStatus() == 1){
            if(order.getOrdertype() == Order.ORDER_TYPE_RESERVE){
                for(int i = 0; i < GlobleDataMananger.instance().mReserveAcceptedOrderList.size(); i++){
                    Order item = GlobleDataMananger.instance().mReserveAcceptedOrderList.get(i);
                    if(item.getOrderid() != null && item.getOrderid().equals(order.getOrderid())){
                        GlobleDataMananger.instance().mReserveAcceptedOrderList.remove(i);
                        GlobleDataMananger.instance().mReserveAcceptedOrderList.add(i, order);
                    }
                }
            }
        }else if ((order.getStatus() == 2) || (order.getStatus() == 3)){
            if(order.getOrdertype() != Order.ORDER_TYPE_FREE){
                for(int i = 0; i < GlobleDataMananger.instance().mReserveWaitingAcceptorOrderList.size(); i++){
                    Order item = GlobleDataMananger.instance().mReserveWaitingAcceptorOrderList.get(i);
                    if(item.getOrderid().equals(order.getOrderid())){
                        GlobleDataMananger.instance().mReserveWaitingAcceptorOrderList.remove(i);
                    }
                }
            }
        }
    }

    private void getOrderStatus(Order order){
        if(order.getOrderid() == null || order.getOrderid().equals("")){
            return;
        }
        ReqGetOrder req = new ReqGetOrder(order);
        // Registering this service is what routes the result back to onUpdate.
        req.addListener(this);
        RequestManager.instance().addRequest(req);
    }

    private void getNotificationList(){
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("ActionService", "----------");
        // The base onStartCommand calls onStart, where the polling runs, so this super call must
        // stay.
        return super.onStartCommand(intent, flags, startId);
    }

    private void sendMessageToUI(User dvriverData) {
        // Iterator.remove lets dead clients be dropped during the loop without a
        // ConcurrentModificationException.
        Iterator<Messenger> messengerIterator = mClients.iterator();
        while (messengerIterator.hasNext()) {
            Messenger messenger = messengerIterator.next();
            try {
                Bundle bundle = new Bundle();
                bundle.putString("type", "user");
                bundle.putSerializable(SERIAL_NOTIFICATION_DATA, dvriverData);
                Message msg = Message.obtain(null, MSG_SET_SERIALIZABLE_VALUE);
                msg.setData(bundle);
                messenger.send(msg);
            } catch (RemoteException e) {
                // The client is dead.  Remove it from the list.
                if(e!=null) e.printStackTrace();
                messengerIterator.remove();
            }
        }
    }

    /**
     * Clients tell the payloads apart by the "type" entry: here it is "order", and the order is
     * stored under "serial_order_info" rather than SERIAL_NOTIFICATION_DATA.
     */
    private void sendMessageToUI(Order order) {
        Iterator<Messenger> messengerIterator = mClients.iterator();
        while (messengerIterator.hasNext()) {
            Messenger messenger = messengerIterator.next();
            try {
                Bundle bundle = new Bundle();
                bundle.putString("type", "order");
                bundle.putSerializable("serial_order_info", order);
                Message msg = Message.obtain(null, MSG_SET_SERIALIZABLE_VALUE);
                msg.setData(bundle);
                messenger.send(msg);
            } catch (RemoteException e) {
                // The client is dead.  Remove it from the list.
                if(e!=null) e.printStackTrace();
                messengerIterator.remove();
            }
        }
    }

    /**
     * Unlike the user and order variants, this bundle has no "type" entry.
     */
    private void sendMessageToUI(NotificationListSerializableData notificationData) {
        Iterator<Messenger> messengerIterator = mClients.iterator();
        while (messengerIterator.hasNext()) {
            Messenger messenger = messengerIterator.next();
            try {
                Bundle bundle = new Bundle();
                bundle.putSerializable(SERIAL_NOTIFICATION_DATA, notificationData);
                Message msg = Message.obtain(null, MSG_SET_SERIALIZABLE_VALUE);
                msg.setData(bundle);
                messenger.send(msg);
            } catch (RemoteException e) {
                // The client is dead.  Remove it from the list.
                if(e!=null) e.printStackTrace();
                messengerIterator.remove();
            }
        }
    }

    private class IncomingMessageHandler extends Handler { // Handler of incoming messages from clients.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REGISTER_CLIENT:
                    // replyTo is the client's own Messenger; broadcasts go to it.
                    mClients.add(msg.replyTo);
                    break;
                case MSG_UNREGISTER_CLIENT:
                    // Removes a single matching entry, so a client that registered twice still
                    // receives messages once.
                    mClients.remove(msg.replyTo);
                    break;
                case MSG_SET_INT_VALUE:
                    // arg1 becomes the counter step; a step of 10 would make accepted orders be
                    // polled on one start in six.
                    incrementBy = msg.arg1;
                    break;
                case START_REQ_MSG:
                    isStartReqMsg = true;
                    break;
                case END_REQ_MSG:
                    isStartReqMsg = false;
                    break;
                // Accepted, but no action is taken.
                case START_GET_ORDER_STATUS:
                    break;
                default:
                    // Unknown codes fall through to the default Handler behaviour.
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Sends two messages per client: the int in arg1, then a string form, for example 7 becomes
     * "ab7cd" under "str1". If the first send fails, the second is skipped and the client is
     * removed.
     */
    private void sendMessageToUI(int intvaluetosend) {
        Iterator<Messenger> messengerIterator = mClients.iterator();
        while (messengerIterator.hasNext()) {
            Messenger messenger = messengerIterator.next();
            try {
                // Send data as an Integer
                messenger.send(Message.obtain(null, MSG_SET_INT_VALUE, intvaluetosend, 0));
                //Send data as a String
                Bundle bundle = new Bundle();
                bundle.putString("str1", "ab" + intvaluetosend + "cd");
                Message msg = Message.obtain(null, MSG_SET_STRING_VALUE);
                msg.setData(bundle);
                messenger.send(msg);
            } catch (RemoteException e) {
                // The client is dead.  Remove it from the list.
                if(e!=null) e.printStackTrace();
                messengerIterator.remove();
            }
        }
    }

    private void sendMessageToUI(String content) {
        Iterator<Messenger> messengerIterator = mClients.iterator();
        while (messengerIterator.hasNext()) {
            Messenger messenger = messengerIterator.next();
            try {
                Bundle bundle = new Bundle();
                // Stored under "content" with MSG_SET_STRING_VALUE, not under "str1" as in the int
                // variant.
                bundle.putString("content", content);
                Message msg = Message.obtain(null, MSG_SET_STRING_VALUE);
                msg.setData(bundle);
                messenger.send(msg);
            } catch (RemoteException e) {
                if(e!=null) e.printStackTrace();
                messengerIterator.remove();
            }
        }
    }
}
