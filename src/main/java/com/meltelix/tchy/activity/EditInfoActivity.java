/*
 * Shows a single text field whose action bar title and hint come from the title and hint_tx
 * extras; the bar shows a 保存 text item instead of a submenu icon, and its taps go to an
 * EditInfoActionBarCallback.
 */
package com.meltelix.tchy.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.EditText;

import com.meltelix.tchy.R;
import com.meltelix.tchy.assembly.ActionBarCallback;

/**
 * 编辑页面
 */
public class EditInfoActivity extends BaseActivity {

	public static String EXTRA_TITLE = "title";
	
	public static String EXTRA_HINT = "hint_tx";

	public static String EXTRA_VALUE = "value";

	EditText inputEdit;
	
	@Override
	protected ActionBarCallback createActionBarCallback() {
		return new EditInfoActionBarCallback(this);
	}

	@Override
	protected int getActionBarId() {
		return R.id.meltelixActionBar;
	}
	
	// *****************************************************
    //                         初始化
    // *****************************************************

	/** onCreate() */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_info);
		inputEdit = (EditText) findViewById(R.id.editText);
		Bundle bundle = getIntent().getExtras();
		// With no extras the screen toasts and finishes before touching the bar; the return skips
		// the rest of onCreate.
		if (bundle == null) {
			showToast("不可编辑");
			finish();
			return;
		}
		// Missing keys read as the empty string, giving an empty title or hint.
		String title = bundle.getString(EXTRA_TITLE, "");
		String hint = bundle.getString(EXTRA_HINT, "");
        getMeltelixActionBar().setTitleText(title);
        getMeltelixActionBar().setSubmenuIcon(0);
        getMeltelixActionBar().setSubmenuText("保存");
        getMeltelixActionBar().setHomeIcon(R.drawable.home_backs);
        inputEdit.setHint(hint);
	}
}
