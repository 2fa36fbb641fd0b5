/*
 * Shows one of three message screens, chosen by an integer extra on the hosting activity's intent.
 * onCreateView inflates a shared layout, and updateMessageView fills its image and text views for
 * the chosen type.
 */
package com.meltelix.tchy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltelix.tchy.R;

public class AboutMessagesFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.fragment_about_show_text, container, false);
		updateMessageView(content);
		return content;
	}

	/**
	 * 根据 show_message_type 显示对应的图片和文字
	 * */
	private void updateMessageView(View view){

		ImageView showImageView = (ImageView) view.findViewById(R.id.about_show_my_img);
		TextView showTextTextView = (TextView) view.findViewById(R.id.about_show_my_text);

		Intent intent = getActivity().getIntent();
		Bundle bundle = intent.getExtras();
		// getInt yields 0 when the key is absent, which matches no case below, so the image and
		// text stay as the layout inflated them.
		int show_message_type = bundle.getInt("show_message_type");
		// Type 1 shows only the image, type 2 only the text, and type 3 both an image and text.
		// Case 2 leaves the text view's visibility as inflated.
		switch (show_message_type) {
			case 1:
				showImageView.setVisibility(View.VISIBLE);
				showImageView.setBackgroundResource(R.drawable.fee_scale);
				showTextTextView.setVisibility(View.GONE);
				break;
			case 2:
				showImageView.setVisibility(View.GONE);
				showTextTextView.setText(getActivity().getResources().getString(R.string.tchy_contact));
				break;
			case 3:
				showImageView.setVisibility(View.VISIBLE);
				showImageView.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.about_logo));
				showTextTextView.setText(getActivity().getResources().getString(R.string.tchy_introduce));
				break;
		}
	}
}
