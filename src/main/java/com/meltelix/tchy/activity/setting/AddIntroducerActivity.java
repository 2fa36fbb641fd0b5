/*
 * Lets the user bind a referrer phone number, or shows the stored referrer instead. When
 * UserManager already holds a referrer, initData hides the input field and the submit button. On
 * submit, onClick checks the number and sends a setRecommender request over the socket. The
 * callback forwards the reply stream to baseHandler as message 2009, and the HandlerProcess from
 * initHandler reads its status byte. On success the handler stores userPhone, which onClick sets,
 * so that field must still hold the submitted number when the reply arrives.
 */
package com.meltelix.tchy.activity.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltelix.tchy.App;
import com.meltelix.tchy.BaseActivity;
import com.meltelix.tchy.R;
import com.meltelix.tchy.controller.UserManager;
import com.meltelix.tchy.service.CallBackMsg;
import com.meltelix.tchy.service.HandlerProcess;
import com.meltelix.tchy.socket.io.MessageInputStream;
import com.meltelix.tchy.socket.request.LogicSocketRequest;
import com.meltelix.tchy.utils.ToastUtil;
import com.meltelix.tchy.utils.Utility;
import com.meltelix.tchy.view.GeneralTopView;

/**
 * 添加推荐人
 */
public class AddIntroducerActivity extends BaseActivity
{
    private EditText introducerPhone; // 推荐人电话

    /**
     * 删除推荐人图标
     */
    private ImageView imageView;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_introducer);
        initView();
        initData();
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
        TextView textView = (TextView) findViewById(R.id.textView);
        // "-1" is the fallback default, so both it and an empty string mean no referrer is stored;
        // any other value is shown and the input is hidden.
        String userRecommend = UserManager.getUserRecommend("-1");
        if ("-1".equals(userRecommend) || "".equals(userRecommend))
        {
            textView.setVisibility(View.GONE);
        } else
        {
            textView.setText("推荐人：" + UserManager.getUserRecommend("-1"));
            findViewById(R.id.et_introducer_phone_lay).setVisibility(View.GONE);
            findViewById(R.id.btn_submit_introduce_phone).setVisibility(View.GONE);
        }
    }

    /**
     * Set in onClick before the request goes out and read by the 2009 handler to save the
     * referrer; a second submit before the reply overwrites it.
     */
    String userPhone;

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
                case 2009:
                    // The reply starts with a status byte, where 0 means success; otherwise a UTF
                    // string follows with the message shown to the user.
                    if (mis.readByte() == 0)
                    {
                        UserManager.setUserRecommend(userPhone);
                        finishActivity(AddIntroducerActivity.this);
                        ToastUtil.showMessage(App.mApp, "添加推荐人成功");
                    } else
                    {
                        ToastUtil.showMessage(App.mApp, mis.readUTF());
                    }
                    break;
                }
            }
        });
    }

    @Override
    public void initView()
    {
        GeneralTopView topView = (GeneralTopView) findViewById(R.id.com_title_bar);
        topView.setTitle("添加推荐人");
        introducerPhone = (EditText) findViewById(R.id.et_introducer_phone);

        imageView = (ImageView) findViewById(R.id.delete_introducer_icon);
        // An alpha of 40 out of 255 leaves the delete icon's background mostly transparent.
        imageView.getBackground().setAlpha(40);

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.delete_introducer_icon:
            introducerPhone.setText("");
            break;
        case R.id.btn_submit_introduce_phone:
            // Trimmed so surrounding spaces do not fail the empty or mobile-number checks.
            userPhone = ((EditText) findViewById(R.id.et_introducer_phone)).getText().toString().trim();
            if ("".equals(userPhone))
            {
                makeToast("手机号不能为空");
            } else if (!Utility.isMobileNO(userPhone))
            {
                makeToast("请输入正确的手机号码");
            } else if (UserManager.getUserPhone("").equals(userPhone))
            {
                makeToast("不能自己推荐自己,请核查!");
            } else
            {
                // 向服务器发送绑定推荐人的请求。
                socketSendMessage(LogicSocketRequest.setRecommender(userPhone), new CallBackMsg()
                {
                    @Override
                    public void excuteHandlerMsg(MessageInputStream mis)
                    {
                        // Sends the reply through baseHandler so it is parsed under message code
                        // 2009; a timeout only closes the loading indicator.
                        baseHandler.sendWhatAndObj(2009, mis);

                    }

                    @Override
                    public void excuteHandlerTimeOut()
                    {
                        closeLoading();
                    }
                }, true, "正在努力发送添加请求...", true);
            }
           
            break;
        }
    }

}
