/*
 * Shows the profile of either a single driver or a carrier organization, with its evaluations, and
 * lets the user collect or blacklist a driver. onCreate reads a type and an id from the launching
 * Intent and posts a JSON request through makeJsonRequest, tagged 0 for a driver lookup or 2 for a
 * carrier lookup. The network callback passes the response text to handler as message 1001 or
 * 1002, which fills the views and the evaluation list. The two status buttons post a request
 * tagged 1, and a successful reply re-runs the driver lookup so the page redraws. driver_status is
 * the state shared between rendering and the button handlers.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.adapter.DriverInfoAdapter;
import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.entity.DriverInfoItem;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.AbnormalRequestCallBack;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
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
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverInfoActivity extends BaseActivity {
	@ViewInject(R.id.driver_info_list)
	private ListView driver_info_list;

	@ViewInject(R.id.driver_name_tv)
	private TextView driver_name_tv;
	@ViewInject(R.id.driver_phone_tv)
	private TextView driver_phone_tv;
	@ViewInject(R.id.driver_status_a1)
	private TextView driver_status_a1;
	@ViewInject(R.id.driver_status_a2)
	private Button driver_status_a2;
	@ViewInject(R.id.driver_status_b1)
	private TextView driver_status_b1;
	@ViewInject(R.id.driver_status_b2)
	private Button driver_status_b2;
	/**
	 * Holds the status text from the last driver response ("null", "CONLLECTION" or "BLACKLIST");
	 * both click handlers read it to choose between adding and removing a hold, so it starts as
	 * "null" to mean no hold yet.
	 */
	private String driver_status = "null"; // 收藏黑名单状态

	@ViewInject(R.id.driverinfo_car_info)
	LinearLayout driverinfo_car_info;

	@ViewInject(R.id.driverinfo_car_chenyunshang)
	private TextView driverinfo_car_chenyunshang;
	@ViewInject(R.id.driverinfo_car_zhandian)
	private TextView driverinfo_car_zhandian;
	@ViewInject(R.id.driverinfo_car_zhandianphone)
	private TextView driverinfo_car_zhandianphone;
	@ViewInject(R.id.driverinfo_car_name)
	private TextView driverinfo_car_name;
	@ViewInject(R.id.driverinfo_car_mobilephone)
	private TextView driverinfo_car_mobilephone;
	@ViewInject(R.id.driverinfo_car_addr)
	private TextView driverinfo_car_addr;

	@ViewInject(R.id.driverinfo_driver_info)
	LinearLayout driverinfo_driver_info;

	@ViewInject(R.id.ll_money)
	private LinearLayout ll_money;

	@ViewInject(R.id.ll_position)
	private LinearLayout ll_position;

	/**
	 * Image URLs backing the pager adapter; getCount and instantiateItem read it, so it must be
	 * set before the adapter is attached.
	 */
	private ArrayList<String> images;//多图
	
	private int currentPage = 0;// 记录当前viewpager的位置
	private ImageView[] tips;// 创建小圆点
	private ViewPager viewPager;

	@ViewInject(R.id.driverinfo_rating_count)
	private RatingBar driverinfo_rating_count;

	@ViewInject(R.id.driverinfo_zt_appraise_layout)
	private LinearLayout driverinfo_zt_appraise_layout;
	@ViewInject(R.id.driverinfo_count)
	private TextView driverinfo_count;

	@ViewInject(R.id.driverinfo_imge)
	private ImageView driverinfo_imge;

	// 1001: 司机信息, 1002: 承运商信息
	private Handler handler = new Handler() {
		// Runs on the main thread, so view updates from the network reply happen here; both cases
		// read the whole response JSON, stored under the "driver_info" key by makeJsonRequest, and
		// any JSONException stops the branch, leaving views set so far as they are.
		public void handleMessage(Message msg) {
			String data = msg.getData().getString("driver_info");

			switch (msg.what) {
			case 1001:
				driverinfo_driver_info.setVisibility(View.VISIBLE);
				driverinfo_car_info.setVisibility(View.GONE);
				driverinfo_zt_appraise_layout.setVisibility(View.VISIBLE);

				try {
					JSONObject json = new JSONObject(data);
					String title, name;
					// Title and name both start as the last name plus an honorific chosen by
					// personalTitle; any value other than "Mr" takes the second form.
					if (json.getString("personalTitle").equals("Mr")) {
						title = json.getString("lastName") + "先生";
						name = json.getString("lastName") + "先生";
					} else {
						title = json.getString("lastName") + "女士";
						name = json.getString("lastName") + "女士";
					}
					// Saved before the buttons are switched so the next click knows which request
					// to send; a status other than the three checked below changes the field but
					// leaves the buttons as they were.
					driver_status = json.getString("status");
					// A JSON null read with getString comes back as the text "null", so this case
					// means the driver has no hold and both add buttons show.
					if (json.getString("status").equals("null")) {
						driver_status_a1.setVisibility(View.GONE);
						driver_status_a2.setVisibility(View.VISIBLE);
						driver_status_a2.setText("  收藏  ");
						driver_status_b1.setVisibility(View.GONE);
						driver_status_b2.setVisibility(View.VISIBLE);
						driver_status_b2.setText("加入黑名单");
					} else if (json.getString("status").equals("CONLLECTION")) {
						driver_status_a1.setVisibility(View.VISIBLE);
						driver_status_a2.setVisibility(View.VISIBLE);
						driver_status_a2.setText("取消收藏");
						driver_status_b1.setVisibility(View.GONE);
						driver_status_b2.setVisibility(View.GONE);
					} else if (json.getString("status").equals("BLACKLIST")) {
						driver_status_a1.setVisibility(View.GONE);
						driver_status_a2.setVisibility(View.GONE);
						driver_status_b1.setVisibility(View.VISIBLE);
						driver_status_b2.setVisibility(View.VISIBLE);
						driver_status_b2.setText("取消黑名单");
					}
					// Only the title gets the vehicle label: "MOTO" gives one label, every other
					// carType the other, each followed by the car number in brackets.
					if (json.getString("carType").equals("MOTO")) {
						title += " 摩托[" + json.getString("carNo") + "]";
					} else {
						title += " 微面[" + json.getString("carNo") + "]";
					}

					setTopTitle(title, "ceshi", false);
					driver_name_tv.setText(name);
					// The avatar is loaded only when present; otherwise the layout's own image
					// stays.
					if (!json.getString("avatorImage").equals("null")) {
						ImageSetter.loadImage(json.getString("avatorImage"), driverinfo_imge);
					}

					// Up to two photos are collected; the pager is built only when at least one
					// exists, so with both paths null no pager adapter is set.
					ArrayList<String> list = new ArrayList<String>();
					if (!json.getString("imagePath").equals("null")) {
						list.add(json.getString("imagePath"));
					}
					if (!json.getString("imagePath1").equals("null")) {
						list.add(json.getString("imagePath1"));
					}
					if (list.size() > 0) {
						initViewPager(list.size(), list);
					}
					JSONArray jsonArray = json.getJSONArray("evaluation");
					ArrayList<DriverInfoItem> alllist = new ArrayList<DriverInfoItem>();
					// Rating and count are set only when the evaluation array has entries; an
					// empty array shows a zero count and leaves the rating bar and list untouched.
					if (jsonArray.length() > 0) {
						driverinfo_rating_count.setRating(json.getInt("evaluationLevel"));
						driverinfo_count.setText(json.getInt("evaluationCount") + "次");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject itemjson = jsonArray.getJSONObject(i);
							DriverInfoItem item = new DriverInfoItem();
							item.setTime(itemjson.getString("evaluationDate"));
							// Scores use optInt so a missing score becomes 0, while the text
							// fields use getString and a missing one aborts the whole branch.
							item.setLevel(itemjson.optInt("level"));
							item.setSpeed(itemjson.optInt("speed"));
							item.setAttitude(itemjson.optInt("attitude"));
							item.setQuality(itemjson.optInt("quality"));
							item.setMobile(itemjson.getString("mobile"));
							item.setUsertype(itemjson.getString("userType"));
							item.setContent(itemjson.getString("content"));
							if (itemjson.getString("personalTitle").equals("Mr")) {
								item.setName(itemjson.getString("lastName") + "先生");
							} else {
								item.setName(itemjson.getString("lastName") + "女士");
							}
							alllist.add(item);
						}
						DriverInfoAdapter adapter = new DriverInfoAdapter(DriverInfoActivity.this, alllist);
						driver_info_list.setAdapter(adapter);
						// Must follow setAdapter, since the height is summed from the adapter's
						// rows.
						setListViewHeightBasedOnChildren(driver_info_list);
						// After the list grows, the scroll view is moved near the top and focus is
						// given to the name view rather than the list.
						findViewById(R.id.scrollview).scrollTo(0, 20);
						driver_info_list.setFocusable(false);
						driver_name_tv.setFocusable(true);
						driver_name_tv.setFocusableInTouchMode(true);
						driver_name_tv.requestFocus();
					} else {
						driverinfo_count.setText("0次");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Carrier view: hides the driver block, shows the carrier block, and fills it from
			// organization fields.
			case 1002:
				driverinfo_driver_info.setVisibility(View.GONE);
				driverinfo_car_info.setVisibility(View.VISIBLE);
				driverinfo_zt_appraise_layout.setVisibility(View.VISIBLE);
				try {
					JSONObject json = new JSONObject(data);
					setTopTitle(json.getString("organizationName"), "ceshi", false);
					// isTrack and isTimeOutCompensate must equal exactly 1 to show their rows; any
					// other number hides them, and a missing key throws and skips everything
					// after.
					if(json.getInt("isTrack")==1){
						ll_position.setVisibility(View.VISIBLE);
					}else{
						ll_position.setVisibility(View.GONE);
					}
					if(json.getInt("isTimeOutCompensate")==1){
						ll_money.setVisibility(View.VISIBLE);
					}else {
						ll_money.setVisibility(View.GONE);
					}
					Log.e("111", "isTrack"+json.getInt("isTrack")+":isTimeOutCompensate"+json.getInt("isTimeOutCompensate"));
					// The same organizationName fills two fields; "moblie" is the key as the
					// response spells it.
					driverinfo_car_chenyunshang.setText(json.getString("organizationName"));
					driverinfo_car_zhandian.setText(json.getString("organizationName"));
					driverinfo_car_zhandianphone.setText(json.getString("contactTel"));
					driverinfo_car_name.setText(json.getString("contactMan"));
					driverinfo_car_mobilephone.setText(json.getString("moblie"));
					driverinfo_car_addr.setText(json.getString("address"));

					// Same evaluation handling as the driver case, but only the overall level is
					// stored per item, not speed, attitude or quality.
					JSONArray jsonArray = json.getJSONArray("evaluation");
					ArrayList<DriverInfoItem> alllist = new ArrayList<DriverInfoItem>();
					if (jsonArray.length() > 0) {
						driverinfo_rating_count.setRating(json.getInt("evaluationLevel"));
						driverinfo_count.setText(json.getInt("evaluationCount") + "次");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject itemjson = jsonArray.getJSONObject(i);
							DriverInfoItem item = new DriverInfoItem();
							item.setTime(itemjson.getString("evaluationDate"));
							// optInt turns a missing score into 0, as in the driver branch.
							item.setLevel(itemjson.optInt("level"));
							item.setMobile(itemjson.getString("mobile"));
							item.setUsertype(itemjson.getString("userType"));
							item.setContent(itemjson.getString("content"));
							if (itemjson.getString("personalTitle").equals("Mr")) {
								item.setName(itemjson.getString("lastName") + "先生");
							} else {
								item.setName(itemjson.getString("lastName") + "女士");
							}
							alllist.add(item);
						}
						DriverInfoAdapter adapter = new DriverInfoAdapter(DriverInfoActivity.this, alllist);
						driver_info_list.setAdapter(adapter);
						setListViewHeightBasedOnChildren(driver_info_list);
						findViewById(R.id.scrollview).scrollTo(0, 20);
						driver_info_list.setFocusable(false);
						driver_name_tv.setFocusable(true);
						driver_name_tv.setFocusableInTouchMode(true);
						driver_name_tv.requestFocus();
					} else {
						driverinfo_count.setText("0次");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	String driverid = "";
	String driverortms = "";

	@OnClick({ R.id.driver_status_a2 })
	private void statusconClick(View v) {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("driverId", driverid);
			if (driver_status.equals("null")) {
				json.put("code", "addUserHold");
				json.put("status", "CONLLECTION");
			} else {
				json.put("code", "delUserHold");
			}
			json.put("deviceNo", CommonTools.getDeviceId(this));
			// Tag 1 shows no loading dialog and, on success, reloads the driver profile.
			makeJsonRequest(this, json + "", "", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@OnClick({ R.id.driver_status_b2 })
	private void statusblaClick(View v) {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("driverId", driverid);
			if (driver_status.equals("null")) {
				json.put("code", "addUserHold");
				json.put("status", "BLACKLIST");
			} else {
				json.put("code", "delUserHold");
			}
			json.put("deviceNo", CommonTools.getDeviceId(this));
			makeJsonRequest(this, json + "", "", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the list's height to fit every row so it can sit inside a scroll view. Each row is
	 * built and measured with unspecified size, then divider heights are added between rows: three
	 * rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// With no adapter the height is left unchanged.
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ViewUtils.inject must come after setContentView so the annotated fields and click
		// handlers can find their views in the inflated layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.driver_info_ui);
		ViewUtils.inject(this);
		Intent intent = this.getIntent();
		// The Intent must carry "driver_type" and "driver_id"; a type other than "driver" or "tms"
		// sends no request and the page stays blank.
		driverortms = intent.getExtras().getString("driver_type");
		driverid = intent.getExtras().getString("driver_id");

		// Clears the title until the response supplies the name.
		setTopTitle("", "", false);

		if (driverortms.equals("driver")) {
			initview(driverid);
		} else if (driverortms.equals("tms")) {
			initcarview(driverid);
		}
	}

	/**
	 * Builds a photo pager with one indicator dot per image; the dot container is hidden, but the
	 * dots are still kept in step with the selected page.
	 */
	private void initViewPager(int size, ArrayList<String> list) {
		viewPager = (ViewPager) findViewById(R.id.viewpager1);
		LinearLayout tipsBox = (LinearLayout) findViewById(R.id.tipsBox);
		tipsBox.setVisibility(View.GONE);
		images = new ArrayList<String>();
		images = list;
		// 默认图片和圆点提示
		tips = new ImageView[size];
		// The first dot starts as focused to match page 0, which currentPage also starts at.
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			tips[i] = imageView;

			if (i == 0) {
				imageView.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				imageView.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			params.leftMargin = 5;
			params.rightMargin = 5;
			// 将提示点的布局添加到提示点容器中
			tipsBox.addView(imageView, params);
		}
		// Pages are created on demand by loading the URL at that position into a new ImageView;
		// the view itself is the key object, so isViewFromObject compares by identity.
		PagerAdapter adapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return images.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// 得到imageview对象
				ImageView im = new ImageView(DriverInfoActivity.this);
				// 加载数据
				ImageSetter.loadImage(images.get(position), im);
				// 添加view对象到容器里面
				container.addView(im);
				return im;
			}
		};
		// 设置适配器
		viewPager.setAdapter(adapter);

		// 添加页面改变时监听器
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// Unfocuses the dot of the previous page, recorded in currentPage, before focusing the
			// new one, so exactly one dot stays highlighted.
			@Override
			public void onPageSelected(int position) {
				Log.e("rf", String.valueOf(position));
				// 取消上一个圆点的选中状态
				tips[currentPage].setBackgroundResource(R.drawable.page_indicator_unfocused);
				// 记录当前位置
				currentPage = position;
				// 选中当前位置的圆点
				tips[position].setBackgroundResource(R.drawable.page_indicator_focused);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Requests a driver's profile and evaluations; the driver id goes under userId and the
	 * logged-in user under consignorId. Tag 0 shows a loading dialog and routes a successful reply
	 * to message 1001.
	 */
	private void initview(String driverid) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", "lookDriverEvaluation");
			json.put("userId", driverid);
			json.put("consignorId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("deviceNo", CommonTools.getDeviceId(this));
			makeJsonRequest(this, json + "", "", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests a carrier organization's profile; the id goes under asOrganizationId and the
	 * logged-in user under userId. Tag 2 shows a loading dialog and routes a successful reply to
	 * message 1002.
	 */
	private void initcarview(String driverid) {
		JSONObject json = new JSONObject();
		try {
			json.put("code", "lookTmsDriverEvaluation");
			json.put("asOrganizationId", driverid);
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("deviceNo", CommonTools.getDeviceId(this));
			makeJsonRequest(this, json + "", "", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts requestBody as a UTF-8 JSON body to the code URL and dispatches the reply by
	 * requestType: 0 and 2 forward it to handler, 1 reloads the driver profile.
	 */
	public void makeJsonRequest(Context context, String requestBody, String msg, final int requestType) {
		// Only the two lookup tags show the loading dialog; status changes run without it.
		if (requestType == 0 || requestType == 2) {
			dialog = new LoadingDialog(this);
			dialog.show();
		}
		Log.e("driver", requestBody);
		RequestParams params = new RequestParams();
		StringEntity entity = null;
		try {
			entity = new StringEntity(requestBody, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		entity.setContentEncoding("UTF-8");
		entity.setContentType("application/json");
		params.setBodyEntity(entity);
		HttpUtils httpUtils = new HttpUtils();
		// The reply arrives in the callback below; its handling depends on the final requestType
		// captured here.
		httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(), params,
				new AbnormalRequestCallBack<String>(this) {
					@Override
					public void onFailure(HttpException error, String errorMsg) {
						// On failure only message 1 goes to the base handler; nothing is shown on
						// this page.
						baseHandler.sendEmptyMessage(1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						CommonTools.showLog("driver info", responseInfo.result);
						// Message 1 goes to the base handler before parsing, on success as on
						// failure.
						baseHandler.sendEmptyMessage(1);
						if (requestType == 0) {
							JSONObject json;
							try {
								json = new JSONObject(responseInfo.result);
								// A reply with "ret" false shows the server's msg and closes the
								// page; a body without "ret" or not valid JSON is only printed,
								// leaving the page open.
								if (json.getBoolean("ret")) {
									Message msg = new Message();
									msg.what = 1001;
									Bundle bundle = new Bundle();
									// The parsed object is turned back into text because the
									// Bundle carries it as a String; the handler parses it again.
									bundle.putString("driver_info", json + "");
									msg.setData(bundle);
									handler.sendMessage(msg);
								} else {
									CommonTools.showShortToast(DriverInfoActivity.this, json.getString("msg"));
									DriverInfoActivity.this.finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (requestType == 2) {
							JSONObject json;
							try {
								json = new JSONObject(responseInfo.result);
								if (json.getBoolean("ret")) {
									Message msg = new Message();
									msg.what = 1002;
									Bundle bundle = new Bundle();
									bundle.putString("driver_info", json + "");
									msg.setData(bundle);
									handler.sendMessage(msg);
								} else {
									CommonTools.showShortToast(DriverInfoActivity.this, json.getString("msg"));
									DriverInfoActivity.this.finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						if (requestType == 1) {
							JSONObject json;
							try {
								json = new JSONObject(responseInfo.result);
								if (json.getBoolean("ret")) {
									// A successful status change reloads the driver profile, which
									// resets driver_status and the buttons from the server's
									// answer.
									initview(driverid);
								} else {
									CommonTools.showShortToast(DriverInfoActivity.this, json.getString("msg"));
									// A failed status change also closes the page after showing
									// the server's message.
									DriverInfoActivity.this.finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}
}
