/*
 * Sends login, logout and verification-code requests over the shared SocketManageService
 * connection through one lazily created instance. Each method builds a request and registers a
 * CallBackMsg. When a BaseHandler is given, the callback forwards the raw MessageInputStream to it
 * under a fixed message code, and the handler does the parsing. Login is skipped when UserManager
 * holds no username. Without a handler, login parses the reply itself and stores the user id.
 */
package com.meltelix.tchy.utils;

import android.text.TextUtils;

import com.meltelix.tchy.App;
import com.meltelix.tchy.BaseHandler;
import com.meltelix.tchy.controller.UserManager;
import com.meltelix.tchy.service.CallBackMsg;
import com.meltelix.tchy.service.SocketManageService;
import com.meltelix.tchy.socket.io.MessageInputStream;
import com.meltelix.tchy.socket.request.LogicSocketRequest;
import com.meltelix.tchy.socket.request.PlatformSocketRequest;
import com.meltelix.tchy.utils.log.Log;

public class SocketUtils {

    private static SocketUtils socketUtils;

    private SocketUtils(){

    }

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static SocketUtils getInstance(){
        if(socketUtils==null){
            socketUtils = new SocketUtils();
        }
        return socketUtils;
    }

    /**
     * 用户登录流程
     */
    public void userLogin(BaseHandler h){
        if(!TextUtils.isEmpty(UserManager.getUsername(""))) {
            Log.e("====执行登录操作===");
            SocketManageService.getInstance().sendOneMsg(PlatformSocketRequest.login(UserManager.getUsername(""),
                    "123456", Utility.getVersion(App.mApp),0, (byte) 1), new CallBackMsg() {
                @Override
                public void excuteHandlerMsg(MessageInputStream in) {

                    UserManager.setIsOtherLogin(false);
                    // With a handler, the stream is passed on unread, so the handler must read the
                    // status byte and user id itself.
                    if (h != null) {
                        h.sendWhatAndObj(1001, in);
                    } else {
                        // The reply starts with a status byte. Only status 0 is followed by the
                        // user id as a long, which is then saved through Utility.
                        byte status= in.readByte();
                        if(status==0){ //返回是0表示正确
                            long userid = in.readLong();
                            Utility.loginSaveUserId(userid);
                        }
                    }
                }

                @Override
                public void excuteHandlerTimeOut() {


                }
            });
        }
    }

    /**
     * 退出登录
     */
    public void exitLogin(BaseHandler h){
        SocketManageService.getInstance().sendOneMsg(LogicSocketRequest.exitLogin(), new CallBackMsg() {
            @Override
            public void excuteHandlerMsg(MessageInputStream in) {
                if(h!=null){
                    h.sendWhatAndObj(2010,in);
                }
            }

            @Override
            public void excuteHandlerTimeOut() {

            }
        });

        // Message 404 is queued for 20 seconds later whether or not the reply has arrived. The
        // timeout callback above does nothing.
        if(h!=null) {
            h.sendEmptyMessageDelayed(404, 20 * 1000);
        }
    }

    /**
     * 获取校验码
     */
    public void getVerifycode(BaseHandler h,String phone){
        SocketManageService.getInstance().sendOneMsg(PlatformSocketRequest.getVericode(phone,0), new CallBackMsg() {
            @Override
            public void excuteHandlerMsg(MessageInputStream in) {
                if(h!=null) {
                    h.sendWhatAndObj(1003, in);
                }
            }

            @Override
            public void excuteHandlerTimeOut() {

            }
        });
        if (h != null) h.sendEmptyMessageDelayed(404, 20*1000);
    }
}
