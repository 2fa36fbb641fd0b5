/*
 * Plain record pairing an inDate string with three categories (operation, consult, unOperation),
 * each held as a flag and a count.
 */
package com.meltelix.tchy.model;

public class ClientAppointmentData implements IData {

	/** 序列化ID */
	private static final long serialVersionUID = 1L;
	/**
	 * Null until set; nothing here checks its format.
	 */
	private String inDate;
	/**
	 * Each flag is stored apart from its count and no setter updates the other. A caller that sets
	 * operationCount to 3 still reads isHasOperation as false until it sets that too.
	 */
	private boolean hasOperation = false;
	private int operationCount = 0;
	private boolean hasConsult = false;
	private int consultCount = 0;
	private boolean hasUnOperation = false;
	private int unOperationCount = 0;
	
	public String getInDate() {
		return inDate;
	}
	public void setInDate(String inDate) {
		this.inDate = inDate;
	}
	public boolean isHasOperation() {
		return hasOperation;
	}
	public void setHasOperation(boolean hasOperation) {
		this.hasOperation = hasOperation;
	}
	public int getOperationCount() {
		return operationCount;
	}
	public void setOperationCount(int operationCount) {
		this.operationCount = operationCount;
	}
	public boolean isHasConsult() {
		return hasConsult;
	}
	public void setHasConsult(boolean hasConsult) {
		this.hasConsult = hasConsult;
	}
	public int getConsultCount() {
		return consultCount;
	}
	public void setConsultCount(int consultCount) {
		this.consultCount = consultCount;
	}
	public boolean isHasUnOperation() {
		return hasUnOperation;
	}
	public void setHasUnOperation(boolean hasUnOperation) {
		this.hasUnOperation = hasUnOperation;
	}
	public int getUnOperationCount() {
		return unOperationCount;
	}
	public void setUnOperationCount(int unOperationCount) {
		this.unOperationCount = unOperationCount;
	}
	
}
