/*
 * Inflates the about-screen layout and attaches click listeners to four of its entries, including
 * the free-text, introducer, user-protocol and about-us items. Each listener receives this
 * fragment so it can act through it. The fragment holds no state and returns the inflated view
 * unchanged otherwise.
 */
package com.meltelix.tchy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltelix.tchy.R;

public class AboutFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.fragment_about, container, false);
		content.findViewById(R.id.about_show_text_free).setOnClickListener(new FreeTextClickListener(this));
		//我的邀请码
		content.findViewById(R.id.about_show_my_introducer).setOnClickListener(new IntroducerClickListener(this));
		//用户协议
		content.findViewById(R.id.about_show_user_protocol).setOnClickListener(new UserProtocolClickListener(this));
		//关于我们
		content.findViewById(R.id.about_show_us).setOnClickListener(new AboutUsClickListener(this));
		return content;
	}
}
