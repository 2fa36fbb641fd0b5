/*
 * One home-page module: an id, title and label plus its list of ModuleData menu items, all set
 * through plain setters with no checks; the list stays null until set.
 */
package com.meltelix.tchy.model;

import java.util.List;

/**
 * 首页模块: 标题与菜单项(ReqHomeData解析, HomeManager保存)
 */
public class HomeData implements IData {

	private String id;
	private String title;
	private String label;
	private List<ModuleData> list;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public List<ModuleData> getList() {
		return list;
	}

	public void setList(List<ModuleData> list) {
		this.list = list;
	}
}
