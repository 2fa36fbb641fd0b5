/*
 * Share screen offering four ways to send one fixed promotional text. The text goes either to an
 * SMS compose screen or, through a plain-text ACTION_SEND intent, to one of three messaging apps
 * targeted by package name. Each tap is routed through onClick. For the app targets, the package
 * manager is checked first, and a toast asks the user to install the app when it is missing.
 */
package com.meltelix.tchy.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.meltelix.tchy.App;
import com.meltelix.tchy.BaseActivity;
import com.meltelix.tchy.R;
import com.meltelix.tchy.utils.AnimUtils;

public class MyShareActivity extends BaseActivity {
/**
 * Sent unchanged by every share path, as the SMS body or as EXTRA_TEXT.
 */
private String shareMessage = "好东西一定要分享，快货通，货运行业的滴滴打车，找货车，30秒轻松搞定！赶快去试试吧。http://www.share.example/wapapp.html";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_share);
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records this activity as current in App each time it returns to the foreground.
		App.getInstance().setCurActivity(this);
	}

	@Override
	public void initView() {
		TextView txt_title = (TextView)this.findViewById(R.id.txt_title);
		txt_title.setText("告诉好友");
		this.findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		// All clickable views route to this activity's onClick, so each id needs a matching case
		// there.
		this.findViewById(R.id.btn_back).setOnClickListener(this);
		this.findViewById(R.id.txt_contact).setOnClickListener(this);
		this.findViewById(R.id.txt_qq).setOnClickListener(this);
		this.findViewById(R.id.txt_wechat).setOnClickListener(this);
		this.findViewById(R.id.txt_weibo).setOnClickListener(this);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			// The exit animation is applied right after finish.
			AnimUtils.zoom_out(this);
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
		default:
			break;
		}
	}
	
	/**
	 * 联系人分享
	 */
	private void contactShare(){
		// smsto: with no recipient opens a compose screen where the user picks the contact; the
		// text is passed as sms_body.
		Uri uri = Uri.parse("smsto:");      
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);      
		it.putExtra("sms_body", shareMessage);      
		startActivity(it);      
	}
	
	/**
	 * qq分享
	 */
	private void qqShare(){
		// Checking first avoids starting an intent that no installed app can handle, which would
		// throw ActivityNotFoundException.
		if (!isPackageExist("com.tencent.mobileqq")) {
			toast("请先安装qq应用");
		} else {
			startActivity(createIntent(shareMessage, "com.tencent.mobileqq"));
		}
	}
	
	/**
	 * 新浪微博分享
	 */
	private void sinaWeiboShare() {
		if (!isPackageExist("com.sina.weibo")) {
			toast("请先安装新浪微博应用");
		} else {
			startActivity(createIntent(shareMessage,"com.sina.weibo"));
		}
	}

	
	/**
	 * 微信分享
	 */
	private void wechatShare() {
		if (!isPackageExist("com.tencent.mm")) {
			toast("请先安装微信应用");
		} else {
			startActivity(createIntent(shareMessage,"com.tencent.mm"));
		}
	}

	private void toast(String text){
		Toast.makeText(this, text, 1000).show();
	}
	
	/** 
     * 指定包名分享 
     */  
    private Intent createIntent(String shareText,String packageName) {  
        // setPackage limits the send to the given app so no chooser appears, and NEW_TASK starts
        // it in its own task.
        Intent intent = new Intent(Intent.ACTION_SEND);  
        intent.setPackage(packageName);  
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        intent.putExtra(Intent.EXTRA_TEXT, shareText);  
        intent.putExtra(Intent.EXTRA_SUBJECT, "标题");  
        intent.setType("text/plain");  
        return intent;  
    }  
  
    /**
     * getPackageInfo throws NameNotFoundException for an absent package, which is the only signal
     * used here.
     */
    private boolean isPackageExist(String packageName) {  
        boolean isInstalled;  
        try {  
        	getPackageManager().getPackageInfo(packageName, 0);  
            isInstalled = true;  
        } catch (PackageManager.NameNotFoundException e) {  
            isInstalled = false;  
  
            if (e != null) {  
                e.printStackTrace();  
            }  
        }  
  
        return isInstalled;  
    }  
	
	

}
