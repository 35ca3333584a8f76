/*
 * Shows the signed-in user's orders as a paged list, loaded from a JSON service by POST.
 * onCreateView calls initview, which builds the query and hands it to makeJsonRequest. On a
 * successful reply, getDatas turns the JSON into items and the handler receives message 100 to
 * show them. The first successful reply also runs getdatafirst once, which installs the adapter,
 * the "more" footer, the row clicks and pull-to-refresh. currentPageSize is the shared state
 * between these parts: the footer raises it, refresh resets it to 1, and the handler reads it to
 * decide whether to replace the rows or add to them.
 */
package com.norbebex.cheyipeiuser.ui.orderlist;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.adapter.MyOrderListAllFragmentAdapter;
import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.entity.MyOrderListAllItem;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.activity.MyOrderExpressDetialActivity;
import com.norbebex.cheyipeiuser.ui.activity.MyOrderListActivity;
import com.norbebex.cheyipeiuser.ui.activity.MyOrderListDetialActivity;
import com.norbebex.cheyipeiuser.ui.activity.MyOrderListDetialOtherActivity;
import com.norbebex.cheyipeiuser.ui.activity.UserLaunchOrderActivity;
import com.norbebex.cheyipeiuser.ui.base.AbnormalRequestCallBack;
import com.norbebex.cheyipeiuser.ui.view.MyListView;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 我的订单列表
 */
public class MyOredrListAllFragment extends Fragment {

    /**
     * Root view kept from onCreateView so that the footer and refresh listeners can call initview
     * again later.
     */
    View mview;
    private int totalPageSize = 1;
    /**
     * One-based page index sent as pageIndex. When it is 1, the handler replaces the rows instead
     * of adding to them.
     */
    private int currentPageSize = 1;
    /**
     * Rows asked for per page, sent as pageSize with every query.
     */
    private int currentListSize = 5;
    /**
     * Rows the adapter shows. getdatafirst replaces this reference with the list it receives, so
     * later clears and additions in the handler act on the adapter's own list.
     */
    ArrayList<MyOrderListAllItem> list = new ArrayList<MyOrderListAllItem>();
    MyOrderListAllFragmentAdapter adapter;
    private LinearLayout loadProgressBar;// 更多加载框
    private TextView moreTextView;// 更多

    /**
     * Stays true until the first reply whose ret is true. While it is true, each request shows the
     * loading dialog, and that first reply runs getdatafirst before setting it to false.
     */
    private boolean isOne = true;
    private final int pageType = 1;
    public LoadingDialog dialog;

    MyListView listView;

