/*
 * A serializable navigation-menu item holding a title, an icon resource id and a checked flag. The
 * three constructors set more of these in turn, and any omitted field stays at its default: iconId
 * 0, isCheck false.
 */
package com.meltelix.tchy.module;

import java.io.Serializable;

/**
 * 导航菜单模型
 * 
 */
public class Category implements Serializable{
	private String mTitle;
	private int iconId;
	private boolean isCheck;
	
	public Category (String mTitle){
		this.mTitle = mTitle;
	}
	
	public Category (String mTitle, int iconId){
		this.mTitle = mTitle;
		this.iconId = iconId;
	}
	
	public Category (String mTitle, int iconId, boolean isCheck){
		this.mTitle = mTitle;
		this.iconId = iconId;
		this.isCheck = isCheck;
	}
	
	public int getIconId() {
		return iconId;
	}
	public String getmTitle() {
		return mTitle;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	
}
