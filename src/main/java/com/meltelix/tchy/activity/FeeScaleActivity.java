/*
 * Plain Activity, not BaseActivity, that only shows the fee-scale layout.
 */
package com.meltelix.tchy.activity;

import android.app.Activity;
import android.os.Bundle;

import com.meltelix.tchy.R;

/**
 * 费用标准
 */
public class FeeScaleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fee_scale);
	}
}
