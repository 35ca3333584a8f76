/*
 * Builds and submits a delivery order: pickup and drop-off addresses, payer, payment method, an
 * optional collection-on-delivery amount, comments and optional driver targeting, confirmed in a
 * dialog before sending. initView seeds the state from a BillingDetails extra (zl = 0) or, if that
 * throws, from a JSON string extra that also requests a freight quote (zl = 1). Address and driver
 * pickers report back through onActivityResult. Address results pass through the handler, which
 * updates the fields and re-quotes once neither address label reads "地址簿". makeJsonRequest posts
 * every JSON body to one URL and branches on requestType: 1 refreshes distance and freight, 0
 * opens OrderWaitingActivity for the created order. setSCJ, setDrivers and clearDriverChoice keep
 * isDriverType, driverType, driverNum and the driver widgets in step.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.entity.BillingDetails;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.norbebex.cheyipeiuser.ui.base.CheyiRequestCallBack;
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
 * 专享订单发送页
 */
public class LaunchCarActivity extends BaseActivity {
    /**
     * Views are bound by ViewUtils.inject in onCreate, so none of these fields may be touched
     * before that call.
     */
    @ViewInject(R.id.payer_type_rg)
    private RadioGroup payer_type_rg;
    @ViewInject(R.id.paymentmethod_rg)
    private RadioGroup paymentmethod_rg;
    @ViewInject(R.id.payer_type_rb1)
    private RadioButton payer_type_rb1;
    @ViewInject(R.id.payer_type_rb2)
    private RadioButton payer_type_rb2;
    @ViewInject(R.id.paymentmethod_rb1)
    private RadioButton paymentmethod_rb1;
    @ViewInject(R.id.paymentmethod_rb2)
    private RadioButton paymentmethod_rb2;
    @ViewInject(R.id.addr_btn_1)
    private TextView addr_btn_1;
    @ViewInject(R.id.addr_btn_2)
    private TextView addr_btn_2;

    @ViewInject(R.id.launch_km_tv)
    private TextView launch_km_tv;
    @ViewInject(R.id.launch_price_tv)
    private TextView launch_price_tv;
    @ViewInject(R.id.launcher_car_carrier_tv)
    private TextView launcher_car_carrier_tv;
    @ViewInject(R.id.launcher_car_money_et)
    private EditText launcher_car_money_et;
    @ViewInject(R.id.launch_drivertype_tv)
    private TextView launch_drivertype_tv;
    @ViewInject(R.id.launch_drivertype_1)
    private TextView launch_drivertype_1;
    @ViewInject(R.id.launch_drivertype_2)
    private TextView launch_drivertype_2;

    @ViewInject(R.id.launch_msg)
    private EditText launch_msg;
    @ViewInject(R.id.launch_drivertype_iv)
    private ImageView launch_drivertype_iv;
    @ViewInject(R.id.collection_tv)
    private TextView collection_tv;//收款
    @ViewInject(R.id.launch_car_bind_ll)
    LinearLayout launch_car_bind_ll;
    @ViewInject(R.id.launch_car_bind_cy)
    TextView launch_car_bind_cy;//绑定车易
    @ViewInject(R.id.car_approve_ll)
    private LinearLayout car_approve_ll;//未认证

    @ViewInject(R.id.launch_commit_btn)
    private Button launch_commit_btn;//发起叫车

    /**
     * initView sets this to 0 when it reads a BillingDetails extra and to 1 when it falls back to
     * the JSON extra; it is passed on as "zl" to OrderWaitingActivity.
     */
    private int zl;//首页专享订单点过来还是单车订单

    /**
     * Sent in quote and order requests; the confirm dialog shows 摩托 for "MOTO" and 微面 for any
     * other value.
     */
    private String carType = "MOTO";//默认车型
    /**
     * These ids go out as consignorAddr/consigneeAddr in quote and order requests; the handler
     * fills them from organizationId for a new address or from postalAddressId for a saved one.
     */
    private String consignorAddr = "";//发货地址ID
    private String consigneeAddr = "";//收货地址ID

    /**
     * Short labels shown on the address buttons and in the confirmation dialog.
     */
    private String postalAddressId_t = "";//发货地址名
    private String postalAddressId_x = "";//收货地址名

    /**
     * Full address strings that the handler builds by concatenating the address parts.
     */
    private String consignorFullAddr = "";//发货地址名
    private String consigneeFullAddr = "";//收货地址名

