/*
 * Inflates a fixed layout for the driver option of the registration page, with no state, listeners
 * or requests of its own.
 */
package com.norbebex.cheyipeiuser.ui.mfragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbebex.cheyipeiuser.ui.R;

/**
 * 注册页的“司机”选项：司机请使用司机端注册
 */
public class DriverFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// False leaves the view unattached, because the fragment manager adds it to container
		// itself.
		return inflater.inflate(R.layout.driver_fragment, container, false);
	}
}
