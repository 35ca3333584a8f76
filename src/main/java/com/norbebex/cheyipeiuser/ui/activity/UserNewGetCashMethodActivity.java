/*
 * Lets the user add or edit a withdrawal destination, either an Alipay account or a bank card, and
 * posts it to the server as a setWithdrawMethod request. onCreate injects the views and wires the
 * radio buttons and bank row in initView. initData then switches to edit mode when the launching
 * intent carries a methodType, prefilling the fields and keeping the withdrawMethodId. The bank
 * name comes back from BankCardSelectActivity through onActivityResult, which sets ishasBank. save
 * checks the visible fields and that flag before sending, and closes the screen when the server
 * reports success.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.norbebex.cheyipeiuser.ui.base.CheyiRequestCallBack;
import com.norbebex.cheyipeiuser.utils.CommonTools;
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
import org.json.JSONException;
import org.json.JSONObject;

public class UserNewGetCashMethodActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.zhifubao_rb)
    private RadioButton zhifubao_rb;
    @ViewInject(R.id.bank_card_rb)
    private RadioButton bank_card_rb;

    @ViewInject(R.id.bank_card_method_rl)
    private LinearLayout bank_card_method_rl;

    @ViewInject(R.id.zhifubao_method)
    private EditText zhifubao_method;

    @ViewInject(R.id.name_et)
    private EditText name_et;

    @ViewInject(R.id.bank_name_tv)
    private TextView bank_name_tv;

    @ViewInject(R.id.card_num_et)
    private EditText card_num_et;

    @ViewInject(R.id.user_info_rl)
    private RelativeLayout user_info_rl;

    /**
     * True only after initData has read the extras without throwing; save then adds
     * withdrawMethodId so the request refers to an existing method.
     */
    private boolean isEdit = false;
    /**
     * Id of the method being edited, taken from the intent; it is sent only in edit mode.
     */
    private String withdrawMethodId = "";
    /**
     * Whether a bank name is present, set either by the edit-mode prefill or by a non-empty
     * bankName returned from the bank picker; save refuses a bank-card submission while it is
     * false.
     */
    private boolean ishasBank = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_new_get_cash_method_ui);
        ViewUtils.inject(this);
        // The add-mode title is set first; initData replaces it with the edit title only when the
        // prefill succeeds.
        setTopTitle("新增提现方式","保存",true);
        initView();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        try {
            String methodType = intent.getStringExtra("methodType");
            String userName = intent.getStringExtra("userName");
            String withdrawAccount = intent.getStringExtra("withdrawAccount");
            String withdrawBank = intent.getStringExtra("withdrawBank");
            withdrawMethodId = intent.getStringExtra("withdrawMethodId");

            // A missing methodType extra makes getStringExtra return null, so this call throws,
            // the empty catch swallows it and the screen stays in add mode with isEdit false. Any
            // value other than ALIPAY is treated as a bank card.
            if (methodType.equals("ALIPAY")){
                zhifubao_rb.setChecked(true);
                zhifubao_method.setText(withdrawAccount);
            }else {
                bank_card_rb.setChecked(true);
                name_et.setText(userName);
                card_num_et.setText(withdrawAccount);
                bank_name_tv.setText(withdrawBank);
                ishasBank = true;
            }

            // Reached only when nothing above threw, so the edit flag and the edit title are
            // always set together.
            isEdit = true;
            setTopTitle("编辑提现方式", "保存", true);

        }catch (Exception e){

        }


    }

    /**
     * Bound to the title bar's right button. It validates only the fields of the checked method,
     * and each failed check shows a toast and returns before any request is built.
     */
    @OnClick(R.id.topRightBut)
    private void save(View view) {
        if (zhifubao_rb.isChecked()){
            if (zhifubao_method.getText().toString().trim().equals("")){
                CommonTools.showShortToast(UserNewGetCashMethodActivity.this,"请输入支付宝账号");
                return;
            }
        }else {
            if (name_et.getText().toString().trim().equals("")){
                CommonTools.showShortToast(UserNewGetCashMethodActivity.this,"请输入姓名");
                return;
            }
            if (card_num_et.getText().toString().trim().equals("")){
                CommonTools.showShortToast(UserNewGetCashMethodActivity.this,"银行卡号");
                return;
            }
            if (!ishasBank){
                CommonTools.showShortToast(UserNewGetCashMethodActivity.this,"请选择银行卡");
                return;
            }

        }
        // Common fields come first. The method-specific fields follow the same radio check used
        // for validation, so an Alipay submission carries no bank or name fields.
        JSONObject json = new JSONObject();
        try {
            json.put("code", "setWithdrawMethod");
            json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
            json.put("deviceNo", CommonTools.getDeviceId(UserNewGetCashMethodActivity.this));
            if (zhifubao_rb.isChecked()){
                json.put("methodType", "ALIPAY");
                json.put("withdrawAccount", zhifubao_method.getText().toString().trim());
            }else {
                json.put("methodType", "BANK");
                json.put("withdrawAccount", card_num_et.getText().toString().trim());
                json.put("withdrawBank", bank_name_tv.getText().toString().trim());
                json.put("userName", name_et.getText().toString().trim());
            }
            if (isEdit){
                json.put("withdrawMethodId", withdrawMethodId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("name", "value");
        params.setContentType("application/json;charset=UTF-8");
        // 设置请求参数
        try {
            // The JSON text becomes the request body, encoded as UTF-8.
            params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, UserConstants.BASE_URL, params,
                new CheyiRequestCallBack<String>(UserNewGetCashMethodActivity.this,"正在保存...") {
                    @Override
                    public void onFailure(HttpException exception, String msg) {
                        super.onFailure(exception, msg);
                        exception.printStackTrace();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        Log.e("cccccccccccccccc", responseInfo.result);
                        // Success closes the screen; otherwise the server's msg field is shown and
                        // the user can correct the input and save again.
                        if (CommonTools.getServerResult(responseInfo.result)) {
                            UserNewGetCashMethodActivity.this.finish();
                        } else {
                            CommonTools.showShortToast(UserNewGetCashMethodActivity.this,
                                    CommonTools.getServerResultValue(responseInfo.result, "msg"));
                        }
                    }
                });
    }

    private void initView() {
        user_info_rl.setOnClickListener(this);
        // Each listener reacts only to becoming checked and swaps which input panel is visible;
        // the unchecked event is ignored, so the swap comes from the other button's listener.
        zhifubao_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    zhifubao_method.setVisibility(View.VISIBLE);
                    bank_card_method_rl.setVisibility(View.GONE);
                }
            }
        });
        bank_card_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    zhifubao_method.setVisibility(View.GONE);
                    bank_card_method_rl.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Tapping the bank row opens the bank picker with request code 0, and its answer
            // arrives in onActivityResult.
            case R.id.user_info_rl:
                Intent rintent = new Intent(UserNewGetCashMethodActivity.this, BankCardSelectActivity.class);
                startActivityForResult(rintent, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Dispatches on the result code, not the request code: RESULT_FIRST_USER is 1, so the
        // picker must finish with 1 + 99 = 100 to be handled. An empty bankName leaves the current
        // bank text and ishasBank unchanged.
        switch (resultCode) {
            case Activity.RESULT_FIRST_USER+99:
                if (resultCode == Activity.RESULT_FIRST_USER+99) {
                    Bundle bundle = data.getExtras();
                    String result = bundle.getString("bankName");
                    if (!result.equals("")) {
                        bank_name_tv.setText(result);
                        ishasBank = true;
                    }
                }
                break;
            default:
                break;
        }
    }
}
