/*
 * Modal loading dialog that shows one line of text, which the caller can set before or while it is
 * visible; touches outside it do not close it.
 */
package com.meltelix.tchy.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.meltelix.tchy.R;

/**
 * 刷新加载框
 *
 */
public class LoadingDialog extends Dialog {

	private TextView tvLoading;

	public LoadingDialog(Context context) {
		super(context);
		// 设定弹出菜单自定义样式
		getContext().setTheme(R.style.MyDialogStyleBottom);
		setContentView(R.layout.refresh_dialog);
		setCanceledOnTouchOutside(false);////不取消dialog框
		// Must follow setContentView, since the text view is looked up in that layout.
		bindView();
	}
	
	private void bindView(){
		tvLoading = (TextView)findViewById(R.id.tv_loading);
	}
	
	public void exit(){
		dismiss();
	}
	
	public void setLoadText(String loading){
		tvLoading.setText(loading);
	}

	public void show(String loading){
		setLoadText(loading);
		show();
	}
}
