/*
 * Shows the personal-center page: one of two layouts depending on UserSession login state, with
 * the head image, name, phone, rating, a shipped-count line and the app version. Each clickable
 * entry gets its own listener object built with this fragment. A picked image comes back through
 * onActivityResult, is turned into a file path and is uploaded on a new background thread. The
 * displayed state is re-read from UserSession on creation and again on every onResume.
 */
package com.meltelix.tchy.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.util.system.VersionInfo;
import com.meltelix.tchy.App;
import com.meltelix.tchy.R;
import com.meltelix.tchy.assembly.MeltelixAlertDialog;
import com.meltelix.tchy.data.UserSession;
import com.network.protocol.packet.ProtocolResponse;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人中心，显示头像、今日发货数、评分等信息
 * 提供修改信息、常用司机、优惠券、版本检测、联系客服、关于我们等功能
 */

public class PersonalCenterFragment extends BaseFragment{
	/********************************************
	 * variables
	 *******************************************/
	private static int REQUEST_PICK_IMAGE = 1;
	// UI references
	private View personalInfoLayout;
	View headImageView;
	private View changeInfoView;
	private View orderInfoView;
	private View couponsView;
	private View commonDriversView;
	private View aboutView;
	private View updateView;
	private View updateVersionView;
	private View contactServiceView;
	private View releaseBoundView;
	private View releaseBoundLineView;
	
	private TextView nameText;
	private TextView phoneText;
	private TextView rateText;
	private RatingBar ratingBar;
	
	// 空布局
	private View emptyLayout;
	View emptyHeadView;
	private TextView emptyLoginText;
	// 图片选择对话框
	MeltelixAlertDialog pickerDialog = null;
	
	Handler uiHandler = new HeadImageHandler(this);
	
	Bitmap headBitmap;
	
	/********************************************
	 * private methods
	 *******************************************/
	/*
	 * 显示今日发货数及百分比
	 */
	private void showShippedCount(int shippedCount, double topRate) {
		// orderInfoView is cast to TextView, so the layout element must be one; the rate is a
		// fraction turned into a percent by concatenating the double, so 0.5 shows as 50.0.
		TextView t = (TextView)orderInfoView;
		t.setText("今日发货数为"+shippedCount + "单，" + "超过了"+(100.0 * topRate) +"%的货主");
	}

