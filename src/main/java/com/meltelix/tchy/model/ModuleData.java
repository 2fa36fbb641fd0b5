/*
 * One menu item of a home module: an id, name and label as strings. HomeData holds a list of
 * these, and nothing here validates them.
 */
package com.meltelix.tchy.model;

/**
 * 首页模块的菜单项(ReqHomeData解析, HomeManager保存)
 */
public class ModuleData implements IData {

	private String id;
	private String name;
	private String label;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
