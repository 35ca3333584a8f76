/*
 * Shows the logged-in user's profile: a name with an honorific, the login id, the avatar and an
 * ID-card approval badge, all read from the shared static fields in UserConstants. Each resume
 * posts a "searchConsignor" JSON request. A successful response goes to a Handler as message 1001,
 * which parses the first user record, writes it back into UserConstants and refreshes the name and
 * avatar. Tapping the avatar opens a photo-change screen for a result. Tapping the name row opens
 * the name editor only while the ID card is not approved.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.AbnormalRequestCallBack;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.norbebex.cheyipeiuser.utils.CommonTools;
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

public class UserInfoActivity extends BaseActivity {

	@ViewInject(R.id.title_left_button)
	private ImageView backIv;  

	@ViewInject(R.id.title)
	private TextView titleTv;

	@ViewInject(R.id.user_phone_tv)
	private TextView user_phone_tv;

	@ViewInject(R.id.user_name_tv)
	private TextView user_name_tv;

	@ViewInject(R.id.user_photo_im)
	private ImageView user_photo_im;

	@ViewInject(R.id.user_cardid_im)
	private ImageView user_cardid_im;

	@ViewInject(R.id.right_tv)
	private TextView titleRightTv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_photo_info_ui);
		ViewUtils.inject(this);
		initViews();
	}

	public void initViews() {
		setTopTitle("我的资料", "zhuce", false);
		// The honorific follows the stored title: exactly "Mr" gets the first suffix, and any
		// other value gets the second.
		user_name_tv.setText(UserConstants.USER_NAME+(UserConstants.USER_MAN_WOMAN.equals("Mr")?"先生":"女士"));
		user_phone_tv.setText(""  + UserConstants.USER_LOGIN_ID);
		// The literal "null" is what org.json's getString returns for a JSON null, so a user
		// without an avatar loads no image.
		if(!UserConstants.user_photo_path.equals("null")){
			ImageSetter.loadImage(UserConstants.user_photo_path, user_photo_im);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JSONObject json = new JSONObject();
		try {
			json.put("code", "searchConsignor");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("consignor", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("deviceNo", CommonTools.getDeviceId(this));
			// Flag 0 is the only value for which makeJsonRequest forwards a successful response to
			// the handler.
			makeJsonRequest(this, json + "", "", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The badge reflects the shared flag as it stands now. This screen's own response handling
		// never changes it, so it is only as fresh as the last code that set it.
		if(UserConstants.IS_ID_CARD_APPROVE){
			user_cardid_im.setBackgroundResource(R.drawable.button_authenticated);
		}else{
			user_cardid_im.setBackgroundResource(R.drawable.button_unauthenticated);
		}

	}

	/**
	 * Created with no Looper argument, so it is bound to the thread that constructs the activity,
	 * which is the main thread. That makes it safe to touch views from handleMessage.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String result = b.getString("user_data");
			switch (msg.what) {
			case 1001:
				try {
					JSONObject resultJson = new JSONObject(result);
					// Only the first element of "list" is used. An empty or missing list throws
					// JSONException, which is caught, so nothing is updated.
					JSONObject userJson = resultJson.getJSONArray("list").getJSONObject(0);
					UserConstants.user_photo_path = userJson.getString("avartorImg");
					if(!UserConstants.user_photo_path.equals("null")){
						ImageSetter.loadImage(UserConstants.user_photo_path, user_photo_im);
					}
					UserConstants.USER_NAME = userJson.getString("lastName");
				    UserConstants.USER_MAN_WOMAN = userJson.getString("title");
					// Each optional field is copied only when it is not JSON null. Otherwise the
					// previously stored value is kept.
					if(!userJson.getString("evaluationLevel").toString().equals("null")&&userJson.getString("evaluationLevel")!=null){
						UserConstants.USER_EVALUATION_LEVEL = userJson.getString("evaluationLevel");
					}
					if(!userJson.getString("evaluationCount").toString().equals("null")&&userJson.getString("evaluationCount")!=null){
						UserConstants.USER_EVALUATION_COUNT = userJson.getString("evaluationCount");
					}
					if(!userJson.getString("identifyStatus").toString().equals("null")&&userJson.getString("identifyStatus")!=null){
						UserConstants.USER_IDENTIFY_STATUS = userJson.getString("identifyStatus");
					}
					if(!userJson.getString("identifySidStatus").toString().equals("null")&&userJson.getString("identifySidStatus")!=null){
						UserConstants.USER_IDENTIFY_SIDSTATUS = userJson.getString("identifySidStatus");
					}
					// Both ID-card branches reset the same cached string whenever either image URL
					// is present.
					if(!userJson.getString("idCardImage1").equals("null")){
						UserConstants.user_idcard_zm = userJson.getString("idCardImage1");
						UserConstants.user_idcard_z_str = "";
					}
					if(!userJson.getString("idCardImage2").equals("null")){
						UserConstants.user_idcard_fm = userJson.getString("idCardImage2");
						UserConstants.user_idcard_z_str = "";
					}
					
					CommonTools.showLog("userlaunchorder",UserConstants.USER_NAME+"-"+UserConstants.USER_MAN_WOMAN
							+"-"+UserConstants.USER_EVALUATION_LEVEL+"-"+
							UserConstants.USER_EVALUATION_COUNT+"-"
							+UserConstants.USER_IDENTIFY_STATUS
							+"-"+UserConstants.USER_IDENTIFY_SIDSTATUS);
					// The name is refreshed here, but the badge is not, because the badge is set
					// only in onResume.
					user_name_tv.setText(UserConstants.USER_NAME+(UserConstants.USER_MAN_WOMAN.equals("Mr")?"先生":"女士"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Wraps the JSON text as a UTF-8 application/json body and POSTs it to the common code URL.
	 * The failure override does nothing, so a failed request leaves the screen as it was.
	 */
	public void makeJsonRequest(Context context, String json, String msg,
			final int flag) {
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
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// A false "ret" drops the response silently. The raw body is passed
							// on, and the handler parses it a second time.
							if(json.getBoolean("ret")){
								if(flag==0){
									Message msg = new Message();
									Bundle b = new Bundle();
									b.putString("user_data",responseInfo.result);
									msg.setData(b);
									msg.what=1001;
									handler.sendMessage(msg);
								};
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	@OnClick(R.id.user_photo_im)
	private void userPhotoClick(View view) {
		Intent intent = new Intent(this, UserPhotoChangeActivity.class);
		// Request code 0. onActivityResult ignores the request code and checks only for result
		// code 100.
		startActivityForResult(intent, 0);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==100){
			// An empty Base64 string means no new photo was chosen, so the current image stays.
			// Otherwise the string is decoded to a Bitmap and shown at once, without waiting for
			// the next refresh.
			String result = data.getExtras().getString("user_photo_base64_str");
			if(!result.equals("")){
				Bitmap bitmap = CommonTools.stringtoBitmap(result);
				user_photo_im.setImageDrawable(new BitmapDrawable(bitmap));
			}
		}
		
	}
	@OnClick(R.id.user_name_rl)
	private void userInfoClick(View view){
		// Once the ID card is approved, changing the form of address is refused with a toast.
		if(UserConstants.IS_ID_CARD_APPROVE){
			CommonTools.showShortToast(this, "身份认证后，不能修改称呼");
		}else{
			Intent intent = new Intent(this, UserNameChangedActivity.class);
			startActivity(intent);
		}
	}
	
	@OnClick(R.id.user_cardid_rl)
	private void userCardClick(View view){
		Intent intent = new Intent(this, UserIdCardApproveActivity.class);
		startActivity(intent);
	}
}
