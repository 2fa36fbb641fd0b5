package com.meltelix.tchy.assembly.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Caps the text at a number of characters and refuses input holding one of the forbidden characters;
 * the listener hears whether each input was taken.
 */
public class LengthFilter implements InputFilter {

	public interface CanInputListener {
		void OnCanInputResult(boolean tInputResult);
	}

	private final int max;
	private final String forbidden;
	private CanInputListener listener;

	public LengthFilter(int max) {
		this(max, "");
	}

	public LengthFilter(int max, String forbidden) {
		this.max = max;
		this.forbidden = forbidden;
	}

	public void setCanInputListener(CanInputListener listener) {
		this.listener = listener;
	}

	public void setCallback(CanInputListener callback) {
		this.listener = callback;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		for (int i = start; i < end; i++) {
			if (forbidden.indexOf(source.charAt(i)) >= 0) {
				tell(false);
				return "";
			}
		}
		int keep = max - (dest.length() - (dend - dstart));
		if (keep < end - start) {
			tell(false);
			return keep <= 0 ? "" : source.subSequence(start, start + keep);
		}
		tell(true);
		return null;
	}

	private void tell(boolean taken) {
		if (listener != null) {
			listener.OnCanInputResult(taken);
		}
	}
}
