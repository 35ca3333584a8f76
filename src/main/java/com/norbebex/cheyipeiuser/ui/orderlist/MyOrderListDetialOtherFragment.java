package com.norbebex.cheyipeiuser.ui.orderlist;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbebex.cheyipeiuser.ui.R;

/**
 * 班车运单详情。评价页读取其中保存的承运商与站点信息。
 */
public class MyOrderListDetialOtherFragment extends Fragment {
	public static String toappraiseChysh = "";
	public static String toappraisePhone = "";
	public static String toappraiseMan = "";
	public static String toappraiseMobile = "";
	public static String toappraiseAddr = "";
	public static String organizationId = "";
	public static String evaluator = "";
	public static String asseessee = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.myorderlist_detialother_fragment, container, false);
	}
}
