package com.meltelix.tchy.assembly;

/**
 * Told the whole text of a {@link MeltelixClearEditText} after every change.
 */
public interface TextChangeListener {
	public void onTextChanged(String text);
}
