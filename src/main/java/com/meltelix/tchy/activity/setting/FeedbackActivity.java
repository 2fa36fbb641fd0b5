/*
 * Collects free-text feedback and sends it over the socket together with a contact number.
 * saveClient rejects empty text, shows the loading indicator and sends userFeedBack through
 * SocketManageService. The reply goes to baseHandler as message 2005. Its handler shows the
 * server's text and closes the screen when the status byte is zero. A second button opens a call
 * dialog for the service line.
 */
package com.meltelix.tchy.activity.setting;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltelix.tchy.App;
import com.meltelix.tchy.BaseActivity;
import com.meltelix.tchy.R;
import com.meltelix.tchy.controller.UserManager;
import com.meltelix.tchy.service.CallBackMsg;
import com.meltelix.tchy.service.HandlerProcess;
import com.meltelix.tchy.service.SocketManageService;
import com.meltelix.tchy.socket.io.MessageInputStream;
import com.meltelix.tchy.socket.request.LogicSocketRequest;
import com.meltelix.tchy.utils.PhoneDialogUtil;
import com.meltelix.tchy.utils.ToastUtil;
import com.meltelix.tchy.view.GeneralTopView;

/**
 * 用户反馈
 * 
 */
public class FeedbackActivity extends BaseActivity
{
	private EditText content;
	private GeneralTopView topView;
	private int i = 0;
	private TextView mPhoneTx;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advise_feedback);
		initData();
		initView();
		initHandler();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		App.getInstance().setCurActivity(this);
	}

	@Override
	public void initData()
	{
	}

	public void initHandler()
	{
		setHandlerProcess(new HandlerProcess()
		{
			@Override
			public void excuteHandler(Message msg)
			{
				final MessageInputStream mis = (MessageInputStream) msg.obj;
				switch (msg.what)
				{
					case 2005:
						if (mis.readByte() == 0)
						{
							// Both branches read a UTF message after the status byte; on success
							// it is shown through App.mApp so the toast is not tied to the
							// activity that finishes next.
							ToastUtil.showMessage(App.mApp, mis.readUTF());
							FeedbackActivity.this.finish();
						} else
						{
							makeToast(mis.readUTF());
						}
						break;
				}
			}
		});
	}

	private String getEditText(int id)
	{
		EditText textView = (EditText) findViewById(id);
		// Returns the field's text unchanged, or an empty string when the text is null or empty;
		// text made only of spaces passes through.
		return (textView.getText() != null && !textView.getText().toString().equals("")) ? textView.getText().toString() : "";
	}

	@Override
	public void initView()
	{

		topView = (GeneralTopView) findViewById(R.id.com_title_bar);
		topView.setTitle("意见反馈");
		content = (EditText) findViewById(R.id.content);
		mPhoneTx = (TextView) findViewById(R.id.contentPhone);
		mPhoneTx.setText(UserManager.getUserPhone("13800000000"));
		// The stored phone is filled in but kept hidden; saveClient reads UserManager directly,
		// not this view.
		mPhoneTx.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_submit:
				saveClient();
				break;
			case R.id.btn_service:
				PhoneDialogUtil.showTakePhoneView(this, "4000000000", "客服电话");
				break;
		}
	}

	private void saveClient()
	{
		String phoneNumber = "13800000000";
		// The stored phone is sent only for a bound account; otherwise the initial value of
		// phoneNumber goes out.
		if (UserManager.isHasBingAcc())
		{
			phoneNumber = UserManager.getUserPhone("13800000000");
		}
		String feedback = getEditText(R.id.content);
		if (TextUtils.isEmpty(feedback))
		{
			makeToast("请输入反馈建议。");
			return;
		} else // 发送反馈状态
		{
			showLoading();
			SocketManageService.getInstance().sendOneMsg(LogicSocketRequest.userFeedBack(phoneNumber, feedback), new CallBackMsg()
			{
				@Override
				public void excuteHandlerMsg(MessageInputStream mis)
				{
					baseHandler.sendWhatAndObj(2005, mis);
				}

				@Override
				public void excuteHandlerTimeOut()
				{
					// On timeout the indicator is closed and an error is shown; the request is not
					// retried.
					closeLoading();
					makeToast("提单反馈意见失败~!");
				}
			});
		}

	}


}
