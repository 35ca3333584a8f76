/*
 * Shows the detail of one waybill. onCreate reads consignmentId from the launching intent and
 * calls loadData, which builds a findConsignmentDetail JSON body and passes it to makeJsonRequest.
 * That method shows a LoadingDialog and POSTs the body to MakeUrls.makeCodeUrl(). When the reply's
 * ret is true, the detailList text is passed in a Message to mhandler, which parses it and fills
 * the text views. The site phone that mhandler keeps in mphone is the number phoneClick dials, and
 * the refresh title action repeats the same request.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.AbnormalRequestCallBack;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.norbebex.cheyipeiuser.utils.CommonTools;
import com.norbebex.cheyipeiuser.utils.LoadingDialog;
import com.norbebex.cheyipeiuser.utils.MakeUrls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情：快递详情
 */
public class MyOrderExpressDetialActivity extends BaseActivity {

    /**
     * 承运商名称
     **/
    @ViewInject(R.id.order_detial_express_chengyunshang)
    TextView order_detial_express_chengyunshang;
    /**
     * 表头订单站点
     **/
    @ViewInject(R.id.order_detial_express_zhandian)
    TextView order_detial_express_zhandian;
    /**
     * 站点点电话
     **/
    @ViewInject(R.id.order_detial_express_zhandiandianhua)
    TextView order_detial_express_zhandiandianhua;
    /**
     * 站点电地址
     **/
    @ViewInject(R.id.order_detial_express_zhandiandizhi)
    TextView order_detial_express_zhandiandizhi;
    /**
     * 发起时间
     **/
    @ViewInject(R.id.order_detial_express_faqishijian)
    TextView order_detial_express_faqishijian;
    /**
     * 提货地
     **/
    @ViewInject(R.id.order_detial_express_tihuodian)
    TextView order_detial_express_tihuodian;
    /**
     * 提货地联系人
     **/
    @ViewInject(R.id.order_detial_express_tihuodianlianxiren)
    TextView order_detial_express_tihuodianlianxiren;
    /**
     * 提货地电话
     **/
    @ViewInject(R.id.order_detial_express_tuhuodianhua)
    TextView order_detial_express_tuhuodianhua;
    /**
     * 卸货地
     **/
    @ViewInject(R.id.order_detial_express_xiehuodian)
    TextView order_detial_express_xiehuodian;
    /**
     * 卸货地联系人
     **/
    @ViewInject(R.id.order_detial_express_xiehuolianxiren)
    TextView order_detial_express_xiehuolianxiren;
    /**
     * 卸货地电话
     **/
    @ViewInject(R.id.order_detial_express_xiehuodianhua)
    TextView order_detial_express_xiehuodianhua;
    /**
     * 确认收货
     **/
    @ViewInject(R.id.order_detial_express_querenshouhuo)
    Button order_detial_express_querenshouhuo;

    @ViewInject(R.id.right_tv)
    TextView right_tv;

    /**
     * Set once in onCreate from the intent extra and sent as consignmentId in every detail
     * request; refresh reuses it.
     */
    public String consignmentId = "";//运单id
    /**
     * Site contact phone taken from the last parsed detail. It stays empty until a reply has been
     * handled, so a tap on the phone view before then dials "tel:" with no number.
     */
    String mphone = "";

