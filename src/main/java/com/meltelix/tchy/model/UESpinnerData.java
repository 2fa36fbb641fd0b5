/*
 * One choice in a selection list; the two-argument constructor sets id and name, while data is set
 * separately and has no getter here.
 */
package com.meltelix.tchy.model;

/**
 * 选择列表的一项: 编号与名称(车型), 或名称与附带的数据(客户的电话)
 */
public class UESpinnerData implements IData {

	private String id;
	private String name;
	private String data;

	public UESpinnerData() {
	}

	public UESpinnerData(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setData(String data) {
		this.data = data;
	}
}
