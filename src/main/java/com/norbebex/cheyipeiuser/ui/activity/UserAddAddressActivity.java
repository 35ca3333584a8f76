/*
 * Lists the user's saved addresses of one type, consignee or consignor, chosen by two tabs. From
 * here the user can search, add, edit and delete them, or pick one to hand back to the screen that
 * started this one. Every list load and delete goes through makeJsonRequest, which posts a JSON
 * body to MakeUrls.makeCodeUrl(). Its type argument says whether the reply is a search result to
 * render (0) or a delete result that triggers a reload (1). The address type lives both in the
 * addressType field and in the shared UserConstants.addressType, and the tab handlers keep the two
 * equal. The list reloads in onResume, so coming back from the add or edit screens refreshes it.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.adapter.AddrListViewAdapter;
import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.entity.MyAddressItem;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.norbebex.cheyipeiuser.ui.base.CheyiRequestCallBack;
import com.norbebex.cheyipeiuser.ui.view.ScrollDeleteListview;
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

/**
 * Serves as ScrollDeleteListview.ItemClickListener for row taps and as
 * AddrListViewAdapter.Callback for the adapter's delete and edit buttons. All three handlers index
 * into addrlist by position.
 */
public class UserAddAddressActivity extends BaseActivity implements ScrollDeleteListview.ItemClickListener,
		AddrListViewAdapter.Callback {

	@ViewInject(R.id.address_list)
	private ListView listviewDelete;
    @ViewInject(R.id.addressleft_rl)
    private RelativeLayout addressleft_rl;
    @ViewInject(R.id.title_center_rl)
    private RelativeLayout title_center_rl;
    @ViewInject(R.id.right_add_rl)
    private RelativeLayout right_add_btn;
    @ViewInject(R.id.layout_tab_2)
    private RelativeLayout layout_tab_2;
    @ViewInject(R.id.layout_tab_1)
    private RelativeLayout layout_tab_1;
    
    @ViewInject(R.id.address_xie_tv)
    private TextView address_xie_tv;
    @ViewInject(R.id.address_ti_tv)
    private TextView address_ti_tv;
    
    @ViewInject(R.id.address_xie_im)
    private ImageView address_xie_im;
    @ViewInject(R.id.address_ti_im)
    private ImageView address_ti_im;
    
    @ViewInject(R.id.get_address_edit)
    private EditText get_address_edit;
    
    /**
     * Either CONSIGNEE_ADDR or CONSIGNOR_ADDR. initView replaces this starting value with
     * UserConstants.addressType, and every search sends it as postalAddressType.
     */
    public String  addressType="CONSIGNEE_ADDR";
	ArrayAdapter<String> mAdapter;
	List<String> mDatas;
	private AddrListViewAdapter adapter;

	private List<String> listDatas = new ArrayList<String>();
    /**
     * Holds "isflagback" when the screen was opened to pick an address. Only then do row taps set
     * a result and finish.
     */
    String  isclick="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_address_ui);
		ViewUtils.inject(this);
		initView();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		 getAddrData();
	}

	private void initView() {

		Intent intent = getIntent();
		// A caller may pass no extras at all, as the address detail screen does after adding one.
		isclick = intent.getExtras() == null ? "" : intent.getExtras().getString("isflagback", "");

		// Takes the type last chosen anywhere in the app. For CONSIGNOR_ADDR the layout's own tab
		// styling is kept, and for any other value tab 1 is styled as selected.
		addressType=UserConstants.addressType;
		
		if(addressType.equals("CONSIGNOR_ADDR")){
			
		}else {
			address_xie_im.setBackgroundResource(R.drawable.add_right01);
			address_xie_tv.setTextColor(getResources().getColor(R.color.white));
			address_ti_im.setBackgroundResource(R.drawable.add_left02);
			address_ti_tv.setTextColor(getResources().getColor(R.color.blue_light));
		}
		
	}

	AddrListViewAdapter addradapter=null; 
	/**
	 * The rows currently shown. It is replaced only when a search reply parses fully, and click,
	 * editClick and onItemClick read it by list position.
	 */
	private ArrayList<MyAddressItem> addrlist=new ArrayList<MyAddressItem>(); 

	/**
	 * Searches addresses of the current type by the trimmed search box text, so an empty box is
	 * sent as an empty string.
	 */
	public void getAddrData() {
		JSONObject json = new JSONObject();
		try {
			json.put("code", "searchAddress");
			json.put("userId",
					UserConstants.USER_LOGIN_ONLY_ID);
			json.put("deviceNo", CommonTools.getDeviceId(UserAddAddressActivity.this));
			json.put("postalAddressType",addressType);//查询收货地址--CONSIGNEE_ADDR  ，查询发车地址-- CONSIGNOR_ADDR
			json.put("longName",get_address_edit.getText().toString().trim());//名称
			json.put("pageSize",100);//返回数量
			
			makeJsonRequest(UserAddAddressActivity.this, "" + json, "", 0);
			

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}
    
    /**
     * Runs the same search as getAddrData with the current search text.
     */
    @OnClick(2131361859)
    private void  centerData(View v){
    	JSONObject json = new JSONObject();
		try {
			json.put("code", "searchAddress");
			json.put("userId",
					UserConstants.USER_LOGIN_ONLY_ID);
			json.put("deviceNo", CommonTools.getDeviceId(UserAddAddressActivity.this));
			json.put("postalAddressType",addressType);//查询收货地址--CONSIGNEE_ADDR  ，查询发车地址-- CONSIGNOR_ADDR
			json.put("longName",get_address_edit.getText().toString().trim());//名称
			json.put("pageSize",100);//返回数量
			
			makeJsonRequest(UserAddAddressActivity.this, "" + json, "", 0);
			

		} catch (JSONException e) {

			e.printStackTrace();
		}
    }
    

	@OnClick(R.id.addressleft_rl)
	private void backClick(View withdrawbacklayout) {
		finish();
	}
	
	@OnClick(R.id.layout_tab_2)
	private void  addressTiClick(View v){
		// Acts only when switching away from the consignee tab, so tapping the tab already
		// selected sends no request. The shared UserConstants.addressType is updated too, so the
		// pick-mode checks see the new type.
		if(addressType.equals("CONSIGNEE_ADDR")){
			addressType="CONSIGNOR_ADDR";
			UserConstants.addressType=addressType;
			address_ti_im.setBackgroundResource(R.drawable.add_left01);
			address_ti_tv.setTextColor(getResources().getColor(R.color.white));
			
			address_xie_im.setBackgroundResource(R.drawable.add_right02);
			address_xie_tv.setTextColor(getResources().getColor(R.color.blue_light));
			getAddrData();
		}			
	}
	
	@OnClick(R.id.layout_tab_1)
	private void  addressXieClick(View v){
		
		// Mirror of addressTiClick for switching back to consignee addresses.
		if(addressType.equals("CONSIGNOR_ADDR")){
			addressType="CONSIGNEE_ADDR";
			UserConstants.addressType=addressType;
			address_xie_im.setBackgroundResource(R.drawable.add_right01);
			address_xie_tv.setTextColor(getResources().getColor(R.color.white));
			address_ti_im.setBackgroundResource(R.drawable.add_left02);
			address_ti_tv.setTextColor(getResources().getColor(R.color.blue_light));
			getAddrData();
		}
	}
	
	/**
	 * Opens the edit screen with the row's raw JSON text and isnewaddr set to true. It is reached
	 * only for postal rows.
	 */
	private void editaddr(String addrItem){
		Intent in = new Intent(UserAddAddressActivity.this,
				EditAddressActivity.class);
		Bundle b = new Bundle();
		b.putString("addr_list_item",addrItem);
		b.putBoolean("isnewaddr", true);
		in.putExtras(b);
		startActivity(in);
	}
	
	/**
	 * Organization rows are not edited here; their id opens the detail screen instead.
	 */
	private void noeditaddr(String  addressId){
		
		Intent intent = new Intent(UserAddAddressActivity.this,
				GetAddrDetial2Activity.class);
		Bundle b = new Bundle();
		b.putString("organizationAddressId", "" + addressId);
		intent.putExtras(b);
		startActivity(intent);
		
	}

	@OnClick(R.id.right_add_rl)
	private void rightClick(View v) {

		Intent addrIntent = new Intent();
		addrIntent.setClass(UserAddAddressActivity.this, GetAddressActivity.class);
		startActivity(addrIntent);
	}

	
	/**
	 * type 0 parses the reply as a search list and type 1 as a delete result. Any other value
	 * still shows the loading dialog but ignores the reply. context and msg go to
	 * CheyiRequestCallBack.
	 */
	public void makeJsonRequest(Context context, String requestBody,
			final String msg, final int type) {
		// Deletes run without the loading dialog. For searches the dialog is kept in the inherited
		// dialog field.
		if (type != 1) {
			dialog = new LoadingDialog(UserAddAddressActivity.this);
			dialog.show();
		}
		Log.e("login", requestBody);
		RequestParams params = new RequestParams();
		StringEntity entity = null;
		try {
			entity = new StringEntity(requestBody, "utf-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		entity.setContentEncoding("UTF-8");
		entity.setContentType("application/json");
		params.setBodyEntity(entity);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(),
				params, new CheyiRequestCallBack<String>(context, msg) {

					@Override
					public void onFailure(HttpException error, String message) {
						super.onFailure(error, message);
						// Posts message 1 to baseHandler only for requests that showed the dialog,
						// the same message the search success path posts.
						if (type != 1) {
							baseHandler.sendEmptyMessage(1);
						}

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						CommonTools.showLog("查询地址json request",
								responseInfo.result);

						if (type == 0) {
							baseHandler
									.sendEmptyMessage(1);

							// The new rows go into a list of their own, which replaces the field
							// only together with the new adapter; until then the rows on screen
							// and the rows that taps and deletes read stay one list.
							final ArrayList<MyAddressItem> addrlist = new ArrayList<MyAddressItem>();

							try {
								JSONObject json = new JSONObject(
										responseInfo.result);
								// getBoolean throws when ret is missing or not boolean. The catch
								// then drops the whole reply, and the list on screen stays as it
								// was.
								boolean ret = json.getBoolean("ret");

								if (ret) {

									JSONArray array = json.getJSONArray("list");
									for (int j = 0; j < array.length(); j++) {
										JSONObject js = array.getJSONObject(j);
										MyAddressItem item = new MyAddressItem();

										CommonTools.showLog("查询地址-item", ""
												+ js + "-"
												+ js.getString("postalAddressId"));
										// org.json returns the text "null" for a JSON null, so
										// this string test tells postal rows, which have a
										// postalAddressId, from organization rows.
										if (!js.getString("postalAddressId")
												.equals("null")) {
											item.setAddrtype("1");
											item.setAddressId(js
													.getString("postalAddressId"));
											// The parts are joined with no separator. For example,
											// provinceName "A", postalName "B", block "C",
											// myAddress "D" and detailAddress "E" give "ABCDE",
											// and a JSON null part appears as the text "null".
											item.setAddress(js
													.getString("provinceName")
													+ js.getString("postalName")
													+ js.getString("block")
													+ js.getString("myAddress")
													+ js.getString("detailAddress"));
											item.setShowI(true);
											// The short name falls back to the long name when the
											// short one is JSON null.
											if (js.getString("addressShortName")
													.equals("null")) {
												item.setShortname(js.getString("addressLongName"));
											} else {
												item.setShortname(js.getString("addressShortName"));
											}

										} else {
											item.setShowI(false);
											item.setAddress(js
													.getString("provinceId")
													+ js.getString("districtId")
													+ js.getString("block")
													+ js.getString("address"));
											// For organization rows the same id is stored both as
											// addressId, which delete reads, and as
											// organizationAddressId, which editClick reads.
											item.setOrganizationAddressId(js
													.getString("organizationAddressId"));
											item.setAddrtype("2");
											item.setAddressId(js.getString("organizationAddressId"));
										
											if (js.getString("shortName")
													.equals("null")) {
												item.setShortname(js.getString("longName"));
											} else {
												item.setShortname(js.getString("shortName"));
											}

										}
										// The whole row object is kept as text, and it is what the
										// edit screen and a picked result receive.
										item.setArrayitem("" + js);
										addrlist.add(item);
									}

									// The adapter gets the local list and this activity as its
									// Callback. The field is then pointed at the same list, so
									// positions reported by the adapter match the rows read in the
									// handlers.
									addradapter = new AddrListViewAdapter(
											UserAddAddressActivity.this, addrlist,
											UserAddAddressActivity.this);
									listviewDelete.setAdapter(addradapter);
									UserAddAddressActivity.this.addrlist = addrlist;

									// Set again on each load, this listener repeats onItemClick's
									// pick logic for taps delivered by the ListView itself,
									// reading the local list captured for this load.
									listviewDelete
											.setOnItemClickListener(new AdapterView.OnItemClickListener() {

												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View view, int position,
														long id) {

													if (isclick
															.equals("isflagback")) {
														
														// Result code 11001 marks a consignor address and
														// 11002 a consignee address, with the row's JSON
														// text under addrresult. setResult must come before
														// finish for the caller to receive it.
														if(UserConstants.addressType.equals("CONSIGNOR_ADDR")){
														Intent resultIntent = new Intent(UserAddAddressActivity.this, UserLaunchOrderActivity.class);
														Bundle resultdata = new Bundle();
														
														resultdata.putString("addrresult", addrlist.get(position).getArrayitem());
														
														resultIntent.putExtras(resultdata);
														UserAddAddressActivity.this.setResult(11001, resultIntent);
														}

														if(UserConstants.addressType.equals("CONSIGNEE_ADDR")){
															Intent resultIntent2 = new Intent(UserAddAddressActivity.this, UserLaunchOrderActivity.class);
															Bundle resultdata2 = new Bundle();
															resultdata2.putString("addrresult", addrlist.get(position).getArrayitem());
															resultIntent2.putExtras(resultdata2);
														UserAddAddressActivity.this.setResult(11002, resultIntent2);
														}
														UserAddAddressActivity.this.finish();

													}

												}

											});

								} else {
									// A false ret shows the server's msg, and the old list stays
									// on screen.
									CommonTools.showShortToast(UserAddAddressActivity.this,
											json.getString("msg"));
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
						// Delete reply. On success the list is fetched again with the current type
						// and search text, so the removed row disappears.
						if (type == 1) {

							try {
								JSONObject js = new JSONObject(
										responseInfo.result);
								boolean ret = js.getBoolean("ret");
								if (ret) {
									getAddrData();
								} else {
									CommonTools.showShortToast(UserAddAddressActivity.this,
											js.getString("msg"));
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}

				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void click(View v, int position) {

		JSONObject json = new JSONObject();
		try {
			json.put("code", "deleteAddress");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("deviceNo", CommonTools.getDeviceId(UserAddAddressActivity.this));
			
			// Type 1 rows send their id as postalAddressId and "N" for organizationAddressId; type
			// 2 rows do the reverse, so only one real id is sent.
			if(addrlist.get(position).getAddrtype().equals("1")){
				json.put("postalAddressId", addrlist.get(position).getAddressId());
				json.put("organizationAddressId", "N");
			}else {
				json.put("postalAddressId", "N");
				json.put("organizationAddressId", addrlist.get(position).getAddressId());
			}
		

			 // Type 1 shows no loading dialog, and a successful reply triggers getAddrData.
			 makeJsonRequest(UserAddAddressActivity.this, "" + json, "", 1);
			
			CommonTools.showLog("result", "" + json);

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	@Override
	public void editClick(View v, int position) {
		// isShowI is true only for postal rows, as set during parsing.
		if(addrlist.get(position).isShowI()){
			editaddr(addrlist.get(position).getArrayitem());
		}else {
			noeditaddr(addrlist.get(position).getOrganizationAddressId());
		}
	}

	@Override
	public void onItemClick(int position) {
		
		CommonTools.showLog("result", "+"+position+"-"+addressType);
		// Outside pick mode a tap only logs. In pick mode it does the same as the ListView
		// listener in makeJsonRequest, but reads the addrlist field.
		if (isclick.equals("isflagback")) {
			if(UserConstants.addressType.equals("CONSIGNOR_ADDR")){
			Intent resultIntent = new Intent(UserAddAddressActivity.this, UserLaunchOrderActivity.class);
			Bundle resultdata = new Bundle();
			resultdata.putString("addrresult", addrlist.get(position).getArrayitem());
			resultIntent.putExtras(resultdata);
			UserAddAddressActivity.this.setResult(11001, resultIntent);
			}
			if(UserConstants.addressType.equals("CONSIGNEE_ADDR")){
				Intent resultIntent2 = new Intent(UserAddAddressActivity.this, UserLaunchOrderActivity.class);
				Bundle resultdata2 = new Bundle();
				resultdata2.putString("addrresult", addrlist.get(position).getArrayitem());
				resultIntent2.putExtras(resultdata2);
				UserAddAddressActivity.this.setResult(11002, resultIntent2);
			}
			finish();
		}

	}


}
