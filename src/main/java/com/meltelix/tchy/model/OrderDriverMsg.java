/*
 * Holds a driver summary for one order: car number, an evaluation already formatted as text,
 * mobile number, nickname and the order and user ids. It is a plain Serializable bean, where unset
 * Strings stay null and unset ids stay 0.
 */
package com.meltelix.tchy.model;

import java.io.Serializable;

public class OrderDriverMsg implements Serializable{
	    String carNumber;
	    /**
	     * Stored as a finished String; nothing here builds it or parses it.
	     */
	    String formatEvaluation;
	    String mobileNumber;
	    String nickName;
	    long orderId;
	    long userId;
		public String getCarNumber() {
			return carNumber;
		}
		public String getFormatEvaluation() {
			return formatEvaluation;
		}
		public String getMobileNumber() {
			return mobileNumber;
		}
		public String getNickName() {
			return nickName;
		}
		public long getOrderId() {
			return orderId;
		}
		public long getUserId() {
			return userId;
		}
		public void setCarNumber(String carNumber) {
			this.carNumber = carNumber;
		}
		public void setFormatEvaluation(String formatEvaluation) {
			this.formatEvaluation = formatEvaluation;
		}
		public void setMobileNumber(String mobileNumber) {
			this.mobileNumber = mobileNumber;
		}
		public void setNickName(String nickName) {
			this.nickName = nickName;
		}
		public void setOrderId(long orderId) {
			this.orderId = orderId;
		}
		public void setUserId(long userId) {
			this.userId = userId;
		}
	    
}
