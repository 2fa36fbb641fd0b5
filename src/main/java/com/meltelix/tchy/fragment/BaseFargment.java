/*
 * Base fragment that joins the options menu on creation and gives subclasses a short toast helper
 * and an overridable data-change hook.
 */
package com.meltelix.tchy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

public class BaseFargment extends Fragment {
	protected void makeToast(String string) {
		Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
	}

	public void notifydatasetchanged(Object object) {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Required for this fragment's menu callbacks to be invoked by the host activity.
		setHasOptionsMenu(true);
	}

}
