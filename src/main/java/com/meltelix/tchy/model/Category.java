/*
 * Pairs a title with an icon id; the one-argument constructor leaves the icon id at 0 until
 * setIconId is called.
 */
package com.meltelix.tchy.model;

public class Category {

	private String mTitle;
    private int iconId;

    public Category(String title){
        mTitle = title;
    }
    public Category(String mTitle, int iconId) {
        this.mTitle = mTitle;
        this.iconId = iconId;
    }
    
    public int getIconId() {
        return iconId;
    }
    
    public String getmTitle() {
        return mTitle;
    }
    
    public void setIconId(int iconId) {
        this.iconId = iconId;
    }
    
    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }
}
