package com.meltelix.tchy.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries a push notice for an order across process or component boundaries via Parcel.
 */
public class NotifyBean implements Parcelable {
	String title;//通知标题
	String notifyContent;// 通知内容
	long orderId;// 订单ID
	byte orderStatus;//订单状态

	@Override
	public int describeContents() {
		// No file descriptors are written, so 0 is returned.
		return 0;
	}

	/**
	 * @return the notifyContent
	 */
	public String getNotifyContent() {
		return notifyContent;
	}

	/**
	 * @return the orderId
	 */
	public long getOrderId() {
		return orderId;
	}

	
	
	/**
	 * @return the orderStatus
	 */
	public byte getOrderStatus() {
		return orderStatus;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param notifyContent
	 *            the notifyContent to set
	 */
	public void setNotifyContent(String notifyContent) {
		this.notifyContent = notifyContent;
	}

	/**
	 * @param orderId
	 *            the orderId to set
	 */
	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	/**
	 * @param orderStatus the orderStatus to set
	 */
	public void setOrderStatus(byte orderStatus) {
		this.orderStatus = orderStatus;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match createFromParcel exactly: title, content, order id, status. A
		// new field goes in both places at the same position.
		dest.writeString(title);
		dest.writeString(notifyContent);
		dest.writeLong(orderId);
		dest.writeByte(orderStatus);
	}
	/**
	 * Android finds this by the exact name CREATOR, so it must stay public, static and final.
	 */
	public static final Parcelable.Creator<NotifyBean> CREATOR = new Creator<NotifyBean>() {

		@Override
		public NotifyBean createFromParcel(Parcel source) {
			NotifyBean notifyBean = new NotifyBean();
			// Reads in the same order writeToParcel writes; a null string written comes back as
			// null.
			notifyBean.setTitle(source.readString());
			notifyBean.setNotifyContent(source.readString());
			notifyBean.setOrderId(source.readLong());
			notifyBean.setOrderStatus(source.readByte());
			return notifyBean;
		}

		@Override
		public NotifyBean[] newArray(int size) {
			return new NotifyBean[size];
		}
	};


}
