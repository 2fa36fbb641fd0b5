/*
 * Collects the contact phone, cargo remark and an optional cargo photo for an order, then passes
 * the order and its start and end places on to VertifyConsignorActivity. A photo can come from the
 * camera, from the gallery, or, when an existing order is reopened, from a download of its image
 * URL or from the base64 text kept on the order. bmpCargo, tmpPhotoFile and prevPhotoFile hold the
 * current photo state, and each new photo is also stored on the order as base64. When the next
 * screen returns OK, that result is passed back to this screen's caller and the screen closes.
 */
package com.meltelix.tchy;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.meltelix.tchy.common.UserSession;
import com.meltelix.tchy.model.Order;
import com.meltelix.tchy.model.PlaceInfo;
import com.meltelix.tchy.utils.TmpPhotoCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * @Description 下单-货物和电话
 * 
 */
public class CargoAndPhoneActivity extends BaseActivity {

	private ImageView imgCargo;
	private TextView txtConsignor;
	private TextView txtCargoDesc;
	private ImageButton imageButton;
	private Order sOrder;
	private PlaceInfo mStartAddressData;
	private PlaceInfo mEndAddressData;
	/**
	 * File behind the current photo when there is one, read by the viewer branch of onClick. It is
	 * null for camera thumbnails, downloads and base64 images.
	 */
	private File tmpPhotoFile;
	/** The photo path in use before startPhoto, restored if the camera is cancelled. */
	private File prevPhotoFile;

	private static final int REQUEST_CODE_CAPTURE = 101;// 启动系统相机
	private static final int REQUEST_CODE_SELECT_LOCAL_PIC = 100;// 直接从相册获取
	/**
	 * Request code for VertifyConsignorActivity. An OK result with this code closes this screen
	 * and hands the same intent back to its caller.
	 */
	private static final int RESULT_SUBMIT_ORDER_S = 3;
	private LinearLayout parent;
	private PopupWindow pop;
	/**
	 * Photo currently on screen, or null when none has been chosen. While it is null, a tap on the
	 * image opens the chooser instead of the viewer.
	 */
	private Bitmap bmpCargo = null;

