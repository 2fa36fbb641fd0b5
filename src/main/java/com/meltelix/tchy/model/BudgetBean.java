package com.meltelix.tchy.model;

/**
 * 发单预算bean
 */
public class BudgetBean {
	long budgetId;//预算编号
	/**
	 * The amount stays as text exactly as set; parse it before doing arithmetic.
	 */
	String money;// 预算金额
	String name;// 预算名称
	/**
	 * A byte, so the range is -128 to 127.
	 */
	byte state;// 只读
	/**
	 * A plain long; nothing in this class fixes its unit.
	 */
	long time;

	/**
	 * @return the budgetId
	 */
	public long getBudgetId() {
		return budgetId;
	}

	/**
	 * @return the money
	 */
	public String getMoney() {
		return money;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the state
	 */
	public byte getState() {
		return state;
	}

	/**
	 * @return the time
	 */
	public long getTime() {
		return time;
	}

	/**
	 * @param budgetId
	 *            the budgetId to set
	 */
	public void setBudgetId(long budgetId) {
		this.budgetId = budgetId;
	}

	/**
	 * @param money
	 *            the money to set
	 */
	public void setMoney(String money) {
		this.money = money;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(byte state) {
		this.state = state;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(long time) {
		this.time = time;
	}

}