    private int pageSize = 5;
    /**
     * Message 100 carries a parsed page in obj. Message 1 only refreshes the view and resets the
     * footer.
     */
    private Handler handler = new Handler() {// 自己写的Handler

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // A page of the list's query: page 1 replaces the rows, a later page is added
                    // to them.
                    if (currentPageSize == 1) {
                        // On the first reply, getdatafirst has already installed a list parsed
                        // from the same result, so this clear keeps those rows from showing twice.
                        // After a refresh it drops the old pages.
                        list.clear();
                    }
                    list.addAll((ArrayList<MyOrderListAllItem>) msg.obj);
                // Reached directly, or by falling through from case 100, which has no break.
                case 1:
                    // It ends any pull-to-refresh and swaps the progress bar back to the "more"
                    // text.
                    adapter.notifyDataSetChanged(); // 通知UI线程，数据更新了
                    listView.onRefreshComplete();
                    moreTextView.setVisibility(View.VISIBLE);
                    loadProgressBar.setVisibility(View.GONE);
                    break;
                default:

                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_my_order_list_all_fragment,
                container, false);
        // Looked up before the first request is sent, because the reply handling in getdatafirst
        // and the handler both use it.
        listView = (MyListView) view
                .findViewById(R.id.order_my_order_list_all_fragment_list);
        initview(view);
        mview = view;
        return view;
    }

    /**
     * Builds the query of page currentPageSize, 5 rows a page, from static fields of other
     * activities.
     */
    private void initview(View view) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderTypeId", MyOrderListActivity.list_type);
            json.put("code", "findTMSCONSIGNOROrderConsignmentBill");
            json.put("orderIn", UserLaunchOrderActivity.searchOrderType);
            json.put("pageIndex", currentPageSize);
            json.put("pageSize", currentListSize);
            json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
            json.put("deviceNo", CommonTools.getDeviceId(getActivity()));

            // requestType 0 is the only type the reply handler acts on, and what 100 makes the
            // handler put the rows into the list.
            makeJsonRequest(getActivity(), "" + json, "查询", 0, 100);
        } catch (JSONException e) {
            // When the JSON cannot be built, the error is only printed and no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * Sets up the list on the first successful response only. The adapter, the click handler and
     * the field this.list all hold the list passed in.
     */
    void getdatafirst(final ArrayList<MyOrderListAllItem> list) {
        this.list = list;
        addPageMore();
        adapter = new MyOrderListAllFragmentAdapter(getActivity(), list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The position is treated as one more than the row index, so position 1 opens row
                // 0. The check rejects positions past the last row.
                if (position <= list.size()) {
                    // Order types "1", "2" and "3" each open their own detail screen, with the
                    // row's consignmentId in the extras. Any other type does nothing.
                    if (list.get(position - 1).getOrderTypeId().equals("1")) {// 点对点订单
                        Intent intent = new Intent(getActivity(),
                                MyOrderListDetialActivity.class);
                        Bundle b = new Bundle();
                        b.putString("consignmentId", list.get(position - 1)
                                .getConsignmentId());
                        intent.putExtras(b);
                        startActivity(intent);
                    } else if (list.get(position - 1).getOrderTypeId()
                            .equals("2")) {// 另一种订单
                        Intent intent = new Intent(getActivity(),
                                MyOrderListDetialOtherActivity.class);
                        Bundle b = new Bundle();
                        b.putString("consignmentId", list.get(position - 1)
                                .getConsignmentId());
                        intent.putExtras(b);
                        startActivity(intent);
                    } else if (list.get(position - 1).getOrderTypeId()
                            .equals("3")) {// 快递订单
                        Intent intent = new Intent(getActivity(),
                                MyOrderExpressDetialActivity.class);
                        Bundle b = new Bundle();
                        b.putString("consignmentId", list.get(position - 1)
                                .getConsignmentId());
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                }

            }
        });
        listView.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh pauses, resets to page 1 and sends the query again. The reply then
                // replaces all rows through message 100.
                new AsyncTask<Void, Void, Void>() {

                    @Override
                    protected Void doInBackground(Void... params) {

                        try {
                            // The one-second pause runs in doInBackground, off the UI thread.
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Resetting the page to 1 makes the handler clear the list instead of
                        // adding to it, and later "more" clicks count up from here.
                        currentPageSize = 1;
                        initview(mview);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // Runs once the request has been handed off, not when its reply arrives,
                        // so the new rows appear later through the handler.
                        adapter.notifyDataSetChanged();
                        listView.onRefreshComplete();
                    }
                }.execute();
            }
        });

    }

    /**
     * Converts each element of consignmentList into an item and turns coded values into display
     * text. Missing amounts are read with optDouble and yield NaN instead of an error.
     */
    public ArrayList<MyOrderListAllItem> getDatas(String result) {
        ArrayList<MyOrderListAllItem> array = new ArrayList<MyOrderListAllItem>();
        try {
            JSONObject json = new JSONObject(result);
            JSONArray jsonarray = json.getJSONArray("consignmentList");
            for (int i = 0; i < jsonarray.length(); i++) {
                MyOrderListAllItem item = new MyOrderListAllItem();
                JSONObject jn = jsonarray.getJSONObject(i);

                item.setConsignmentId(jn.getString("consignmentId"));
                // Only the first record of each page is logged.
                if (i == 0) {
                    CommonTools.showLog("item all", "" + jn);
                }
                item.setOrderTypeId(jn.getString("orderTypeId"));
                item.setOrderDates(jn.getString("orderDates"));
                item.setAmount(CommonTools.getDoubleString(getActivity(), jn.optDouble("amount")));

                // Joins name and address abbreviation with two spaces; for example "A" and "B"
                // give "A  B".
                item.setConsignorAbbreviation(jn
                        .getString("consignorAbbreviation")
                        + "  "
                        + jn.getString("consignorAddressAbbreviation"));
                item.setConsigneeAbbreviation(jn
                        .getString("consigneeAbbreviation")
                        + "  "
                        + jn.getString("consigneeAddressAbbreviation"));

                // Status ids not listed below are shown unchanged. ORDERS_STATUS and TOPAID share
                // a label, as do CONFIRMOK and CONFIRM_RECEIPT.
                String statusid = jn.getString("statusId");
                String showstatus = statusid;
                if (statusid.equals("CANCELLED_STATUS")) {
                    showstatus = "已取消";
                } else if (statusid.equals("CREATED_STATUS")) {
                    showstatus = "待接单";
                } else if (statusid.equals("ORDERS_STATUS")) {
                    showstatus = "待支付";
                } else if (statusid.equals("TOPACKAGED")) {
                    showstatus = "待打包";
                } else if (statusid.equals("TODISTRIBUTION")) {
                    showstatus = "待配送";
                } else if (statusid.equals("DISTRIBUTIONIN")) {
                    showstatus = "配送中";
                } else if (statusid.equals("TOPAID")) {
                    showstatus = "待支付";
                } else if (statusid.equals("CONFIRMOK")) {
                    showstatus = "已确认收货";
                } else if (statusid.equals("EVALUATED_STATUS")) {
                    showstatus = "已完成";
                } else if (statusid.equals("EVALUATED_DRIVER")) {
                    showstatus = "对方已评价";
                } else if (statusid.equals("EVALUATED_CONSIGNOR")) {
                    showstatus = "我已评价";
                } else if (statusid.equals("PAID_STATUS")) {
                    showstatus = "待提货";
                } else if (statusid.equals("DELIVERED")) {
                    showstatus = "请确认收货";
                } else if (statusid.equals("CONFIRM_RECEIPT")) {
                    showstatus = "已确认收货";
                } else if (statusid.equals("DELIVERY_STATUS")) {
                    showstatus = "已提货";
                } else if (statusid.equals("RECEIPT_STATUS")) {
                    showstatus = "待收货";
                }
                item.setStatusId(showstatus);
                // For these two-valued fields, only the exact match gets the first label. Any
                // other value, including an empty one, gets the second.
                item.setPayer(jn.getString("payer")
                        .equals("CONSIGNOR") ? "由提货点" : "由卸货点");
                item.setCodAmount(CommonTools.getDoubleString(getActivity(), jn.optDouble("codAmount")));
                String codAmountText = jn.optString("codAmount")+"";
                Log.e("codAmount11", codAmountText);
                item.setPaymentMethod(jn.getString("paymentMethod")
                        .equals("ONLINE") ? "线上支付" : "线下支付");
                item.setFirstName(jn.getString("firstName"));
                item.setPersonalTitle(jn.getString("personalTitle").equals("Mr") ? "先生"
                        : "女士");
                item.setCarType(jn.getString("carType").equals("MOTO") ? "摩托" : "微面");
                item.setCarNo(jn.getString("carNo"));
                item.setOrganizationName(jn.getString("organizationName"));
                array.add(item);
            }
        } catch (JSONException e) {
            // A missing required field throws here and ends the loop. Items parsed before it are
            // still returned, so that page can come back short.
            e.printStackTrace();
        }
        return array;
    }

    private void loadData(final int what) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderTypeId", "4");
            json.put("code", "findTMSCONSIGNOROrderConsignmentBill");
            json.put("pageIndex", currentPageSize);
            json.put("pageSize", currentListSize);
            json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
            json.put("deviceNo", CommonTools.getDeviceId(getActivity()));

            makeJsonRequest(getActivity(), "" + json, "查询", 0, what);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected Handler mHandler = null;

    /**
     * Posts the JSON string as a UTF-8 body to the code URL. Every reply, success or failure,
     * first dismisses the loading dialog through baseHandler.
     */
    public void makeJsonRequest(final Context context, String json,
                                String msg, final int requestType, final int what) {

        // The dialog appears only before the first successful load. Later page and refresh
        // requests run without it.
        if (isOne) {
            dialog = new LoadingDialog(getActivity());
            dialog.show();
        }
        Log.e("json-" + requestType, json);

        RequestParams params = new RequestParams();

        StringEntity entity = null;
        try {
            entity = new StringEntity(json, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        entity.setContentEncoding("UTF-8");
        entity.setContentType("application/json");
        params.setBodyEntity(entity);

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(), params,
                new AbnormalRequestCallBack<String>(getActivity()) {

                    @Override
                    public void onFailure(HttpException exception, String errorMsg) {
                        // A failed request only dismisses the dialog and leaves the list and page
                        // index as they were.
                        baseHandler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        baseHandler.sendEmptyMessage(1);
                        // A reply that comes after the user left has no screen to fill.
                        if (getActivity() == null) {
                            return;
                        }

                        try {

                            JSONObject retjson = new JSONObject(response.result);

                            if (retjson.getBoolean("ret")) {

                                if (requestType == 0) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = what;
                                    // getDatas is called twice on the same result, which gives two
                                    // separate lists: one rides in the message, the other becomes
                                    // the adapter's list in getdatafirst.
                                    msg.obj = getDatas(response.result);

                                    if (isOne) {
                                        getdatafirst(getDatas(response.result));
                                        isOne = false;
                                    }
                                    // initview passes 100, which shows the page.
                                    handler.sendMessage(msg);
                                }

                            } else {
                                // When ret is false, the server's msg text is shown as a toast and
                                // the list is not touched.
                                CommonTools.showShortToast(getActivity(),
                                        retjson.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * Overrides dispatchMessage, so every message, whatever its what value, only dismisses the
     * dialog if it is showing, and handleMessage is never reached.
     */
    public Handler baseHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };

    /**
     * Builds the footer with the "more" text and the progress bar. Its only caller is getdatafirst
     * on the first reply, which is how the handler's case 1 finds these fields set.
     */
    private void addPageMore() {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.order_list_page_load, null);
        moreTextView = (TextView) view.findViewById(R.id.more_id);
        loadProgressBar = (LinearLayout) view.findViewById(R.id.load_id);

        moreTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                moreTextView.setVisibility(View.GONE);// 隐藏更多按钮
                loadProgressBar.setVisibility(View.VISIBLE); // 显示加载框
                // The next page of the same query; its rows are added when it comes.
                currentPageSize++;
                initview(mview);
            }
        });
        listView.addFooterView(view);
    }

    private void changeListView(int pageStart, int pageSize) {
        List<Map<String, Object>> data = initValue(pageStart, pageSize);
        for (Map<String, Object> map : data) {
        }
    }

    /**
     * Builds pageSize maps with titles numbered up from pageStart; for example, pageStart 6 and
     * pageSize 2 give titles beginning "6_" and "7_".
     */
    public static List<Map<String, Object>> initValue(int pageStart,
                                                      int pageSize) {// 生成模拟分页数据
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;
        for (int i = 0; i < pageSize; i++) {
            map = new HashMap<String, Object>();
            map.put("text", "zxxk_demo修改");
            map.put("title", pageStart + "_ListView分页显示");
            pageStart++;
            list.add(map);
        }
        return list;
    }

    /**
     * Numbers titles the same way as the two-argument form, with different fixed text.
     */
    public static List<Map<String, Object>> initValue(int pageStart,
                                                      int pageSize, List<Map<String, Object>> data) {// 生成模拟分页数据
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;
        for (int i = 0; i < pageSize; i++) {
            map = new HashMap<String, Object>();
            map.put("text", "zxxk_demo");
            map.put("title", pageStart + "_ListView刷新之后的内容");
            pageStart++;
            list.add(map);
        }
        return list;
    }

}
