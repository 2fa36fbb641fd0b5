/*
 * Looks up the user registered to a phone number, stores it for getUser, and may also queue a
 * version report to the server. run builds the JSON params itself, posts them and reads the
 * reply's flag. A missing flag or 1 reports 1016. Any other value parses the user object and
 * reports 1015. Then, if GlobleDataMananger shows the version was not yet sent, run hands a
 * ReqSendVersionInfo to MainActivity.instance.
 */
package com.meltelix.tchy.request;

import android.text.TextUtils;

import com.meltelix.tchy.MainActivity;
import com.meltelix.tchy.controller.GlobleDataMananger;
import com.meltelix.tchy.controller.ProtocolAddressManager;
import com.meltelix.tchy.model.User;
import com.meltelix.tchy.net.NetUtil;
import com.meltelix.tchy.utils.Utility;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 初始化用户相关
 * 
 * 
 */
public class ReqGetUserByPhoneNumber extends Request {

    private static final String TAG = "ReqInitUserId";

    private String phoneNumber;

    /**
     * set the user
     * 
     * @param user
     */
    public void setUser ( User user ) {
        this.user = user;
    }

    private User user;

    public User getUser () {
        return user;
    }

    /**
     * construct method to init the userID by send phone number to server.
     * 
     * @param phoneNumber
     */
    public ReqGetUserByPhoneNumber ( String phoneNumber ) {
        super ( ProtocolAddressManager.instance ().getProtocolAddress ( ReqGetUserByPhoneNumber.class.toString () ) );
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void run () {
        try {
            // A null or empty phone returns without any event, so listeners get no callback in
            // that case.
            if (null == phoneNumber || "".equals ( phoneNumber )) {
                return;
            }

            HashMap<String, String> map = new HashMap<String, String> ();
            JSONObject params = new JSONObject ();
            params.put ( "dataType", "getUerInfoByPhone" );
            params.put ( "phone", phoneNumber );
            map.put ( "params", params.toString () );

            String result = NetUtil.getHttpPostResponseContentWithParameter ( this, map );

            if (!TextUtils.isEmpty ( result )) {
                JSONObject json = new JSONObject ( result );

                String status = "";
                if (json.isNull ( "flag" )) {
                    status = "";
                } else {
                    // optString gives the flag as text, so a numeric 1 from the server compares
                    // equal to the string 1 below.
                    status = json.optString ( "flag" );
                }

                if ("".equals ( status ) || "1".equals ( status )) {
                    notifyListener ( 1016, this );
                } else {
                    JSONObject userObj = json.optJSONObject ( "user" );
                    user = new User ( userObj );
                    // The listener is called before the version request is queued; nothing in this
                    // class sets isSendVersionNum2Server.
                    notifyListener ( 1015, this );
                    // 尚未发送过版本号时，才发送版本号给服务器
                    if (!GlobleDataMananger.instance ().isSendVersionNum2Server) {
                        MainActivity.instance.sendReq ( new ReqSendVersionInfo ( Utility.getVersion ( MainActivity.instance ), phoneNumber ) );
                    }
                }

            }
        } catch (Exception e) {
            notifyListener ( Event.EVENT_REQUEST_TIME_OUT, this );
        }

    }

}
