/*
 * Phone-binding registration screen that also shows the member profile; it switches between four
 * stacked panels (start prompt, phone and code form, bind-success notice, profile) with
 * showViewIndex. Taps on the code button and the submit control validate the phone field and send
 * socket requests; the replies come back as numbered messages on baseHandler and are dispatched in
 * initHandler. A registration reply with code 0 or 0x09 stores the phone in UserManager and starts
 * a login, whose success saves the user id and shows the success panel. The code button's
 * 60-second countdown lives in secondCounter, isreclick and secondCounterRunnable, which
 * getVerifyCode and the 1003 reply share.
 */
package com.meltelix.tchy.activity.setting;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltelix.tchy.App;
import com.meltelix.tchy.BaseActivity;
import com.meltelix.tchy.R;
import com.meltelix.tchy.activity.TchyMainActivity;
import com.meltelix.tchy.controller.UserManager;
import com.meltelix.tchy.net.NetUtil;
import com.meltelix.tchy.service.CallBackMsg;
import com.meltelix.tchy.service.HandlerProcess;
import com.meltelix.tchy.service.SocketManageService;
import com.meltelix.tchy.socket.io.MessageInputStream;
import com.meltelix.tchy.socket.request.LogicSocketRequest;
import com.meltelix.tchy.socket.request.PlatformSocketRequest;
import com.meltelix.tchy.utils.PreferencesUtil;
import com.meltelix.tchy.utils.SocketUtils;
import com.meltelix.tchy.utils.ToastUtil;
import com.meltelix.tchy.utils.Utility;
import com.meltelix.tchy.view.CustomDialog;
import com.meltelix.tchy.view.GeneralTopView;

import java.util.ArrayList;

/**
 * 手机号绑定注册及个人资料页面
 *
 */
public class RegisterMemberActivity extends BaseActivity
{

    private Dialog mProgressDialog;
    public CustomDialog dialoge;

    /**
     * Holds the phone number last read by submit; the 1000 and 1001 replies store it as both
     * username and phone.
     */
    String submitphone = "";
    /**
     * Nickname sent with the registration request; initData fills it from the "nickname" intent
     * extra, otherwise it stays empty.
     */
    String submitname = "";
    /**
     * Nickname last entered in the nickname dialog; the 2008 reply copies it into the view and
     * UserManager only when the server accepts it.
     */
    String nickname = "";

    private LinearLayout start_bind_l, start_bind_show_l, start_bind_succeed;
    EditText memeber_phone_et, memeber_vericode_et;

    Button bind_vericode_bt;

    TextView member_nickname, member_phone, member_send_number, member_value_rate;

    GeneralTopView topView;

    /**
     * The four panels in showViewIndex order: 0 start, 1 phone form, 2 bind success, 3 profile
     * scroll view.
     */
    private ArrayList<View> layout_views;
    private ScrollView memeber_count_l;

    public CustomDialog.Builder customBuilder;
    private Intent intent;

    private void reSubmit()
    {
    }

