/*
 * Account screen that switches between three panels: the phone binding form, the account info view
 * and a rename form. Binding asks the server for a code. On success it starts the handler message
 * and listens for the SMS through both a content observer and a broadcast receiver, then sends the
 * bind request. Replies come back through onRequestDone and notifyResponse, keyed by numeric ids.
 * A head image is picked from the gallery and uploaded on a background thread. Market, management
 * and store fields are edited in EditInfoActivity, with request codes 1 to 3 matching the branches
 * in onActivityResult.
 */
package com.meltelix.tchy.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.core.net.protocol.ProtocolResponse;
import com.meltelix.tchy.App;
import com.meltelix.tchy.R;
import com.meltelix.tchy.assembly.ActionBarCallback;
import com.meltelix.tchy.assembly.MeltelixAlertDialog;
import com.meltelix.tchy.assembly.AlertDialogBuilder;
import com.meltelix.tchy.assembly.HeadImageChooseListener;
import com.meltelix.tchy.assembly.MeltelixActionBar;
import com.meltelix.tchy.assembly.MeltelixRoundImageChooseItem;
import com.meltelix.tchy.assembly.filter.LengthFilter;
import com.meltelix.tchy.data.CityRepository;
import com.meltelix.tchy.data.UserSession;
import com.meltelix.tchy.request.BindApi;
import com.meltelix.tchy.request.DriverRequests;
import com.meltelix.tchy.util.DimensionUtils;
import com.meltelix.tchy.util.ImageUtil;

import java.util.Timer;

