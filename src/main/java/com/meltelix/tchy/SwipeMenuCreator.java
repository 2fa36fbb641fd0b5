package com.meltelix.tchy;

/**
 * Callback invoked to create a swipe menu.
 */
public interface SwipeMenuCreator {

    /**
     * create menu for one item.
     */
    public void create(SwipeMenu menu);

}
