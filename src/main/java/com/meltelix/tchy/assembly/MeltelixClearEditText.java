/*
 * An EditText that shows a clear icon in its right compound-drawable slot only while it has focus
 * and holds text, and empties itself when that icon is tapped. init picks the icon, sizes it,
 * hides it, then registers the view as its own focus and text listener. Focus changes and text
 * changes both go through setClearIconVisible, which swaps only the right slot. Each text change
 * is also forwarded as a String to an optional TextChangeListener set through
 * setOnTextChangedListener.
 */
package com.meltelix.tchy.assembly;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.meltelix.tchy.R;
import com.meltelix.tchy.util.DimensionUtils;

/**
* 一个带清除按钮的edittext，当输入框获得焦点的情况下，有输入的情况下才会显示清除按钮
*/
public class MeltelixClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
	private Drawable	clearIcon;	// 清除按钮的图标
	/**
	 * Mirrors the last onFocusChange value, so text set while the field is unfocused never reveals
	 * the icon.
	 */
	private boolean		focused;	// 标记当前edittext是否有焦点

	private TextChangeListener textChangeListener;
	public MeltelixClearEditText(Context context) {
		this(context, null);
	}

	public MeltelixClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public MeltelixClearEditText(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 is the right slot (order left, top, right, bottom), so a right drawable given in
		// the layout becomes the icon.
		this.clearIcon = getCompoundDrawables()[2];
		if (this.clearIcon == null) {
			//没有清除按钮，指定清除按钮
			this.clearIcon = getResources().getDrawable(R.drawable.btn_clear_text);
		}

		// setCompoundDrawables draws with the drawable's own bounds, so they must be set before
		// the icon is first shown.
		this.clearIcon.setBounds(0, 0, this.clearIcon.getIntrinsicWidth(), this.clearIcon.getIntrinsicHeight());

		setClearIconVisible(false);
		// 设置焦点改变的listener
		setOnFocusChangeListener(this);
		// 设置输入框里面内容发生改变的监听
		addTextChangedListener(this);
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		this.focused = hasFocus;

		if (hasFocus) {
			// Gaining focus shows the icon only for non-empty text, losing focus always hides it.
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	/**
	 * 输入文字变化 时触发
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (this.focused) {
			setClearIconVisible(s.length() > 0);
		}
		// The listener is called on every change, whether or not the field has focus.
		if(this.textChangeListener != null){
			this.textChangeListener.onTextChanged(s.toString());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// The right slot is non-null only while the icon is visible, so a hidden icon cannot
			// be tapped.
			if (getCompoundDrawables()[2] != null) {
				// Only x is checked: the tap must fall between the text area's right edge and the
				// inner edge of the plain right padding; e.g. width 300, total right padding 60,
				// right padding 10 accepts 240 < x < 290.
				boolean tapped = event.getX() > (getWidth() - getTotalPaddingRight()) && event.getX() < (getWidth() - getPaddingRight());
				if (tapped) {
					// Clearing the text runs onTextChanged, which hides the icon when focused.
					setText("");
					
					DimensionUtils.adjustView(getContext(), this);
				}
			}
		}

		// The event still reaches EditText, so cursor and focus handling go on after a clear.
		return super.onTouchEvent(event);
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearIcon : null;
		// The other three slots are passed back as they currently are, so only the right one
		// changes.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}
	
	public void setOnTextChangedListener(TextChangeListener listener){
		this.textChangeListener = listener;
	}
}
