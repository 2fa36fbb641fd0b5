/*
 * Lets the user point the app at another server. buttonClick reads the host from editText1, drops
 * the current connection, stores the host with the fixed port 9527, then finishes and restarts the
 * app.
 */
package com.meltelix.tchy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.meltelix.tchy.DeviceInfo;
import com.meltelix.tchy.R;

public class SettingActivity extends BaseActivity {
	@Override
	protected int getActionBarId() {
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
	}

	public void buttonClick(View view) {

		EditText editText = (EditText) findViewById(R.id.editText1);
		String ip = editText.getText().toString();

		// The old connection is closed before the stored address changes.
		getConnectionManager().disconnect();
		DeviceInfo.getInstance().setServerAddress(ip, 9527);

		showToast("设置成功");
		finish();

		restartApp();
	}
}
