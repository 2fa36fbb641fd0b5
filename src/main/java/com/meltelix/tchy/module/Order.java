/*
 * Holds one order's data as a mutable, serializable bean: a route of start place, end place and an
 * ordered list of intermediate places, plus numeric state and service codes, truck type, price,
 * distance, driver, evaluation, status time points and payment details. Callers fill it through
 * setters and read it through getters, and none of them validates a value or links one field to
 * another. The waypoint list is the only field with managed state: the constructor creates it
 * empty, getWaysPlaceInfos restores it if null, and addWaysPlaceInfos appends to it. toString
 * renders every field as one line of text.
 */
package com.meltelix.tchy.module;

import com.meltelix.tchy.model.City;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure; adding,
 * removing or retyping a field makes Order instances serialized earlier fail to deserialize.
 * Serializing also requires every non-null referenced PlaceInfo, TruckType, Driver and City object
 * to be serializable.
 */
public class Order implements Serializable {
	private long orderId;
	private PlaceInfo startPlaceInfo;
	private PlaceInfo endPlaceInfo;
	/**
	 * Intermediate stops, kept in insertion order. The setter stores the caller's list object
	 * itself and the getter hands out that same object, so edits made through either reference
	 * change this order.
	 */
	private ArrayList<PlaceInfo> waysPlaceInfos;
	/**
	 * Any int is accepted with no range check. It stays 0 until set, and nothing here updates it
	 * when the time-point fields below change.
	 */
	private int orderState;
    private int orderService;
	/**
	 * Null until set, which toString prints as "null"; when present, its own fields are serialized
	 * along with the order.
	 */
	private TruckType orderTruckType;
	private String orderRemark;
	/**
	 * 订单价格
	 */
	private int orderPrice;
    /**
     * 公里数
     */
    private double orderMeliage;
	private int orderPushType;
    /**
     * 预约时间
     */
    private String appointmentTime;
	/**
	 * Null until a driver is set; toString embeds the driver's own toString output.
	 */
	private Driver orderDriver;
    /**
     * Both counters default to 0 and change only through their setters; no method here increments
     * them.
     */
    private int bargainCount;
    private int orderCount;
    private City city;

    /**
     * The evaluation fields are independent: evaluateStars is not limited to any range, and
     * nothing ties it to evaluateStatus or evaluateText.
     */
    private int evaluateStatus;
    private String evaluateText;
    private int evaluateStars;

    /**
     * Each time point is kept as the given String with no parsing or format check, and no code
     * here checks that they follow any sequence or match orderState.
     */
    private String orderWaitTimePoint;
    private String orderAcceptTimePoint;
    private String orderCancelTimePoint;
    private String orderSendTimePoint;
    private String orderJuniorTimePoint;
    private String orderArriverTimePoint;
    private String orderFinishTimePoint;

    /**
     * 投诉内容
     */
    private String complaintsContent;

    /**
     * 是否已支付
     */
    private boolean isPay;

    /**
     * 支付方式
     */
    private byte payType;

    /**
     * 小费
     */
    private long tips;


    private long applyId;

    /**
     * Stored as given, with no URL syntax check.
     */
    private String notifyURL;
	
	/**
	 * The null check always succeeds on a new object because the field has no initializer, so
	 * every Order starts with an empty, mutable waypoint list and addWaysPlaceInfos can be called
	 * right away.
	 */
	public Order() {
		super();
		if (waysPlaceInfos == null) {
			waysPlaceInfos = new ArrayList<PlaceInfo>();
		}
	}
	
	/**
	 * Appends to the end of the live list. ArrayList accepts null and duplicate entries, so adding
	 * the same place twice stores it twice. The list must exist; this holds from construction
	 * until setWaysPlaceInfos is given null, and getWaysPlaceInfos creates an empty list again in
	 * that case.
	 */
	public void addWaysPlaceInfos(PlaceInfo pi) {
		waysPlaceInfos.add(pi);
	}

	/**
	 * @return the orderId
	 */
	public long getOrderId() {
		return orderId;
	}

	/**
	 * @return the startPlaceInfo
	 */
	public PlaceInfo getStartPlaceInfo() {
		return startPlaceInfo;
	}

	/**
	 * @return the endPlaceInfo
	 */
	public PlaceInfo getEndPlaceInfo() {
		return endPlaceInfo;
	}

