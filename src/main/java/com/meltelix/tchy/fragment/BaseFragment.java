/*
 * Common base for the app's fragments. On creation it registers itself as a FragmentCallback on
 * its host when the host is a BaseActivity. Its helpers forward progress, loading-dialog, toast,
 * action-bar and connection requests to that activity, and do nothing or return null while no
 * BaseActivity is attached. The callback methods are empty hooks for subclasses to override.
 */
package com.meltelix.tchy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.core.net.request.Request;
import com.meltelix.tchy.ActivityHelper;
import com.meltelix.tchy.activity.BaseActivity;
import com.meltelix.tchy.activity.FragmentCallback;
import com.meltelix.tchy.assembly.MeltelixActionBar;

public class BaseFragment extends Fragment implements FragmentCallback {
  protected BaseActivity activity;
  /**
   * Time of the previous isDoubleClick call in ms; 0 means there has been no call yet.
   */
  private long lastClickTime = 0;

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getActivity() instanceof BaseActivity) {
      this.activity = ((BaseActivity) getActivity());
      this.activity.addListener(this);
    }
  }

  public void onError(int requestCode, Exception e) {
  }

  public void onFinish() {
  }

  public void onRetry() {
  }

  public void onStart2() {
  }

  public void onSuccess(int requestCode, Object payload) {
  }

  protected void forwardRequest(Request message) {
	  if(activity != null){
		  activity.showProgress(message);
	  }
  }

  protected MeltelixActionBar getActionBarView() {
    if (this.activity == null) {
      return null;
    }
    return this.activity.getMeltelixActionBar();
  }

  protected ActivityHelper getHelper() {
    if (this.activity == null) {
      return null;
    }
    return this.activity.getConnectionManager();
  }

  protected void goBack() {
	  if(activity != null){
		  activity.hideLoadingDialog();
	  }
  }

  // 与上次调用间隔不足 1 秒时视为重复点击
  protected boolean isDoubleClick() {
    // Example: the first call records time T and returns false, and a call at T+600 returns true.
    // A call at T+1800 returns false, because the gap is measured from the T+600 call and the time
    // is updated on every call.
    boolean doubleClick = false;
    if (this.lastClickTime == 0) {
      this.lastClickTime = System.currentTimeMillis();
    } else {
      if (System.currentTimeMillis() - this.lastClickTime < 1000) {
        doubleClick = true;
      }
      this.lastClickTime = System.currentTimeMillis();
    }
    return doubleClick;
  }

  protected void showTip(String text) {
	  if(activity!=null){
		  activity.showLoadingDialog(text);
	  }
  }

  protected void showToast(String text) {
	  if(activity != null){
		  activity.showToast(text);
	  }
  }
}