    /**
     * Validates the phone first and then the code, showing a toast for the first failure only;
     * with no stored city it opens the city picker, otherwise it sends the registration request,
     * whose reply goes to handler case 1000.
     */
    final void submit()
    {
        if (mProgressDialog != null && mProgressDialog.isShowing())
        {
            mProgressDialog.dismiss();
        }

        // The phone is saved into the field before validation, so a later reply uses whatever was
        // typed at submit time.
        submitphone = memeber_phone_et.getText().toString();
        if (TextUtils.isEmpty(submitphone))
        {
            toast("请输入手机号");
        }
        else if (!Utility.isMobileNO(submitphone))
        {
            toast("请输入正确的手机号");
        }
        else
        {

            String veri_code = memeber_vericode_et.getText().toString();
            if (TextUtils.isEmpty(veri_code))
            {
                toast("请输入验证码");
            }
            else
            {
                try
                {

                    // The parsed value is discarded; if versionName is not a number, the
                    // NumberFormatException skips the whole registration step and only a stack
                    // trace is printed.
                    Double.valueOf(getPackageManager().getPackageInfo("com.meltelix.tchy",
                            0).versionName);
                    // "其他" is both the default passed in and the value compared, so this branch
                    // runs when no real city is available; the picker stores a choice and calls
                    // submit again.
                    if ("其他".equals(UserManager.getLocationCity("其他")))
                    {
                        showSelectCityList();
                    }
                    else
                    {
                        if (NetUtil.checkNetWorkState(this))
                        {
                            // 格式 广州/天河

                            String city = UserManager
                                    .getLocationCity("其他");
                            String district = UserManager.getLocationDistrict("");
                            // The location scope is "city/district", e.g. "广州" and "天河" give
                            // "广州/天河"; an empty district gives "广州/".
                            String scope = city + "/" + district;
                            socketSendMessage(PlatformSocketRequest.userRegist(0,
                                    submitphone, "123456", submitname, submitphone,
                                    veri_code, 1, "", "", -1, Utility.getVersion(this),
                                    1, 0, scope), new CallBackMsg()
                            {

                                @Override
                                public void excuteHandlerMsg(MessageInputStream msg)
                                {
                                    // Reply parsing is handed to the handler as message 1000
                                    // instead of being done in the callback.
                                    RegisterMemberActivity.this.baseHandler.sendWhatAndObj(1000,
                                            msg);
                                }

                                @Override
                                public void excuteHandlerTimeOut()
                                {
                                    RegisterMemberActivity.this.closeLoading();
                                }
                            }, true, "正在发送注册请求...", false);
                        }
                        else
                        {
                            reSubmit();
                        }
                    }
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    private void toast(String msg)
    {
        Toast.makeText(this, msg, 1000).show();
    }

    @Override
    public void initData()
    {

        // The profile fields are filled from UserManager; an empty nickname, username or rate is
        // shown as empty text, and a delivery total of 0 as "0".
        member_nickname.setText(TextUtils.isEmpty(UserManager.getNickname("")) ? ""
                : UserManager.getNickname(""));
        member_phone.setText(TextUtils.isEmpty(UserManager.getUsername("")) ? ""
                : UserManager.getUsername(""));

        member_send_number.setText(UserManager.getTotalDelivery(0) == 0 ? "0"
                : UserManager.getTotalDelivery(0) + "");
        member_value_rate.setText(TextUtils.isEmpty(UserManager.getValueRate("")) ? ""
                : UserManager.getValueRate(""));

        // A "phone" extra overrides the stored username on the profile and prefills the phone
        // field; a "nickname" extra becomes the nickname sent at registration.
        if (getIntent() != null)
        {
            Intent intent = getIntent();
            if (intent.getExtras() != null)
            {
                Bundle bd = intent.getExtras();
                if (bd.getString("phone") != null)
                {
                    member_phone.setText(bd.getString("phone"));
                    memeber_phone_et.setText(bd.getString("phone"));
                }
                if (bd.getString("nickname") != null)
                {
                    submitname = bd.getString("nickname");
                }
            }
        }
        reSubmit();

        intent = getIntent();
        // When opened with jumpTag "oldBind", the back button is hidden.
        if (TextUtils.equals("oldBind", intent.getStringExtra("jumpTag")))
        {
            findViewById(R.id.btn_back).setVisibility(View.GONE);
        }
    }

    /**
     * Reply codes: -1 refreshes the profile, 1000 is the registration reply, 1001 the login reply,
     * 1003 the verification-code reply, 2008 the nickname reply, and 99 triggers a socket
     * keep-alive.
     */
    public void initHandler()
    {
        setHandlerProcess(new HandlerProcess()
        {
            @Override
            public void excuteHandler(Message msg)
            {
                int what = msg.what;
                // Message -1 and message 99 carry no object, so mis is null for them and is only
                // read in the other cases.
                MessageInputStream mis = (MessageInputStream) msg.obj;

                switch (what)
                {
                case -1:
                    member_nickname.setText(TextUtils.isEmpty(UserManager.getNickname("")) ? ""
                            : UserManager.getNickname(""));
                    member_phone.setText(TextUtils.isEmpty(UserManager.getUsername("")) ? ""
                            : UserManager.getUsername(""));

                    member_send_number.setText(UserManager.getTotalDelivery(0) == 0 ? "0"
                            : UserManager.getTotalDelivery(0) + "");
                    member_value_rate.setText(TextUtils.isEmpty(UserManager.getValueRate("")) ? ""
                            : UserManager.getValueRate(""));

                    break;
                case 1000: // 检查注册信息
                    // The stream is read in order: a result byte first, then a UTF error text only
                    // when the result is a failure.
                    byte result = mis.readByte();
                    String datas;
                    // Both 0 and 0x09 count as a successful registration and go straight on to
                    // logging in.
                    if (result == 0 || result == 0x09)
                    {
                        // 存入sp
                        UserManager.setUsername(submitphone);
                        UserManager.setUserPhone(submitphone);
                        showLoading();
                        // The login request reports back on the same baseHandler; on success it
                        // leads to case 1001.
                        SocketUtils.getInstance().userLogin(baseHandler);
                    }
                    else
                    {
                        datas = mis.readUTF();

                        ToastUtil.showMessage(App.mApp, datas);
                    }
                    break;
                case 1001:
                    closeLoading();
                    result = mis.readByte();
                    if (result == 0)
                    {
                        // On success a long user id follows the result byte; it is saved, and the
                        // activity result carries "user_name" for the caller.
                        long usId = mis.readLong();
                        Utility.loginSaveUserId(usId);

                        Intent data = new Intent();
                        data.putExtra("user_name", submitphone);
                        setResult(RESULT_OK, data);
                        // 存入sp

                        UserManager.setUsername(submitphone);
                        UserManager.setUserPhone(submitphone);

                        // Index 2 is the bind-success panel; its confirm tap (bind_know_tv) moves
                        // on to the profile.
                        RegisterMemberActivity.this.showViewIndex(2);
                    }
                    else
                    {
                        datas = mis.readUTF();
                        makeToast(datas);
                    }
                    break;
                case 1003: // 获取验证码
                    result = mis.readByte();
                    if (result == 0)
                    {
                        ToastUtil.showMessage(App.mApp, "发送验证成功");

                        // Starts the countdown: the runnable shows "已发送(60)" at once and counts
                        // down one per second, and isreclick blocks new requests until it resets.
                        secondCounter = 60;
                        isreclick = true;
                        mHandler.post(secondCounterRunnable);
                    }
                    else
                    {
                        ToastUtil.showMessage(App.mApp, mis.readUTF());
                    }
                    break;
                case 2008: // 修改昵称
                    result = mis.readByte();
                    if (result == 0)
                    {
                        member_nickname.setText(nickname);
                        UserManager.setNickname(nickname);
                    }
                    else
                    {
                        datas = mis.readUTF();
                        ToastUtil.showMessage(App.mApp, datas);
                    }
                    break;

                case 99:
                    // Posted 2000 ms after the user confirms unbinding in showIsModifyDialog.
                    SocketManageService.getInstance().keepAlive();
                    break;
                }
            }
        });
    }

    /**
     * Must run before initData, which writes into the views looked up here.
     */
    @Override
    public void initView()
    {

        topView = (GeneralTopView) findViewById(R.id.com_title_bar);
        topView.setTitle("我的资料");
        layout_views = new ArrayList<View>();
        start_bind_l = (LinearLayout) findViewById(R.id.start_bind_l);
        start_bind_show_l = (LinearLayout) findViewById(R.id.start_bind_show_l);
        start_bind_succeed = (LinearLayout) findViewById(R.id.start_bind_succeed);
        memeber_count_l = (ScrollView) findViewById(R.id.memeber_count_l);
        layout_views.add(start_bind_l);
        layout_views.add(start_bind_show_l);
        layout_views.add(start_bind_succeed);
        layout_views.add(memeber_count_l);

        member_phone = (TextView) findViewById(R.id.member_phone);
        member_nickname = (TextView) findViewById(R.id.member_nickname);
        member_send_number = (TextView) findViewById(R.id.member_send_number);
        member_value_rate = (TextView) findViewById(R.id.member_value_rate);

        memeber_phone_et = (EditText) findViewById(R.id.memeber_phone_et);
        memeber_vericode_et = (EditText) findViewById(R.id.memeber_vericode_et);

        bind_vericode_bt = (Button) findViewById(R.id.bind_vericode_bt);

        // The code button gets its own listener here, and onClick also handles its id.
        bind_vericode_bt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                getVerifyCode();
            }
        });

        // A user id of -1 means no logged-in user, so the start panel (0) is shown; otherwise the
        // profile (3) is shown.
        if (Utility.getUserId() == -1)
        {
            showViewIndex(0);
        }
        else
        {
            showViewIndex(3);
        }
    }

    @Override
    public void onClick(View view)
    {

        switch (view.getId())
        {
        case R.id.bind_vericode_bt:// 获取验证码

            getVerifyCode();
            break;
        case R.id.bind_now_tv:
            submit();
            break;
        case R.id.bind_start_tv:
            showViewIndex(1);
            break;
        case R.id.bind_know_tv:
            // Setting the counter to 0 makes the next runnable tick reset the code button and
            // clear isreclick.
            secondCounter = 0;
            showViewIndex(3);
            setBindSucceedData();
            break;
        case R.id.member_phone_change_layout:
            showIsModifyDialog();
            break;
        case R.id.member_nick_alert_layout:
            showModifyNicknameDialog();
            break;
        default:
            break;
        }
    }

    /**
     * Confirming clears auto-login and the stored user data, then returns to an empty phone form
     * and clears the driver markers on the main screen if it exists.
     */
    private void showIsModifyDialog()
    {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("更换绑定手机")
                .setMessage("更换绑定手机前，需要解除现有手机绑定，是否继续？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // 自动登陆置为false，清空数据，跳到手机绑定界面
                        PreferencesUtil.getInstance().setBooleanValueAndCommit(
                                "auto_login", false);
                        UserManager.clearnUserData();
                        showViewIndex(1);
                        memeber_phone_et.setText("");
                        memeber_vericode_et.setText("");
                        if (TchyMainActivity.instance != null)
                        {
                            TchyMainActivity.instance.driverBeans.clear();
                            TchyMainActivity.instance.addBaiduMarkers();
                        }

                        dialog.dismiss();
                        baseHandler.sendEmptyMessageDelayed(99, 2000);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_member);

        // Order matters: views first, then data that fills them, then the handler that processes
        // replies.
        initView();
        initData();
        initHandler();

    }

    @Override
    protected void onDestroy()
    {
        // Stops the countdown so it no longer posts itself or updates the button after the
        // activity is gone.
        mHandler.removeCallbacks(secondCounterRunnable);
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        App.getInstance().setCurActivity(this);
    }

    /**
     * Unlike initData, a delivery total of 0 leaves the existing text in place instead of writing
     * "0".
     */
    public void setBindSucceedData()
    {
        member_phone.setText(UserManager.getUsername(""));
        member_nickname.setText(UserManager.getNickname(""));
        if (UserManager.getTotalDelivery(0) != 0)
        {
            member_send_number.setText(UserManager.getTotalDelivery(0) + "");
        }
        member_value_rate.setText(UserManager.getValueRate(""));
    }

    /**
     * Routes through handler case -1, which refreshes the same four profile fields.
     */
    public void setUserData()
    {
        baseHandler.sendEmptyMessage(-1);
    }

    /**
     * Hides every panel and then shows the one at index; an index outside 0 to 3 throws
     * IndexOutOfBoundsException.
     */
    public void showViewIndex(int index)
    {
        for (View view : layout_views)
        {
            view.setVisibility(View.GONE);
        }
        layout_views.get(index).setVisibility(View.VISIBLE);
    }

    /***************************************
     * 获取手机验证码
     ****************************************/
    int secondCounter;

    /**
     * Countdown label; for example, a counter of 42 is shown as "已发送(42)".
     */
    String formatText = "已发送(%d)";

    /**
     * Set when a code has been sent and cleared when the countdown reaches 0; while set, a new
     * request only shows a waiting toast.
     */
    boolean isreclick = false;

    final void getVerifyCode()
    {
        // Checks run in order: empty phone, bad phone format, no network, and an already-sent
        // code; only when all pass does it request SMS permissions, show loading and send the code
        // request.
        if (secondCounter <= 0)
        {
            String phoneStr = memeber_phone_et.getEditableText().toString();
            if (TextUtils.isEmpty(phoneStr))
            { // 为空
                toast("请输入手机号码");
            }
            else if (!Utility.isMobileNO(phoneStr))
            {
                toast("请输入正确的手机号码");
            }
            else if (!NetUtil.checkNetWorkState(this))
            {
                makeToast("网络环境不好，请检查网络后重试");
            }
            else if (isreclick)
            {
                toast("已发送,请等待。");
            }
            else
            {
                Utility.getReadSmsPermissions(this);
                setLoadTitle("正在努力获取验证码...");
                showLoading();
                SocketUtils.getInstance().getVerifycode(baseHandler, phoneStr);
            }
        }
    }

    /**
     * Each run shows the current count and then decrements it; from 60 it shows 60 down to 1 over
     * 60 seconds, and the run that finds 0 restores the button and allows a new request.
     */
    Runnable secondCounterRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (secondCounter == 0)
            {
                bind_vericode_bt.setBackgroundResource(R.drawable.md_rect_bg_grey_selector);
                bind_vericode_bt.setText("发送验证码");
                isreclick = false;
            }
            else
            {
                bind_vericode_bt.setBackgroundResource(R.drawable.btn_bg_disable);
                bind_vericode_bt.setText(String.format(formatText, secondCounter--));
                mHandler.postDelayed(this, 1 * 1000);
            }
        }
    };

    /**
     * Sends the code request with the socket helper and routes the reply to handler case 1003.
     */
    private void requestVerifyCode(final String phone)
    {
        socketSendMessage(PlatformSocketRequest.getVericode(phone, 0), new CallBackMsg()
        {

            @Override
            public void excuteHandlerMsg(MessageInputStream msg)
            {
                RegisterMemberActivity.this.baseHandler.sendWhatAndObj(1003,
                        msg);
            }

            @Override
            public void excuteHandlerTimeOut()
            {
                RegisterMemberActivity.this.closeLoading();
            }
        }, true, "正在获取验证码...", false);
    }

    // 修改昵称对话框
    public void showModifyNicknameDialog()
    {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle("设置称呼");
        View alert_dialog_editbox = LayoutInflater.from(this).inflate(
                R.layout.set_nickname_dialog_editbox, null);
        final EditText nicknameEditText = (EditText) alert_dialog_editbox.findViewById(R.id.nickname);
        builder.setContentView(alert_dialog_editbox);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // The trimmed text is stored in the field before sending, because the 2008 reply
                // reads nickname rather than the server response.
                nickname = nicknameEditText.getText().toString().trim();
                if ("".equals(nickname))
                {
                    // For an empty name only the toast is shown; dismiss is called only after a
                    // request is sent.
                    makeToast("称呼不能为空");
                }
                else
                {
                    socketSendMessage(LogicSocketRequest.setUserNickname(nickname),
                            new CallBackMsg()
                            {

                                @Override
                                public void excuteHandlerMsg(MessageInputStream msg)
                                {
                                    RegisterMemberActivity.this.baseHandler.sendWhatAndObj(2008,
                                            msg);
                                }

                                @Override
                                public void excuteHandlerTimeOut()
                                {
                                    RegisterMemberActivity.this.closeLoading();
                                }
                            }, true, "正在发送昵称设置请求...", true);
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    // 手动选择城市后注册
    public void showSelectCityList()
    {
        // The user can only pick one of these three cities; the choice is stored under
        // "user_location_city" and submit is run again.
        final String[] cities = new String[]
        { "广州", "深圳", "天津", };
        View contentView = LayoutInflater.from(this).inflate(R.layout.bind_select_city, null);
        // The last argument makes the popup focusable so it receives the list taps.
        final PopupWindow popWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);

        ListView cities_lv = (ListView) contentView.findViewById(R.id.bind_select_city_listview);

        ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                cities);
        cities_lv.setAdapter(cityAdapter);

        cities_lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                String selectedCity = cities[position];
                PreferencesUtil.getInstance().setStringValueAndCommit("user_location_city",
                        selectedCity);
                popWindow.dismiss();
                submit();// 提交 注册登录
            }
        });

        // 需要设置一下此参数，点击外边可消失
        popWindow.setOutsideTouchable(true);

        // 设置透明背景
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 在中间显示
        popWindow.showAtLocation((View) findViewById(R.id.activity_register_member_root), Gravity.CENTER,
                0, 0);
    }

}