	/**
	 * @return the waysPlaceInfos
	 */
	public ArrayList<PlaceInfo> getWaysPlaceInfos() {
		// Replacing null with a fresh empty list means callers never receive null. The returned
		// object is the stored list, not a copy, so changes to it alter this order.
		if (waysPlaceInfos == null) {
			waysPlaceInfos = new ArrayList<PlaceInfo>();
		}
		return waysPlaceInfos;
	}

	/**
	 * @return the orderState
	 */
	public int getOrderState() {
		return orderState;
	}

	/**
	 * @return the orderService
	 */
	public int getOrderService() {
		return orderService;
	}

	/**
	 * @return the orderTruckType
	 */
	public TruckType getOrderTruckType() {
		return orderTruckType;
	}

	/**
	 * @return the orderRemark
	 */
	public String getOrderRemark() {
		return orderRemark;
	}

	/**
	 * @return the orderPrice
	 */
	public int getOrderPrice() {
		return orderPrice;
	}

	/**
     * @return the orderMeliage
     */
    public double getOrderMeliage() {
        return orderMeliage;
    }

    /**
	 * @return the orderPushType
	 */
	public int getOrderPushType() {
		return orderPushType;
	}

    /**
     * @return the appointmentTime
     */
    public String getAppointmentTime() {
        return appointmentTime;
    }

    /**
	 * @return the orderDriver
	 */
	public Driver getOrderDriver() {
		return orderDriver;
	}


    public int getBargainCount() {
        return bargainCount;
    }

    public int getOrderCount() {
        return orderCount;
    }

    /**
	 * @param orderId the orderId to set
	 */
	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	/**
	 * @param startPlaceInfo the startPlaceInfo to set
	 */
	public void setStartPlaceInfo(PlaceInfo startPlaceInfo) {
		this.startPlaceInfo = startPlaceInfo;
	}

	/**
	 * @param endPlaceInfo the endPlaceInfo to set
	 */
	public void setEndPlaceInfo(PlaceInfo endPlaceInfo) {
		this.endPlaceInfo = endPlaceInfo;
	}

	/**
	 * @param waysPlaceInfos the waysPlaceInfos to set
	 */
	public void setWaysPlaceInfos(ArrayList<PlaceInfo> waysPlaceInfos) {
		// Stores the reference, not a copy. Null is accepted and is replaced with an empty list on
		// the next getWaysPlaceInfos call.
		this.waysPlaceInfos = waysPlaceInfos;
	}

