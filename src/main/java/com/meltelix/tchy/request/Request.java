/*
 * Base for the network requests: a Runnable that carries its target URL and listener support from
 * ListenerAbility, plus the fields NetUtil and the subclasses use to record the HTTP status,
 * exception text, response body, display message and modification state. Subclasses build their
 * JSON in run(), post it with NetUtil and notify listeners with an event code. getJsonRequestData
 * turns a flat string map into a JSON object text with all values quoted as strings.
 */
package com.meltelix.tchy.request;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 请求服务器的基类
 */
public abstract class Request extends ListenerAbility implements Runnable {
    public static final String ADDRESS_OSSIF_WEFOUND_CN_ACCOUNTIF = "http://accounts.example/accountif";
    private static final int MAX_RETRY_NUMBER = 3;// 连接失败，最大重连次数
    public static final int OTHERERRID = -987;
    public static final String OTHERERRMSG = "other error!";
    /**
     * 报文回应的根节点
     */
    public static final String ROOTNAME = "response";
    /**
     * 成功返回
     */
    public static final int RESULT_CODE_SUCCESS = 0;
    /**
     * 通用错误
     */
    public static final int RESULT_CODE_FAIL_UNKNOWN_ERROR = -1;
    /**
     * Starts at 1 and is only read through getRetryCount in this class.
     */
    private int mRetryCount = 1;
    /**
     * 请求的地址
     */
    private String mUrl = null;
    /**
     * http请求返回值
     */
    private int mReturnCode = -1;
    /**
     * 通用返回值
     */
    private int mResultCode = -1;

    /**
     * 登陆异常返回表示
     */
    private String mShowInfo = "";
    /**
     * 异常信息
     */
    private String mException = null;
    /**
     * 应答信息
     */
    private String mResponseContent = null;
    /**
     * 请求的最后修改时间
     */
    private String mLastModify = "";
    private boolean mIsModified = false;

    public Request() {
    }

    public Request(String url) {
        this.mUrl = url;
    }

    /**
     * 设置URL
     * 
     * @param url
     *            要请求的地址
     */
    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getUrl() {
        return this.mUrl;
    }

    public void setReturnCode(int statusCode) {
        this.mReturnCode = statusCode;
    }

    public int getReturnCode() {
        return mReturnCode;
    }

    public void setException(String exception) {
        this.mException = exception;
    }

    public String getException() {
        return mException;
    }

    /**
     * Returns the stored value so a caller can set and use it in one expression.
     */
    public String setResponseContent(String responseContent) {
        this.mResponseContent = responseContent;
        return mResponseContent;
    }

    public String getResponseContent() {
        return mResponseContent;
    }

    public int getResultCode() {
        return mResultCode;
    }

    public void setResultCode(int resultCode) {
        this.mResultCode = resultCode;
    }

    public String getShowInfo() {
        return mShowInfo;
    }

    public void setShowInfo(String showInfo) {
        this.mShowInfo = showInfo;
    }

    /**
     * Does nothing here, so subclasses that do not override it add no extra parameters.
     */
    public void addParameters(HashMap<String, String> mapParameter) {
    }

    public String getLastModify() {
        return this.mLastModify;
    }

    public void setLastModify(String lastModify) {
        this.mLastModify = lastModify;
    }

    public boolean isModified() {
        return this.mIsModified;
    }

    public void setIsModified(boolean isModified) {
        this.mIsModified = isModified;
    }

    /**
     * 该方法是否需要UToken参数
     * 
     * @return boolean
     */
    public boolean isNeedUToken() {
        // false by default; subclasses override it to ask for the UToken parameter.
        return false;
    }

    protected int getRetryCount() {
        return mRetryCount;
    }


    /**
     * 组装待上送的json数据
     * 先组装再截取=> 因为不知道原生的json的字段个数
     * @param map
     * @return
     */
    public String getJsonRequestData(HashMap<String, String> map)
    {

        // Each entry is appended as "key":"value" plus a comma, and the last comma is then cut
        // off. For {dataType=findConsignee, orderId=42} this gives
        // {"dataType":"findConsignee","orderId":"42"} or the same pairs in the other order.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();

        while ( it.hasNext())
        {
            Map.Entry<String, String> entity=it.next();
            sb.append("\""+escapeJson(entity.getKey())+"\":\""+escapeJson(entity.getValue())+"\",");
        }
        // Only an empty map leaves no comma in the buffer, so it returns "{}" instead of cutting
        // at index -1.
        if (sb.toString().lastIndexOf(",") < 0)
        {
            return "{}";
        }
        String reqData =sb.toString().substring(0,sb.toString().lastIndexOf(","));
        reqData = reqData + "}";

        return  reqData;
    }

    /**
     * 转义json字符串中的反斜杠和双引号
     */
    private static String escapeJson(String value)
    {
        if (value == null)
        {
            return null;
        }
        // Backslashes are doubled first so the backslashes added before quotes are not doubled
        // again. For example a"b\ becomes a\"b\\.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
