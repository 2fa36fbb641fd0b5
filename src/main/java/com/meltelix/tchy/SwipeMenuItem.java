package com.meltelix.tchy;

import android.content.Context;

/**
 * One button of a {@link SwipeMenu}: its width in px and its background drawable.
 */
public class SwipeMenuItem {

    private Context mContext;
    private int mWidth;
    private int mBackgroundRes;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setBackground(int resId) {
        mBackgroundRes = resId;
    }

    int getWidth() {
        return mWidth;
    }

    int getBackgroundRes() {
        return mBackgroundRes;
    }
}
