/*
 * Shows the user's consignment orders for the status in MyOrderListStatusActivity.statusId one
 * page at a time, and opens a detail screen chosen by order type when a row is tapped. initview
 * builds a JSON query with the current page index and passes it to makeJsonRequest, which POSTs
 * it, parses the consignmentList with getDatas and posts the rows to handler. The first good reply
 * also builds the adapter, footer and listeners in getdatafirst; later replies only replace or
 * extend the shared list. Pull-to-refresh resets the page index to 1 and the footer's more link
 * raises it by one, and both re-run the same query.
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
import com.norbebex.cheyipeiuser.ui.activity.MyOrderListDetialActivity;
import com.norbebex.cheyipeiuser.ui.activity.MyOrderListDetialOtherActivity;
import com.norbebex.cheyipeiuser.ui.activity.MyOrderListStatusActivity;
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

public class MyOrderListStatusFragment extends Fragment {
    /**
     * 总页数
     */
    private int totalPageSize = 1;
    /**
     * 当前页
     */
    private int currentPageSize = 1;
    /**
     * Root view kept from onCreateView so the refresh and footer listeners can call initview
     * again; initview does not read it.
     */
    View mview;
    /**
     * Rows asked for per page, sent as pageSize in every query.
     */
    private int currentListSize = 5;
    /**
     * Rows the list shows; once getdatafirst runs it is the same object the adapter holds, so
     * handler's clear and addAll show after notifyDataSetChanged.
     */
    ArrayList<MyOrderListAllItem> list = new ArrayList<MyOrderListAllItem>();
    MyListView listView;
    MyOrderListAllFragmentAdapter adapter;
    /**
     * True until the first successful page: while true, each request shows the loading dialog and
     * the reply builds the adapter and footer.
     */
    private boolean isOne = true;
    private LinearLayout loadProgressBar;
    private TextView moreTextView;
    private int pageSize = 5;
    private final int pageType = 1;

    /**
     * Loading dialog opened by makeJsonRequest and closed by baseHandler on any reply.
     */
    public LoadingDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.order_my_order_list_all_fragment, container,
                false);

        // The list must be found before initview, since the first reply's getdatafirst sets its
        // adapter and footer.
        listView = (MyListView) view.findViewById(R.id.order_my_order_list_all_fragment_list);
        initview(view);


        mview = view;
        return view;
    }

    /**
     * Sends the status query for page currentPageSize; the rows arrive later through
     * makeJsonRequest and handler, not as a return value.
     */
    private void initview(final View view) {

        try {
            JSONObject json = new JSONObject();
            json.put("statusId", MyOrderListStatusActivity.statusId);
            json.put("code", "selectAllConsignment");
            json.put("pageIndex", currentPageSize);
            json.put("pageSize", currentListSize);
            json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
            json.put("deviceNo", CommonTools.getDeviceId(getActivity()));
            // what 100 shows the page in handler.
            makeJsonRequest(getActivity(), json + "", "查询", 0, 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * Runs once, on the first successful reply, before handler gets that page, so the footer views
     * and adapter exist when handler case 100 uses them.
     */
    void getdatafirst(final ArrayList<MyOrderListAllItem> items) {
        list = items;
        addPageMore();
        adapter = new MyOrderListAllFragmentAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is taken as one above the item index, so position 1 opens items.get(0);
                // order type 1, 2 and 3 each open a different detail screen with the
                // consignmentId, and other types open nothing.
                if (position <= items.size()) {
                    if (items.get(position - 1).getOrderTypeId().equals("1")) {
                        Intent intent = new Intent(getActivity(), MyOrderListDetialActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("consignmentId", items.get(position - 1).getConsignmentId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (items.get(position - 1).getOrderTypeId().equals("2")) {
                        Intent intent = new Intent(getActivity(), MyOrderListDetialOtherActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("consignmentId", items.get(position - 1).getConsignmentId());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else
                        // 配送订单
                        if (items.get(position - 1).getOrderTypeId().equals("3")) {
                            Intent intent = new Intent(getActivity(), MyOrderExpressDetialActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("consignmentId", items.get(position - 1).getConsignmentId());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                }
            }
        });
        // Refresh reloads page 1: the request goes out from the background task and its rows come
        // back through handler case 100, which clears the list first.
        listView.setonRefreshListener(new MyListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            // Waits one second before resetting the page index and sending the
                            // query.
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        currentPageSize = 1;
                        initview(mview);

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        // Redraws and ends the refresh state when the task ends, which can come
                        // before the new rows; handler ends it again when they arrive.
                        adapter.notifyDataSetChanged();
                        listView.onRefreshComplete();
                    }
                }.execute();
            }
        });
    }

    /**
     * Turns the reply's consignmentList into display rows, mapping status codes and flags to label
     * strings; on a JSONException it returns the rows parsed before the failure.
     */
    public ArrayList<MyOrderListAllItem> getDatas(String result) {

        ArrayList<MyOrderListAllItem> array = new ArrayList<MyOrderListAllItem>();
        JSONArray jsonarray;

        try {
            jsonarray = new JSONObject(result).getJSONArray("consignmentList");
            for (int i = 0; i < jsonarray.length(); i++) {
                MyOrderListAllItem item = new MyOrderListAllItem();
                JSONObject jn = jsonarray.getJSONObject(i);
                item.setConsignmentId(jn.getString("consignmentId"));
                item.setOrderTypeId(jn.getString("orderTypeId"));
                item.setOrderDates(jn.getString("orderDates"));
                // optDouble yields NaN for a missing amount instead of throwing, unlike the
                // getString calls around it.
                item.setAmount(CommonTools.getDoubleString(getActivity(), jn.optDouble("amount")));
                item.setConsignorAbbreviation(jn.getString("consignorAbbreviation") + "  " + jn.getString("consignorAddressAbbreviation"));
                item.setConsigneeAbbreviation(jn.getString("consigneeAbbreviation") + "  " + jn.getString("consigneeAddressAbbreviation"));
                String statusid = jn.getString("statusId");
                // A status code not matched below is shown as the raw code.
                String showstatus = statusid;
                if (statusid.equals("CANCELLED_STATUS"))
                    showstatus = "已取消";
                else if (statusid.equals("CREATED_STATUS"))
                    showstatus = "待接单";
                else if (statusid.equals("ORDERS_STATUS")) {
                    showstatus = "已接单";

                    // ORDERS_STATUS depends on order type: type 1 shows the pending-payment label,
                    // type 2 and any other type keep the accepted label.
                    if (jn.getString("orderTypeId").equals("1")) {
                        showstatus = "待支付";
                    } else if (jn.getString("orderTypeId").equals("2")) {
                        showstatus = "已接单";
                    }
                } else if (statusid.equals("TOPACKAGED"))
                    showstatus = "待打包";
                else if (statusid.equals("TODISTRIBUTION"))
                    showstatus = "待配送";
                else if (statusid.equals("DISTRIBUTIONIN"))
                    showstatus = "配送中";
                else if (statusid.equals("TOPAID"))
                    showstatus = "待支付";
                else if (statusid.equals("CONFIRMOK"))
                    showstatus = "已确认收货";
                else if (statusid.equals("DELIVERED"))
                    showstatus = "请确认收货";
                else if (statusid.equals("CONFIRM_RECEIPT"))
                    showstatus = "已确认收货";
                else if (statusid.equals("EVALUATED_STATUS"))
                    showstatus = "已完成";
                else if (statusid.equals("EVALUATED_DRIVER"))
                    showstatus = "对方已评价";
                else if (statusid.equals("DELIVERY_STATUS"))
                    showstatus = "已提货";
                else if (statusid.equals("EVALUATED_CONSIGNOR"))
                    showstatus = "我已评价";
                else if (statusid.equals("RECEIPT_STATUS"))
                    showstatus = "待收货";
                else if (statusid.equals("PAID_STATUS"))
                    showstatus = "待提货";
                item.setStatusId(showstatus);
                // Any payer other than CONSIGNOR gets the unloading-point label; likewise any
                // method but ONLINE is offline, any title but Mr the female form, and any car type
                // but MOTO the van label.
                item.setPayer(jn.getString("payer").equals("CONSIGNOR") ? "由提货点" : "由卸货点");
                item.setCodAmount(CommonTools.getDoubleString(getActivity(), jn.optDouble("codAmount")));
                // Logs the raw codAmount; get throws if it is missing, which ends parsing through
                // the catch.
                String codAmountText = jn.get("codAmount") + "";
                Log.e("codAmount", codAmountText);
                item.setPaymentMethod(jn.getString("paymentMethod").equals("ONLINE") ? "线上支付" : "线下支付");
                item.setFirstName(jn.getString("firstName"));
                item.setPersonalTitle(jn.getString("personalTitle").equals("Mr") ? "先生" : "女士");
                item.setCarType(jn.getString("carType").equals("MOTO") ? "摩托" : "微面");
                item.setCarNo(jn.getString("carNo"));
                item.setOrganizationName(jn.getString("organizationName"));
                array.add(item);
                CommonTools.showLog("解析getStatusId", statusid + "," + showstatus);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Same request path as initview but with a fixed orderTypeId of 4 and another query code, and
     * the caller's what as the handler message.
     */
    private void loadData(int what) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderTypeId", "4");
            json.put("code", "findTMSCONSIGNOROrderConsignmentBill");
            json.put("pageIndex", currentPageSize);
            json.put("pageSize", currentListSize);
            json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
            json.put("deviceNo", CommonTools.getDeviceId(getActivity()));
            makeJsonRequest(getActivity(), json + "", "查询", 0, what);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs jsonBody as UTF-8 JSON to MakeUrls.makeCodeUrl(); only requestType 0 replies are
     * parsed and posted to handler with the given what.
     */
    public void makeJsonRequest(final Context context, String jsonBody, final String msg,
                                final int requestType, final int what) {
        // Only the first load shows the dialog; later pages and refreshes show the footer progress
        // or refresh state instead.
        if (isOne) {
            dialog = new LoadingDialog(getActivity());
            dialog.show();
        }
        Log.e("json-" + requestType, jsonBody);
        RequestParams params = new RequestParams();
        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonBody, "utf-8");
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
                    public void onFailure(HttpException error, String msg) {
                        // A failed request only closes the dialog; the list and footer are left as
                        // they are.
                        baseHandler.sendEmptyMessage(1);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> respinfo) {
                        // Closes the dialog before parsing, so it closes even when the reply is
                        // bad.
                        baseHandler.sendEmptyMessage(1);
                        // A reply that comes after the user left has no screen to fill.
                        if (getActivity() == null) {
                            return;
                        }

                        CommonTools.showLog("获取配送列表", respinfo.result);
                        try {
                            JSONObject retjson = new JSONObject(respinfo.result);
                            // A reply with ret false shows the server's msg text as a toast and
                            // leaves the list unchanged.
                            if (retjson.getBoolean("ret")) {
                                if (requestType == 0) {
                                    Message msg = handler.obtainMessage();
                                    msg.what = what;
                                    // The reply is parsed twice, so getdatafirst's list and the
                                    // message's list are separate objects with the same rows;
                                    // handler then clears the first and copies the second into it
                                    // when the page index is 1.
                                    msg.obj = getDatas(respinfo.result);
                                    if (isOne) {
                                        getdatafirst(getDatas(respinfo.result));
                                        isOne = false;
                                    }

                                    // Sent after getdatafirst so handler finds the adapter and
                                    // footer already made.
                                    handler.sendMessage(msg);
                                }
                            } else {
                                CommonTools.showShortToast(getActivity(), retjson.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * This handler is created with the fragment on the main thread, so the pages posted here
     * change views safely.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // A page of the list's query: page 1 replaces the rows, a later page is added
                    // to them.
                    if (currentPageSize == 1) {
                        list.clear();
                    }
                    list.addAll((ArrayList<MyOrderListAllItem>) msg.obj);
                // Case 100 falls through to here, so every page also redraws, ends the refresh
                // state and turns the footer back to its more link.
                case 1:
                    adapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                    moreTextView.setVisibility(View.VISIBLE);
                    loadProgressBar.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Builds the footer with a more link and a progress bar; tapping the link hides itself, shows
     * the progress and asks for the next page, and handler case 1 swaps them back.
     */
    private void addPageMore() {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.order_list_page_load, null);
        moreTextView = (TextView) view.findViewById(R.id.more_id);
        loadProgressBar = (LinearLayout) view.findViewById(R.id.load_id);
        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreTextView.setVisibility(View.GONE);
                loadProgressBar.setVisibility(View.VISIBLE);
                // The next page of the same query; its rows are added when it comes.
                currentPageSize++;
                initview(mview);

            }
        });
        // Added once, from getdatafirst, since that runs only while isOne is true.
        listView.addFooterView(view);
    }

    /**
     * Builds sample maps for one page through initValue.
     */
    private void changeListView(int pageStart, int pageSize) {
        List<Map<String, Object>> data = initValue(pageStart, pageSize);
        for (Map<String, Object> map : data) {
        }
    }

    /**
     * Builds pageSize sample maps whose titles count up from pageStart: pageStart 3 and pageSize 2
     * give titles beginning 3_ and 4_; a pageSize of 0 or less gives an empty list.
     */
    public static List<Map<String, Object>> initValue(int pageStart, int pageSize) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < pageSize; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", "zxxk_demo修改");
            map.put("title", pageStart + "_ListView分页显示");
            pageStart++;
            list.add(map);
        }
        return list;
    }

    /**
     * Same as the other initValue but with refreshed-content title text; the maps are built only
     * from pageStart and pageSize.
     */
    public static List<Map<String, Object>> initValue(int pageStart, int pageSize, List<Map<String, Object>> data) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < pageSize; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("text", "zxxk_demo");
            map.put("title", pageStart + "_ListView刷新之后的内容");
            pageStart++;
            list.add(map);
        }

        return list;
    }

    protected Handler mHandler = null;
    /**
     * Overrides dispatchMessage, so handleMessage never runs here and any message, whatever its
     * what, just closes the dialog if it is showing.
     */
    public Handler baseHandler = new Handler() {  //关闭加载框的handler
        @Override
        public void dispatchMessage(Message msg) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };

}
