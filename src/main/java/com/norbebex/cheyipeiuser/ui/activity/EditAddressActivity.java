/*
 * Lets the user edit, create or delete a postal address. onCreate injects the views, then
 * initViews fills them from the JSON passed in the intent extras. The user first picks a postal
 * area (request type 2) and then a region (request type 3) from server lists shown in a popup.
 * Save (type 0) and delete (type 1) post JSON to the server. Every request goes through
 * makeJsonRequest, whose success callback branches on the request type. The popup click listener,
 * mhandler and rightClick share the selected ids and names and the two choice flags, and the
 * region list can only be opened after a postal area is chosen.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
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
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditAddressActivity extends BaseActivity{
	/**
	 * Filled by ViewUtils.inject in onCreate, so these are null until that call.
	 */
	@ViewInject(R.id.edit_addr_ed) private EditText edit_addr_ed;
	@ViewInject(R.id.edit_addr_jian_ed) private EditText edit_addr_jian_ed;
	@ViewInject(R.id.edit_name_ed) private EditText edit_name_ed;
	@ViewInject(R.id.edit_num_ed) private EditText edit_num_ed;
	@ViewInject(R.id.edit_phone_ed) private EditText edit_phone_ed;
	@ViewInject(R.id.edit_addr_select_region) private TextView edit_addr_select_region;
	@ViewInject(R.id.edit_addr_select_count) private TextView edit_addr_select_count;
	@ViewInject(R.id.edit_radiogroup) private RadioGroup edit_radiogroup;
	@ViewInject(R.id.edit_man_btn) private RadioButton edit_man_btn;
	@ViewInject(R.id.edit_woman_btn) private RadioButton edit_woman_btn;
	@ViewInject(R.id.edit_commit_btn) private Button edit_commit_btn;
	
	/**
	 * Both flags must be true before rightClick sends a save. initViews sets them when prefilling,
	 * and mhandler sets them after popup choices.
	 */
	private boolean ischoosecount = false;
	private boolean ischooseregion = false;
	/**
	 * Current selection, sent by rightClick. It comes from the intent JSON, from the last type 2
	 * response (province and city) or from popup clicks (postal and region).
	 */
	private String postalName = "";
	private String postalId = "";
	private String regionName = "";
	private String regionId = "";
	private String provinceId = "";
	private String provinceName = "";
	private String cityId = "";
	private String cityName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_address_ui);
		// Injection must come before initViews, which reads the injected views.
		ViewUtils.inject(this);
		initViews();
	}
	
	/**
	 * Sends a deleteAddress request (type 1) for addr_id. The button is visible only in the
	 * prefill branch of initViews, which is also the only place addr_id is set.
	 */
	@OnClick(R.id.edit_commit_btn) public void commitClick(View v){
		JSONObject json = new JSONObject();
		try {
			json.put("code", "deleteAddress");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("deviceNo", CommonTools.getDeviceId(this));
			json.put("postalAddressId", addr_id);
			json.put("organizationAddressId", "N");
			makeJsonRequest(this, ""+json, "", 1, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@OnClick(R.id.bar_right_btn) private void rightClick(View v){
		// Saving needs a chosen postal area and region and a non-blank name and phone, with blanks
		// judged after trim().
		if (ischooseregion&&ischoosecount&&!edit_addr_jian_ed.getText().toString().trim().equals("")&&!edit_phone_ed.getText().toString().trim().equals("")) {
			try {
				// addr_list_item is the base, so its keys go along with the save. If it is not
				// valid JSON, for example empty, the exception is caught and no request is sent.
				JSONObject postjson = new JSONObject(addr_list_item);
				postjson.put("code", "saveAddress");
				postjson.put("userId",  UserConstants.USER_LOGIN_ONLY_ID);
				postjson.put("deviceNo", CommonTools.getDeviceId(this));
				// The same trimmed text goes into both shortName and longName.
				postjson.put("shortName", edit_addr_jian_ed.getText().toString().trim());
				postjson.put("longName", edit_addr_jian_ed.getText().toString().trim());
				postjson.put("contactMan", edit_name_ed.getText().toString().trim());
				postjson.put("contactTel", edit_phone_ed.getText().toString());
				postjson.put("contactManTitle", manOrwoman);
				postjson.put("detailAddress", edit_num_ed.getText().toString().trim());
				postjson.put("proviceId", provinceId);
				postjson.put("cityId", cityId);
				postjson.put("postalId", postalId);
				postjson.put("regionId", regionId);
				postjson.put("provinceName", provinceName);
				postjson.put("cityName", cityName);
				postjson.put("postalName", postalName);
				postjson.put("regionName", regionName);
				// postalAddressId is only added when initViews prefilled an existing address;
				// otherwise it is absent.
				if (!addr_id.equals("")) {
					postjson.put("postalAddressId", addr_id);
				}
				makeJsonRequest(this, ""+postjson, "地址修改..", 0, null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			// Only the first unmet condition is reported, checked in this order: postal area,
			// region, name, phone.
			if (!ischoosecount) {
				CommonTools.showShortToast(this, "请选择区.");
			}else if (!ischooseregion) {
				CommonTools.showShortToast(this, "请请选择区域.");
			}else if (edit_addr_jian_ed.getText().toString().trim().equals("")) {
				CommonTools.showShortToast(this, "请填写公司名称");
			}else if (edit_phone_ed.getText().toString().trim().equals("")) {
				CommonTools.showShortToast(this, "请填写联系电话");
			}
		}
	}
	/**
	 * Either "Mr" or "Miss", sent as contactManTitle.
	 */
	private String manOrwoman = "Mr";
	private boolean isnewaddr = true;
	private void initViews() {
		setTopTitle("编辑地址", "保存", true);
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		addr_list_item = b.getString("addr_list_item");
		// The field holds the negation of the extra.
		isnewaddr = !b.getBoolean("isnewaddr");
		// The region view stays unclickable until a postal area is known, because the region list
		// is requested per postal name.
		edit_addr_select_region.setClickable(false);
		// With the extra false, the delete button is hidden and edit_addr_ed shows the item's
		// province and address strings joined.
		if (!b.getBoolean("isnewaddr")) {
			edit_commit_btn.setVisibility(View.GONE);
			if (!addr_list_item.equals("")) {
				try {
					JSONObject json = new JSONObject(addr_list_item);
					edit_addr_ed.setText(json.getString("province")+json.getString("address"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else {
			// Prefill only happens when the item carries "newPostalId". addr_list_item is then
			// replaced by a six-key JSON that later becomes the base of the save request.
			if (addr_list_item.indexOf("newPostalId")!=-1) {
				edit_commit_btn.setVisibility(View.VISIBLE);
				if (!addr_list_item.equals("")) {
					try {
						JSONObject json = new JSONObject(addr_list_item);
						JSONObject addr_list_json = new JSONObject();
						addr_list_json.put("address", json.getString("myAddress"));
						addr_list_json.put("province", json.getString("province"));
						addr_list_json.put("latitude", json.getString("latitude"));
						addr_list_json.put("longitude", json.getString("longitude"));
						addr_list_json.put("postalAddressType", UserConstants.addressType);
						addr_list_json.put("postalAddressId", json.getString("postalAddressId"));
						addr_id = json.getString("postalAddressId");
						
						provinceId = json.getString("newProvinceId");
						cityId = json.getString("newCityId");
						postalId = json.getString("newPostalId");
						regionId = json.getString("newRegionId");
						provinceName = json.getString("provinceName");
						cityName = json.getString("cityName");
						postalName = json.getString("postalName");
						regionName = json.getString("regionName");
						// Both flags are set so an existing address can be saved without picking
						// the area again.
						ischoosecount = true;
						ischooseregion = true;
						edit_addr_select_region.setClickable(true);
						edit_addr_select_count.setText(json.getString("postalName"));
						edit_addr_select_region.setText(json.getString("regionName"));
						addr_list_item = ""+addr_list_json;
						edit_addr_ed.setText(json.getString("myAddress"));
						// A field holding the literal text "null" is left empty rather than shown.
						if (!json.getString("contactMan").equals("null")) {
							edit_name_ed.setText(json.getString("contactMan"));
						}
						if (!json.getString("addressShortName").equals("null")) {
							edit_addr_jian_ed.setText(json.getString("addressShortName"));
						}
						// A title other than "Mr" or "Miss" leaves the radio buttons untouched and
						// manOrwoman at "Mr".
						if (json.getString("contactManTitle").equals("Mr")) {
							edit_man_btn.setChecked(true);
							edit_woman_btn.setChecked(false);
						}
						if (json.getString("contactManTitle").equals("Miss")) {
							edit_man_btn.setChecked(false);
							edit_woman_btn.setChecked(true);
							manOrwoman = "Miss";
						}
						
						if (!json.getString("detailAddress").equals("null")) {
							edit_num_ed.setText(json.getString("detailAddress"));
						}
						edit_phone_ed.setText(json.getString("contactTel"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		// manOrwoman starts as "Mr", or as the saved title; after that only the user's radio
		// selection changes it.
		edit_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == edit_man_btn.getId()) {
					manOrwoman = "Mr";
				}
				if (checkedId == edit_woman_btn.getId()) {
					manOrwoman = "Miss";
				}
			}
		});
	}
	/**
	 * Disables region selection until mhandler case 10001 runs after a postal area is picked.
	 */
	@OnClick(R.id.edit_addr_select_count)private void selectCount(View v){
		edit_addr_select_region.setClickable(false);
		JSONObject json = new JSONObject();
		try {
			json.put("code", "getPostalAndRegion");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("deviceNo", CommonTools.getDeviceId(this));
			// The province and city names are fixed. The clicked view becomes the popup anchor for
			// request type 2.
			json.put("provinceName", "上海市");
			json.put("cityName", "上海市");
			makeJsonRequest(this, ""+json, "", 2, v);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@OnClick(R.id.edit_addr_select_region) private void regionClick(View v){
		JSONObject json = new JSONObject();
		try {
			json.put("code", "getPostalAndRegion");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("deviceNo", CommonTools.getDeviceId(this));
			json.put("provinceName", "上海市");
			json.put("cityName", "上海市");
			// The region list is asked for the current postalName, so it follows the last postal
			// pick.
			json.put("postalName", postalName);
			makeJsonRequest(this, ""+json, "", 3, v);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs on the main thread and applies popup choices to the views. The what codes come from
	 * showPopupWindow.
	 */
	private Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			msg.getData().getString("handler_msg");
			switch (msg.what) {
				case 10001:
					// A new postal area invalidates any region, so the region flag is cleared, the
					// label reset and the region view enabled.
					edit_addr_select_count.setText(postalName);
					ischoosecount = true;
					ischooseregion = false;
					edit_addr_select_region.setText("请选择区域");
					edit_addr_select_region.setClickable(true);
					break;
				case 10002:
					// Only the region label and flag change; postal state stays as picked.
					edit_addr_select_region.setText(regionName);
					ischooseregion = true;
					break;
			}
		}
	};
	
	String addr_list_item = "";
	String addr_id = "";
	ArrayAdapter<String> proAdapter = null;
	List<String> namelist = new ArrayList<String>();
	List<String> idlist = new ArrayList<String>();
	List<String> regionNameList = new ArrayList<String>();
	List<String> regionIdList = new ArrayList<String>();
	/**************************************json请求******************************************/
	public void makeJsonRequest(Context context, String jsonText,String hint,final int requestType, final View anchorView){
		CommonTools.showLog("json request json", jsonText);
		dialog = new LoadingDialog(this);
		dialog.show();
		RequestParams params = new RequestParams();
		StringEntity entity = null;
		try {
			// The body is the JSON text as UTF-8 with a JSON content type.
			entity = new StringEntity(jsonText, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		entity.setContentEncoding("UTF-8");
		entity.setContentType("application/json");
		params.setBodyEntity(entity);
		HttpUtils httpUtils = new HttpUtils();			
		// Every request type goes to the same makeCodeUrl endpoint; the "code" key in the body
		// tells them apart. hint is handed to the callback.
		httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(),
                params,
                new CheyiRequestCallBack<String>(context, hint) {
            @Override
            public void onFailure(HttpException error, String msg) {
            	super.onFailure(error, msg);
            	// Both outcomes post empty message 1 to baseHandler before any other handling.
            	EditAddressActivity.this.baseHandler.sendEmptyMessage(1);
            	CommonTools.showLog("json request onFailure", msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            	super.onSuccess(responseInfo);
            	EditAddressActivity.this.baseHandler.sendEmptyMessage(1);
            	CommonTools.showLog("json request onSuccess", responseInfo.result);
            	// Types 0 and 1 are handled the same way: finish when ret is true, and toast the
            	// server's msg either way, so a failure keeps the screen open with the message.
            	if (requestType == 0) {
				    try {
						JSONObject json = new JSONObject(responseInfo.result);
						if (json.getBoolean("ret")) {
							EditAddressActivity.this.finish();
						}
						CommonTools.showShortToast(EditAddressActivity.this, json.getString("msg"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
            	if (requestType == 1) {
				    try {
						JSONObject json = new JSONObject(responseInfo.result);
						if (json.getBoolean("ret")) {
							EditAddressActivity.this.finish();
						}
						CommonTools.showShortToast(EditAddressActivity.this, json.getString("msg"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if (requestType == 2) {
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						if (json.getBoolean("ret")) {
							// For example, an addressList of two items gives namelist [A, B] and
							// idlist [idA, idB] in the same order. The province and city fields
							// are overwritten per item, so the last item's values remain.
							JSONArray addrjsonarray = json.getJSONArray("addressList");
							namelist = new ArrayList<String>();
							idlist = new ArrayList<String>();
							for (int j = 0; j < addrjsonarray.length(); j++) {
								JSONObject itemjson = addrjsonarray.getJSONObject(j);
								namelist.add(itemjson.getString("postalName"));
								idlist.add(itemjson.getString("postalId"));
								
								provinceId = itemjson.getString("provinceId");
								cityId = itemjson.getString("cityId");
								
								provinceName = itemjson.getString("provinceName");
								cityName = itemjson.getString("cityName");
								
							}
							// This local array shadows the provinceName field, so the field keeps
							// the value from the loop above.
							String[] provinceName = new String[namelist.size()];
							for (int j = 0; j < namelist.size(); j++) {
								provinceName[j] = namelist.get(j);
							}
							
							proAdapter = new ArrayAdapter<String>(EditAddressActivity.this, R.layout.adapter_item, provinceName);
							// The popup drops down under the tapped view; count 2 makes clicks
							// fill the postal fields.
							showPopupWindow(anchorView, proAdapter, 2);
						}else {
							CommonTools.showShortToast(EditAddressActivity.this, "没有查询到相关地区");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				if (requestType == 3) {
					try {
						JSONObject json = new JSONObject(responseInfo.result);
						// When ret is false nothing is shown, unlike the type 2 branch.
						if (json.getBoolean("ret")) {
							JSONArray addrjsonarray = json.getJSONArray("addressList");
							regionNameList = new ArrayList<String>();
							regionIdList = new ArrayList<String>();
							for (int j = 0; j < addrjsonarray.length(); j++) {
								JSONObject itemjson = addrjsonarray.getJSONObject(j);
								regionNameList.add(itemjson.getString("regionName"));
								regionIdList.add(itemjson.getString("regionId"));
							}
							String[] regionName = new String[regionNameList.size()];
							for (int j = 0; j < regionNameList.size(); j++) {
								regionName[j] = regionNameList.get(j);								
							}
							proAdapter = new ArrayAdapter<String>(EditAddressActivity.this, R.layout.adapter_item, regionName);
							showPopupWindow(anchorView, proAdapter, 3);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
            }
		});
	}
	
	@SuppressWarnings("deprecation")
	private void showPopupWindow(View anchor,ArrayAdapter<String> adapter, final int count) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.edit_addr_pop_window, null);
		// Width is 200 pixels, height wraps the list, and true makes the popup focusable.
		final PopupWindow popupWindow = new PopupWindow(contentView, 200,
				LayoutParams.WRAP_CONTENT, true);
		ListView edit_addr_pop_list = (ListView) contentView.findViewById(R.id.edit_addr_pop_list);
		edit_addr_pop_list.setAdapter(adapter);
		edit_addr_pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The message is queued before postalName is assigned, but mhandler runs only
				// after this listener returns on the same main thread, so case 10001 reads the new
				// name. position indexes namelist because the adapter was built from it in order.
				if (count == 2) {
					Bundle b = new Bundle();
	    			b.putString("handler_msg", ""+position);
	    			Message m = new Message();
	    			m.setData(b);
	    			m.what = 10001;
	    			mhandler.sendMessage(m);
	    			
	    			postalName = namelist.get(position);
	    			postalId = idlist.get(position);
				}
				
				if (count == 3) {
					Bundle b = new Bundle();
	    			b.putString("handler_msg", ""+position);
	    			Message m = new Message();
	    			m.setData(b);
	    			m.what = 10002;
	    			mhandler.sendMessage(m);
	    			
	    			regionName = regionNameList.get(position);
	    			regionId = regionIdList.get(position);
				}
				
				// Dismissed after either branch, including for a count that matches neither.
				popupWindow.dismiss();
			}
		});
		// 设置好参数之后再show
		popupWindow.setTouchable(true);
		// Returning false lets every touch pass on to the popup's normal handling.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// A background drawable is set; older platform versions need one for outside touches and
		// Back to dismiss the popup.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.icon_order_discharge));
		popupWindow.showAsDropDown(anchor);
	}
}
