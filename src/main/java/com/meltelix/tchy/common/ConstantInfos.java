/*
 * Shared keys and codes: request codes for screens that return a result, event codes in success
 * and failure pairs, string keys for detail objects and intent extras, request data-type names and
 * paging defaults. Most members are static final, but the car-type strings, USERNAME and
 * LISTFRAGMENT_ARRAY are assignable statics, so any code can change them at run time.
 */
package com.meltelix.tchy.common;

public class ConstantInfos
{

	public enum Layout_TYPE
	{
		/**
		 * Only these two layout kinds exist, so a switch over them needs just two cases.
		 */
		SEARCH_LIST, PHOTO_MANAGER
	};

	public static final String	REQ_SELECT					= "req_select";
	public static final String	RESPONSE_SELECT				= "response_select";
	public static final String	RESPONSE_ENTER_USER_INFO	= "response_enter_user_info";
	/**
	 * Lies outside the 2001 to 2038 block used below, so it cannot collide with any of those
	 * codes.
	 */
	public static final int		RESULT_REQ_CODE_VERTIFY 	= 4001;
	/**
	 * Request codes 2001 to 2010 run consecutively, one per order-entry step; the event codes
	 * start at 2011, so a new request code must not reuse those values.
	 */
	public static final int 	REQ_CODE_CAR_TYPE 			= 2001;//下单车辆类型
	public static final int 	REQ_CODE_SELECT_SENDER 		= 2002;//下单选择寄件人
	public static final int 	REQ_CODE_SELECT_RECEIVER 	= 2003;//下单选择收件人
	public static final int 	REQ_CODE_ENTER_SENDER_INFO 	= 2004;//下单输入寄件人信息
	public static final int 	REQ_CODE_ENTER_RECEIVER_INFO = 2005;//下单输入收件人信息
	public static final int 	REQ_CODE_START_CITY 		= 2006;
	public static final int 	REQ_CODE_END_CITY 			= 2007;
	public static final int 	REQ_CODE_GET_START_PLACE 	= 2008;
	public static final int 	REQ_CODE_GET_END_PLACE 		= 2009;
	public static final int 	REQ_CODE_CARGO_PHOTO 		= 2010;
	public final int			START_ACTIVITY_RESULT_ORDERDETAIL = 1001;

	/**
	 * Each operation has a success code and a failure code one apart, such as 2033 and 2034 for
	 * finishing an order. CANCEL_ORDER uses 2027/2028, below ADD_EVALUATION's 2029, so the values
	 * are not in declaration order and a new code must be checked against all of them.
	 */
	public static final int GET_RECEIVE_MSG_SUCCESS = 2011;
	public static final int GET_RECEIVE_MSG_FAILD = 2012;
	public static final int GET_MY_ORDERS_SUCCESS = 2013;
	public static final int GET_MY_ORDERS_FAILED = 2014;

	public static final int ADD_EVALUATION_SUCCESS = 2029;
	public static final int ADD_EVALUATION_FAILD = 2030;
	public static final int SUBMIT_ORDER_SUCCESS = 2031;
	public static final int SUBMIT_ORDER_FAILD = 2032;
	public static final int FINISHED_ORDER_SUCCESS = 2033;
	public static final int FINISHED_ORDER_FAILD = 2034;
	public static final int SEND_EXTENDED_TIME_SUCCESS = 2035;
	public static final int SEND_EXTENDED_TIME_FAILD = 2036;
	public static final int GET_USER_SUCCESS = 2037;
	public static final int GET_USER_FAILED = 2038;
	public static final int CANCEL_ORDER_SUCCESS = 2027;
	public static final int CANCEL_ORDER_FAILD = 2028;
	/**
	 * Each key string differs from every other, so two objects stored under different keys never
	 * replace each other.
	 */
	public static final String ORDER_DETAIL = "order_detail";
	public static final String TRAIN_DETAIL = "office_train_detail";
	public static final String OFFICE_DETAIL = "office_detail";
	public static final String CASE_DETAIL = "case_detail";
	public static final String KNOWLEDGE_DETAIL = "knowledge_detail";
	public static final String SERIAL_ORDER_INFO = "serial_order_info";
	public static final String SERIAL_USER_INFO = "serial_user_info";
	public static final String PRODUCT_DETAIL = "product_detail";
	public static final String EVALUATION_DETAIL = "evaluation_detail";
	public static final String PREFERENTIAL_DETAIL = "preferential_detail";
	public static final String CLIENTINFO_DETAIL = "clientinfo_detail";
	public static final String CLIENTFEEDBACK_DETAIL = "clientfeedback_detail";

	public static final String DATA_TYPE_GET_TALK_SORT = "getTalkSort";

	public static final String DATA_TYPE_SAVE_CLIENT = "saveClient";

	public static final String DATA_TYPE_SAVE_FEEDBACK = "saveFeedback";

	/** 摩的 **/
	public static String CAR_TYPE_MICRO = "1";
	/** 小货车 **/
	public static String CAR_TYPE_LITTLE = "2";
	/** 中货车 **/
	public static String CAR_TYPE_MIDDLE = "3";
	/** 大货车 **/
	public static String CAR_TYPE_LARGE = "4";

	/**
	 * Null until some caller assigns it, so readers must handle null.
	 */
	public static String USERNAME = null;
	
	/**
	 * Far from the 2000-range codes, so a timeout event is never mistaken for an operation result.
	 */
	public static final int		EVENT_REQUEST_TIME_OUT			= 444444;

	public static final String SAVE_LOG = "saveLog";

	public static final String SHOW_NOTIFICATION_LIST = "show_notification_list";
	public static final String INTENT_KEY_OFFICE = "key_office";
	public static final String INTENT_KEY_CASEMANAGE = "key_casemanage";
	public static final String INTENT_KEY_PREFERENTIAL = "key_preferential";
	public static final String INTENT_KEY_CLIENT = "key_client";
	public static final String INTENT_KEY_EVALUATION = "key_evaluation";

	public static String[] LISTFRAGMENT_ARRAY =
	{
		"searchTalk",
		"searchTraining"
	};
	public static final String[] PHOTOFRAGMENT_ARRAY =
	{
		"imagecompared"
	};
	public static final String[] APPOINTMENTFRAGMENT_ARRAY =
	{
		"appointment"
	};

	/** 查询的时获取分页 **/
    public static final int		       SEARCH_PAGENUM	               = 1;
    /**
     * With the first page numbered 1 and 20 rows per page, page n covers rows 20(n-1)+1 through
     * 20n; for example, page 2 is rows 21 to 40.
     */
    public static final int            SEARCH_PAGESIZE                 = 20;
}
