package com.meltelix.tchy.assembly.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a field to a number of characters (longer text is cut) and refuses text with a forbidden character;
 * the listener hears whether typed text had none.
 */
public class LengthFilter implements InputFilter {

	public interface CanInputListener {
		void OnCanInputResult(boolean tInputResult);
	}

	private final int max;
	private final String forbidden;
	private CanInputListener canInputListener;

	public LengthFilter(int max) {
		this(max, "");
	}

	public LengthFilter(int max, String forbidden) {
		this.max = max;
		this.forbidden = forbidden;
	}

	public void setCanInputListener(CanInputListener listener) {
		this.canInputListener = listener;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		for (int i = start; i < end; i++) {
			if (forbidden.indexOf(source.charAt(i)) >= 0) {
				tell(false);
				return "";
			}
		}
		tell(true);
		int room = max - (dest.length() - (dend - dstart));
		if (room >= end - start) {
			return null;
		}
		return room <= 0 ? "" : source.subSequence(start, start + room);
	}

	private void tell(boolean taken) {
		if (canInputListener != null) {
			canInputListener.OnCanInputResult(taken);
		}
	}
}
