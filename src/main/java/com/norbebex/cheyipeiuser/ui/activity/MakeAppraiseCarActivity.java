/*
 * Rates a carrier and its station for an order, reading the order data from static fields of
 * MyOrderListDetialOtherFragment and MyOrderListDetialOtherActivity instead of intent extras.
 * Those fields must be filled before this screen opens. onCreate copies them into the header
 * views. commitclick applies the same five-star-or-comment rule as the driver rating screen and
 * builds a "saveEvaluate" body that also carries organization ids. makeJsonRequest posts the body
 * and finishes the screen when the server accepts it.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.norbebex.cheyipeiuser.ui.base.CheyiRequestCallBack;
import com.norbebex.cheyipeiuser.ui.orderlist.MyOrderListDetialOtherFragment;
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
import org.json.JSONException;
import org.json.JSONObject;

public class MakeAppraiseCarActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_appraise_car_ui);
		// Injection has to run before the setText calls below, because they use the injected
		// views.
		ViewUtils.inject(this);
		setTopTitle("评价", "c", false);
		// The chengyunshang and zhandian views are both given toappraiseChysh.
		make_appraise_car_chengyunshang.setText(MyOrderListDetialOtherFragment.toappraiseChysh);
		make_appraise_car_zhandian.setText(MyOrderListDetialOtherFragment.toappraiseChysh);
		make_appraise_car_zhandian_phone.setText(MyOrderListDetialOtherFragment.toappraisePhone);
		make_appraise_car_man.setText(MyOrderListDetialOtherFragment.toappraiseMan);
		make_appraise_car_mobile.setText(MyOrderListDetialOtherFragment.toappraiseMobile);
		make_appraise_car_addr.setText(MyOrderListDetialOtherFragment.toappraiseAddr);
		
	}
	@ViewInject(R.id.make_appraise_car_zhandian)
	private TextView make_appraise_car_zhandian;
	@ViewInject(R.id.make_appraise_car_zhandian_phone)
	private TextView make_appraise_car_zhandian_phone;
	@ViewInject(R.id.make_appraise_car_man)
	private TextView make_appraise_car_man;
	@ViewInject(R.id.make_appraise_car_mobile)
	private TextView make_appraise_car_mobile;
	
	@ViewInject(R.id.make_appraise_car_addr)
	private TextView make_appraise_car_addr;
	@ViewInject(R.id.make_appraise_car_chengyunshang)
	private TextView make_appraise_car_chengyunshang;
	@ViewInject(R.id.make_appraise_car_rating)
	private RatingBar make_appraise_car_rating;

	@ViewInject(R.id.distribution_speed_rb)
	private RatingBar distribution_speed_rb;
	@ViewInject(R.id.service_attitude_rb)
	private RatingBar service_attitude_rb;
	@ViewInject(R.id.loss_or_damage_rb)
	private RatingBar loss_or_damage_rb;
	@ViewInject(R.id.make_appraise_car_input)
	EditText make_appraise_car_input;
	@OnClick(R.id.make_appraise_car_commit_tv)
	private void commitclick(View v) {
		// Sending is blocked only when all four truncated ratings are below 5 and the input is
		// blank. For example, 4.9, 4, 4, 4 with no text shows the toast, while a single 5 or any
		// text lets it through.
		if ((int)make_appraise_car_rating.getRating()!=5&&(int)distribution_speed_rb.getRating()!=5&&
				(int)service_attitude_rb.getRating()!=5&&(int)loss_or_damage_rb.getRating()!=5&&
				TextUtils.isEmpty(make_appraise_car_input.getText().toString().trim())) {
			CommonTools.showShortToast(MakeAppraiseCarActivity.this, "您没有给对方五星评价，是不是有什么想说的");
		}else{
			JSONObject json = new JSONObject();
			try {
				json.put("code", "saveEvaluate");
				json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
				json.put("deviceNo", CommonTools.getDeviceId(this));
				
				//订单ID，
				json.put("consignmentId", MyOrderListDetialOtherActivity.consignmentId);
				// asOrganization is taken from the fragment's organizationId. evOrganization below
				// is taken from the logged-in user's UserConstants.organizationId.
				json.put("asOrganization", MyOrderListDetialOtherFragment.organizationId);
				
				// evOrganization is left out of the request for the "MD" login role. userLoginRole
				// must not be null here, or equals throws.
				if(!UserConstants.userLoginRole.equals("MD")){
					json.put("evOrganization", UserConstants.organizationId);
				}
				
				json.put("level", make_appraise_car_rating.getRating());
				json.put("speed", distribution_speed_rb.getRating());
				json.put("attitude", service_attitude_rb.getRating());
				json.put("quality", loss_or_damage_rb.getRating());
				// The input text is sent untrimmed, even though the check above trims it.
				json.put("content", make_appraise_car_input.getText());
				
				//   评价人
				json.put("evaluator", MyOrderListDetialOtherFragment.evaluator);
				//被评价人
				json.put("asseessee", MyOrderListDetialOtherFragment.asseessee);
				// roleType is fixed to "CONSIGNOR", the same as on the driver rating screen.
				json.put("roleType", "CONSIGNOR");
				makeJsonRequest(this, json+"", "提交中...", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
 	
    /**
     * Has the same body as the driver rating screen's makeJsonRequest, so a change to one copy
     * must be made in both. Each call creates a new LoadingDialog in the inherited dialog field.
     */
    public void makeJsonRequest(Context context, String jsonString, String loadingType, int requestType) {
    	Log.e("evaluate", jsonString);
    	dialog=new LoadingDialog(this);
		dialog.show();
        RequestParams params = new RequestParams();
        StringEntity entity = null;
		try {
			entity = new StringEntity(jsonString, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        entity.setContentEncoding("UTF-8");
        entity.setContentType("application/json");
        params.setBodyEntity(entity);
        HttpUtils httpUtils=new HttpUtils();
        
        httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(), params,new CheyiRequestCallBack<String>(context,loadingType) {

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                // Message 1 goes to baseHandler on failure, before any toast from the callback.
                baseHandler.sendEmptyMessage(1);
            }
  
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                // The handler message is sent before the reply is parsed, so it goes out even when
                // parsing fails.
                baseHandler.sendEmptyMessage(1);
                CommonTools.showLog("json request "+"evaluate", responseInfo.result);
                if(requestType == 0){
                	try {
                    	JSONObject json = new JSONObject(responseInfo.result);
                    	// Only a true "ret" marks OrderListActivity.isfirst and closes the screen.
                    	// The server "msg" toast shows on both outcomes.
                    	if(json.getBoolean("ret")){
                    		OrderListActivity.isfirst=true;
                    		finish();
                    	}
                    	CommonTools.showShortToast(MakeAppraiseCarActivity.this, json.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
