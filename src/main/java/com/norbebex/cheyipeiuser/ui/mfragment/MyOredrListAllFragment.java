/*
 * Shows the user's consignment orders of order type 4 in a paged list with refresh and load-more.
 * initview requests page 1 at once; onRefresh resets to page 1 and onLoad asks for the next page,
 * both through loadData and makeJsonRequest. On success getDatas parses the reply and it is posted
 * to handler, whose what value picks between replacing the rows (0 and 100) and appending them
 * (1); the first success also builds the adapter through initView. currentPageSize holds the next
 * page to ask for and is changed only in handler and onRefresh.
 */
package com.norbebex.cheyipeiuser.ui.mfragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbebex.cheyipeiuser.adapter.MyOrderListAllFragmentAdapter;
import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.entity.MyOrderListAllItem;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.AbnormalRequestCallBack;
import com.norbebex.cheyipeiuser.ui.view.AutoRefreshListViewFragment;
import com.norbebex.cheyipeiuser.utils.CommonTools;
import com.norbebex.cheyipeiuser.utils.LoadingDialog;
import com.norbebex.cheyipeiuser.utils.MakeUrls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOredrListAllFragment extends Fragment {
    //界面上的控件
	private AutoRefreshListViewFragment order_list;
	MyOrderListAllFragmentAdapter adapter;
	//网络请求控件  线程
	public LoadingDialog dialog;
	protected Handler mHandler = null;
	/**
	 * Overriding dispatchMessage makes every message close the dialog, whatever its what value.
	 */
	public Handler baseHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// 网络请求收到回应，关闭进度条
			//加载完后关闭Dialog
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}
	};
	
	private int totalPageSize = 1;
	/**
	 * Index of the next page to request, sent as pageIndex; currentListSize below is the page
	 * size.
	 */
	private int currentPageSize = 1;
	private int currentListSize = 5;
	ArrayList<MyOrderListAllItem> list = new ArrayList<MyOrderListAllItem>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.my_order_list_all_fragment, container,
    			false);
    	initview(view);
    	return view;
    }
    private void initview(View view) {
    	order_list = (AutoRefreshListViewFragment) view.findViewById(R.id.my_order_list_all_fragment_list);
    	try {
    		
    		JSONObject json = new JSONObject();
			json.put("orderTypeId", "4");
			json.put("code","findTMSCONSIGNOROrderConsignmentBill");
			json.put("pageIndex", currentPageSize);
			json.put("pageSize", currentListSize);
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("deviceNo", CommonTools.getDeviceId(getActivity()));
			// what 100 is the first page; handler shows it as a refresh does.
			makeJsonRequest(getActivity(), json+"", "查询", 0, 100);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
	/**
	 * 解析json
	 * @param result
	 * @return
	 */
	public ArrayList<MyOrderListAllItem> getDatas(String result) {
		// On a JSONException the loop stops and the items parsed so far are returned, so a bad
		// element truncates the page; a missing consignmentList gives an empty list.
		ArrayList<MyOrderListAllItem> array = new ArrayList<MyOrderListAllItem>();
		try {
			JSONObject jo = new JSONObject(result);
			JSONArray jsonarray = jo.getJSONArray("consignmentList");
			for (int i = 0; i < jsonarray.length(); i++) {
				MyOrderListAllItem item = new MyOrderListAllItem();
				JSONObject jn = jsonarray.getJSONObject(i);	
				item.setConsignmentId(jn.getString("consignmentId"));
				item.setOrderTypeId(jn.getString("orderTypeId"));
				item.setOrderDates(jn.getString("orderDates"));
				// optDouble gives NaN instead of throwing when amount is absent, and the number is
				// formatted by CommonTools.getDoubleString.
				item.setAmount(CommonTools.getDoubleString(getActivity(), jn.optDouble("amount")));
				// Company and address abbreviations are joined with two spaces into one display
				// string; the consignee line below does the same.
				item.setConsignorAbbreviation(jn.getString("consignorAbbreviation")+"  "+jn.getString("consignorAddressAbbreviation"));
				item.setConsigneeAbbreviation(jn.getString("consigneeAbbreviation")+"  "+jn.getString("consigneeAddressAbbreviation"));
				item.setStatusId(jn.getString("statusId"));
				item.setPayer(jn.getString("payer"));
				item.setCodAmount(CommonTools.getDoubleString(getActivity(), jn.optDouble("codAmount")));
				item.setPaymentMethod(jn.getString("paymentMethod"));
				item.setFirstName(jn.getString("firstName"));
				item.setPersonalTitle(jn.getString("personalTitle"));

				item.setCarType(jn.getString("carType"));
				item.setCarNo(jn.getString("carNo"));
				item.setOrganizationName(jn.getString("organizationName"));
				array.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	/**
	 * 加载listview
	 * @param l
	 */

	public void initView(ArrayList<MyOrderListAllItem> l) {
		// The field list holds the rows the adapter shows, so handler's updates reach the screen.
		list = l;
		adapter = new MyOrderListAllFragmentAdapter(getActivity(), l);
		order_list.setAdapter(adapter);
	}
	
	/**
	 * True until the first successful reply, the only one that builds the adapter; later replies
	 * reuse it through notifyDataSetChanged.
	 */
	private boolean isOne = true;
	private Handler handler = new Handler(){public void handleMessage(android.os.Message msg) {
		@SuppressWarnings("unchecked")
		ArrayList<MyOrderListAllItem> result = (ArrayList<MyOrderListAllItem>) msg.obj;
		switch (msg.what) {
		
			// Cases 100 and 0 replace the rows and set the next page to 2, since page 1 was just
			// shown; e.g. a refresh after pages 1 to 3 takes currentPageSize from 4 back to 2.
			case 100:
			case 0:
	    		order_list.onRefreshComplete();
	    		// list and result are different objects because getDatas runs separately for
	    		// initView and msg.obj, so clearing list does not empty result.
	    		list.clear();
	    		list.addAll(result);
				currentPageSize = 2;
				break;
			// Case 1 appends the page and advances the counter; e.g. after page 2 arrives
			// currentPageSize goes from 2 to 3, so the next onLoad asks for page 3.
			case 1:
				order_list.onLoadComplete();
	    		list.addAll(result);
				currentPageSize++;
				break;
			}
		// Runs for every what value.
		order_list.setResultSize(result.size());
		adapter.notifyDataSetChanged();
	};
};
/**
 * 加载数据
 * 
 */
private void loadData(final int what) {
	// Sends the same body as initview, but with the current page counter and the caller's what
	// value, which handler uses to choose replace or append.
	try {
    	JSONObject json = new JSONObject();
		json.put("orderTypeId", "4");
		json.put("code", "findTMSCONSIGNOROrderConsignmentBill");
		json.put("pageIndex", currentPageSize);
		json.put("pageSize", currentListSize);
		json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
		json.put("deviceNo", CommonTools.getDeviceId(getActivity()));
		makeJsonRequest(getActivity(), json+"", "查询", 0, what);
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
}

/**
 * Starts over from page 1; handler's case 0 then replaces the rows.
 */
public void onRefresh() {
	currentPageSize = 1;
	loadData(0);
}

/**
 * Asks for currentPageSize without changing it; handler advances it only after a successful reply,
 * so a failed load asks for the same page next time.
 */
public void onLoad() {
	loadData(1);
}

@SuppressWarnings("deprecation")
public void makeJsonRequest(Context context, final String json,
		String txt, final int requestType, final int what) {
	dialog = new LoadingDialog(getActivity());
	dialog.show();
	Log.e("json-"+requestType, json);
	RequestParams rp = new RequestParams(); // 实例化请求参数对象
	StringEntity entity = null; // 实例化请求实体
	try {
		entity = new StringEntity(json, "utf-8");
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	// 设置请求参数
	entity.setContentEncoding("UTF-8");
	entity.setContentType("application/json");
	rp.setBodyEntity(entity); // 请求实体装入请求参数对象
	HttpUtils http = new HttpUtils(); // 实例化
	http.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(), rp, // 发送请求
			new AbnormalRequestCallBack<String>(getActivity()) {
				@Override
				public void onFailure(HttpException error, String msg) {
					// A failure closes the dialog and ends the refresh or load; handler gets no
					// message and the page counter stays unchanged.
					baseHandler.sendEmptyMessage(1);
					order_list.onRefreshComplete();
					order_list.onLoadComplete();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					baseHandler.sendEmptyMessage(1);
					try {
						JSONObject retjson = new JSONObject(responseInfo.result);
						// 如果请求成功
						boolean success = retjson.getBoolean("ret");

						if (success) {
							if (requestType == 0) {
								Message msg = handler.obtainMessage();
								msg.what = what;
								msg.obj = getDatas(responseInfo.result);
								// initView runs before sendMessage, so the adapter exists when
								// handler calls notifyDataSetChanged; it gets its own parse of the
								// reply.
								if(isOne){
									initView(getDatas(responseInfo.result));
									isOne = false;
								}
								handler.sendMessage(msg);
							} 
						} else {
							// A ret of false ends the refresh or load and shows the server's msg
							// text; handler is not called, so rows and page counter stay as they
							// were.
							order_list.onRefreshComplete();
							order_list.onLoadComplete();
							CommonTools.showShortToast(getActivity(),
									retjson.getString("msg"));
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
}

}
