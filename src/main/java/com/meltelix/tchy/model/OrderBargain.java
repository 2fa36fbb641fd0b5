package com.meltelix.tchy.model;

/**
 * 司机抢单列表
 */
public class OrderBargain {
	long driverUserId;// 司机ID
	String driverPhone;// 司机电话
	String driverNickName;// 司机昵称
	String carNum;// 车牌号
	/**
	 * A short, same type as DriverBean's grade.
	 */
	short grade;// 司机评分
	/**
	 * A whole-number int, so no fractional price can be held here.
	 */
	int hopePrice;// 报出价格
	/**
	 * A byte, so any other value fits as well; the class does not enforce 0 to 2.
	 */
	byte status;// 协商状态 0 未操作 1 同意 2 拒绝
	/**
	 * Defaults to 0 when not set.
	 */
	int finishCount;// 历史完成订单 N 单
	/**
	 * Kept as text, unparsed; convert it before comparing or computing.
	 */
	String valueRate;//价格优惠率
	

	/**
	 * @return the valueRate
	 */
	public String getValueRate() {
		return valueRate;
	}

	/**
	 * @param valueRate the valueRate to set
	 */
	public void setValueRate(String valueRate) {
		this.valueRate = valueRate;
	}

	/**
	 * @return the carNum
	 */
	public String getCarNum() {
		return carNum;
	}

	/**
	 * @return the driverNickName
	 */
	public String getDriverNickName() {
		return driverNickName;
	}

	/**
	 * @return the driverPhone
	 */
	public String getDriverPhone() {
		return driverPhone;
	}

	/**
	 * @return the driverUserId
	 */
	public long getDriverUserId() {
		return driverUserId;
	}

	/**
	 * @return the finishCount
	 */
	public int getFinishCount() {
		return finishCount;
	}

	/**
	 * @return the grade
	 */
	public short getGrade() {
		return grade;
	}

	/**
	 * @return the hopePrice
	 */
	public int getHopePrice() {
		return hopePrice;
	}

	/**
	 * @return the status
	 */
	public byte getStatus() {
		return status;
	}

	/**
	 * @param carNum
	 *            the carNum to set
	 */
	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	/**
	 * @param driverNickName
	 *            the driverNickName to set
	 */
	public void setDriverNickName(String driverNickName) {
		this.driverNickName = driverNickName;
	}

	/**
	 * @param driverPhone
	 *            the driverPhone to set
	 */
	public void setDriverPhone(String driverPhone) {
		this.driverPhone = driverPhone;
	}

	/**
	 * @param driverUserId
	 *            the driverUserId to set
	 */
	public void setDriverUserId(long driverUserId) {
		this.driverUserId = driverUserId;
	}

	/**
	 * @param finishCount
	 *            the finishCount to set
	 */
	public void setFinishCount(int finishCount) {
		this.finishCount = finishCount;
	}

	/**
	 * @param grade
	 *            the grade to set
	 */
	public void setGrade(short grade) {
		this.grade = grade;
	}

	/**
	 * @param hopePrice
	 *            the hopePrice to set
	 */
	public void setHopePrice(int hopePrice) {
		this.hopePrice = hopePrice;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(byte status) {
		this.status = status;
	}

	@Override
	public String toString() {
		// The output includes the driver's phone number, so logging it records it.
		return "OrderBargain [driverUserId=" + driverUserId + ", driverPhone="
				+ driverPhone + ", driverNickName=" + driverNickName
				+ ", carNum=" + carNum + ", grade=" + grade + ", hopePrice="
				+ hopePrice + ", status=" + status + ", finishCount="
				+ finishCount + ", valueRate=" + valueRate + "]";
	}
	
}
