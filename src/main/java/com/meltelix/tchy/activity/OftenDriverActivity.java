/*
 * Hosts an OftenDriverFragment and passes server replies to it. On creation the action bar gets a
 * title, a back icon and an add-driver icon, and the driver-list request is sent with a progress
 * indicator. notifyResponse routes replies by task id: 5001 builds a Driver and hands it to the
 * fragment, 5002 removes the selected driver on success, and 5005 reloads the list. Every handler
 * works through the driverFragment field that createFragment sets.
 */
package com.meltelix.tchy.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;

import com.protocol.client.message.ProtocolResponse;
import com.meltelix.tchy.R;
import com.meltelix.tchy.assembly.ActionBarCallback;
import com.meltelix.tchy.assembly.MeltelixActionBar;
import com.meltelix.tchy.request.DriverRequests;
import com.meltelix.tchy.fragment.OftenDriverFragment;
import com.meltelix.tchy.module.Driver;

public class OftenDriverActivity extends SingleFragmentActivity {
	OftenDriverFragment driverFragment;
	private String title = "常用司机";
	MeltelixActionBar actionBar;
	
	private void handleDriverResponse(ProtocolResponse res) {
		// Status 0 means success; any other status shows the response text as a toast and adds
		// nothing.
		if (res.getStatus() == 0) {
			Driver d=new Driver();
			
			d.setUserId(res.getLongValue());
			d.setUserName(res.getText());
			d.setMobileNumber(res.getText());
			d.setCarType(res.getStatus());
			d.setIsOnline(res.getStatus());
			d.setLatitude(res.getText());
			d.setLongitude(res.getText());
			d.setCarNumber(res.getText());
			d.setGrade(res.getFlag());
			d.setHeadImgUrl(res.getText());
			// Float.valueOf throws NumberFormatException when the text is not a number, so a bad
			// rating stops the driver from being added.
			d.setStatLV(Float.valueOf(res.getText()));					
			driverFragment.onDriverAdded(d);

		} else {
			showToast(res.getText());
		}
	}

	private void handleRefreshResponse(ProtocolResponse res) {
		if (res.getStatus() != 0) {
			showToast(res.getText());
		} else {
			driverFragment.deleteSelectedDriver();
		}
	}

	private void initActionBar() {
		actionBar = getMeltelixActionBar();
		actionBar.setTitleText(title);
		actionBar.setHomeIcon(R.drawable.md_btn_backs);
		actionBar.setSubmenuIcon(R.drawable.driver_add);
	}
	
	@Override
	public void notifyResponse(int taskId, Object res) {
		super.notifyResponse(taskId, res);
		// Task 5005 reloads the list for any result object, before and apart from the
		// ProtocolResponse check below.
		if(taskId==5005){
			driverFragment.refreshDrivers();
		}
		if (res instanceof ProtocolResponse) {
			ProtocolResponse protocolResponse = (ProtocolResponse) res;
			switch (taskId) {
			case 5001:
				handleDriverResponse(protocolResponse);
				
	
				break;
			case 5002:
				handleRefreshResponse(protocolResponse);
				break;
			default:
				
				break;
			}
		}
		
	}

	@Override
	protected Fragment createFragment() {
		driverFragment = new OftenDriverFragment();
		if (driverFragment != null) {
			driverFragment.setTitleBar(new DriverFragmentListener(this));
		}
		return driverFragment;
	}

	@Override
	protected ActionBarCallback createActionBarCallback() {
		return new OftenDriverActionBarCallback(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		showProgressWithMessage(DriverRequests.getOftenDrivers(), "");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean close = false;
		// Back first collapses an open add-driver panel, and returning false then keeps the
		// activity open. The default back handling runs only when no panel was closed.
		if (keyCode == KeyEvent.KEYCODE_BACK && driverFragment != null) {
			close = driverFragment.closeAddPanel();
			if (close) {
				Log.d("OftenDriverActivity", "hide add driver layout");
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
