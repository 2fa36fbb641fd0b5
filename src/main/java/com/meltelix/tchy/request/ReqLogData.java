/*
 * Sends one logging request whose "params" form field is the caller's string as given. The
 * response is ignored, no listener is notified, and any exception is only printed.
 */
package com.meltelix.tchy.request;

import com.meltelix.tchy.controller.ProtocolAddressManager;
import com.meltelix.tchy.net.NetUtil;

import java.util.HashMap;

public class ReqLogData extends Request
{
    private String params;

    public ReqLogData(String params)
    {
        super(ProtocolAddressManager.instance().getProtocolAddress(ReqSearchData.class.toString()));
        this.params = params;
    }

    @Override
    public void run()
    {
        HashMap<String, String> mapParameter = new HashMap<String, String>();
        mapParameter.put("params", params);

        try
        {
            NetUtil.getHttpPostResponseContentWithParameter(this, mapParameter);
        }
        catch (Exception e)
        {
            if (e != null)
                e.printStackTrace();
        }
    }

}