	private void handlePickResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes, cancelled picks and a null Intent are all ignored.
		if(requestCode == REQUEST_PICK_IMAGE){
			this.getActivity();
			
			if (resultCode == Activity.RESULT_OK) {
				if (data != null){
					Uri uri = data.getData();
					String picturePath = null;
					
					String scheme = uri.getScheme();
					if(!ContentResolver.SCHEME_CONTENT.equals(scheme)){
						picturePath = uri.getPath();
					} else {
						// 获取选中图片的保存地址
						
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						// Asks for only the DATA column, which holds the stored file path of the
						// picked image.
						Cursor cursor = getActivity().getContentResolver().query(uri,
								filePathColumn, null, null, null);
						
						if (cursor == null) {
							showToast("选择图片失败!");
							return;
						}
						
						// A null cursor or one with no rows shows a failure toast and stops; the
						// cursor is closed on every path that opens it.
						if (!cursor.moveToFirst()) {
							cursor.close();
							showToast("选择图片失败!");
							return;
						}
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						picturePath = cursor.getString(columnIndex);
						cursor.close();
					}
					Log.d("PersonalCenterFragment", "onActivityResult-picturePath=" + picturePath);
					// uploadHeadImage skips null or empty paths.
					uploadHeadImage(picturePath);
				}
			}
		}
	}

	/*
	 * 根据控件  ID 获取控件
	 */
	private void initViews(View view){
		// 基本信息，头像
		personalInfoLayout = view.findViewById(R.id.personal_center_info_layout);
		headImageView = view.findViewById(R.id.personal_center_img_head);
		changeInfoView = view.findViewById(R.id.personal_center_change_info);
		orderInfoView = view.findViewById(R.id.personal_center_order_info);
		couponsView = view.findViewById(R.id.personal_center_coupons);
		commonDriversView = view.findViewById(R.id.personal_center_common_drivers);
		aboutView = view.findViewById(R.id.personal_center_about);
		contactServiceView = view.findViewById(R.id.personal_center_contact_customer_service);
		
		updateView = view.findViewById(R.id.personal_center_update);
		updateVersionView = view.findViewById(R.id.personal_center_update_version);
		
		releaseBoundView = view.findViewById(R.id.personal_center_release_bound);//释放运单按钮
		releaseBoundLineView = view.findViewById(R.id.personal_center_release_bound_line);
		
		nameText = (TextView)view.findViewById(R.id.personal_center_name);
		phoneText = (TextView)view.findViewById(R.id.personal_center_phone);
		
		rateText = (TextView)view.findViewById(R.id.personal_center_rate);
	    ratingBar = (RatingBar) view.findViewById(R.id.personal_center_rating);
	    
	    // 空视图
	    emptyLayout = view.findViewById(R.id.personal_center_empty_layout);
	    emptyHeadView = view.findViewById(R.id.personal_center_empty_img_head);
	    emptyLoginText = (TextView) view.findViewById(R.id.personal_center_empty_login);
	}
	
	/** 
	 * 上传头像
	 */
	private void uploadHeadImage(final String picturePath) {
		if (!TextUtils.isEmpty(picturePath)) {
			// Each upload starts its own thread so the file work stays off the UI thread.
			Thread t = new Thread(new UploadHeadRunnable(this, picturePath));
			t.start();
		}
	}
	
	/*
	 * 检测用户是否登录
	 */
	private void refreshUserView() {
		showUserState();
	}

	void showUserState() {
		// 检测用户状态
		Log.d("devuser", "checkBindUserAndShowLayout");
		// Logged in shows the profile layout and the release button; logged out shows the empty
		// layout and hides both release views.
		if (UserSession.isLogin()) { // 处于登录状态
			// 有登录	 
			this.emptyLayout.setVisibility(View.GONE);
			personalInfoLayout.setVisibility(View.VISIBLE);
			// The shipped-count view is INVISIBLE in both branches, so its text is set but never
			// shown while it still takes its space.
			orderInfoView.setVisibility(View.INVISIBLE);
			releaseBoundView.setVisibility(View.VISIBLE);
			releaseBoundLineView.setVisibility(View.VISIBLE);
			
			// 设置头像(服务器储存路径)
			String headUrl = UserSession.getHeadUrl();
			// Empty head URL gives the default icon; otherwise the session bitmap is used if
			// present and the URL is loaded through ImageLoader only as a fallback.
			if (headUrl == null || "".equals(headUrl)){
				// 显示默认图片
				((ImageView) headImageView).setImageDrawable(getResources().getDrawable(R.drawable.main_head_icon));
			} else {
				Bitmap img = UserSession.getHeadBitmap();
				if(img != null){
					((ImageView)headImageView).setImageBitmap(img);
				} else {
					// 显示服务器头像
					ImageLoader.getInstance().displayImage(headUrl, (ImageView)headImageView, App.getImageOptions());
				}
			}
			
			// 显示今日发货数
			final double topRate = 0.13;
			// The percentage passed here is the fixed 0.13 above, not a value from UserSession.
			showShippedCount(UserSession.getShippedCount(),topRate);
			
			// 显示用户名
			nameText.setText(UserSession.getName(""));
			phoneText.setText(UserSession.getPhone(""));
			
			// 显示评级
			float rate = UserSession.getRating();
			ratingBar.setRating(rate);
			rateText.setText(rate + "");
		} else {
			// 没有登录
			personalInfoLayout.setVisibility(View.GONE);
			orderInfoView.setVisibility(View.INVISIBLE);
			
			this.emptyLayout.setVisibility(View.VISIBLE);
			
			releaseBoundView.setVisibility(View.GONE);
			releaseBoundLineView.setVisibility(View.GONE);
		}
		
		// Sets the release button from the login state once more, the same result as the branches
		// above.
		releaseBoundView.setVisibility(
				UserSession.isLogin()?View.VISIBLE:View.GONE);
		
		// 显示版本信息
		String version=VersionInfo.getVersionName(this.getActivity());
		// Version text changes only when a non-empty version name is found; otherwise the layout's
		// text stays.
		if(version!=null&&!"".equals(version)){
			TextView tv=(TextView)updateVersionView;
			tv.setText(version);
		}
	}

	
	private void bindClickListeners(){
		// 修改信息
		changeInfoView.setOnClickListener(new ChangeInfoClickListener(this));
		
		// 优惠券
		couponsView.setOnClickListener(new CouponsClickListener(this));
		
		// 常用司机
		commonDriversView.setOnClickListener(new CommonDriversClickListener(this));
		
		// 关于我们
		aboutView.setOnClickListener(new AboutClickListener(this));
		
		// 联系客服
		contactServiceView.setOnClickListener(new ContactServiceClickListener(this));
		
		// 检查版本更新
		updateView.setOnClickListener(new UpdateClickListener(this));
		
		// Both head views get click and touch listeners, so one tap reaches two listener objects.
		releaseBoundView.setOnClickListener(new ReleaseBoundClickListener(this));
		
		emptyHeadView.setOnClickListener(new EmptyHeadClickListener(this));
		emptyHeadView.setOnTouchListener(new EmptyHeadTouchListener(this));
		
		emptyLoginText.setOnClickListener(new EmptyLoginClickListener(this));
		
		// 点头像
		headImageView.setOnClickListener(new HeadClickListener(this));
		headImageView.setOnTouchListener(new HeadTouchListener(this));
	}
	
	/********************************************
	 * public methods
	 *******************************************/
	// 实现接口
	
	@Override
	public void onSuccess(int requestType, Object obj) {
		super.onSuccess(requestType, obj);
		
		// 服务器响应成功
		if (obj instanceof ProtocolResponse) {
			// 拿到响应数据
			ProtocolResponse e = (ProtocolResponse) obj;
			// The switch has only a default case, so replies have no effect here beyond
			// super.onSuccess.
			switch (requestType) {
			default:
				break;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("PersonalCenterFragment", "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// The pick result is handled after super, for every request code; handlePickResult filters
		// it.
		handlePickResult(requestCode, resultCode, data);
	}
	
	/**
	 * initViews must run first, since refreshUserView and bindClickListeners use the fields it
	 * assigns.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState){
		// 引入布局
		View root = inflater.inflate(R.layout.fragment_personal_center, container, false);
		
		// 获取对应控件
		initViews(root);
		
        // 界面初始化，rate
        refreshUserView();
		
		// 绑定事件
		bindClickListeners();
		return root;
	}
	
	@Override
	public void onResume() {
		// Re-reads UserSession on each resume, so changes made on other screens appear when the
		// user returns.
		showUserState();
		super.onResume();
	}

}
