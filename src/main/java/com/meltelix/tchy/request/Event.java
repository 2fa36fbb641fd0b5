/*
 * Integer codes passed to ReqListener.onUpdate, plus message ids used as Message.what by Task.
 * Fields in an interface are implicitly public static final, so even those without final are
 * compile-time constants. Codes are not unique: CASEINFO and OFFICE share 1006/1007, and
 * SEND_VERSION_INFO_FAILED and REQ_SAVE_ERROR share 1030. A listener therefore cannot tell these
 * apart by code alone, and a switch cannot list both names of a pair.
 */
package com.meltelix.tchy.request;

/**
 * 事件
 */
public interface Event {
    public static int EVENT_GET_UID_SUCCESS = 1000;
    public static int EVENT_GET_UID_FAIL = 1001;
    public static int EVENT_LOGIN_SUCCESS = 1002;
    public static int EVENT_LOGIN_FAIL = 1003;
    public static int EVENT_INSERT_HOMEDATA_SUCCESS = 1004;
    public static int EVENT_INSERT_HOMEDATA_FAIL = 1005;
    public static int EVENT_GET_CASEINFO_DATA_SUCCESS = 1006;
    public static int EVENT_GET_CASEINFO_DATA_FAIL = 1007;
    /**
     * Same values as EVENT_GET_CASEINFO_DATA_SUCCESS and _FAIL.
     */
    public static int EVENT_GET_OFFICE_DATA_SUCCESS = 1006;
    public static int EVENT_GET_OFFICE_DATA_FAIL = 1007;
    public static int EVENT_REQ_PARAMS_ERROR = 1008;
    public static int EVENT_REQ_SAVE_SUCCESS = 1009;
    public static int EVENT_REQ_SAVE_FAIL = 1010;
    public static int EVENT_SUBMIT_ORDER_SUCCESS = 1011;
    public static int EVENT_SUBMIT_ORDER_FAIL = 1012;
    /**
     * Here the success code is the higher number, 1014, the reverse of the neighbouring pairs.
     */
    public static int EVENT_USER_REGISTER_SUCCESS = 1014;
    public static int EVENT_USER_REGISTER_FAIL = 1013;
    public static int EVENT_GET_USER_BY_PHONE_SUCCESS = 1015;
    public static int EVENT_GET_USER_BY_PHONE_FAILD = 1016;
    public static int EVENT_GET_VERTIFICATION_SUCCESS = 1017;
    public static int EVENT_GET_VERTIFICATION_FAILD = 1018;
    public static int EVENT_GET_VERSION_INFO_SUCCESS = 1019;
    public static int EVENT_GET_VERSION_INFO_FAILD = 1020;
    public static int EVENT_ADD_EVALUTION_SUCCESS = 1021;
    public static int EVENT_ADD_EVALUTION_FAIL = 1022;
    public static int EVENT_UPDATE_USER_ICON_SUCCESS = 1023;
    public static int EVENT_UPDATE_USER_ICON_FAIL = 1024;
    public static int EVENT_GET_ORDER_FREE_SUCCESS = 1025;
    public static int EVENT_GET_ORDER_FREE_FAIL = 1026;
    public static int EVENT_SEND_VERSION_INFO_SUCCESS = 1029;
    public static int EVENT_SEND_VERSION_INFO_FAILED = 1030;
    public final static int EVENT_GET_PERIPHERY_CAR_SUCCESS = 1031;
    public final static int EVENT_GET_PERIPHERY_CAR_FAILED = 1032;
    public final static int EVENT_GET_REACH_CAR_SUCCESS = 1033;
    public final static int EVENT_GET_REACH_CAR_FAILED = 1034;
    /**
     * Sits in the 2000 range alongside the GET_ADDRESS codes rather than in the 1000 block.
     */
    public final static int GET_DRIVER_ORDER_SUCCESS = 2003;
    public final static int GET_DRIVER_ORDER_FAILD = 2004;

    /**
     * Task compares these against its message id; 101–103 pick which bitmap slot on
     * ItemSearchImageCompareData is filled.
     */
    public static int MSG_DOWNLOAD_IMG = 100;
    public static int MSG_DOWNLOAD_PHOTONEW_SUCCESS = 101;
    public static int MSG_DOWNLOAD_PHOTOOLD_SUCCESS = 102;
    public static int MSG_DOWNLOAD_PHOTOMIDDLE_SUCCESS = 103;
    /**
     * Same value as EVENT_SEND_VERSION_INFO_FAILED.
     */
    public static int EVENT_REQ_SAVE_ERROR = 1030;
    /**
     * The request classes here send this from a catch of Exception, so it covers any failure, not
     * only timeouts.
     */
    public static int EVENT_REQUEST_TIME_OUT = 444444;


    public final static int GET_ADDRESS_SUCCESS = 2001;
    public final static int GET_ADDRESS_FAILD = 2002;
    public final static int GET_ORDER_FAILD = 2005;

}