public class UserBoundActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Default that onCreate replaces when the launching intent carries extras.
     */
    private String username = "快运宝";
    /**
     * Filled by reply 1009 and used by reply 1010. If 1010 arrives first, the code field is filled
     * with this empty string.
     */
    private String verifyCode = "";
    int countdown = 0;

    private MeltelixActionBar actionBar;
    /**
     * Read and replaced in the 2002 branch of notifyResponse, so it must hold the chosen image
     * before that reply arrives.
     */
    Bitmap headBitmap;
    private View bindShowLayout;
    private View showInfoLayout;
    private TextView nameText;
    private TextView phoneText;
    private TextView numText;
    private TextView perText;
    EditText codeEdit;
    Button countDownButton;
    private Button bindButton;
    EditText phoneEdit;
    View changeNameLayout;
    private TextView oldNameText;
    private EditText newNameEdit;
    private MeltelixRoundImageChooseItem headImageItem = null;
    private MeltelixAlertDialog confirmDialog = null;
    View codeTips;
    SmsContentObserver smsObserver;
    SmsReceiver smsReceiver;
    /**
     * Sender numbers passed to both SMS listeners to pick out the verification message.
     */
    private String[] smsSenders = {"10690123456789", "10690987654321"};
    Timer timer = new Timer();
    Handler handler = new UserBoundHandler(this);

    /**
     * Gallery picks usually return a content URI, which is resolved to a file path through the
     * MediaStore DATA column. Any other scheme uses the URI path directly. A null or empty cursor
     * ends with a toast, and the cursor is closed on every path that opens it.
     */
    private void handlePickResult(Intent data) {
        Uri selectedImageUri = data.getData();
        String filePath;
        if ("content".equals(selectedImageUri.getScheme())) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
            if (cursor == null) {
                showToast("选择图片失败!");
                return;
            }
            if (!cursor.moveToFirst()) {
                cursor.close();
                showToast("选择图片失败!");
                return;
            }
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            filePath = cursor.getString(columnIndex);
            cursor.close();
        } else {
            filePath = selectedImageUri.getPath();
        }
        uploadHeadImage(filePath);
    }

    /**
     * A null or empty path starts no upload, and the failure is silent.
     */
    private void uploadHeadImage(String fileName) {
        if (!TextUtils.isEmpty(fileName))
            new Thread(new HeadImageUploadTask(this, fileName)).start();
    }

    /**
     * Must run first in onCreate, because initBindState, setupListeners and the show methods all
     * use the views and action bar bound here.
     */
    private void initActionBar() {
        this.bindShowLayout = findViewById(R.id.start_bind_show_layout);
        this.showInfoLayout = findViewById(R.id.start_bind_showinfo_layout);
        this.changeNameLayout = findViewById(R.id.start_bind_change_name_layout);
        this.oldNameText = ((TextView) findViewById(R.id.start_bind_change_name_old));
        this.newNameEdit = ((EditText) findViewById(R.id.start_bind_change_name_new));
        this.nameText = ((TextView) findViewById(R.id.start_bind_showinfo_name));
        this.phoneText = ((TextView) findViewById(R.id.start_bind_showinfo_phone));
        this.numText = ((TextView) findViewById(R.id.start_bind_showinfo_num));
        this.perText = ((TextView) findViewById(R.id.start_bind_showinfo_per));
        this.phoneEdit = ((EditText) findViewById(R.id.start_bind_memeber_phone_et));
        this.codeEdit = ((EditText) findViewById(R.id.start_bind_memeber_vericode_et));
        this.bindButton = ((Button) findViewById(R.id.start_bind_memeber_btn));
        this.codeTips = findViewById(R.id.start_bind_memeber_vericode_tips);
        this.countDownButton = ((Button) findViewById(R.id.start_bind_countDownButton));

        this.actionBar = getMeltelixActionBar();
        this.actionBar.setHomeIcon(R.drawable.md_btn_backs);
        this.actionBar.getSubMenuView().setVisibility(View.INVISIBLE);
        this.actionBar.setSubmenuIcon(0);
        this.headImageItem = ((MeltelixRoundImageChooseItem) findViewById(R.id.start_bind_showinfo_headimg));
        this.headImageItem.setRoundImageChooseItemListener(initConnection());
    }

    private HeadImageChooseListener initConnection() {
        return new HeadImageListener(this);
    }

    private void initBindState() {
        // The button label is reset to its initial text, and the panel shown depends on whether
        // the session is already bound.
        this.countDownButton.setText("发送验证码");
        if (UserSession.isBound())
            showAccountInfo();
        else
            showBindForm();
    }

    private void setupListeners() {
        this.codeTips.setOnClickListener(new CodeTipsClickListener(this));
        this.countDownButton.setOnClickListener(new CountDownClickListener(this));
        this.nameText.setOnClickListener(new NameClickListener(this));
        this.phoneText.setOnClickListener(new PhoneClickListener(this));

        // setFilters replaces every earlier filter on the field, including any length limit set in
        // the layout.
        InputFilter[] filters = new InputFilter[1];
        // The project's LengthFilter, built with 10 and the characters "<>/". NewNameCallback
        // receives its callback.
        LengthFilter nameFilter = new LengthFilter(10, "<>/");
        nameFilter.setCallback(new NewNameCallback(this));
        filters[0] = nameFilter;
        this.newNameEdit.setFilters(filters);

        InputFilter[] verifyFilters = new InputFilter[1];
        // Standard LengthFilter drops typed or pasted characters beyond the limit: 8 for the code,
        // 11 for the phone number.
        InputFilter.LengthFilter verifyCodeLengthFilter = new InputFilter.LengthFilter(8);
        verifyFilters[0] = verifyCodeLengthFilter;
        this.codeEdit.setFilters(verifyFilters);

        filters = new InputFilter[1];
        InputFilter.LengthFilter phoneLengthFilter = new InputFilter.LengthFilter(11);
        filters[0] = phoneLengthFilter;
        this.phoneEdit.setFilters(filters);
    }

    final void pickImage() {
        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 1001 is the case in onActivityResult that routes the result to
        // handlePickResult.
        startActivityForResult(intent, 1001);
    }

    /**
     * A blank name after trimming is refused with a toast. The reply's 2008 branch reads
     * newNameEdit again to store the name, so the field must keep its text until then.
     */
    private void submitNewName() {
        if ((this.newNameEdit == null) || ("".equals(this.newNameEdit.getText().toString().trim()))) {
            showToast("名字不能为空");
            return;
        }
        showLoadingDialog("修改名字中。。。");
        sendRequest(DriverRequests.updateName(this.newNameEdit.getText().toString().trim()));
    }

    final void showNameEdit() {
        this.actionBar.setTitleText("修改名字");
        this.bindShowLayout.setVisibility(View.GONE);
        this.showInfoLayout.setVisibility(View.GONE);
        this.changeNameLayout.setVisibility(View.VISIBLE);
        this.oldNameText.setText(UserSession.getName(""));
        this.newNameEdit.setText("");
        InputMethodManager manager = (InputMethodManager) getSystemService("input_method");
        // Touch focus on the bind fields is turned off so focus and the soft keyboard go to the
        // name field. showBindForm turns it back on.
        this.codeEdit.setFocusableInTouchMode(false);
        this.phoneEdit.setFocusableInTouchMode(false);
        this.newNameEdit.requestFocus();
        manager.showSoftInput(this.newNameEdit, 0);
    }

    final void showAccountInfo() {
        DimensionUtils.hideKeyboard(this);
        this.actionBar.setTitleText("账号信息");
        this.bindShowLayout.setVisibility(View.GONE);
        this.changeNameLayout.setVisibility(View.GONE);
        this.showInfoLayout.setVisibility(View.VISIBLE);
        // The &#160; entities are non-breaking spaces that Html.fromHtml keeps, lining up the
        // shorter label with the others.
        this.nameText.setText(Html.fromHtml("姓&#160;&#160;&#160;&#160;名： &#160;" + UserSession.getName("")));
        this.phoneText.setText(Html.fromHtml("手机号： &#160;" + UserSession.getPhone("")));
        this.numText.setText(Html.fromHtml("发货数： &#160;" + UserSession.getShipmentCount()));
        this.perText.setText(Html.fromHtml("好评率： &#160;" + UserSession.getPraiseRate("0%")));
        // The else pairs with the inner if: a URL wins, a stored bitmap is the fallback, and a
        // missing image item skips both.
        if (this.headImageItem != null)
            if (UserSession.getHeadImageUrl() != null)
                this.headImageItem.showImageUrl(UserSession.getHeadImageUrl());
            else
                this.headImageItem.showBitmap(UserSession.getHeadBitmap());
    }

    final void showBindForm() {
        this.actionBar.setTitleText("用户绑定");
        this.changeNameLayout.setVisibility(View.GONE);
        this.showInfoLayout.setVisibility(View.GONE);
        this.bindShowLayout.setVisibility(View.VISIBLE);
        this.codeEdit.setFocusableInTouchMode(true);
        this.phoneEdit.setFocusableInTouchMode(true);
    }

    final void showSwitchAccountDialog() {
        // Built once on first use and reused on later calls.
        if (this.confirmDialog == null)
            this.confirmDialog = new AlertDialogBuilder(this)
                    .setMessage("是否切换已绑定账号")
                    .setNegativeButton("否", new SwitchCancelListener(this))
                    .setPositiveButton("是", new SwitchConfirmListener(this))
                    .create();
        this.confirmDialog.show();
    }

    /**
     * The phone must be non-empty and pass DimensionUtils.isValidPhone. The phone doubles as the
     * password, the city comes from CityRepository, and the code is whatever the code field holds.
     */
    private void submitBind() {
        String phone = this.phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }
        if (!DimensionUtils.isValidPhone(phone)) {
            showToast("请输入正确的手机号码");
            return;
        }
        String username = this.username;
        String password = phone;
        String phoneType = "123456";
        int sex = 1;
        String city = CityRepository.getInstance().getCity();
        String email = "";
        String verifyCode = this.codeEdit.getText().toString().trim();

        sendRequest(BindApi.bind(phone, username, password, phoneType, sex, city, email, verifyCode));
    }

    // Watches both the SMS content provider and incoming SMS broadcasts for the verification code
    private void startSmsListening() {
        Log.d("UserBound", "setCodeTextView");
        // Earlier registrations are removed first, so a second successful code request does not
        // leave duplicate listeners.
        if (this.smsObserver != null)
            getContentResolver().unregisterContentObserver(this.smsObserver);
        if (this.smsReceiver != null)
            unregisterReceiver(this.smsReceiver);
        this.smsObserver = new SmsContentObserver(this, new Handler(), this.smsSenders);
        this.smsObserver.setCallback(new SmsCodeCallback(this));
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, this.smsObserver);

        this.smsReceiver = new SmsReceiver(this.smsSenders);
        IntentFilter mFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // The highest priority lets this receiver get the ordered SMS_RECEIVED broadcast before
        // lower-priority receivers.
        mFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(this.smsReceiver, mFilter);
        this.smsReceiver.setCallback(new SmsReceiverCallback(this));
    }

    /**
     * The 2002 and 2008 branches apply only to ProtocolResponse objects, while 2007 is handled
     * whatever the response type is.
     */
    @Override
    public void notifyResponse(int protocolId, Object responseObject) {
        super.notifyResponse(protocolId, responseObject);
        Log.d("UserBound", "protocolId" + protocolId);
        if ((responseObject instanceof ProtocolResponse)) {
            ProtocolResponse protocolResponse = (ProtocolResponse) responseObject;
            Log.d("UserBound", "protocolId" + protocolId);
            switch (protocolId) {
                case 2002:
                    if (protocolResponse.getCode() == 0) {
                        showToast("设置头像成功");
                        // On upload success the stored bitmap is rounded with 30 and saved to the
                        // session before the image item is refreshed.
                        this.headBitmap = ImageUtil.roundBitmap(this.headBitmap, 30);
                        UserSession.setHeadBitmap(this.headBitmap);
                        if (this.headImageItem != null)
                            this.headImageItem.showImageUrl(UserSession.getHeadImageUrl());
                    } else {
                        showToast(protocolResponse.getMessage());
                    }
                    break;
                case 2008:
                    if (protocolResponse.getCode() != 0) {
                        showToast(protocolResponse.getMessage());
                    } else {
                        UserSession.setName(this.newNameEdit.getText().toString().trim());
                        showAccountInfo();
                    }
                    break;
            }
        }

        // After 2007 the inputs are cleared, handler message 1 is posted and the screen closes.
        // finish always reports RESULT_OK.
        if (protocolId == 2007) {
            showAccountInfo();
            this.phoneEdit.setText("");
            this.codeEdit.setText("");
            this.handler.sendEmptyMessage(1);
            finish();
        }
    }

    @Override
    public void onRequestDone(int requestId, Object responseObject) {
        super.onRequestDone(requestId, responseObject);
        if ((responseObject instanceof ProtocolResponse)) {
            ProtocolResponse response = (ProtocolResponse) responseObject;
            switch (requestId) {
                case 1000: {
                    String phone = this.phoneEdit.getText().toString().trim();
                    byte code = response.getCode();
                    String message = response.getMessage();
                    // Code 0 stores the server user id and the phone. Code 9 also counts as bound
                    // but stores "9" as the id. Any other code only shows the server message.
                    if (code == 0) {
                        long userId = response.getUserId();
                        showToast("userId =" + userId);

                        UserSession.setUserId(String.valueOf(userId));
                        UserSession.setPhone(phone);
                        disconnect();
                    } else if (code == 9) {
                        UserSession.setUserId("9");
                        UserSession.setPhone(phone);
                        disconnect();
                    } else {
                        showToast("注册失败：" + message);
                    }
                    break;
                }
                case 1003: {
                    byte code = response.getCode();
                    response.getMessage();
                    if (code == 0) {
                        showToast("获取成功");
                        // The order matters: the handler message goes first, then the SMS
                        // listeners are registered, then the code field becomes editable and
                        // focused.
                        this.handler.sendEmptyMessage(-1);

                        startSmsListening();
                        this.codeEdit.setFocusableInTouchMode(true);
                        this.codeEdit.requestFocusFromTouch();
                    }
                    break;
                }
                case 1009:
                    // The message text is kept as the code for the later 1010 reply.
                    this.verifyCode = response.getMessage();
                    DimensionUtils.showMessage(this, "验证码:" + this.verifyCode + "直接发送短信以验证手机号，1小时内发送有效[快运宝]");
                    break;
                case 1010:
                    if (response.getCode() != 0) {
                        String message = response.getMessage();
                        showToast(message);
                        Log.d("SMS_VERIFICATION", "出错:" + message);
                    } else {
                        this.codeEdit.setText(this.verifyCode);
                        submitBind();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected ActionBarCallback createActionBarCallback() {
        return new UserBoundActionBarHelper(this);
    }

    @Override
    protected int getActionBarId() {
        return R.id.meltelixActionBar;
    }

    @Override
    public void finish() {
        // Every close path through finish, including back, returns RESULT_OK with an empty intent.
        setResult(RESULT_OK, new Intent());
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 equals RESULT_OK, so cancelled picks and edits are ignored.
        if (resultCode == -1) {
            Bundle bundle = (data != null) ? data.getExtras() : null;
            switch (requestCode) {
                case 1001:
                    if (data == null) {
                        showToast("上传失败,请重新设置");
                    } else {
                        handlePickResult(data);
                    }

                    break;

                // Codes 1, 2 and 3 come from showinfoMarketonClick, showinfoManagementonClick and
                // showinfoStoreonClick, and each writes EXTRA_VALUE into its labelled text view.
                case 1:
                    String marketName = bundle.getString(EditInfoActivity.EXTRA_VALUE);
                    TextView marketText = (TextView) findViewById(R.id.start_bind_showinfo_market);
                    marketText.setText("市场：" + marketName);
                    break;

                case 2:
                    String management = bundle.getString(EditInfoActivity.EXTRA_VALUE);
                    TextView managementText = (TextView) findViewById(R.id.start_bind_showinfo_management);
                    managementText.setText("经营：" + management);
                    break;

                case 3:
                    String store = bundle.getString(EditInfoActivity.EXTRA_VALUE);
                    TextView storeText = (TextView) findViewById(R.id.start_bind_showinfo_store);
                    storeText.setText("档口：" + store);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_bind_change_name_btn:
                submitNewName();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userbound);
        initActionBar();
        initBindState();
        setupListeners();

        // Extras override the default username and prefill the phone field. This runs after
        // initBindState, so only the field contents change.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.username = bundle.getString("username");
            String phoneNumString = bundle.getString("userphone");
            this.phoneEdit.setText(phoneNumString);
        }
    }

    /**
     * Both SMS listeners are unregistered and cleared so they do not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        if (this.smsReceiver != null)
            unregisterReceiver(this.smsReceiver);
        this.smsReceiver = null;
        if (this.smsObserver != null)
            getContentResolver().unregisterContentObserver(this.smsObserver);
        this.smsObserver = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back from the rename panel returns to account info instead of closing the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.changeNameLayout.getVisibility() != View.GONE)) {
            showAccountInfo();
            handled = true;
        } else
            handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    /**
     * Has the public void (View) signature that android:onClick handlers need.
     */
    public void onRegisterClick(View v) {
        submitBind();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void showinfoManagementonClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString(EditInfoActivity.EXTRA_TITLE, "请输入经营信息");
        bundle.putString(EditInfoActivity.EXTRA_HINT, "");
        // Request code 2 is the code that onActivityResult maps to the management text view.
        startActivityForResultWith(2, EditInfoActivity.class, bundle);
    }

    public void showinfoMarketonClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString(EditInfoActivity.EXTRA_TITLE, "请输入市场信息");
        bundle.putString(EditInfoActivity.EXTRA_HINT, "");
        startActivityForResultWith(1, EditInfoActivity.class, bundle);
    }

    public void showinfoStoreonClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString(EditInfoActivity.EXTRA_TITLE, "请输入档口信息");
        bundle.putString(EditInfoActivity.EXTRA_HINT, "");
        startActivityForResultWith(3, EditInfoActivity.class, bundle);
    }
}
