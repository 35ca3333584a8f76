/*
 * Screen for editing the user's last name and the title "Mr" or "Miss". initViews fills the fields
 * from UserConstants and keeps title in step with the radio group. Save posts an updateTitle
 * request with the user id, device id, trimmed name and title. Only a reply with ret true copies
 * the name and title back into UserConstants and closes the screen.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.norbebex.cheyipeiuser.ui.base.CheyiRequestCallBack;
import com.norbebex.cheyipeiuser.utils.CommonTools;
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

public class UserNameChangedActivity extends BaseActivity{
	@ViewInject(R.id.right_tv)
	private TextView right_tv;
	@ViewInject(R.id.name_changed_radiogroup)
	private RadioGroup name_changed_radiogroup;
	@ViewInject(R.id.name_changed_ed)
	private EditText name_changed_ed;
	@ViewInject(R.id.name_changed_man_btn)
	private RadioButton name_changed_man_btn;
	@ViewInject(R.id.name_changed_woman_btn)
	private RadioButton name_changed_woman_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_name_changed_ui);
		ViewUtils.inject(this);
		initViews();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// onResume runs after onCreate and on every return to the foreground, so the name is reset
		// to the saved value each time, replacing any unsaved text.
		name_changed_ed.setText(UserConstants.USER_NAME);
		
	}
	
	/** The title chosen here; it becomes UserConstants.USER_MAN_WOMAN once the server saves it. */
	private String title = UserConstants.USER_MAN_WOMAN;

	private void initViews(){
		setTopTitle("称呼修改", "保存", true);
		name_changed_ed.setText(UserConstants.USER_NAME);
		// If the saved title is neither "Mr" nor "Miss", no button starts checked, and title keeps
		// that value until the user picks one.
		if(UserConstants.USER_MAN_WOMAN.equals("Mr"))
			name_changed_man_btn.setChecked(true);
		if(UserConstants.USER_MAN_WOMAN.equals("Miss"))
			name_changed_woman_btn.setChecked(true);
		name_changed_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the two known button ids change title; any other id leaves it as it is.
				if(checkedId == name_changed_man_btn.getId()){
					title = "Mr";
				}
				if(checkedId == name_changed_woman_btn.getId()){
					title = "Miss";
				}
				
			}
		});
	}
	@OnClick(R.id.right_tv)
	private void saveClick(View view){
		// The trimmed name must not be empty; a name of only spaces shows a toast, and no request
		// is sent.
		if(!name_changed_ed.getText().toString().trim().equals("")){
			JSONObject json = new JSONObject();
			try {
				json.put("code", "updateTitle");
				json.put("userId",UserConstants.USER_LOGIN_ONLY_ID);
			  
				json.put("deviceNo", CommonTools.getDeviceId(this));
				json.put("lastName", name_changed_ed.getText().toString().trim());
				json.put("title", title);
				
				makeJsonRequest(UserNameChangedActivity.this, json+"","修改...");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			CommonTools.showShortToast(this, "名字不能为空.");
		}
	}
	/**
	 * Posts the JSON as a UTF-8 application/json body; a failed request shows the httppost_tips
	 * string as a toast.
	 */
	public void makeJsonRequest(final Context context, String jsonObject,
			String errorMsg) {
		Log.e("login", jsonObject + "");
		RequestParams params = new RequestParams();
		 StringEntity entity = null;
		 try {
		 entity=new StringEntity(jsonObject, "utf-8");
		 } catch (UnsupportedEncodingException e) {
		 e.printStackTrace();
		 }
		 entity.setContentEncoding("UTF-8");
		 entity.setContentType("application/json");
		 params.setBodyEntity(entity);
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(), params,
				new CheyiRequestCallBack<String>(context, errorMsg) {

				

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						CommonTools.showShortToast(UserNameChangedActivity.this,  ""+getResources().getString(R.string.httppost_tips));
					}

					@Override
					public void onSuccess(ResponseInfo<String> rInfo) {
						super.onSuccess(rInfo);
						try {
							JSONObject json = new JSONObject(rInfo.result);
							// The server's msg is shown whatever ret is. Only ret true saves the
							// values, and the name is read again from the field when the reply
							// arrives.
							CommonTools.showShortToast(UserNameChangedActivity.this, json.getString("msg")+"");
							if (json.getBoolean("ret")) {
								UserConstants.USER_NAME = name_changed_ed.getText().toString().trim();
								UserConstants.USER_MAN_WOMAN = title;
								finish();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
	}
}
