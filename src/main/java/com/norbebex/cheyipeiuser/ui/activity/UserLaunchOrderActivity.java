/*
 * Main screen after login, with a sliding side menu, banner images and many rows that each open
 * another activity. onCreate starts GetUserService, hides the money-search row for the "MD" role,
 * and sizes the banner images in proportion to the screen width. Each onResume resumes JPush and
 * posts a "searchConsignor" request. Its success callback refreshes the avatar, name, rating and
 * evaluation count, and writes the user data back into UserConstants. That includes
 * IS_ID_CARD_APPROVE, which UserInfoActivity reads for its badge and name-edit lock. The two
 * order-list entry points set the static searchOrderType before opening the list, and the back key
 * sends the user to the home screen instead of closing this activity.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.jpush.JpushUtils;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.AbnormalRequestCallBack;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.norbebex.cheyipeiuser.ui.view.SlidingMenu;
import com.norbebex.cheyipeiuser.utils.CommonTools;
import com.norbebex.cheyipeiuser.utils.GetUserService;
import com.norbebex.cheyipeiuser.utils.ImageSetter;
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

public class UserLaunchOrderActivity extends BaseActivity{
	private String TAG = "UserLaunchOrderActivity.class";
	/**
	 * Static and shared by all instances. It is set to "all" or "in" just before
	 * MyOrderListActivity starts, so whatever reads it sees the most recent entry point.
	 */
	public static String searchOrderType = "all";
	@ViewInject(R.id.id_menu)
	private SlidingMenu smenu;

	@ViewInject(R.id.my_photo_im)
	private ImageView my_photo_im;

	@ViewInject(R.id.user_name_tv)
	private TextView user_name_tv;

	@ViewInject(R.id.user_rating_rb)
	private RatingBar user_rating_rb;

	@ViewInject(R.id.user_times_tv)
	private TextView user_times_tv;

	@ViewInject(R.id.city_trainnertime)
	private ImageView city_trainnertime;

	@ViewInject(R.id.long_trainnertime)
	private ImageView long_trainnertime;


	@ViewInject(R.id.express_trainnertime)
	private ImageView express_trainnertime;
	
	@ViewInject(R.id.imageView1)
	private ImageView imageView1;
	
	private int mScreenWidth;
	
	@ViewInject(R.id.rl_money_search)
	private RelativeLayout rl_money_search;
	
	@ViewInject(R.id.iv_fh)
	private ImageView iv_fh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.launch_order_activity);
		ViewUtils.inject(this);
		startService(new Intent(this, GetUserService.class));
		//MD账号不显示资金查询
		if(UserConstants.userLoginRole.equals("MD")){
			rl_money_search.setVisibility(View.GONE);
		}else{
			rl_money_search.setVisibility(View.VISIBLE);
		}
		
		// 按屏幕宽度计算各图片的高度
		Display display = getWindowManager().getDefaultDisplay();
		mScreenWidth = display.getWidth();
		ViewGroup.LayoutParams params = city_trainnertime.getLayoutParams();
		ViewGroup.LayoutParams params2 = long_trainnertime.getLayoutParams();
		ViewGroup.LayoutParams params3 = express_trainnertime.getLayoutParams();
		ViewGroup.LayoutParams params4 = imageView1.getLayoutParams();
		// Multiplying before dividing keeps integer precision. For example, a 720 px width gives
		// 720*71/360 = 142 px for each of the three train images and 720*13/45 = 208 px for
		// imageView1.
		params.height= (mScreenWidth*71)/360;
		params2.height= (mScreenWidth*71)/360;
		params3.height= (mScreenWidth*71)/360;
		params4.height= (mScreenWidth*13)/45;
		// The changed heights take effect once the params are set back on each view, which
		// triggers a new layout.
		city_trainnertime.setLayoutParams(params);
		long_trainnertime.setLayoutParams(params2);
		express_trainnertime.setLayoutParams(params3);
		imageView1.setLayoutParams(params4);

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		JpushUtils.resume(this.getApplication());
		JSONObject json = new JSONObject();
		try {
			json.put("code", "searchConsignor");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("consignor", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("deviceNo", CommonTools.getDeviceId(this));
			// Running the request on every resume means returning from the profile or photo
			// screens refreshes the header and the shared user fields.
			makeJsonRequest(this, json + "", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.rl_money_search)
	private void moneySearchClick(View view){
		startActivity(new Intent().setClass(this, MoneySearchActivity.class));
	}
	
	@OnClick(R.id.iv_fh)
	private void fhClick(View view){
		startActivity(new Intent().setClass(this, ChooseTrasnportWayActivity.class));
	}
	
	@OnClick({R.id.rl_account,R.id.button1})
	private void accountClick(View view){
		startActivity(new Intent().setClass(this, UserAccountActivity.class));
	}

	@OnClick(R.id.express_trainnertime)
	private void express_trainnertimeClick(View view) {
		startActivity(new Intent().setClass(this, TrainTimeExpressActivity.class));
	}

	@OnClick(R.id.city_trainnertime)
	private void citytrainnertimeClick(View view) {
		startActivity(new Intent().setClass(this, TrainTimeActivity.class));
	}

	@OnClick(R.id.long_trainnertime)
	private void longtrainnertimeClick(View view) {
		startActivity(new Intent().setClass(this, TrainTimeLongActivity.class));
	}
	
	@OnClick(R.id.title_left_button_rl)
	private void slidingMenuClick(View view) {
		// The avatar row's handler below does nothing, so only this button opens the menu.
		smenu.toggle();
	}
	@OnClick(R.id.my_photo_im_rl)
	private void myPhotoClick(View view) {
		
	}
	
	@OnClick(R.id.iv_dpcp)
	private void evaluationClick(View view){
		Intent intent = new Intent(this, MyAppraiseActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.title_right_button_rl)
	private void rightSettingclick(View view) {
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
	}

	// 用车人信息设置
	@OnClick(R.id.my_info_rl)
	private void myInfoClick(View view) {
		Intent intent = new Intent(this, UserInfoActivity.class);
		startActivity(intent);
	}

	// 司机管理
	@OnClick(R.id.drivermanage_rl)
	private void drivermanageClick(View view) {
		Intent intent = new Intent(this, DriverManageActivity.class);
		startActivity(intent);
	}
	/**
	 * 跳转计费规则页
	 * @param view
	 */
	@OnClick(R.id.my_rules_rl)
	private void myRulesClick(View view){
		Intent intent = new Intent(this, PayRulesActivity.class);
		startActivity(intent);
	}
	/**
	 * 跳转用户用车协议
	 * @param view
	 */
	@OnClick(R.id.my_agree_rl)
	private void myAgreeClick(View view){
		Intent intent = new Intent(this, UserAgreeActivity.class);
		startActivity(intent);
	}
	/**
	 * 跳转关于我们
	 * @param view
	 */
	@OnClick(R.id.my_about_rl)
	private void myAboutClick(View view){
		Intent intent = new Intent(this, AboutUsActivity.class);
		startActivity(intent);
	}
	/**
	 * 跳转建议反馈
	 * @param view
	 */
	@OnClick(R.id.my_roposals_rl)
	private void myRoposalsClick(View view){
		Intent intent = new Intent(this, UserRoposalActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.rl_my_record)
	private void recordClick(View view){
		// The "all" type pairs with statusId "all". The delivery shortcut below pairs "in" with
		// "making_orders".
		searchOrderType = "all";
		Intent it = new Intent(UserLaunchOrderActivity.this,
				MyOrderListActivity.class);
		Bundle b = new Bundle();
		b.putString("statusId", "all");
		it.putExtras(b);
		startActivity(it);
	}
	
	@OnClick(R.id.iv_delivery)
	private void deliveryClick(View view){
		searchOrderType = "in";
		Intent it = new Intent(UserLaunchOrderActivity.this,
				MyOrderListActivity.class);
		Bundle b = new Bundle();
		b.putString("statusId", "making_orders");
		it.putExtras(b);
		startActivity(it);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 返回桌面
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Unlike the profile screen, this version parses the response directly in the success
	 * callback, with no Handler and no flag. Both failure and success first run the base callback,
	 * then log.
	 */
	public void makeJsonRequest(Context context, String json, String msg) {
		CommonTools.showLog("json---",json) ;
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
				new AbnormalRequestCallBack<String>(this) {
					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						CommonTools.showLog("json request fragment",msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						CommonTools.showLog("json request launch",responseInfo.result);
						try {
							JSONObject resultJson = new JSONObject(responseInfo.result);
							// When "ret" is false, nothing changes and the header keeps its
							// previous values.
							if(resultJson.getBoolean("ret")){
								JSONObject userJson = resultJson.getJSONArray("list").getJSONObject(0);
								UserConstants.user_photo_path = userJson.getString("avartorImg");
								if(!UserConstants.user_photo_path.equals("null")){
									ImageSetter.loadImage(UserConstants.user_photo_path, my_photo_im);
								}
								UserConstants.USER_NAME = userJson.getString("lastName");
							    UserConstants.USER_MAN_WOMAN = userJson.getString("title");
								// Evaluation level and count are stored only when not JSON null.
								// Otherwise the previous values remain and are what the rating bar
								// and counter show.
								if(!resultJson.getString("evaluationLevel").toString().equals("null")&&userJson.getString("evaluationLevel")!=null){
									UserConstants.USER_EVALUATION_LEVEL = resultJson.getString("evaluationLevel");
								}
								if(!resultJson.getString("evaluationCount").toString().equals("null")&&userJson.getString("evaluationCount")!=null){
									UserConstants.USER_EVALUATION_COUNT = resultJson.getString("evaluationCount");
								}
								if(!userJson.getString("identifyStatus").toString().equals("null")&&userJson.getString("identifyStatus")!=null){
									UserConstants.USER_IDENTIFY_STATUS = userJson.getString("identifyStatus");
								}
								if(!userJson.getString("identifyStatus").toString().equals("null")&&userJson.getString("identifyStatus")!=null){
									UserConstants.USER_IDENTIFY_SIDSTATUS = userJson.getString("identifyStatus");
								}
								// Approval is true only when the stored status equals "VALIDATED"
								// exactly. Any other value, including an earlier one kept because
								// of a JSON null, clears it.
								if(UserConstants.USER_IDENTIFY_SIDSTATUS.equals("VALIDATED")){
									//已认证
									UserConstants.IS_ID_CARD_APPROVE = true;
								}else{
									UserConstants.IS_ID_CARD_APPROVE = false;
								}
								
								if(!userJson.getString("idCardImage1").equals("null")){
									UserConstants.user_idcard_zm = userJson.getString("idCardImage1");
								}
								// A JSON null for the second image clears the cached URL to "",
								// while a null first image keeps whatever was cached before.
								if(!userJson.getString("idCardImage2").equals("null")){
									UserConstants.user_idcard_fm = userJson.getString("idCardImage2");
								}else{
									UserConstants.user_idcard_fm = "";
								}
								
								user_name_tv.setText(UserConstants.USER_NAME+(UserConstants.USER_MAN_WOMAN.equals("Mr")?"先生":"女士"));
								// The level string is parsed as a float for the stars, so "4.5"
								// shows four and a half stars. The count gets a suffix appended.
								user_rating_rb.setRating(Float.valueOf(UserConstants.USER_EVALUATION_LEVEL));
								user_times_tv.setText(UserConstants.USER_EVALUATION_COUNT+"次");
								// This is read last, so if the key is missing the JSONException is
								// caught only after the views above have already been updated.
								UserConstants.cheyi_version = resultJson.getString("consignorApp");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	@Override
	protected void onPause() {
		// Both lifecycle overrides only defer to BaseActivity and do no work of their own.
		super.onPause();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
}
