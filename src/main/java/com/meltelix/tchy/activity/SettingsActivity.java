/*
 * Serves as the user's settings hub: each tapped row opens a sub-screen, and it also offers
 * unbinding the phone. The unbind row and the add-introducer row are shown or hidden by
 * Utility.getUserId(), where -1 means no bound phone, and by the stored recommender. onResume
 * recomputes both each time, so changes made on other screens take effect on return. Unbinding
 * goes through a confirm dialog that turns off auto_login, clears user data, finishes and tells
 * the socket to exit login. Handler message 2010 does the same reset and finish.
 */
package com.meltelix.tchy.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltelix.tchy.App;
import com.meltelix.tchy.BaseActivity;
import com.meltelix.tchy.R;
import com.meltelix.tchy.activity.setting.AboutTchyActivity;
import com.meltelix.tchy.activity.setting.AddIntroducerActivity;
import com.meltelix.tchy.activity.setting.CheckUpdateActivity;
import com.meltelix.tchy.activity.setting.FeedbackActivity;
import com.meltelix.tchy.activity.setting.RegisterMemberActivity;
import com.meltelix.tchy.activity.setting.UserHelpActivity;
import com.meltelix.tchy.activity.wallet.WalletActivity;
import com.meltelix.tchy.controller.UserManager;
import com.meltelix.tchy.service.HandlerProcess;
import com.meltelix.tchy.utils.PreferencesUtil;
import com.meltelix.tchy.utils.SocketUtils;
import com.meltelix.tchy.utils.Utility;
import com.meltelix.tchy.view.CustomDialog;
import com.meltelix.tchy.view.GeneralTopView;

public class SettingsActivity extends BaseActivity {
	private GeneralTopView com_title_bar;
	private TextView set_exit;

	@Override
	public void initData(){
	};
	/**
	 * <p>退出操作</p>
	 */
	private void exit() {
		// Confirming resets the login state before closing; cancelling only dismisses the dialog.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("解除绑定").setMessage("是否解除绑定？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				//点击确定按钮回复登录变量为手动登录
				PreferencesUtil.getInstance().setBooleanValueAndCommit("auto_login", false);
				// Clears the stored user data, after which Utility.getUserId() is expected to
				// report no bound user.
				UserManager.clearnUserData();
				finish();
				SocketUtils.getInstance().exitLogin(null);
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	public void initHandler(){
		setHandlerProcess(new HandlerProcess() {
			@Override
			public void excuteHandler(Message msg) {
				switch (msg.what) {
				case 2010:// 退出socket后，再执行退出操作
					//回复登录变量为手动登录
					PreferencesUtil.getInstance().setBooleanValueAndCommit(
							"auto_login", false);
					UserManager.clearnUserData();
					finish();
					break;
				}
			}
		});
	};

	@Override
	public void initView() {
		com_title_bar =(GeneralTopView) findViewById(R.id.com_title_bar);
		com_title_bar.setTitle("我");
		set_exit = ((TextView) findViewById(R.id.set_exit));
		// Hides the unbind row and both its divider lines when no phone is bound; onResume repeats
		// this check.
		if(Utility.getUserId()==-1){
			set_exit.setVisibility(View.GONE);
			findViewById(R.id.set_exit_top_line).setVisibility(View.GONE);
			findViewById(R.id.set_exit_below_line).setVisibility(View.GONE);
		}else{
			set_exit.setVisibility(View.VISIBLE);
			findViewById(R.id.set_exit_top_line).setVisibility(View.VISIBLE);
			findViewById(R.id.set_exit_below_line).setVisibility(View.VISIBLE);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_myself://会员卡
			showActivity(SettingsActivity.this, RegisterMemberActivity.class);
			break;
		case R.id.set_wallet://钱包
			// The wallet needs a bound phone; otherwise the user is sent to member registration to
			// bind one.
			if(Utility.getUserId()==-1){
				makeToast("对不起您还未绑定手机号,请先从设置里面绑定手机号");
				showActivity(SettingsActivity.this, RegisterMemberActivity.class);
			}else{
				showActivity(SettingsActivity.this, WalletActivity.class);
			}
			break;
		case R.id.set_feedback://建议和意见反馈
			showActivity(SettingsActivity.this, FeedbackActivity.class);
			break;
		case R.id.set_about://关于
			showActivity(SettingsActivity.this, AboutTchyActivity.class);
			break;	
		case R.id.set_rule://用户帮助
			showActivity(SettingsActivity.this, UserHelpActivity.class);
			break;
		case R.id.add_introducer://添加推荐人
		// Adding an introducer needs a bound phone and only opens when no recommender is stored
		// locally.
		if(Utility.getUserId()==-1){
			makeToast("对不起您还未绑定手机号,请先从设置里面绑定手机号");
		}else{
			//添加推荐人之前从本地获取，如果已经添加过推荐人，就不再添加
			String userRecommend = UserManager.getUserRecommend("");
			// getUserRecommend is given "" as its default, so an empty result means none is
			// stored.
			if ("".equals(userRecommend)){
				showActivity(SettingsActivity.this, AddIntroducerActivity.class);	
			}
		}
			break;	
		case R.id.set_version://版本检测
			showActivity(SettingsActivity.this, CheckUpdateActivity.class);
			break;	
		case R.id.set_exit://退出
			exit();
			break;				
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_settings);
		initData();
		initView();
		initHandler();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on every resume so binding or unbinding elsewhere updates the unbind row.
		if (Utility.getUserId() == -1) {
			set_exit.setVisibility(View.GONE);
			findViewById(R.id.set_exit_top_line).setVisibility(View.GONE);
			findViewById(R.id.set_exit_below_line).setVisibility(View.GONE);
		} else {
			set_exit.setVisibility(View.VISIBLE);
			findViewById(R.id.set_exit_top_line).setVisibility(View.VISIBLE);
			findViewById(R.id.set_exit_below_line).setVisibility(View.VISIBLE);
		}
		// 本地取出了推荐人，已经添加推荐人后，就影藏添加推荐人按钮
		String userRecommend = UserManager.getUserRecommend("");
		// Once a recommender is stored, the add row and its top line are hidden and the stored
		// value is shown instead.
		if (!TextUtils.isEmpty(userRecommend)) {
			((RelativeLayout) findViewById(R.id.add_introducer))
					.setVisibility(View.GONE);
			findViewById(R.id.introducer_top_line).setVisibility(View.GONE);
		} else {
			((RelativeLayout) findViewById(R.id.add_introducer))
					.setVisibility(View.VISIBLE);
			findViewById(R.id.introducer_top_line).setVisibility(View.VISIBLE);
		}
		// 每次显示的时候显示推荐人
		((TextView) findViewById(R.id.txt_recommend))
				.setText(UserManager.getUserRecommend(""));
		// Registers this as the current activity each time it comes to the front.
		App.getInstance().setCurActivity(this);
	}
}
