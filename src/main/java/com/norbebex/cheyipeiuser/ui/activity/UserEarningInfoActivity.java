/*
 * Loads the logged-in user's income details with one JSON POST and shows them in a single list.
 * onCreate injects the views, attaches CashRecordAdapter and starts the request. The success
 * callback parses the reply with Gson into two shared lists, rebate records and order earnings,
 * and then notifies the adapter. The adapter reads both lists directly, places every rebate record
 * before the order earnings, and switches each row between two layout blocks according to which
 * list its position falls in.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.model.EarningListModel;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.norbebex.cheyipeiuser.ui.base.CheyiRequestCallBack;
import com.norbebex.cheyipeiuser.utils.CommonTools;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收入明细
 * 
 */
public class UserEarningInfoActivity extends BaseActivity{
	
	/**
	 * Reads listDatas and rebateRuleLogList directly, so it must be notified after either list
	 * changes.
	 */
	private CashRecordAdapter adapter;
	/**
	 * Order earnings from the reply's list; they fill the positions after all rebate records.
	 */
	private List<EarningListModel.Earning> listDatas = new ArrayList<EarningListModel.Earning>();
	/**
	 * Rebate records; they take positions 0 to size-1 of the list view.
	 */
	private List<EarningListModel.RebateRule> rebateRuleLogList = new ArrayList<EarningListModel.RebateRule>();
	@ViewInject(R.id.earning_info_lv)
	private ListView earning_info_lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_earning_info_ui);
		// Must run after setContentView so the @ViewInject fields can be found in the inflated
		// layout; before it, earning_info_lv is null.
		ViewUtils.inject(this);
		setTopTitle("收入明细", "ceshi", false);
		// The adapter is attached before the request, so the list shows no rows until the reply
		// arrives.
		adapter = new CashRecordAdapter();
		earning_info_lv.setAdapter(adapter);
		initEarningInfos();
	}
	//查询收入明细
	private void initEarningInfos(){
		JSONObject json = new JSONObject();
		try {
			// Asks for page 1 with a page size of 1000; no later page is ever requested, so only
			// that one page is shown.
			json.put("code", "findIncomeDetailForConsignor");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("deviceNo", CommonTools.getDeviceId(this));
			json.put("pageIndex", "1");
			json.put("pageSize", "1000");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.setContentType("application/json;charset=UTF-8");
		try {
			// The body is the JSON text encoded as UTF-8, matching the content type; if the
			// encoding throws, the body is never set and the request still goes out.
			params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, UserConstants.BASE_URL, params, new CheyiRequestCallBack<String>(this, "正在获取用户信息...") {
			@Override
			public void onFailure(HttpException exception, String msg) {
				super.onFailure(exception, msg);
				exception.printStackTrace();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				Log.e("cccccccccccccccc", responseInfo.result);
				// CommonTools.getServerResult decides success from the reply text; on failure the
				// server's msg field is shown as a toast.
				if(CommonTools.getServerResult(responseInfo.result)){
					try {
						// 校验返回内容是否为合法 JSON
						new JSONObject(responseInfo.result);
						// If the JSON check above throws, both addAll calls are skipped and the
						// list stays as it was.
						Gson mGson = new Gson();
						EarningListModel result = mGson.fromJson(responseInfo.result, EarningListModel.class);
						// Appends rather than replaces; initEarningInfos runs only from onCreate,
						// so the list starts empty.
						listDatas.addAll(result.getList());
						// The reply may omit the rebate list, and it is added only when present.
						if(null != result.getRebateRuleLogList()){
							rebateRuleLogList.addAll(result.getRebateRuleLogList());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs after the try block, so it also runs when parsing failed.
					adapter.notifyDataSetChanged();

				} else {
					CommonTools.showShortToast(UserEarningInfoActivity.this, CommonTools.getServerResultValue(responseInfo.result, "msg"));
				}
			}
		});
	}
	/* 收入明细列表适配器：先显示返利记录，再显示运单收入 */
	private class CashRecordAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Both lists share one row sequence; for example, 2 rebates and 3 earnings give 5
			// rows.
			return listDatas.size()+rebateRuleLogList.size();
		}
		@Override
		public Object getItem(int position) {
			// Positions past the rebate records are shifted back by their count; with 2 rebates,
			// position 3 maps to listDatas.get(1).
			return rebateRuleLogList.size() > position ? rebateRuleLogList.get(position) : listDatas.get(position - rebateRuleLogList.size());
		}
		@Override
		public long getItemId(int position) {
			return position - rebateRuleLogList.size() - 1;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A fresh view builds its ViewHolder here and stores it as the tag at the end; a
			// recycled view reads that holder back.
			if (convertView == null) {
				convertView = LayoutInflater.from(UserEarningInfoActivity.this).inflate(R.layout.user_earning_info_list_item, null);
				holder = new ViewHolder();
				holder.rl_consignmen = (RelativeLayout) convertView.findViewById(R.id.rl_consignmen);
				holder.tv_consignment_id = (TextView) convertView.findViewById(R.id.tv_consignment_id);
				holder.tv_order_date = (TextView) convertView.findViewById(R.id.tv_order_date);
				holder.tv_consignee_abbreviation = (TextView) convertView.findViewById(R.id.tv_consignee_abbreviation);
				holder.tv_target_district = (TextView) convertView.findViewById(R.id.tv_target_district);
				holder.tv_target_address = (TextView) convertView.findViewById(R.id.tv_target_address);
				holder.tv_consignee_contact_tel = (TextView) convertView.findViewById(R.id.tv_consignee_contact_tel);
				holder.tv_nsignee_contact_man = (TextView) convertView.findViewById(R.id.tv_nsignee_contact_man);
				holder.tv_cod_amount = (TextView) convertView.findViewById(R.id.tv_cod_amount);
				holder.rl_consignmen2 = (RelativeLayout) convertView.findViewById(R.id.rl_consignmen2);
				holder.tv_rule_type_name = (TextView) convertView.findViewById(R.id.tv_rule_type_name);
				holder.tv_consignment = (TextView) convertView.findViewById(R.id.tv_consignment);
				holder.textView5 = (TextView) convertView.findViewById(R.id.textView5);
				holder.tv_creation_dates = (TextView) convertView.findViewById(R.id.tv_creation_dates);
				holder.tv_mark = (TextView) convertView.findViewById(R.id.tv_mark);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both blocks are set visible or gone on every call, because a recycled view may last
			// have shown the other row type.
			if (rebateRuleLogList.size() > position){
				holder.rl_consignmen2.setVisibility(View.VISIBLE);
				holder.rl_consignmen.setVisibility(View.GONE);
				holder.tv_rule_type_name.setText(rebateRuleLogList.get(position).getRuleTypeName());
				holder.tv_consignment.setText(rebateRuleLogList.get(position).getConsignmentId());
				holder.tv_creation_dates.setText(rebateRuleLogList.get(position).getCreationDates());
				// tv_cod_amount is shared by both row types and gets a ¥ prefix in each.
				holder.tv_cod_amount.setText("¥" + rebateRuleLogList.get(position).getRebateAmount());
				holder.tv_mark.setText(rebateRuleLogList.get(position).getMark());
				// Rule type "7" hides the consignment label and id, and every other type shows
				// them again, which resets a recycled row.
				if ("7".equals(rebateRuleLogList.get(position).getRuleType())){
					holder.textView5.setVisibility(View.GONE);
					holder.tv_consignment.setVisibility(View.GONE);
				}else{
					holder.textView5.setVisibility(View.VISIBLE);
					holder.tv_consignment.setVisibility(View.VISIBLE);
				}
			}else{
				holder.rl_consignmen2.setVisibility(View.GONE);
				holder.rl_consignmen.setVisibility(View.VISIBLE);
				// Same offset as getItem: the index into listDatas is position minus the number of
				// rebate records.
				holder.tv_consignment_id.setText(listDatas.get(position- rebateRuleLogList.size()).getConsignmentId());
				holder.tv_order_date.setText(listDatas.get(position- rebateRuleLogList.size()).getOrderDate());
				holder.tv_consignee_abbreviation.setText(listDatas.get(position- rebateRuleLogList.size()).getConsigneeAbbreviation());
				// Joins city, district and province in that order, each separated by two spaces.
				holder.tv_target_district.setText(listDatas.get(position- rebateRuleLogList.size()).getTargetCity() + "  "
						+ listDatas.get(position- rebateRuleLogList.size()).getTargetDistrict()+ "  "+ listDatas.get(position- rebateRuleLogList.size()).getTargetProvince());
				holder.tv_target_address.setText(listDatas.get(position- rebateRuleLogList.size()).getTargetAddress());
				holder.tv_consignee_contact_tel.setText(listDatas.get(position- rebateRuleLogList.size()).getConsigneeContactTel());
				holder.tv_nsignee_contact_man.setText(listDatas.get(position- rebateRuleLogList.size()).getNsigneeContactMan());
				holder.tv_cod_amount.setText("¥" + listDatas.get(position- rebateRuleLogList.size()).getCodAmount());
			}
			// The tag is set after the fields are filled, so the holder made for a new view is
			// kept for reuse.
			convertView.setTag(holder);
			return convertView;
		}
		/**
		 * Caches the findViewById lookups for one row, covering the views of both layout blocks.
		 */
		class ViewHolder {
			public RelativeLayout rl_consignmen,rl_consignmen2;
			public TextView tv_consignment_id;
			public TextView tv_order_date;
			public TextView tv_consignee_abbreviation;
			public TextView tv_target_district;
			public TextView tv_target_address;
			public TextView tv_consignee_contact_tel;
			public TextView tv_nsignee_contact_man;
			public TextView tv_cod_amount;
			public TextView tv_rule_type_name;
			public TextView tv_consignment;
			public TextView tv_creation_dates;
			public TextView tv_mark;
			public TextView textView5;

		}
	}	
}
