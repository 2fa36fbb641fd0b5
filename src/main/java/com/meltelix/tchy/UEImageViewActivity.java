/*
 * A screen that shows one picture. onCreate sets the layout, titles the bar and shows the back
 * button, then decodes the file named by the bitmap_path extra into the image view. The back
 * button finishes the screen.
 */
package com.meltelix.tchy;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 查看货物照片: 调用者给出图片文件 bitmap_path
 */
public class UEImageViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_view);
		initView();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	public void initView() {
		((TextView) findViewById(R.id.txt_title)).setText("查看图片");
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
	}

	@Override
	public void initData() {
		// decodeFile returns null if the extra is absent or the file can't be decoded as an image,
		// and setImageBitmap(null) then leaves the view empty.
		Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("bitmap_path"));
		((ImageView) findViewById(R.id.img_view)).setImageBitmap(bitmap);
	}
}
