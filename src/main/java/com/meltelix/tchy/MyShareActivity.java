/*
 * Lets the user send a fixed promotional text by SMS or through one of three apps. Each app option
 * first checks that the app is installed with isPackageExist and shows a toast when it is missing.
 * Otherwise createIntent builds a plain-text send aimed at that package. The SMS path instead
 * relies on catching ActivityNotFoundException.
 */
package com.meltelix.tchy;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meltelix.tchy.request.Request;

public class MyShareActivity extends BaseActivity {
	/**
	 * Shared text used by every option; both the SMS and the app sends read it.
	 */
	private String shareMessage="好东西一定要分享，速达通，货运行业的滴滴打车，找货车，30秒轻松搞定！赶快去试试吧。www.freightapp.example";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_share);
		initData();
		initView();
	}

	@Override
	public void onUpdate(int event, Request req) {
		super.onUpdate(event, req);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.txt_contact:
			contactShare();
			break;
		case R.id.txt_qq:
			qqShare();
			break;
		case R.id.txt_wechat:
			wechatShare();
			break;
		case R.id.txt_weibo:
			sinaWeiboShare();
			break;
		}
	}

	/**
	 * Setting the package restricts resolution to that one app's activities, and EXTRA_TEXT
	 * carries the message.
	 */
	private Intent createIntent(String text,String packageName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(packageName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.putExtra(Intent.EXTRA_SUBJECT, "标题");
		intent.setType("text/plain");
		return intent;
	}

	private void contactShare() {
		// An smsto: URI with no number leaves the recipient empty, and sms_body pre-fills the
		// message.
		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		sendIntent.putExtra("sms_body", shareMessage);
		try {
			startActivity(sendIntent);
		} catch (ActivityNotFoundException e) {
			toast("未找到短信应用");
		}
	}

	/**
	 * getPackageInfo throws NameNotFoundException when the package is not installed, which maps to
	 * false.
	 */
	private boolean isPackageExist(String pkg){
		boolean result = false;
		try {
			getPackageManager().getPackageInfo(pkg, 0);
			result = true;
		} catch (PackageManager.NameNotFoundException e) {
			if(e!=null){
				e.printStackTrace();
			}
		}
		return result;
	}
	/**
	 * qqShare, wechatShare and sinaWeiboShare differ only in package name and in the message shown
	 * when the app is missing.
	 */
	private void qqShare() {
		final String pkg = "com.tencent.mobileqq";
		if(!isPackageExist(pkg)){
			toast("请先安装qq应用");
		}else{
			Intent intent = createIntent(shareMessage, pkg);
			startActivity(intent);
		}
	}
	private void toast(String txt){
		Toast.makeText(MyShareActivity.this, txt, 1000).show();
	}
	private void wechatShare() {
		final String pkg = "com.tencent.mm";
		if(!isPackageExist(pkg)){
			toast("请先安装微信应用");
		}else{
			Intent intent = createIntent(shareMessage, pkg);
			startActivity(intent);
		}
	}

	private void sinaWeiboShare() {
		final String pkg = "com.sina.weibo";
		if(!isPackageExist(pkg)){
			toast("请先安装新浪微博应用");
		}else{
			Intent intent = createIntent(shareMessage, pkg);
			startActivity(intent);
		}
	}

	/**
	 * Registers this activity as the click listener for the back button and for all four share
	 * rows handled in onClick.
	 */
	@Override
	public void initView() {
		((TextView) findViewById(R.id.txt_title)).setText("告诉好友");
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.txt_contact).setOnClickListener(this);
		findViewById(R.id.txt_qq).setOnClickListener(this);
		findViewById(R.id.txt_wechat).setOnClickListener(this);
		findViewById(R.id.txt_weibo).setOnClickListener(this);
	}

	@Override
	public void initData() {
	}
}
