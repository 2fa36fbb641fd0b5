package com.meltelix.tchy.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltelix.tchy.R;

/**
 * 通用标题栏: 左边返回按钮, 中间标题, 右边可选按钮.
 * The return button finishes the hosting activity until a caller sets its own listener.
 */
public class GeneralTopView extends LinearLayout {
	private View mComtopReturn;
	private TextView mTitle;
	private Button mCustomerRightButton;

	public GeneralTopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.activity_top, this, true);
		mComtopReturn = findViewById(R.id.comtop_return);
		mTitle = (TextView) findViewById(R.id.comtop_title);
		mCustomerRightButton = (Button) findViewById(R.id.customer_right_button);
		mComtopReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
	}

	public void setTitle(String title) {
		mTitle.setText(title);
	}

	public View getComtopReturn() {
		return mComtopReturn;
	}

	public Button getmCustomerRightButton() {
		return mCustomerRightButton;
	}

	/**
	 * The right button shows the given drawable as its face; it stays hidden until
	 * visibleRightButton is called.
	 */
	public void setRightResouce(int resId) {
		mCustomerRightButton.setBackgroundResource(resId);
	}

	public void visibleRightButton() {
		mCustomerRightButton.setVisibility(View.VISIBLE);
	}
}
