package com.meltelix.tchy.assembly.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a field to a length and drops the characters it forbids; a listener hears whether the last input could go in.
 */
public class LengthFilter implements InputFilter {

	public interface CanInputListener {
		void OnCanInputResult(boolean canInput);
	}

	private final InputFilter.LengthFilter length;
	private final String forbidden;
	private CanInputListener listener;

	public LengthFilter(int max) {
		this(max, "");
	}

	public LengthFilter(int max, String forbidden) {
		this.length = new InputFilter.LengthFilter(max);
		this.forbidden = forbidden;
	}

	public void setCanInputListener(CanInputListener listener) {
		this.listener = listener;
	}

	public void setCallback(CanInputListener listener) {
		this.listener = listener;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		StringBuilder kept = new StringBuilder();
		for (int i = start; i < end; i++) {
			if (forbidden.indexOf(source.charAt(i)) < 0) {
				kept.append(source.charAt(i));
			}
		}
		CharSequence out = length.filter(kept, 0, kept.length(), dest, dstart, dend);
		if (listener != null) {
			listener.OnCanInputResult(out == null && kept.length() == end - start);
		}
		if (out == null && kept.length() == end - start) {
			return null;
		}
		return out != null ? out : kept;
	}
}
