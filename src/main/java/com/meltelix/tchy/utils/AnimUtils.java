/*
 * Runs screen-change and view animations: fade transitions when an activity opens or closes, a
 * fade-in and a downward slide-out for lists, a one-time bounce for an image, and slide-in and
 * slide-out for a bar at the top of the screen. Each view animation is built fresh on every call
 * and starts at once. Only the list slide-out is also kept in a static field, so a caller can
 * fetch it afterwards and attach a listener.
 */
package com.meltelix.tchy.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 界面切换与控件动画
 */
public class AnimUtils {

	/**
	 * listSlideOutAnimation 最近一次的动画, 供调用者设置监听
	 */
	private static Animation listSlideOutAnimation;

	/**
	 * 打开新界面时的切换动画; 非 Activity 的 Context 没有切换动画
	 */
	public static void zoom_inAndOut(Context context) {
		// overridePendingTransition exists only on Activity, so any other Context gets no
		// transition and no error.
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(
					android.R.anim.fade_in, android.R.anim.fade_out);
		}
	}

	/**
	 * 关闭界面(finish 之后)的切换动画
	 */
	public static void zoom_out(Activity activity) {
		activity.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * 列表淡入
	 */
	public static void alphaAnimation(int duration, ListView listView) {
		Animation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(duration);
		listView.startAnimation(animation);
	}

	/**
	 * 列表向下滑出
	 */
	public static void slideListOut(int duration, ListView listView) {
		// The Y values are fractions of the list's own height, from 0 to 1, so the list moves down
		// by exactly its full height.
		listSlideOutAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
		// The field is replaced on every call, so getListSlideOutAnimation returns only the most
		// recent slide-out.
		listSlideOutAnimation.setDuration(duration);
		listView.startAnimation(listSlideOutAnimation);
	}

	public static Animation getListSlideOutAnimation() {
		// This is null until slideListOut has run at least once.
		return listSlideOutAnimation;
	}

	/**
	 * 定位图标跳动一次: 上移 distance 像素再落回
	 */
	public static void initLocalAnim(int duration, int distance, ImageView imageView) {
		// Unlike the relative animations in this class, distance is in absolute pixels, and the
		// negative Y moves the image upward.
		Animation animation = new TranslateAnimation(0, 0, 0, -distance);
		animation.setDuration(duration);
		// One repeat in REVERSE mode plays the move forward and then back, so the whole bounce
		// takes twice the duration, e.g. 300 ms gives 600 ms.
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		imageView.startAnimation(animation);
	}

	/**
	 * 网络提示栏从顶部滑入
	 */
	public static void animIn(Context context, View view) {
		// -1 of its own height puts the view one full height above its place, and it slides down
		// to its place over 300 ms.
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(300);
		view.startAnimation(animation);
	}

	/**
	 * 网络提示栏向顶部滑出
	 */
	public static void animOut(Context context, View view) {
		// This is the reverse of animIn: the view moves from its place up by its own height over
		// 300 ms.
		Animation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
		animation.setDuration(300);
		view.startAnimation(animation);
	}
}
