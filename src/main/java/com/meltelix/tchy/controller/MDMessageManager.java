/*
 * Connects the activity to ActionService in two ways. A bound Messenger channel carries messages
 * both ways, and a repeating alarm starts the service about every 5 seconds. The constructor sets
 * up both. When the binding comes up, onServiceConnected registers this client, and replies reach
 * the handler passed in through mMessenger. Sends made before the connection or after a disconnect
 * are dropped without notice. onDestroy must be called to stop the alarm and release the binding.
 */
package com.meltelix.tchy.controller;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.Vibrator;

import com.meltelix.tchy.MainActivity;
import com.meltelix.tchy.service.ActionService;

/**
 * 消息通信管理类
 * 
 */
public class MDMessageManager implements ServiceConnection{
	public static final String RECEIVED_NOTIFICATION = "received_notification";
	private Context hContext; 
	private AlarmManager alarmManager; 
    private PendingIntent pi = null; 
    /**
     * Because this points at the object itself, bind and unbind use the same connection instance,
     * which unbindService requires.
     */
    private ServiceConnection mConnection = this;
    private Messenger mServiceMessenger = null;
	/**
	 * Wraps the activity's handler. It is set as replyTo on every outgoing message so the service
	 * can answer.
	 */
	private final Messenger mMessenger;
	private Vibrator vibrator;
    
	public MDMessageManager(Context context, MainActivity.IncomingMessageHandler handler){
		this.hContext = context;
		this.mMessenger = new Messenger(handler);
		startMessageServiceManager();
    }

    public void startMessageServiceManager() {
    	doBindService();
    	startAlarmService();
    }

    private void startAlarmService(){
        //设置闹钟服务 
        alarmManager = (AlarmManager) hContext 
                        .getSystemService(Context.ALARM_SERVICE); 
        long firstime = System.currentTimeMillis(); 
        
        Intent anotherIntent; 
        anotherIntent = new Intent(hContext, ActionService.class);               
        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for the same intent. The one
        // stored in pi is then the one the alarm fires and the one onDestroy cancels.
        pi = PendingIntent.getService(hContext, 0,  
                        anotherIntent, PendingIntent.FLAG_CANCEL_CURRENT);                                                 
        // RTC_WAKEUP with the current time fires at once and can wake the device. The 5000 ms
        // interval is inexact, so the system may delay or batch the starts.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstime, 5000, pi); 
    }
    
    private void doBindService() {
        hContext.bindService(new Intent(hContext, 
                        ActionService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    private void doUnbindService() {
        // The unregister message is sent while still bound so the service can drop this client. A
        // RemoteException is ignored, and unbind still runs.
        if (mServiceMessenger != null) {
                try {
                        // 通知服务客户端断开
                        Message msg = Message.obtain(null, ActionService.MSG_UNREGISTER_CLIENT);
                        msg.replyTo = mMessenger;
                        mServiceMessenger.send(msg);
                } catch (RemoteException e) {
                }
        }
        hContext.unbindService(mConnection);
    }

    /**
     * Sends MSG_SET_INT_VALUE with the value in arg1. Before onServiceConnected or after a disconnect the
     * call does nothing, and the value is lost.
     */
    public void sendMessageToService(int intvaluetosend) {
            if (mServiceMessenger != null) {
                    try {
                            Message msg = Message.obtain(null,
                                            ActionService.MSG_SET_INT_VALUE, intvaluetosend, 0);
                            msg.replyTo = mMessenger;
                            mServiceMessenger.send(msg);
                    } catch (RemoteException e) {
                    }
            }
    }
    /**
     * Works like the int variant, but the caller picks the type and payload. If the service runs
     * in another process, msg.obj must be Parcelable for send to succeed.
     */
    public void sendMessageToService(int msgType, Object msgValue) {
        if (mServiceMessenger != null) {
                try {
                        Message msg = Message.obtain(null,
                                        msgType);
                        msg.replyTo = mMessenger;
                        msg.obj = msgValue;
                        mServiceMessenger.send(msg);
                } catch (RemoteException e) {
                }
        }
    }
    // ---------service connect call back----------
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		mServiceMessenger = new Messenger(service);
		// MSG_REGISTER_CLIENT is sent, then START_REQ_MSG, both carrying replyTo so the service can answer this
		// client.
		try {
			// tell service, client connected
			Message msg = Message.obtain(null, ActionService.MSG_REGISTER_CLIENT);
			msg.replyTo = mMessenger;
			mServiceMessenger.send(msg);
			// tell service, ready to receive message
			Message msg2 = Message.obtain(null, ActionService.START_REQ_MSG);
			msg2.replyTo = mMessenger;
			mServiceMessenger.send(msg2);
		} catch (RemoteException e) {
		}
	}
	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Only the messenger is cleared and the binding stays. When the system reconnects,
		// onServiceConnected runs again and re-registers.
		mServiceMessenger = null;
	}
	
   public void onDestroy(){
        // The alarm is cancelled before unbinding so no further service starts are scheduled
        // during teardown.
        if (alarmManager != null && pi != null) {
                alarmManager.cancel(pi);
        }
        doUnbindService();
        if (vibrator != null) {
                vibrator.cancel();
        }
   }
}
