/*
 * Shows the driver being rated, read from a JSON string passed in the intent extra "order_detial",
 * and posts the user's four ratings and comment as a "saveEvaluate" JSON request. onCreate injects
 * the views and then calls initview, which fills the header and stores consignmentId, evaluator
 * and asseessee in fields. commitclick later reads those fields and the four rating bars to build
 * the request body. makeJsonRequest sends the body and closes the screen when the reply has "ret"
 * true.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.norbebex.cheyipeiuser.ui.base.CheyiRequestCallBack;
import com.norbebex.cheyipeiuser.utils.CommonTools;
import com.norbebex.cheyipeiuser.utils.ImageSetter;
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

public class MakeAppraiseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.make_appraise_ui);
		// Injection must come after setContentView, because it looks up the @ViewInject ids in the
		// inflated layout. It must also come before initview, which writes to those views.
		ViewUtils.inject(this);
		setTopTitle("我的评价", "ceshi", false);
		
		// The launching intent must carry this extra, since getExtras() returns null when there
		// are none. The string must be a JSON object with the keys initview reads.
		order_detial=getIntent().getExtras().getString("order_detial");
		
		CommonTools.showLog("我的评价", order_detial);
		initview(order_detial);
		
	}
	
	@ViewInject(R.id.makeapp_dri_name_tv)
	private TextView makeapp_dri_name_tv;
	@ViewInject(R.id.appraise_my_photo)
	private ImageView appraise_my_photo;
	//consignmentId
	String consignmentId="";
	
	String order_detial="";
	
	//被评价人  
	String asseessee = "";
	
	//评价人
	String evaluator = "";
	/**
	 * Each getString throws JSONException when its key is missing, which skips the rest of the
	 * method. Fields set before the missing key keep their new values; later ones stay "". The
	 * evaluator is taken from the "consignor" key.
	 */
	private void initview(String detial) {
		try {
			JSONObject json = new JSONObject(detial);
		consignmentId = json.getString("consignmentId");
		
		evaluator= json.getString("consignor");
		asseessee= json.getString("asseessee");
		// getString turns a JSON null into the text "null", so this test skips the photo when the
		// server sends null.
		if(!json.getString("topjphoto").equals("null")){
			
			ImageSetter.loadImage(json.getString("topjphoto"), appraise_my_photo);
			
		}
		makeapp_dri_name_tv.setText(json.getString("topjdriver"));
		
		if(!json.getString("topjrating").equals("null")){
			// An average such as "4.5" is shown as it is.
			makeapp_dri_times_rt.setRating(Float.parseFloat(json.getString("topjrating")));
			
		}
		// The count gets "次" appended, so a topjtimes of 12 shows as "12次".
		makeapp_dri_times_tv.setText(json.getString("topjtimes")+"次");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	@ViewInject(R.id.makeapp_dri_times_tv)
	private TextView makeapp_dri_times_tv;
	@ViewInject(R.id.appraise_ratingbar)
	private RatingBar appraise_ratingbar;
	@ViewInject(R.id.distribution_speed_rb)
	private RatingBar distribution_speed_rb;
	@ViewInject(R.id.service_attitude_rb)
	private RatingBar service_attitude_rb;
	@ViewInject(R.id.loss_or_damage_rb)
	private RatingBar loss_or_damage_rb;
	@ViewInject(R.id.makeapp_dri_times_rt)
	private RatingBar makeapp_dri_times_rt;
	
	@ViewInject(R.id.appriase_info_tv)
	private EditText appriase_info_tv;
	@OnClick(R.id.submit_appraise_tv)
	private void commitclick(View v) {
		// Submission is blocked only when all four bars are under five stars after truncation and
		// the comment is blank. For example, 4.5, 3, 4, 2 with blank text shows the toast, because
		// (int) turns 4.5 into 4. A set of 5, 1, 1, 1 is sent, and so is any non-blank comment.
		if ((int)appraise_ratingbar.getRating()!=5&&(int)distribution_speed_rb.getRating()!=5&&
				(int)service_attitude_rb.getRating()!=5&&(int)loss_or_damage_rb.getRating()!=5&&
				TextUtils.isEmpty(appriase_info_tv.getText().toString().trim())) {
			CommonTools.showShortToast(MakeAppraiseActivity.this, "您没有给对方五星评价，是不是有什么想说的");
		}else{
			JSONObject json = new JSONObject();
			try {
				json.put("code", "saveEvaluate");
				json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
				json.put("deviceNo", CommonTools.getDeviceId(this));
				json.put("consignmentId", consignmentId);
				// getRating returns a float, which is stored as a JSON number, for example 4.5.
				json.put("level", appraise_ratingbar.getRating());
				json.put("speed", distribution_speed_rb.getRating());
				json.put("attitude", service_attitude_rb.getRating());
				json.put("quality", loss_or_damage_rb.getRating());
				// Unlike the check above, the comment text is sent untrimmed.
				json.put("content", appriase_info_tv.getText());
				
				//   评价人
				json.put("evaluator", evaluator);
				//被评价人
				json.put("asseessee", asseessee);
				json.put("roleType", "CONSIGNOR");
				// json+"" yields the compact JSON text. requestType 0 selects the reply handling
				// in makeJsonRequest.
				makeJsonRequest(this, json+"", "提交中...", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
    /**
     * Shows a new LoadingDialog in the inherited dialog field and posts the body to
     * MakeUrls.makeCodeUrl(). The callback then handles the reply on the UI side.
     */
    public void makeJsonRequest(Context context, String jsonString, String loadingType, int requestType) {
    	Log.e("evaluate", jsonString);
    	dialog=new LoadingDialog(this);
		dialog.show();
        RequestParams params = new RequestParams();
        StringEntity entity = null;
		try {
			// UTF-8 encoding keeps the Chinese comment text intact in the body.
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
                // Failure and success both send message 1 to baseHandler.
                baseHandler.sendEmptyMessage(1);
            }
  
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                baseHandler.sendEmptyMessage(1);
                CommonTools.showLog("json request "+"evaluate", responseInfo.result);
                // Only requestType 0 parses the reply. Any other value stops after the handler
                // message and the log.
                if(requestType == 0){
                	try {
                    	JSONObject json = new JSONObject(responseInfo.result);
                    	// When "ret" is true, OrderListActivity.isfirst is set and the screen
                    	// closes. The "msg" toast shows on both outcomes. If "ret" or "msg" is
                    	// missing, the JSONException skips the toast.
                    	if(json.getBoolean("ret")){
                    		OrderListActivity.isfirst=true;
                    		finish();
                    	}
                    	CommonTools.showShortToast(MakeAppraiseActivity.this, json.getString("msg"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
