/*
 * Callback contract through which an implementer receives an int view value.
 */
package com.meltelix.tchy.whatsnew;

public interface OnViewChangeListener {
	public void OnViewChange(int view);
}
