/*
 * Asks the server whether one order is finished and tells listeners the answer. The constructor
 * resolves the endpoint; run posts the order id under a fixed data type and maps the reply's flag
 * to one of two event codes.
 */
package com.meltelix.tchy.request;

import android.text.TextUtils;

import com.meltelix.tchy.controller.ProtocolAddressManager;
import com.meltelix.tchy.utils.log.Log;
import com.meltelix.tchy.net.NetUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求是否已经完成状态的订单
 * @see Request
 */
public class ReqFinishedOrder extends Request {

    public static String DATA_TYPE = "finishOrder";
    private String orderid;// 订单id

    public ReqFinishedOrder ( String orderid ) {
        // The endpoint is looked up by this class's toString form, which is the word class
        // followed by the fully qualified name.
        super ( ProtocolAddressManager.instance ().getProtocolAddress ( ReqFinishedOrder.class.toString () ) );
        this.orderid = orderid;
    }

    @Override
    public void run () {

        HashMap<String, String> map = new HashMap<String, String> ();
        HashMap<String, String> hs = new HashMap<String, String> ();
        hs.put ( "dataType", DATA_TYPE );
        hs.put ( "orderid", orderid );
        String value = getJsonRequestData ( hs );
        map.put ( "params", value );
        try {
            String result = NetUtil.getHttpPostResponseContentWithParameter ( this, map );
            // An empty reply, or one whose flag is null or absent, sends no event at all, so
            // listeners get no callback in those cases.
            if (!TextUtils.isEmpty ( result )) {
                JSONObject json = new JSONObject ( result );

                if (!json.isNull ( "flag" )) {
                    try {
                        // Only the exact string 0 means unfinished and reports 2033; any other
                        // flag value, such as 1, reports 2034.
                        if (json.getString ( "flag" ).equals ( "0" )) {// 订单未完成
                            notifyListener ( 2033, this );
                        } else {// 订单已完成
                            notifyListener ( 2034, this );
                        }
                    } catch (JSONException e) {

                    }
                }

            }

        } catch (Exception e) {
            notifyListener ( Event.EVENT_REQUEST_TIME_OUT, this );
            Log.e ( "===================fail========================" );
            if (e != null) e.printStackTrace ();
        }
    }

}