	/**
	 * @param orderState the orderState to set
	 */
	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}

	/**
	 * @param orderService the orderService to set
	 */
	public void setOrderService(int orderService) {
		this.orderService = orderService;
	}

	/**
	 * @param orderTruckType the orderTruckType to set
	 */
	public void setOrderTruckType(TruckType orderTruckType) {
		this.orderTruckType = orderTruckType;
	}

	/**
	 * @param orderRemark the orderRemark to set
	 */
	public void setOrderRemark(String orderRemark) {
		this.orderRemark = orderRemark;
	}

	/**
	 * @param orderPrice the orderPrice to set
	 */
	public void setOrderPrice(int orderPrice) {
		this.orderPrice = orderPrice;
	}

    /**
     * @param orderMeliage the orderMeliage to set
     */
    public void setOrderMeliage(double orderMeliage) {
        this.orderMeliage = orderMeliage;
    }

    /**
	 * @param orderPushType the orderPushType to set
	 */
	public void setOrderPushType(int orderPushType) {
		this.orderPushType = orderPushType;
	}

    /**
     * @param appointmentTime the appointmentTime to set
     */
    public void setAppointmentTime(String appointmentTime) {
        this.appointmentTime = appointmentTime;
    }

	/**
	 * @param orderDriver the orderDriver to set
	 */
	public void setOrderDriver(Driver orderDriver) {
		this.orderDriver = orderDriver;
	}

    public void setBargainCount(int bargainCount) {
        this.bargainCount = bargainCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public City getCity() {
        return city;
    }

    public int getEvaluateStatus() {
        return evaluateStatus;
    }

    public String getEvaluateText() {
        return evaluateText;
    }

    public int getEvaluateStars() {
        return evaluateStars;
    }

    public String getOrderWaitTimePoint() {
        return orderWaitTimePoint;
    }

    public String getOrderAcceptTimePoint() {
        return orderAcceptTimePoint;
    }

    public String getOrderCancelTimePoint() {
        return orderCancelTimePoint;
    }

    public String getOrderSendTimePoint() {
        return orderSendTimePoint;
    }

    public String getOrderJuniorTimePoint() {
        return orderJuniorTimePoint;
    }

    public String getOrderArriverTimePoint() {
        return orderArriverTimePoint;
    }

    public String getOrderFinishTimePoint() {
        return orderFinishTimePoint;
    }

    public String getComplaintsContent() {
        return complaintsContent;
    }

    /**
     * The field is named isPay, but under the bean naming rules for isPay() and setPay the
     * property name is pay.
     */
    public boolean isPay() {
        return isPay;
    }

    /**
     * Held as a byte, so only values from -128 to 127 fit. A caller casting a wider int wraps
     * larger values; for example, (byte) 200 gives -56.
     */
    public byte getPayType() {
        return payType;
    }

    public long getTips() {
        return tips;
    }

    public long getApplyId() {
        return applyId;
    }

    public String getNotifyURL() {
        return notifyURL;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public void setEvaluateStatus(int evaluateStatus) {
        this.evaluateStatus = evaluateStatus;
    }

    public void setEvaluateText(String evaluateText) {
        this.evaluateText = evaluateText;
    }

    public void setEvaluateStars(int evaluateStars) {
        this.evaluateStars = evaluateStars;
    }

    public void setOrderWaitTimePoint(String orderWaitTimePoint) {
        this.orderWaitTimePoint = orderWaitTimePoint;
    }

    public void setOrderAcceptTimePoint(String orderAcceptTimePoint) {
        this.orderAcceptTimePoint = orderAcceptTimePoint;
    }

    public void setOrderCancelTimePoint(String orderCancelTimePoint) {
        this.orderCancelTimePoint = orderCancelTimePoint;
    }

    public void setOrderSendTimePoint(String orderSendTimePoint) {
        this.orderSendTimePoint = orderSendTimePoint;
    }

    public void setOrderJuniorTimePoint(String orderJuniorTimePoint) {
        this.orderJuniorTimePoint = orderJuniorTimePoint;
    }

    public void setOrderArriverTimePoint(String orderArriverTimePoint) {
        this.orderArriverTimePoint = orderArriverTimePoint;
    }

    public void setOrderFinishTimePoint(String orderFinishTimePoint) {
        this.orderFinishTimePoint = orderFinishTimePoint;
    }

    public void setComplaintsContent(String complaintsContent) {
        this.complaintsContent = complaintsContent;
    }

    public void setPay(boolean isPay) {
        this.isPay = isPay;
    }

    public void setPayType(byte payType) {
        this.payType = payType;
    }

    public void setTips(long tips) {
        this.tips = tips;
    }

    public void setApplyId(long applyId) {
        this.applyId = applyId;
    }

    public void setNotifyURL(String notifyURL) {
        this.notifyURL = notifyURL;
    }

    @Override
    public String toString() {
        // Concatenates every field in declaration order. Nested place, truck type, driver and city
        // objects print through their own toString and nulls print as "null". The waypoint list
        // prints in ArrayList's bracketed, comma-separated form, so the output grows with the
        // number of stops.
        return "Order [orderId=" + orderId + ", startPlaceInfo="
                + startPlaceInfo + ", endPlaceInfo=" + endPlaceInfo
                + ", waysPlaceInfos=" + waysPlaceInfos + ", orderState="
                + orderState + ", orderService=" + orderService
                + ", orderTruckType=" + orderTruckType + ", orderRemark="
                + orderRemark + ", orderPrice=" + orderPrice
                + ", orderMeliage=" + orderMeliage + ", orderPushType="
                + orderPushType + ", appointmentTime=" + appointmentTime
                + ", orderDriver=" + orderDriver + ", bargainCount="
                + bargainCount + ", orderCount=" + orderCount + ", city="
                + city + ", evaluateStatus=" + evaluateStatus
                + ", evaluateText=" + evaluateText + ", evaluateStars="
                + evaluateStars + ", orderWaitTimePoint=" + orderWaitTimePoint
                + ", orderAcceptTimePoint=" + orderAcceptTimePoint
                + ", orderCancelTimePoint=" + orderCancelTimePoint
                + ", orderSendTimePoint=" + orderSendTimePoint
                + ", orderJuniorTimePoint=" + orderJuniorTimePoint
                + ", orderArriverTimePoint=" + orderArriverTimePoint
                + ", orderFinishTimePoint=" + orderFinishTimePoint
                + ", complaintsContent=" + complaintsContent + ", isPay="
                + isPay + ", payType=" + payType + ", tips=" + tips
                + ", applyId=" + applyId + ", notifyURL=" + notifyURL + "]";
    }


}