    /**
     * View updates from the network reply happen here, on the handler's thread. Only what 1 is
     * acted on; res is the detailList string that makeJsonRequest puts in the Bundle.
     */
    private Handler mhandler = new Handler() {
        public void handleMessage(Message msg) {
            String res = msg.getData().getString("detailList");
            switch (msg.what) {
                case 1:
                    try {
                        // detailList is a JSON array and only its first element is shown. An empty
                        // array makes getJSONObject(0) throw JSONException, which is caught below
                        // and leaves the views as they were. A missing key also stops the filling
                        // at that point, so later views keep their old text.
                        JSONArray jarry = new JSONArray(res);
                        JSONObject jobj = jarry.getJSONObject(0);
                        mphone = jobj.getString("organizationContactTel");
                        order_detial_express_chengyunshang.setText(jobj.getString("organizationShortName"));
                        order_detial_express_zhandian.setText(jobj.getString("organizationShortName"));
                        order_detial_express_zhandiandianhua.setText(jobj.getString("organizationContactTel"));
                        // The site address is built by joining province, district, block and
                        // address directly, with no separator.
                        order_detial_express_zhandiandizhi.setText(jobj.getString("organizationProvince") + jobj.getString("organizationDistrict") + jobj.getString("organizationBlock") + jobj.getString("organizationAddress"));
                        order_detial_express_faqishijian.setText(jobj.getString("orderDates"));
                        String oraddr = "";
                        // With org.json, a JSON null read through getString comes back as the text
                        // "null", so that case is replaced by an empty string before it is
                        // appended to the address.
                        if (jobj.getString("consignorDetailAddress").equals("null")) {
                            oraddr = "";
                        } else {
                            oraddr = jobj.getString("consignorDetailAddress");
                        }
                        // Pickup line: address name, a space, then the postal, region and street
                        // parts joined directly, then the optional detail address.
                        order_detial_express_tihuodian.setText(jobj.getString("consignorAddressName") + " " + jobj.getString("consignorPostalName") + jobj.getString("consignorRegionName") + jobj.getString("consignorAddr") + oraddr);
                        order_detial_express_tihuodianlianxiren.setText(jobj.getString("consignorContactMan"));
                        order_detial_express_tuhuodianhua.setText(jobj.getString("consignorContactTel"));


                        String oraddrtwo = "";
                        // Same "null" handling for the unloading address detail.
                        if (jobj.getString("consigneeDetailAddress").equals("null")) {
                            oraddrtwo = "";
                        } else {
                            oraddrtwo = jobj.getString("consigneeDetailAddress");
                        }
                        order_detial_express_xiehuodian.setText(jobj.getString("consigneeAddressName") + " " + jobj.getString("consigneePostalName") + jobj.getString("consigneeRegionName") + jobj.getString("consigneeAddr") + oraddrtwo);
                        order_detial_express_xiehuolianxiren.setText(jobj.getString("consigneeContactMan"));
                        order_detial_express_xiehuodianhua.setText(jobj.getString("consigneeContactTel"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myorder_express_detial_ui);
        ViewUtils.inject(this);
        setTopTitle("运单详情", "刷新", true);
        Intent it = getIntent();
        // getExtras() must be non-null and carry consignmentId; a launch without extras throws
        // here.
        consignmentId = it.getExtras().getString("consignmentId");
        // The value 1 is passed on as what, but the message makeJsonRequest sends to mhandler sets
        // what to 1 itself.
        loadData(1);

    }

    @OnClick({R.id.right_tv})
    private void refreshClick(View view) {
        loadData(1);
    }

    /*
     * 订单站点电话
     */
    @OnClick({R.id.order_detial_express_zhandiandianhua})
    private void phoneClick(View view) {
        // The ACTION_CALL intent places the call directly and requires the CALL_PHONE permission.
        // The number is mphone from the last detail parse.
        Intent intent = new Intent("android.intent.action.CALL");
        intent.setData(Uri.parse("tel:" + mphone));
        startActivity(intent);
    }

    private void loadData(int what) {
        try {
            JSONObject json = new JSONObject();
            json.put("consignmentId", consignmentId);
            // detailsType and userId/deviceNo go alongside the waybill id. code names the
            // operation, because every request goes to the single makeCodeUrl endpoint.
            json.put("detailsType", "TMS");
            json.put("code", "findConsignmentDetail");
            json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
            json.put("deviceNo", CommonTools.getDeviceId(this));
            // json + "" turns the object into its JSON text. Type 0 is the only type whose reply
            // is forwarded to mhandler.
            makeJsonRequest(this, json + "", "订单详情", 0, what);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void makeJsonRequest(Context context, String json, String msg, int type, int what) {
        // Each request creates and shows a new LoadingDialog and stores it in the inherited dialog
        // field.
        dialog = new LoadingDialog(this);
        dialog.show();
        Log.e("json-" + type, json);
        RequestParams params = new RequestParams();
        StringEntity entity = null;
        try {
            // The body is encoded as UTF-8 and sent with content type application/json.
            entity = new StringEntity(json, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        entity.setContentEncoding("UTF-8");
        entity.setContentType("application/json");
        params.setBodyEntity(entity);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(), params, new AbnormalRequestCallBack<String>(this) {
            @Override
            public void onFailure(HttpException exception, String errorMsg) {
                // Failure and success both first send what 1 to the inherited baseHandler, so the
                // same follow-up runs whichever way the request ends.
                baseHandler.sendEmptyMessage(1);
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                baseHandler.sendEmptyMessage(1);
                try {
                    JSONObject retjson = new JSONObject(response.result);
                    // When ret is false, the reply's msg text is shown as a toast and the views
                    // are left unchanged.
                    if (retjson.getBoolean("ret")) {
                        if (type == 0) {
                            // 获取订单详情
                            Message msg = mhandler.obtainMessage();
                            msg.what = 1;
                            Bundle b = new Bundle();
                            // Only the detailList value is forwarded, as a string, so mhandler
                            // must parse it again as an array.
                            b.putString("detailList", retjson.getString("detailList"));
                            msg.setData(b);
                            mhandler.sendMessage(msg);
                        }

                    } else {
                        CommonTools.showShortToast(MyOrderExpressDetialActivity.this, retjson.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