    /**
     * Either "CONSIGNOR" or "CONSIGNEE", set by the payer radio listener; the dialog shows 提货点 for
     * CONSIGNOR and 卸货点 otherwise.
     */
    private String payer = "CONSIGNEE";//付款方
    private String paymentMethod = "ONLINE";//支付方式
    /**
     * Kept as a string; a successful quote replaces it with the returned distance, and each order
     * request sends the current value.
     */
    private String kilometer = "0";//公里数
    /**
     * Stays empty until a quote succeeds, so the dialog shows just "￥" before that.
     */
    private String amount = "";//运费
    /**
     * For two chosen drivers with ids 12 and 34 this becomes "12,34", built in onActivityResult.
     */
    private String identification = "1";//1为收藏家公用，否则为指定司机的司机ID，多个用,分割

    /**
     * Decides which order endpoint the commit button uses; drivertypeClick flips it, and the three
     * driver-state methods set it.
     */
    private boolean isDriverType = false;//是否指定司机
    private String driverType = "all";//shoucangjia，zhidingdriver
    private boolean collection_is = false;//是否选择代收
    /**
     * Sent as "num" to OrderWaitingActivity; stays -1 when no driver targeting is active.
     */
    private int driverNum = -1;//选择司机数量

    /**
     * Created with the no-argument constructor while the activity is built, so it runs messages on
     * that thread's looper; onActivityResult posts address results here instead of handling them
     * inline.
     */
    Handler handler = new Handler() {
        @SuppressLint("ResourceAsColor")
        @Override
        public void handleMessage(Message msg) {
            JSONObject json;
            // The JSON string stored under "addrresult" by onActivityResult; it is the same key
            // for both message codes.
            String result = msg.getData().getString("addrresult");
            // 2001 carries a pickup address (from resultCode 11001) and 2002 a drop-off address
            // (from resultCode 11002).
            switch (msg.what) {
                case 2001:
                    try {
                        json = new JSONObject(result);
                        // JSONObject.getString returns the text "null" for a JSON null, so this
                        // test picks a newly entered address, whose id comes from organizationId
                        // and whose label comes from address; otherwise the saved address's
                        // postalAddressId and detailAddress are used.
                        if (json.getString("postalAddressId").equals("null")) {//new id
                            // Parts are joined with no separator; provinceId "A", districtId "B"
                            // and address "C" give "ABC".
                            consignorFullAddr = json.getString("provinceId") + json.getString("districtId") + json.getString("address");
                            postalAddressId_t = json.getString("address");
                            addr_btn_1.setText(postalAddressId_t);
                            addr_btn_1.setBackgroundColor(getResources().getColor(R.color.white));
                            addr_btn_1.setTextColor(getResources().getColor(R.color.blue_hu));
                            consignorAddr = json.getString("organizationId");
                        } else {//老id
                            consignorFullAddr = json.getString("province") + json.getString("myAddress") + json.getString("district")
                                    + json.getString("detailAddress");
                            postalAddressId_t = json.getString("detailAddress");
                            addr_btn_1.setText(postalAddressId_t);
                            addr_btn_1.setBackgroundColor(getResources().getColor(R.color.white));
                            addr_btn_1.setTextColor(getResources().getColor(R.color.blue_hu));
                            consignorAddr = json.getString("postalAddressId");
                        }
                        // A quote is requested only when neither button still shows the
                        // placeholder "地址簿", so a single pick while the other side is unset sends
                        // nothing.
                        if (!addr_btn_1.getText().toString().equals("地址簿") && !addr_btn_2.getText().toString().equals("地址簿")) {
                            getPrice();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Mirrors case 2001 for the drop-off address, writing the consignee fields and the
                // second button.
                case 2002:
                    try {
                        json = new JSONObject(result);
                        if (json.getString("postalAddressId").equals("null")) {//new id
                            consigneeFullAddr = json.getString("provinceId") + json.getString("districtId") + json.getString("address");
                            postalAddressId_x = json.getString("address");
                            addr_btn_2.setText(postalAddressId_x);
                            addr_btn_2.setBackgroundColor(getResources().getColor(R.color.white));
                            addr_btn_2.setTextColor(getResources().getColor(R.color.blue_hu));
                            consigneeAddr = json.getString("organizationId");
                        } else {//老id
                            consigneeFullAddr = json.getString("province") + json.getString("myAddress") + json.getString("district")
                                    + json.getString("detailAddress");
                            postalAddressId_x = json.getString("detailAddress");
                            addr_btn_2.setText(postalAddressId_x);
                            addr_btn_2.setBackgroundColor(getResources().getColor(R.color.white));
                            addr_btn_2.setTextColor(getResources().getColor(R.color.blue_hu));
                            consigneeAddr = json.getString("postalAddressId");
                        }
                        if (!addr_btn_1.getText().toString().equals("地址簿") && !addr_btn_2.getText().toString().equals("地址簿")) {
                            getPrice();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ViewUtils.inject so the injected ids resolve, and
        // injection must come before initView, which uses those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launch_car_ui);
        ViewUtils.inject(this);
        initView();
    }

    @Override
    protected void onResume() {
        // Runs each time the screen returns to the front, so approving an identity card or binding
        // an account in the launched screens updates these gates on return.
        super.onResume();
        // The commit button is clickable only while IS_ID_CARD_APPROVE is true; otherwise the
        // approval prompt row is shown instead.
        if (UserConstants.IS_ID_CARD_APPROVE) {
            car_approve_ll.setVisibility(View.GONE);
            launch_commit_btn.setClickable(true);
        } else {
            car_approve_ll.setVisibility(View.VISIBLE);
            launch_commit_btn.setClickable(false);
        }
        // The bind prompt appears only for users whose role is "MD" and who are not yet bound.
        if (!UserConstants.isBindUser && UserConstants.userLoginRole.equals("MD")) {
            launch_car_bind_ll.setVisibility(View.VISIBLE);
        } else {
            launch_car_bind_ll.setVisibility(View.GONE);
        }
    }

    @OnClick(value = {R.id.launch_car_bind_cy})//绑定车易账户
    private void bindCyClick(View v) {
        Intent bindintent = new Intent();
        bindintent.setClass(LaunchCarActivity.this, BindAccountActivity.class);
        startActivity(bindintent);
    }

    @OnClick(value = {R.id.right_tv})//规则说明
    private void rightClick(View view) {
        Intent intent = new Intent(this, PayRulesActivity.class);
        startActivity(intent);
    }

    @OnClick(value = {R.id.collection_tv})//收款
    private void collectionClick(View view) {
        // Toggles collection_is and swaps the background and text colour between the off look
        // (0xffEFEFEF) and the on look (0xff079819).
        if (collection_is) {
            collection_is = false;
            collection_tv.setBackgroundResource(R.drawable.radio_bg_off);
            collection_tv.setTextColor(0xffEFEFEF);
        } else {
            collection_is = true;
            collection_tv.setBackgroundResource(R.drawable.money_iconbg);
            collection_tv.setTextColor(0xff079819);
        }
    }

    @OnClick(value = {R.id.launch_commit_btn})//发起叫车
    private void commitClick(View view) {
        // Copies the trimmed amount text into codAmount before the dialog is built, so the dialog
        // shows what is in the field now.
        codAmount = launcher_car_money_et.getText().toString().trim();
        commitOrderTip(LaunchCarActivity.this);
    }

    @OnClick(value = {R.id.launch_car_approve})//去认证
    private void approveClick(View view) {
        Intent intent = new Intent(this, UserIdCardApproveActivity.class);
        startActivity(intent);
    }

    /**
     * Sends a getFreight request with the current carType and address ids; requestType 1 makes the
     * response update kilometer, amount and their labels.
     */
    private void getPrice() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", "getFreight");
            json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
            json.put("deviceNo", CommonTools.getDeviceId(this));
            json.put("carType", carType);
            json.put("consignorAddr", consignorAddr);
            json.put("consigneeAddr", consigneeAddr);
            // Called from the handler after an address change and from the initView fallback path.
            makeJsonRequest(this, json + "", "加载订单数据...", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @OnClick(value = {R.id.launch_drivertype})//司机指定
    private void drivertypeClick(View view) {
        // Turning targeting off clears the choice at once. Turning it on leaves isDriverType true
        // before any result arrives, and the picker opens under request code 9 so a type "3" reply
        // can undo it.
        isDriverType = !isDriverType;
        if (!isDriverType) {//司机指定关闭
            clearDriverChoice();
        } else {//司机指定弹页面
            Intent fIntent = new Intent();
            fIntent.setClass(this, SelectDriverActivity.class);//司机选择
            Bundle b = new Bundle();
            b.putString("selecttype", "1");
            fIntent.putExtras(b);
            startActivityForResult(fIntent, 9);
        }
    }

    @OnClick(value = {R.id.launch_drivertype_1})//收藏家
    private void driver1Click(View v) {
        // Opens the driver picker in collector mode ("1") under request code 8, the code
        // onActivityResult treats as a change of an existing choice.
        Intent fIntent = new Intent();
        fIntent.setClass(LaunchCarActivity.this, SelectDriverActivity.class);//司机选择
        Bundle b = new Bundle();
        b.putString("selecttype", "1");
        fIntent.putExtras(b);
        startActivityForResult(fIntent, 8);
    }

    @OnClick(value = {R.id.launch_drivertype_2})//指定司机
    private void driver2Click(View v) {
        // Same as driver1Click but in specific-driver mode ("2"); the chosen ids come back as a
        // JSON array with type "2".
        Intent fIntent = new Intent();
        fIntent.setClass(LaunchCarActivity.this, SelectDriverActivity.class);//司机选择
        Bundle b = new Bundle();
        b.putString("selecttype", "2");
        fIntent.putExtras(b);
        startActivityForResult(fIntent, 8);
    }

    String isCod = "Y";//是否代收
    /**
     * commitClick fills this from the amount field, commitOrderTip turns an empty value into "0"
     * for display, and a non-empty field overwrites it again on submit.
     */
    String codAmount = "0";//代收款

    /**
     * Only shows a summary built from the current fields; nothing is sent until the dialog's
     * commit button is pressed.
     */
    private void commitOrderTip(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.launch_car_dialog, null);
        final Dialog dia = new Dialog(context, R.style.succeedDialog);
        dia.setContentView(view);
        Window win = dia.getWindow();
        // The window attributes are read and written back after centring the dialog.
        WindowManager.LayoutParams manager = win.getAttributes();
        win.setGravity(Gravity.CENTER);
        win.setAttributes(manager);

        TextView dia_time_tv = (TextView) view.findViewById(R.id.dia_time_tv);
        dia_time_tv.setText("立即出发");
        TextView dia_ti_tv = (TextView) view.findViewById(R.id.dia_ti_tv);
        dia_ti_tv.setText(postalAddressId_t);
        TextView dia_paymoney_tv = (TextView) view.findViewById(R.id.dia_paymoney_tv);
        // An empty amount is shown as "0" in the dialog.
        if (codAmount.equals("")) {
            codAmount = "0";
        }
        dia_paymoney_tv.setText(codAmount + "");
        TextView dia_xie_tv = (TextView) view.findViewById(R.id.dia_xie_tv);
        dia_xie_tv.setText(postalAddressId_x);
        TextView dia_payer_tv = (TextView) view.findViewById(R.id.dia_payer_tv);
        dia_payer_tv.setText(payer.equals("CONSIGNOR") ? "提货点" : "卸货点");
        TextView dia_paymethod_tv = (TextView) view.findViewById(R.id.dia_paymethod_tv);
        dia_paymethod_tv.setText(paymentMethod.equals("ONLINE") ? "线上支付" : "线下支付");
        TextView dia_car_tv = (TextView) view.findViewById(R.id.dia_car_tv);
        dia_car_tv.setText(carType.equals("MOTO") ? "摩托" : "微面");
        TextView dia_km_tv = (TextView) view.findViewById(R.id.dia_km_tv);
        dia_km_tv.setText(kilometer + "km");
        TextView dia_price_tv = (TextView) view.findViewById(R.id.dia_price_tv);
        dia_price_tv.setText("￥" + amount);
        // Cancel only dismisses; the order state stays as it was, so the user can edit and confirm
        // again.
        Button dia_cancel_btn = (Button) view.findViewById(R.id.dia_cancel_btn);
        dia_cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dia != null) {
                    dia.dismiss();
                }
            }
        });
        Button dia_commit_btn = (Button) view.findViewById(R.id.dia_commit_btn);
        dia_commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the request starts, and makeJsonRequest then
                // shows its own loading dialog.
                JSONObject json;
                if (dia != null) {
                    dia.dismiss();
                }
                // isDriverType alone decides the endpoint. Only appointCreateConsignment sends
                // identification. createConsignment omits it, so a stale identification left after
                // clearDriverChoice is never sent.
                if (isDriverType) {//指定接单
                    json = new JSONObject();
                    try {
                        json.put("code", "appointCreateConsignment");
                        json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
                        json.put("consignor", UserConstants.USER_LOGIN_ONLY_ID);
                        json.put("deviceNo", CommonTools.getDeviceId(LaunchCarActivity.this));
                        json.put("consignorAddr", consignorAddr);
                        json.put("consigneeAddr", consigneeAddr);
                        json.put("payer", payer);
                        json.put("identification", identification);
                        // With an empty field the body has isCod "N" and no codAmount key; with
                        // "25" it has isCod "Y" and codAmount "25".
                        if (launcher_car_money_et.getText().toString().trim().equals("")) {
                            json.put("isCod", "N");
                        } else {
                            json.put("isCod", "Y");
                            json.put("codAmount", launcher_car_money_et.getText().toString().trim());
                            codAmount = launcher_car_money_et.getText().toString().trim();
                        }
                        // Appending "" turns the Editable into a String, so an empty comment is
                        // sent as "".
                        json.put("comments", launch_msg.getText() + "");
                        json.put("carType", carType);
                        json.put("paymentMethod", paymentMethod);
                        // Sends the last quoted distance, or the value read in initView if no
                        // quote has succeeded yet.
                        json.put("kilometer", kilometer);
                        // requestType 0 makes the response open the waiting screen on success.
                        makeJsonRequest(LaunchCarActivity.this, json + "", "正在叫车...", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {//普通订单
                    json = new JSONObject();
                    try {
                        json.put("code", "createConsignment");
                        json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
                        json.put("consignor", UserConstants.USER_LOGIN_ONLY_ID);
                        json.put("deviceNo", CommonTools.getDeviceId(LaunchCarActivity.this));
                        json.put("consignorAddr", consignorAddr);
                        json.put("consigneeAddr", consigneeAddr);
                        json.put("payer", payer);
                        if (launcher_car_money_et.getText().toString().trim().equals("")) {
                            json.put("isCod", "N");
                        } else {
                            json.put("isCod", "Y");
                            json.put("codAmount", launcher_car_money_et.getText().toString().trim());
                            codAmount = launcher_car_money_et.getText().toString().trim();
                        }
                        json.put("comments", launch_msg.getText() + "");
                        json.put("carType", carType);
                        json.put("paymentMethod", paymentMethod);
                        json.put("kilometer", kilometer);
                        makeJsonRequest(LaunchCarActivity.this, json + "", "正在叫车...", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        dia.show();
    }

    /**
     * Raw JSON from the "launch_order_addr" extra, kept after initView uses its fallback path.
     */
    String getinfoLast = "";

    private void initView() {

        setTopTitle("发起叫车", "计费规则", true);
        Intent getaddr = getIntent();
        Bundle data = getaddr.getExtras();
        BillingDetails b;
        try {
            // Any exception in this block leads to the JSON fallback, for example a missing extra,
            // a failed cast or a null payer. Fields assigned before the failure keep their
            // BillingDetails values.
            b = (BillingDetails) data.getSerializable("billingDetails");
            consignorAddr = b.getConsignorAddr();//提货地址
            consigneeAddr = b.getConsigneeAddr();//卸货地址
            postalAddressId_t = b.getPostalAddressId_t();//提货地址
            postalAddressId_x = b.getPostalAddressId_x();//卸货地址
            carType = b.getCarType();
            kilometer = b.getKilometer();
            launch_km_tv.setText("约" + kilometer + "公里");
            // The amount is numeric here; a zero leaves the field empty, which later submits as
            // isCod "N".
            if (b.getCodAmount() != 0) {
                launcher_car_money_et.setText(b.getCodAmount() + "");
            }

            payer = b.getPayer();
            if (payer.equals("CONSIGNOR")) {
                payer_type_rb1.setTextColor(getResources().getColor(R.color.blue_hu));
                payer_type_rb2.setTextColor(getResources().getColor(R.color.gainsboro));
                payer_type_rb1.setChecked(true);
            } else {
                payer_type_rb1.setTextColor(getResources().getColor(R.color.gainsboro));
                payer_type_rb2.setTextColor(getResources().getColor(R.color.blue_hu));
                payer_type_rb2.setChecked(true);
            }
            paymentMethod = b.getPaymentMethod();
            if (paymentMethod.equals("ONLINE")) {
                paymentmethod_rb1.setTextColor(getResources().getColor(R.color.blue_hu));
                paymentmethod_rb2.setTextColor(getResources().getColor(R.color.gainsboro));
                paymentmethod_rb1.setChecked(true);
            } else {
                paymentmethod_rb1.setTextColor(getResources().getColor(R.color.gainsboro));
                paymentmethod_rb2.setTextColor(getResources().getColor(R.color.blue_hu));
                paymentmethod_rb2.setChecked(true);
            }
            identification = b.getIdentification();
            // "1" stands for the collector pool, so setSCJ receives 1. Otherwise the value is a
            // comma list, and "12,34" gives the text "已选择2位司机" and setDrivers(2).
            if ("1".equals(identification)) {
                setSCJ(identification.split("\\,").length);
            } else {
                launch_drivertype_2.setText("已选择" + identification.split("\\,").length + "位司机");
                setDrivers(identification.split("\\,").length);
                driverType = "zhidingdriver";
            }
            launch_msg.setText(b.getComments());
            // No quote is requested on this path, so the price label keeps its layout text while
            // kilometer comes from BillingDetails.
            zl = 0;
        } catch (Exception e) {
            // Fallback path: the JSON extra supplies address ids, labels and carType, then
            // getPrice asks for distance and freight. kilometer stays "0" until that reply
            // arrives.
            getinfoLast = data.getString("launch_order_addr");
            try {
                JSONObject initjson = new JSONObject(getinfoLast);
                consignorAddr = initjson.getString("consignorAddr");//提货地址
                consigneeAddr = initjson.getString("consigneeAddr");//卸货地址
                postalAddressId_t = initjson.getString("postalAddressId_t");//提货地址
                postalAddressId_x = initjson.getString("postalAddressId_x");//卸货地址
                carType = initjson.getString("carType");
                getPrice();
            } catch (JSONException e2) {
                e.printStackTrace();
            }

            // Set to 1 whether or not the JSON parse succeeded.
            zl = 1;

        }

        // Both paths end here, so the buttons show the loaded labels and drop the placeholder
        // look.
        addr_btn_1.setText(postalAddressId_t);
        addr_btn_1.setBackgroundColor(getResources().getColor(R.color.white));
        addr_btn_1.setTextColor(getResources().getColor(R.color.blue_hu));
        addr_btn_2.setText(postalAddressId_x);
        addr_btn_2.setBackgroundColor(getResources().getColor(R.color.white));
        addr_btn_2.setTextColor(getResources().getColor(R.color.blue_hu));
        // Only "MOTO" and "MINI_VAN" change the carrier label; any other carType leaves the layout
        // text.
        if (carType.equals("MOTO")) {
            launcher_car_carrier_tv.setText("摩托");
        } else if (carType.equals("MINI_VAN")) {
            launcher_car_carrier_tv.setText("微面");
        }
        payer_type_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing the consignor as payer also makes the online payment button clickable.
                if (checkedId == payer_type_rb1.getId()) {
                    payer = "CONSIGNOR";
                    payer_type_rb1.setTextColor(getResources().getColor(R.color.blue_hu));
                    payer_type_rb2.setTextColor(getResources().getColor(R.color.gainsboro));
                    paymentmethod_rb1.setClickable(true);
                }
                if (checkedId == payer_type_rb2.getId()) {
                    payer = "CONSIGNEE";
                    payer_type_rb1.setTextColor(getResources().getColor(R.color.gainsboro));
                    payer_type_rb2.setTextColor(getResources().getColor(R.color.blue_hu));
                }

            }
        });
        // Maps the two payment buttons to "ONLINE" and "OFFLINE" and swaps their text colours.
        paymentmethod_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == paymentmethod_rb1.getId()) {
                    paymentMethod = "ONLINE";
                    paymentmethod_rb1.setTextColor(getResources().getColor(R.color.blue_hu));
                    paymentmethod_rb2.setTextColor(getResources().getColor(R.color.gainsboro));
                }
                if (checkedId == paymentmethod_rb2.getId()) {
                    paymentMethod = "OFFLINE";
                    paymentmethod_rb1.setTextColor(getResources().getColor(R.color.gainsboro));
                    paymentmethod_rb2.setTextColor(getResources().getColor(R.color.blue_hu));
                }

            }
        });
    }

    //发货地址
    @OnClick(R.id.addr_btn_1)
    private void consignorAddrClick(View view) {
        // The address role is passed through the shared UserConstants.addressType rather than the
        // intent. Both address pickers use request code 0, and the reply is told apart by
        // resultCode 11001 or 11002.
        UserConstants.addressType = "CONSIGNOR_ADDR";
        Intent fIntent = new Intent();
        fIntent.setClass(this, UserAddAddressActivity.class);//地址选择
        Bundle b = new Bundle();
        b.putString("isflagback", "isflagback");
        fIntent.putExtras(b);
        startActivityForResult(fIntent, 0);
    }

    //收货地址
    @OnClick(R.id.addr_btn_2)
    private void consigneeAddrClick(View view) {
        // Same as the pickup picker but marks the role "CONSIGNEE_ADDR", which should lead to a
        // reply with resultCode 11002.
        UserConstants.addressType = "CONSIGNEE_ADDR";
        Intent intent = new Intent(this, UserAddAddressActivity.class);
        Bundle b = new Bundle();
        b.putString("isflagback", "isflagback");
        intent.putExtras(b);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode; requestCode matters only for the driver type "3" case.
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("resultCode", resultCode + "");
        // The address JSON is copied into a fresh Bundle and posted as message 2001, so the
        // handler applies it on a later turn of its looper.
        if (resultCode == 11001) {
            String result = data.getExtras().getString("addrresult");
            Bundle b = new Bundle();
            b.putString("addrresult", result);
            Message msg = new Message();
            msg.what = 2001;
            msg.setData(b);
            handler.sendMessage(msg);
        } else if (resultCode == 11002) {
            String result = data.getExtras().getString("addrresult");
            Bundle b = new Bundle();
            b.putString("addrresult", result);
            Message msg = new Message();
            msg.what = 2002;
            msg.setData(b);
            handler.sendMessage(msg);
        } else if (resultCode == 1003) {// 选择收藏家
            Bundle bundle = data.getExtras();
            String result = bundle.getString("addrresult");
            String type = bundle.getString("dritype");
            if (type.equals("0")) {//取消指定
                clearDriverChoice();
            } else if (type.equals("1")) {//收藏家
                // Collector choice resets identification to the pool value "1"; the length of the
                // returned array becomes driverNum through setSCJ.
                identification = "1";
                driverType = "shoucangjia";
                try {
                    JSONArray collectors = new JSONArray(result);
                    setSCJ(collectors.length());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else if (type.equals("2")) {//指定司机
                try {
                    JSONArray ar = new JSONArray(result);
                    setDrivers(ar.length());
                    launch_drivertype_2.setText("已选择" + ar.length() + "位司机");
                    // Joins the returned ids with commas and no trailing comma; ["12","34"] gives
                    // "12,34".
                    String selectedDriverStr = "";
                    for (int i = 0; i < ar.length(); i++) {
                        selectedDriverStr += ar.getString(i);
                        if (i < ar.length() - 1) {
                            selectedDriverStr += ",";
                        }
                    }
                    identification = selectedDriverStr;
                    driverType = "zhidingdriver";
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            } else if (type.equals("3")) {// 若是选择指定司机的司机返回，且当前司机类型为非指定司机的时候破，进行司机类型的清空
                // Type "3" clears the choice when targeting is already off or when the picker was
                // opened by the toggle (code 9); a code-8 reply while targeting is on keeps the
                // current choice.
                if (!isDriverType || requestCode == 9) {//当选择指定类别为收藏家，且result_code返回3.进行清空操作
                    clearDriverChoice();
                }
            }

        } else {
            // Any other resultCode clears driver targeting, including a plain back press
            // (RESULT_CANCELED) from either picker.
            clearDriverChoice();
        }
    }

    /**
     * Json request(发货单提交)
     */
    public void makeJsonRequest(Context context, String body, String msg, final int requestType) {
        // Logs the full body before sending; the loading dialog is kept in the dialog field.
        CommonTools.showLog("专车下单", body);
        dialog = new LoadingDialog(this);
        dialog.show();
        RequestParams params = new RequestParams();
        StringEntity entity = null;
        try {
            // The body is encoded as UTF-8 and sent with content type application/json.
            entity = new StringEntity(body, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        entity.setContentEncoding("UTF-8");
        entity.setContentType("application/json");
        params.setBodyEntity(entity);
        HttpUtils httpUtils = new HttpUtils();
        // Every request, quote or order, is a POST to the same makeCodeUrl address; the JSON
        // "code" field picks the operation.
        httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(), params, new CheyiRequestCallBack<String>(context, msg) {

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // Both failure and success send message 1 to baseHandler before any response
                // handling.
                baseHandler.sendEmptyMessage(1);
                CommonTools.showLog("json request fragment", msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                super.onSuccess(response);
                baseHandler.sendEmptyMessage(1);
                CommonTools.showLog("json request launch", response.result);
                // For orders, a true "ret" shows the server message and opens OrderWaitingActivity
                // with consignmentId, driverNum (-1 when no targeting), bus false and zl. This
                // screen is not finished, so it stays on the back stack.
                if (requestType == 0) {
                    JSONObject json;
                    try {
                        json = new JSONObject(response.result);
                        // A missing "ret" or "msg" key throws JSONException, which is printed and
                        // leaves the screen unchanged.
                        if (json.getBoolean("ret")) {
                            CommonTools.showShortToast(LaunchCarActivity.this, json.getString("msg"));
                            Intent inte = new Intent(LaunchCarActivity.this, OrderWaitingActivity.class);
                            Bundle localBundle = new Bundle();
                            localBundle.putString("consignmentId", json.getString("consignmentId"));
                            localBundle.putInt("num", driverNum);
                            localBundle.putBoolean("bus", false);
                            localBundle.putInt("zl", zl);
                            inte.putExtras(localBundle);
                            startActivity(inte);
                        } else {
                            CommonTools.showShortToast(LaunchCarActivity.this, json.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                // For quotes, a false "ret" only shows the server message and leaves the old
                // kilometer and amount in place.
                if (requestType == 1) {
                    JSONObject json;
                    try {
                        json = new JSONObject(response.result);
                        if (json.getBoolean("ret")) {
                            // The distance replaces kilometer, which is shown and sent with the
                            // next order; the freight is shown as the price.
                            kilometer = json.getString("distance");//公里数
                            amount = json.getString("amount");//运费
                            launch_km_tv.setText("约" + kilometer + "公里");
                            launch_price_tv.setText("￥" + amount);
                        } else {
                            CommonTools.showShortToast(LaunchCarActivity.this, json.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    private void setDrivers(int num) {
        // Marks the specific-driver mode: targeting on, option 2 highlighted and option 1 dimmed.
        // Callers set the option 2 count text themselves.
        driverNum = num;
        isDriverType = true;
        driverType = "zhidingdriver";
        launch_drivertype_iv.setBackgroundResource(R.drawable.icon_order_driver_on);
        launch_drivertype_tv.setTextColor(getResources().getColor(R.color.black_light));
        launch_drivertype_1.setTextColor(getResources().getColor(R.color.gainsboro));
        launch_drivertype_1.setBackgroundResource(R.drawable.radio_bg_off);
        launch_drivertype_2.setTextColor(getResources().getColor(R.color.blue_hu));
        launch_drivertype_2.setBackgroundResource(R.drawable.radio_bg_on);
    }

    private void setSCJ(int num) {
        // Marks the collector mode: targeting on, option 1 highlighted, and option 2 dimmed with
        // its text reset to "指定司机".
        driverNum = num;
        isDriverType = true;
        driverType = "shoucangjia";
        launch_drivertype_iv.setBackgroundResource(R.drawable.icon_order_driver_on);
        launch_drivertype_tv.setTextColor(getResources().getColor(R.color.black_light));
        launch_drivertype_1.setTextColor(getResources().getColor(R.color.blue_hu));
        launch_drivertype_1.setBackgroundResource(R.drawable.radio_bg_on);
        launch_drivertype_2.setTextColor(getResources().getColor(R.color.gainsboro));
        launch_drivertype_2.setBackgroundResource(R.drawable.radio_bg_off);
        launch_drivertype_2.setText("指定司机");
    }

    /**
     * 清除指定司机配置
     */
    private void clearDriverChoice() {
        // Restores the default state used by createConsignment: no count, targeting off,
        // driverType "all" and both options dimmed.
        driverNum = -1;
        isDriverType = false;
        driverType = "all";
        launch_drivertype_iv.setBackgroundResource(R.drawable.icon_order_driver_off);
        launch_drivertype_tv.setTextColor(getResources().getColor(R.color.gainsboro));
        launch_drivertype_1.setTextColor(getResources().getColor(R.color.gainsboro));
        launch_drivertype_1.setBackgroundResource(R.drawable.radio_bg_off);
        launch_drivertype_2.setTextColor(getResources().getColor(R.color.gainsboro));
        launch_drivertype_2.setBackgroundResource(R.drawable.radio_bg_off);
        launch_drivertype_2.setText("指定司机");
    }

}
