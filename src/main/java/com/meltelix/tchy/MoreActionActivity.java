/*
 * Shows the account screen: the username, the stored avatar, and links to orders, balance, sharing
 * and settings. initData runs before initView so that the avatar decoded from UserSession is ready
 * to display. A picked image returns through onActivityResult, is downsampled into
 * targetUploadIconBitmap and is sent by updateUserIcon behind a progress dialog. The upload result
 * is posted to handler and finished in handleOnUpdate, which either shows and stores the icon or
 * discards the bitmap.
 */
package com.meltelix.tchy;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltelix.tchy.activity.MyShareActivity;
import com.meltelix.tchy.common.UserSession;
import com.meltelix.tchy.request.ReqUpdateUserIcon;
import com.meltelix.tchy.request.Request;
import com.meltelix.tchy.request.RequestManager;
import com.meltelix.tchy.utils.Utility;

import java.io.InputStream;
import java.util.Random;

public class MoreActionActivity extends BaseActivity {
	private final static int REQUEST_CODE_BIND_ACCOUNT = 1;
	private final static int REQUEST_CODE_PICK_PIC = 2;
	private ImageView mIvIcon;
	private Bitmap mIconBitmap;
	private Handler handler = new Handler();
	/**
	 * Bitmap waiting for upload. It is set after a picked image is decoded, and recycled and
	 * cleared when the upload fails.
	 */
	private Bitmap targetUploadIconBitmap;
	/**
	 * Created on the first upload and reused after that; handleOnUpdate dismisses it.
	 */
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_action);
		initData();
		initView();
	}

	
	@Override
	public void onUpdate(final int event, final Request req) {
		super.onUpdate(event, req);
		// handler is created along with the activity, so it uses the looper of the thread that
		// constructed it, and all result handling runs there.
		handler.post(new Runnable(){
			@Override
			public void run() {
				handleOnUpdate(event, req);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		}
	}
	public void onClickMyOrderListHandler(View v){
		Intent intent = new Intent(MoreActionActivity.this, OrderListActivity.class);
		startActivity(intent);		
	}
	public void onClickMyBalanceHandler(View v){
		Intent intent = new Intent(MoreActionActivity.this, MyBalanceActivity.class);
		startActivity(intent);		
	}
	public void onClickShareHandler(View v){
		Intent intent = new Intent(MoreActionActivity.this, MyShareActivity.class);
		startActivity(intent);		
	}
	/**
	 * Started for a result so that the username can be refreshed on return, since the settings
	 * screen leads to account binding.
	 */
	public void onClickSettingsHandler(View v){
		Intent intent = new Intent(MoreActionActivity.this, MySettingsActivity.class);
		startActivityForResult(intent, REQUEST_CODE_BIND_ACCOUNT);	
	}

	@Override
	public void initView() {
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(this);
		((TextView) findViewById(R.id.txt_title)).setText("更多");
		((TextView) findViewById(R.id.txt_account)).setText(UserSession.getUsername());
		mIvIcon = (ImageView) findViewById(R.id.more_iv_icon);
		if(mIconBitmap!=null){
			mIvIcon.setImageBitmap(mIconBitmap);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		// Refreshes the name on any return from settings, whatever the result code.
		case REQUEST_CODE_BIND_ACCOUNT:
			((TextView) findViewById(R.id.txt_account)).setText(UserSession.getUsername());
			break;
		case REQUEST_CODE_PICK_PIC:
			if(RESULT_OK == resultCode){
				try {
					Uri originalUri = intent.getData();
					ContentResolver cr = this.getContentResolver();
					InputStream is = cr.openInputStream(originalUri);
					
					// first pass only reads the image bounds
					BitmapFactory.Options opt = new BitmapFactory.Options();
					opt.inPreferredConfig = Bitmap.Config.RGB_565;
					opt.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(is, null, opt);
					
					// Doubles the sample until width/sample is at most 100, then halves it once if
					// that left a width of 50 or less. For a 1000 px wide image the widths go 500,
					// 250, 125, 62, giving sample 16 and a 62 px width. For 101 px, sample 2 gives
					// 50, so the sample drops back to 1.
					int sample = 1;
					log("original width:"+opt.outWidth);
					final int W = 100;
					final int H= 50;
					while(opt.outWidth/sample>W){
						sample = sample<<1;
					}
					if(opt.outWidth/sample<=H){
						sample = Math.max(sample>>1,1);
					}
					opt.inSampleSize = sample;
					opt.inJustDecodeBounds = false;
					
					// The bounds pass has already consumed the stream, so it is closed and
					// reopened before the real decode.
					is.close();
					is = cr.openInputStream(originalUri);
					targetUploadIconBitmap = BitmapFactory.decodeStream(is, null, opt);
					log("sample:"+sample);
					log("actual width:"+opt.outWidth);
					is.close();
					// Reached only when both decode passes succeed; any exception above is printed
					// and no upload starts.
					updateUserIcon();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void initData() {
		// With no user id (-1), the register screen opens on top, but this activity keeps loading
		// behind it.
		if(UserSession.getUserid()==-1){
			Intent intent = new Intent(MoreActionActivity.this, RegisterMemberActivity.class);
			startActivity(intent);
		}else{
			if(UserSession.getUserpic()!=null){
				mIconBitmap = Utility.string2Bitmap(UserSession.getUserpic());
			}
		}
	}
	
	private void handleOnUpdate(final int event ,Request req){
		switch (event) {
		// Dismisses the dialog, then recycles and drops the pending bitmap so that a later success
		// reply cannot display it.
		case 1024:
			progressDialog.dismiss();
			if(targetUploadIconBitmap!=null){
				targetUploadIconBitmap.recycle();
			}
			targetUploadIconBitmap = null;
			Toast.makeText(this, "上传头像失败", 1000).show();
			break;
		case 1023:
			progressDialog.dismiss();
			Toast.makeText(this, "上传头像成功", 1000).show();
			ReqUpdateUserIcon iconReq = (ReqUpdateUserIcon) req;
			Bitmap bitmap = iconReq.getIcon();
			// Shows and stores the icon only when the request's bitmap equals the pending one, so
			// a reply for a bitmap that has since been dropped changes nothing.
			if(targetUploadIconBitmap!=null && targetUploadIconBitmap.equals(bitmap)){
				mIvIcon.setImageBitmap(targetUploadIconBitmap);
				UserSession.setUserpic(iconReq.getStringOfBitmap());
			}
			break;
		}
	}

	public void onClickUserIcon(View view){
		log("点击头像 ");
	}
	private void  updateUserIcon(){
		// Does nothing without a decoded bitmap. Otherwise the user id is sent as a string along
		// with the bitmap, with this activity listening for the result.
		if(targetUploadIconBitmap!=null){
			if(progressDialog==null){
				progressDialog = createDialog();
			}
			progressDialog.show();
			ReqUpdateUserIcon req = new ReqUpdateUserIcon(UserSession.getUserid()+"", targetUploadIconBitmap);
			req.addListener(this);
			RequestManager.instance().addRequest(req);
		}
	}
	private void log(String s){
		System.out.println(this.getClass().getName()+"->"+s);
	}
	private Dialog createDialog() {
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
		final LayoutInflater inflater = LayoutInflater.from(this);
		final View v = inflater.inflate(R.layout.refresh_dialog, null);
		dialog.setContentView(v);
		return dialog;
	}
	/**
	 * Builds a 300x300 bitmap filled with one random opaque colour; each channel comes from
	 * nextInt(255), so it ranges from 0 to 254.
	 */
	private Bitmap createTestBitmap(){
		Random r = new Random();
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		int color = Color.argb(0xff, r.nextInt(255), r.nextInt(255), r.nextInt(255));
		canvas.drawColor(color);
		return bitmap;
	}
	/**
	 * Opens the gallery picker; the result comes back under REQUEST_CODE_PICK_PIC in
	 * onActivityResult.
	 */
	private void startPickPic(){
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, REQUEST_CODE_PICK_PIC);
	}

}
