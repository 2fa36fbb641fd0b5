/*
 * Asks the server to send a verification code to a phone number and keeps the code the server
 * returns. run builds the JSON params directly and posts them. On a flag of 0 it stores the result
 * field in vertificationCode before sending 1017, so a listener can read it through
 * getVertificationCode; any other flag sends 1018.
 */
package com.meltelix.tchy.request;

import android.text.TextUtils;
import android.util.Log;

import com.meltelix.tchy.controller.ProtocolAddressManager;
import com.meltelix.tchy.net.NetUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取手机验证码
 */
public class ReqGetVerificationCode extends Request {

    private static final String TAG = "ReqGetVerificationCode";

    private String vertificationCode;

    String phoneNumber; // phone number sent to the server.

    /**
     * get the verification code
     * 
     * @return vertificationCode
     */
    public String getVertificationCode () {
        return vertificationCode;
    }

    /**
     * set the vertification code
     * 
     * @param vertificationCode
     */
    public void setVertificationCode ( String vertificationCode ) {
        this.vertificationCode = vertificationCode;
    }

    /**
     * construct method to get vertification code.
     * 
     * @param phoneNumber
     */

    public ReqGetVerificationCode ( String phoneNumber ) {
        super ( ProtocolAddressManager.instance ().getProtocolAddress ( ReqGetVerificationCode.class.toString () ) );
        // The phone is not checked here; a null phone makes JSONObject.put drop the phone key from
        // the params.
        this.phoneNumber = phoneNumber;

    }

    @Override
    public void run () {
        try {
            HashMap<String, String> map = new HashMap<String, String> ();
            JSONObject params = new JSONObject ();
            params.put ( "dataType", "getVerificationCode" );
            params.put ( "phone", phoneNumber );
            map.put ( "params", params.toString () );
            Log.e ( TAG, "**************************request:" + params.toString () );
            String result = NetUtil.getHttpPostResponseContentWithParameter ( this, map );
            // the result carries the verification code, so its content is not logged
            Log.e ( TAG, "**************************result received" );
            // An empty reply sends no event.
            if (!TextUtils.isEmpty ( result )) {
                JSONObject json = new JSONObject ( result );
                // A reply without flag, or a flag of 0 without result, makes getString throw; this
                // lands in the catch and reports the timeout event rather than 1018.
                if (json.getString ( "flag" ).equals ( "0" )) {
                    vertificationCode = json.getString ( "result" );
                    notifyListener ( 1017, this );
                } else {
                    notifyListener ( 1018, this );
                }
            }
        } catch (Exception e) {
            notifyListener ( Event.EVENT_REQUEST_TIME_OUT, this );
            if (e != null) e.printStackTrace ();
        }
    }
}
