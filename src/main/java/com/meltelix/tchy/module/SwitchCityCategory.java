/*
 * Pairs a title with an int icon id. The one-argument constructor leaves iconId at 0, and both
 * values can be replaced later through the setters.
 */
package com.meltelix.tchy.module;

public class SwitchCityCategory {
    private String mTitle;
    private int iconId;

    public SwitchCityCategory(String mTitle) {
        this.mTitle = mTitle;
    }

    public SwitchCityCategory(String mTitle, int iconId) {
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
