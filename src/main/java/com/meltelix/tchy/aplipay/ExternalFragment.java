/*
 * Fragment whose view is the pay_external layout, inflated against the container without being
 * attached to it.
 */
package com.meltelix.tchy.aplipay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meltelix.tchy.R;

public class ExternalFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.pay_external,container, false);
    }
}