	/**
	 * Message codes sent from ImageLoadTask to mHandler. They are separate from the request codes
	 * above even where the numbers match.
	 */
	public static final int MSG_DOWNLOAD_SUCCESS = 100;
	public static final int MSG_DOWNLOAD_FAILED = 101;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cargo_and_phone);

		// initView must run first because initData writes into txtConsignor, txtCargoDesc and
		// imgCargo, which initView looks up.
		initView();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_send_order:
			String receive_phone = ((EditText) findViewById(R.id.txt_contact_phone))
					.getText().toString();
			// Only a text that is exactly empty is rejected. The toast shows and nothing is sent.
			if ("".equals(receive_phone)) {
				Toast.makeText(this, "联系电话不能为空。", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			sOrder.setConsignor(((EditText) findViewById(R.id.txt_contact_phone))
					.getText().toString());
			sOrder.setRemark(((TextView) findViewById(R.id.txt_cargo_info_phone))
					.getText().toString());
			Intent registerIntent = new Intent(this, VertifyConsignorActivity.class);
			Bundle bundle = new Bundle();

			bundle.putSerializable("startAddressData", mStartAddressData);
			bundle.putSerializable("endAddressData", mEndAddressData);

			bundle.putSerializable("serial_order_info", sOrder);
			registerIntent.putExtras(bundle);
			// The result comes back in onActivityResult under RESULT_SUBMIT_ORDER_S.
			startActivityForResult(registerIntent, RESULT_SUBMIT_ORDER_S);
			break;
		case R.id.img_cargo_photo:
		if (bmpCargo == null) {
			showPopUpView();
		} else {
			Intent intent = new Intent(this, UEImageViewActivity.class);
			Bundle b = new Bundle();
			if(tmpPhotoFile != null) {
				b.putString("bitmap_path", tmpPhotoFile.getPath());
			} else {
				// Camera thumbnails and downloaded or base64 images have no file: the bitmap is
				// written to one.
				b.putString("bitmap_path", TmpPhotoCache.saveForViewer(this, bmpCargo));
			}
			intent.putExtras(b);
			startActivity(intent);
		}
			break;
		case R.id.btn_cargo_photo:
			showPopUpView();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Keeps the previous photo while a new one loads. It is recycled only once the new bitmap is
	 * on screen and is restored if loading fails.
	 */
	Bitmap tmp = null;

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled camera call must undo startPhoto, which already replaced tmpPhotoFile.
		// Otherwise the viewer would later open a file that was never written.
		if (resultCode != Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_CAPTURE) {
				tmpPhotoFile = prevPhotoFile;
			}
			return;
		}
		try {
			super.onActivityResult(requestCode, resultCode, intent);
			switch (requestCode) {
			case REQUEST_CODE_CAPTURE:// 系统相机
				tmp = bmpCargo;
				bmpCargo = getBitmapFromIntent(intent);
				if (bmpCargo != null) {
					// The order keeps the photo as base64 text, so the image travels inside the
					// serialized order to the next screen.
					sOrder.base64Bitmap = bitmapToBase64(bmpCargo); 
					imgCargo.setImageBitmap(bmpCargo);
					imageButton.setVisibility(View.GONE);
					if(tmp != null)
						tmp.recycle();
				} else {
					bmpCargo = tmp;
					tmpPhotoFile = prevPhotoFile;
				}
				break;
			case REQUEST_CODE_SELECT_LOCAL_PIC:
				tmp = bmpCargo;
				// Only a picked image that decodes becomes tmpPhotoFile. On failure the earlier
				// file and bitmap stay in use.
				File picked = getFileFromUri(intent.getData());
				bmpCargo = TmpPhotoCache.getBitmapFromCache(this, picked);
				if (bmpCargo != null) {
					tmpPhotoFile = picked;
					sOrder.base64Bitmap = bitmapToBase64(bmpCargo); 
					imgCargo.setImageBitmap(bmpCargo);
					imageButton.setVisibility(View.GONE);
					if(tmp != null)
						tmp.recycle();
				} else {
					bmpCargo = tmp;
				}
				break;
			case RESULT_SUBMIT_ORDER_S:
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initView() {
		// The back button, the photo image and the photo button all call this activity's onClick.
		// The two chooser buttons use onClickPopListener.
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_back).setOnClickListener(this);

		txtCargoDesc = ((EditText) findViewById(R.id.txt_cargo_info_phone));
		imgCargo = (ImageView) findViewById(R.id.img_cargo_photo);
		imgCargo.setOnClickListener(this);
		imageButton = (ImageButton) findViewById(R.id.btn_cargo_photo);
		imageButton.setOnClickListener(this);
		txtConsignor = ((EditText) findViewById(R.id.txt_contact_phone));
		txtConsignor.setText(UserSession.getUsername());
		parent = (LinearLayout) findViewById(R.id.parents);
		View bottomView = LayoutInflater.from(this).inflate(
				R.layout.popup_photo_choose, null);
		Button bt1 = (Button) bottomView.findViewById(R.id.pop_btn_capture);
		Button bt2 = (Button) bottomView
				.findViewById(R.id.pop_btn_local_picture);
		bt1.setOnClickListener(onClickPopListener);
		bt2.setOnClickListener(onClickPopListener);
		// The popup takes focus and closes on outside touches. It is shown from the bottom of
		// parent by showPopUpView.
		pop = new PopupWindow(bottomView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		pop.setOutsideTouchable(true);
		pop.setAnimationStyle(R.style.AnimBottom);
	}

	@Override
	public void initData() {
		// 初始化数据
		Bundle bundles = getIntent().getExtras();
		sOrder = (Order) bundles.getSerializable("serial_order_info");
		mStartAddressData = (PlaceInfo)bundles.getSerializable("startAddressData");
		mEndAddressData = (PlaceInfo)bundles.getSerializable("endAddressData");

		((TextView) findViewById(R.id.txt_title)).setText("下单");
		((Button) findViewById(R.id.btn_send_order)).setText("提交订单");
		// A nonzero sending-user id marks an order that was filled in before, so its phone, remark
		// and photo are restored. A URL image is preferred over base64, and the strings "" and
		// "null" count as no image.
		if (sOrder.getUseridSend().intValue() != 0) {
			txtConsignor.setText(sOrder.getConsignor());
			txtCargoDesc.setText(sOrder.getRemark());
			// 有图片地址时下载图片，否则使用base64图片
			if (sOrder.getImages() != null && !"".equals(sOrder.getImages()) &&!"null".equals(sOrder.getImages())) {
				ImageLoadTask mImageLoadTask = new ImageLoadTask();
				mImageLoadTask.execute(sOrder.getImages());
			} else if (sOrder.getBase64Bitmap() != null && !"null".equals(sOrder.getBase64Bitmap()) && !"".equalsIgnoreCase(sOrder.getBase64Bitmap())) {
					bmpCargo = base64ToBitmap(sOrder.getBase64Bitmap());
					imgCargo.setImageBitmap(bmpCargo);
					imageButton.setVisibility(View.GONE);
			}
		}

	}
	
	/**
	 * A file set by startPhoto is preferred, since the camera writes the full photo there. Without
	 * a file, the small "data" extra that the camera returns is used instead.
	 */
	private Bitmap getBitmapFromIntent (Intent data) {
		Bitmap bm = null;
		if(tmpPhotoFile != null) {
			bm = TmpPhotoCache.getBitmapFromCache(this, tmpPhotoFile);
		} else {
			if (data != null) {
				bm = (Bitmap) data.getParcelableExtra("data");
			}
		}
		return bm;
	}
	
	/**
	 * 图片转为base64编码
	 * @param bitmap 要转换的图片
	 * @return base64Str    图片的base64格式字符串
	 * */
	public static String bitmapToBase64(Bitmap bitmap) {
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			if (bitmap != null) {
				baos = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

				baos.flush();
				baos.close();

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			if (e != null) {
				e.printStackTrace();
			}
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				if (e != null) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 转换base64成为bitmap图片
	 *@param base64Data 图片的base64格式字符串
	 *@return 返回bitmap图片
	 * */
	public static Bitmap base64ToBitmap(String base64Data) {
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	private File getFileFromUri(Uri uri) {
		String[] proj = {MediaStore.Images.Media.DATA};

		// Looks up the DATA column of the picked item and turns it into a File. The path is empty
		// when the cursor has no row.
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		try {
			int actual_image_column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			String img_path = cursor.moveToFirst() ? cursor.getString(actual_image_column_index) : "";
			return new File(img_path);
		} finally {
			cursor.close();
		}
	}

	private void showPopUpView() {
		pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 启动拍照
	 */
	private void startPhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The old path is saved so that onActivityResult can restore it if the camera is cancelled
		// or its photo fails to load.
		prevPhotoFile = tmpPhotoFile;
		tmpPhotoFile = TmpPhotoCache.getSavePhotoPicFile();
		// With no save file, EXTRA_OUTPUT is left out and the camera returns only a thumbnail in
		// the "data" extra.
		if (tmpPhotoFile != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpPhotoFile));
		}
		startActivityForResult(intent, REQUEST_CODE_CAPTURE);
	}

	/**
	 * 启动从相册获取图片
	 */
	private void startSelectLocalPicture() {
		Intent intent = new Intent(Intent.ACTION_PICK); // 选择图片
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, REQUEST_CODE_SELECT_LOCAL_PIC);
	}

	private OnClickListener onClickPopListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is dismissed before the camera or gallery starts, so it is not left open
			// when this screen returns.
			pop.dismiss();
			switch (v.getId()) {
			case R.id.pop_btn_capture:
				startPhoto();
				break;
			case R.id.pop_btn_local_picture:
				startSelectLocalPicture();
				break;
			}
		}
	};
	
	/**
	 * Downloads the order image from the first URL argument. A response other than 200, or an
	 * IOException, yields null, and the connection manager is shut down in every case.
	 */
	public class ImageLoadTask extends AsyncTask<String, Integer, byte[]> {
		
		@Override
		protected byte[] doInBackground(String... url) {
			
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url[0]);
			byte[] result = null;
			HttpResponse httpResponse;
			try {
				httpResponse = httpClient.execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toByteArray(httpResponse.getEntity());
					Log.e("-------------------result--------------------:", result.toString());
				}
			} catch (IOException e) {
				if (e != null) {
					e.printStackTrace();
				}
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			// A non-empty body is decoded and sent as MSG_DOWNLOAD_SUCCESS. The decoded bitmap can
			// still be null if the bytes are not an image.
			if (result != null && result.length > 0) {
				super.onPostExecute(result);
				// byte[]转bitmap
				Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
				Message msgMessage = mHandler.obtainMessage(MSG_DOWNLOAD_SUCCESS);
				msgMessage.obj = bitmap;
				msgMessage.sendToTarget();
				Log.e("-------------------ok--------------------:", "ok");
			} else {
				Message msgMessage = mHandler.obtainMessage(MSG_DOWNLOAD_FAILED);
				msgMessage.sendToTarget();
				Log.e("-------------------failed----------------:", "failed");
			}
		}
	}

	/**
	 * Applies a downloaded bitmap by showing it, hiding the photo button and making it the current
	 * photo. A failed download changes nothing, so the photo button stays visible.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_DOWNLOAD_SUCCESS:
				imgCargo.setImageBitmap((Bitmap) msg.obj);
				imageButton.setVisibility(View.GONE);
				bmpCargo = (Bitmap) msg.obj;
				Log.e("-------------------setImageBitmap--------------------:", "setImageBitmap");
				break;
			case MSG_DOWNLOAD_FAILED:
				break;
			}
		}
	};
}
