/*
 * Shows the logged-in user's withdrawal history in a list. onCreate inflates the layout, injects
 * the ListView, attaches an adapter backed by listDatas, and then posts one JSON request for the
 * first page of records. When the server accepts the response, the parsed records are appended to
 * listDatas and the adapter is told to redraw. Otherwise the server's "msg" value is shown as a
 * toast. The adapter reads listDatas directly, so the request callback and the list share that one
 * collection.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.model.CashRecordListModel;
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

/***
 * 	用户端提现记录
 */
public class UserGetCashRecordActivity extends BaseActivity{

	/**
	 * Filled by ViewUtils.inject in onCreate, so it is null before that call.
	 */
	@ViewInject(R.id.earning_info_lv)
	private ListView earning_info_lv;
	
	private  CashRecordAdapter adapter;

	/**
	 * Appended to by the request callback and read by the adapter; the adapter keeps no copy of
	 * its own.
	 */
	private List<CashRecordListModel.CashRecord> listDatas = new ArrayList<CashRecordListModel.CashRecord>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_get_cash_record_ui);

		// Must run after setContentView so the annotated view can be found, and before setAdapter,
		// which needs the injected ListView.
		ViewUtils.inject(this);
		setTopTitle("提现记录", "ceshi", false);
		
		adapter = new CashRecordAdapter();
		earning_info_lv.setAdapter(adapter);
		
		
		// Sent only after the adapter is attached, so that arriving records can be shown through
		// notifyDataSetChanged.
		initGetCashRecordInfos();
	}
	
	private  void  initGetCashRecordInfos(){
		
		JSONObject json = new JSONObject();
		try {
			json.put("code", "findWithdrawForConsignor");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("deviceNo", CommonTools.getDeviceId(this));
			// Asks only for page 1 with a page size of 1000, and no further page is requested, so
			// at most one page of records is shown.
			json.put("pageIndex", "1");
			json.put("pageSize", "1000");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		RequestParams params = new RequestParams();
				params.addBodyParameter("name",  "value");
				params.setContentType("application/json;charset=UTF-8");
				try {
					params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.POST, UserConstants.BASE_URL, params, new CheyiRequestCallBack<String>(UserGetCashRecordActivity.this,"正在获取用户信息...") {

							@Override
							public void onFailure(HttpException error, String msg) {
								super.onFailure(error, msg);
								error.printStackTrace();
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								super.onSuccess(responseInfo);
								Log.e("cccccccccccccccc", responseInfo.result);
								// Records are parsed only when getServerResult accepts the raw
								// response; otherwise the server's "msg" text is shown instead.
								if(CommonTools.getServerResult(responseInfo.result)){
								try {
									// checks that the response is valid JSON before parsing it
									new JSONObject(responseInfo.result);
									Gson mGson = new Gson();

									CashRecordListModel  result = mGson.fromJson(responseInfo.result, CashRecordListModel.class);
									// addAll appends rather than replaces, so running this request
									// again on the same activity would list the records twice.
									listDatas.addAll(result.getList());

									
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Also runs after a JSONException, so the list redraws with
								// whatever listDatas already holds.
								adapter.notifyDataSetChanged();
								}else {
									CommonTools.showShortToast(UserGetCashRecordActivity.this,CommonTools.getServerResultValue(responseInfo.result, "msg"));
								}
								
							}
				});
	}
	
	private class CashRecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return listDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the row position as the id, so ids follow position and not the record itself.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A recycled row reuses the holder stored in its tag, which avoids repeating the
			// findViewById lookups for each row.
			if (convertView == null) {
				convertView = LayoutInflater.from(UserGetCashRecordActivity.this).inflate(
						R.layout.user_get_cash_record_list_item, null);
				holder = new ViewHolder();
				holder.tv_withdraw_dates = (TextView) convertView
						.findViewById(R.id.tv_withdraw_dates);
				holder.tv_method_type = (TextView) convertView.findViewById(R.id.tv_method_type);
				holder.card_num_tv = (TextView) convertView.findViewById(R.id.card_num_tv);
				holder.tv_amount = (TextView)convertView.findViewById(R.id.tv_amount);

				

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.tv_withdraw_dates.setText(listDatas.get(position).getWithdrawDates());
			// Prefixes the amount with a dash, so an amount of 50 is shown as "—50".
			holder.tv_amount.setText("—"+listDatas.get(position).getAmount()+"");

			// Only "ALIPAY" shows the account unchanged; any other method type, including null,
			// falls through to the bank-card format.
			if("ALIPAY".equals(listDatas.get(position).getMethodType())){
				holder.tv_method_type.setText("支付宝");
				holder.card_num_tv.setText(listDatas.get(position).getWithdrawAccount());
				
			}else {
				holder.tv_method_type.setText("银行卡");
				
				String str = listDatas.get(position).getWithdrawAccount();
				// Keeps the last four characters, so "6222020200112233" becomes "2233", shown
				// after three masked groups; the account must have at least four characters here.
				str = str.substring(str.length() - 4,str.length());//获取银行卡的后四位
				holder.card_num_tv.setText(listDatas.get(position).getAccountUserName()+"  "+ listDatas.get(position).getWithdrawBank()+"****  ****  ****  "+str);
			}
			
			return convertView;
		}
		
		/**
		 * Holds the four TextViews of one row so that a recycled row can be filled without new
		 * lookups.
		 */
		class ViewHolder {
	
			public TextView tv_withdraw_dates;
			public TextView tv_method_type;
			public TextView card_num_tv;
			public TextView tv_amount;

		}

	}
	
}
