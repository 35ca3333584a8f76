/*
 * Collects what an order needs before its entry page opens: a sending address, a receiving
 * address, and one way of carrying the goods. That way is a car type (MOTO or MINI_VAN), a shuttle
 * company at a departure time, or an express station. Addresses come back from
 * UserAddAddressActivity through onActivityResult. Once both are set, two server calls fill the
 * shuttle list (busTimes) and the express grid (expressList). Every selection goes through choose,
 * which resets all the others. commitClick checks the choices, packs them into one JSON string and
 * starts the entry page that matches the way.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.adapter.ChooseTransWayBusNameAdapter;
import com.norbebex.cheyipeiuser.adapter.ChooseTransWayExpressAdapter;
import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.entity.ChooseTransWayBusItem;
import com.norbebex.cheyipeiuser.entity.ChooseTransWayBusTimeItem;
import com.norbebex.cheyipeiuser.entity.ChooseTransWayExpressItem;
import com.norbebex.cheyipeiuser.https.HttpHelp;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.norbebex.cheyipeiuser.utils.CommonTools;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择配送方式：先选发货和收货地址，再选专车（摩托、微面）、班车或快递，下一步进入对应的下单页
 */
public class ChooseTrasnportWayActivity extends BaseActivity {
	@ViewInject(R.id.launch_order_ui_ti_btn)
	private TextView launch_order_ui_ti_btn;
	@ViewInject(R.id.launch_order_ui_xie_btn)
	private TextView launch_order_ui_xie_btn;
	@ViewInject(R.id.choose_trans_way_moto_tv)
	private TextView choose_trans_way_moto_tv;
	@ViewInject(R.id.choose_trans_way_vin_tv)
	private TextView choose_trans_way_vin_tv;
	@ViewInject(R.id.choose_transport_way_bus_list)
	private ListView choose_transport_way_bus_list;
	@ViewInject(R.id.choose_trans_way_express_grid)
	private GridView choose_trans_way_express_grid;

	private String consignorAddr = "";//发货地址ID
	private String consigneeAddr = "";//收货地址ID
	private String postalAddressId_t = "";//发货地址名
	private String postalAddressId_x = "";//收货地址名
	/** The chosen way: a car type (MOTO, MINI_VAN), "bus" or "express"; empty until chosen. */
	private String way = "";
	/**
	 * Rebuilt in place by showBuses and read by BusTimeAdapter, so the adapter always reads the
	 * current groups.
	 */
	private final ArrayList<ChooseTransWayBusTimeItem> busTimes = new ArrayList<ChooseTransWayBusTimeItem>();
	/**
	 * The list is final, so showExpress refills it with clear and add; this same object was handed
	 * to the express adapter in onCreate.
	 */
	private final ArrayList<ChooseTransWayExpressItem> expressList = new ArrayList<ChooseTransWayExpressItem>();
	/**
	 * Set by a shuttle-grid click right after choose("bus"), and read by commitClick only when way
	 * is "bus".
	 */
	private ChooseTransWayBusItem chosenBus;
	/**
	 * Set by a station click right after choose("express"), and read only when way is "express".
	 */
	private ChooseTransWayExpressItem chosenExpress;
	private BusTimeAdapter busAdapter;
	private ChooseTransWayExpressAdapter expressAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_transport_way_ui);
		ViewUtils.inject(this);
		setTopTitle("选择配送方式", "", false);
		// Both adapters are attached before any data arrives; the lists start empty and fill when
		// the two address requests answer.
		busAdapter = new BusTimeAdapter();
		choose_transport_way_bus_list.setAdapter(busAdapter);
		expressAdapter = new ChooseTransWayExpressAdapter(expressList, this);
		choose_trans_way_express_grid.setAdapter(expressAdapter);
		choose_trans_way_express_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// choose runs first because it clears every flag; setting the clicked station's
				// flag after it keeps that station marked.
				choose("express");
				chosenExpress = expressList.get(position);
				chosenExpress.setChooseed(true);
				expressAdapter.notifyDataSetChanged();
			}
		});
	}

	@OnClick(R.id.launch_order_ui_ti_btn)
	private void consignorClick(View view) {
		pickAddress("CONSIGNOR_ADDR");
	}

	@OnClick(R.id.launch_order_ui_xie_btn)
	private void consigneeClick(View view) {
		pickAddress("CONSIGNEE_ADDR");
	}

	/**
	 * Which end is being picked is stored in the static UserConstants.addressType before the
	 * picker opens. On return, the result code, not this field, decides which end gets filled.
	 */
	private void pickAddress(String type) {
		UserConstants.addressType = type;
		Intent intent = new Intent(this, UserAddAddressActivity.class);
		intent.putExtra("isflagback", "isflagback");
		startActivityForResult(intent, 0);
	}

	@OnClick(R.id.choose_trans_way_moto_rl)
	private void motoClick(View view) {
		choose("MOTO");
	}

	@OnClick(R.id.choose_trans_way_vin_rl)
	private void vinClick(View view) {
		choose("MINI_VAN");
	}

	/** Marks way as the chosen one and clears every other choice. */
	private void choose(String way) {
		this.way = way;
		// Only the two car labels are colored here: blue_hu for the chosen car type, and gray for
		// the other one, or for both when way is bus or express.
		choose_trans_way_moto_tv.setTextColor(getResources().getColor(way.equals("MOTO") ? R.color.blue_hu : R.color.gray));
		choose_trans_way_vin_tv.setTextColor(getResources().getColor(way.equals("MINI_VAN") ? R.color.blue_hu : R.color.gray));
		// Clears the chosen flag on every shuttle company in every time group and on every
		// station, so at most one item stays marked after the caller sets its own.
		for (ChooseTransWayBusTimeItem time : busTimes) {
			for (ChooseTransWayBusItem bus : time.getNamelist()) {
				bus.setChoosed(false);
			}
		}
		for (ChooseTransWayExpressItem express : expressList) {
			express.setChooseed(false);
		}
		busAdapter.notifyDataSetChanged();
		expressAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 11001 brings the sending address and 11002 the receiving one; any other result code
		// returns before data is read.
		if (resultCode != 11001 && resultCode != 11002) {
			return;
		}
		try {
			JSONObject json = new JSONObject(data.getExtras().getString("addrresult"));
			// "null" as postalAddressId marks a company address, whose id is its organizationId.
			boolean site = json.getString("postalAddressId").equals("null");
			// Example: a reply with postalAddressId "null" and organizationId "A7" stores id A7
			// and shows its address. Otherwise postalAddressId and detailAddress are used.
			String id = site ? json.getString("organizationId") : json.getString("postalAddressId");
			String name = site ? json.getString("address") : json.getString("detailAddress");
			if (resultCode == 11001) {
				consignorAddr = id;
				postalAddressId_t = name;
				launch_order_ui_ti_btn.setText(name);
			} else {
				consigneeAddr = id;
				postalAddressId_x = name;
				launch_order_ui_xie_btn.setText(name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs after every accepted result, even when parsing failed, and only once both ids are
		// non-empty; changing either address later repeats both requests.
		if (!consignorAddr.equals("") && !consigneeAddr.equals("")) {
			request(UserConstants.CODE_LOOKAPCLINE);
			request(UserConstants.CODE_LOOKAPCORGAN);
		}
	}

	/** Asks for the shuttle lines or the express stations between the two addresses. */
	private void request(final String code) {
		// Both requests carry the same body apart from code: the user, both address ids, and the
		// first page of up to 100 entries.
		JSONObject json = new JSONObject();
		try {
			json.put("code", code);
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("consignorAddr", consignorAddr);
			json.put("consigneeAddr", consigneeAddr);
			json.put("pageIndex", "1");
			json.put("pageSize", "100");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new HttpHelp(this).doPostJsonRequest(UserConstants.BASE_URL, json, false, new HttpHelp.HttpHelpCallBack() {
			@Override
			public void onSuccess(String reply) {
				try {
					JSONObject result = new JSONObject(reply);
					// A ret of false shows the server's msg and leaves the current list untouched.
					// On success, the code picks the parser, so any code other than
					// CODE_LOOKAPCLINE is read as the express reply.
					if (!result.getBoolean("ret")) {
						CommonTools.showShortToast(ChooseTrasnportWayActivity.this, result.getString("msg"));
					} else if (code.equals(UserConstants.CODE_LOOKAPCLINE)) {
						showBuses(result.getJSONArray("list"));
					} else {
						showExpress(result.getJSONArray("organization"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Left empty: a failed request keeps whatever list was shown before.
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	/** Groups the lines by departure time, each time with the companies that leave then. */
	private void showBuses(JSONArray lines) throws JSONException {
		busTimes.clear();
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i);
			ChooseTransWayBusItem bus = new ChooseTransWayBusItem();
			bus.setOrganizationId(line.getString("organizationId"));
			bus.setOrganizationName(line.getString("organizationName"));
			bus.setStartTime(line.getString("startTime"));
			ChooseTransWayBusTimeItem time = null;
			// Linear search for an existing group with the same startTime text. Times are compared
			// as strings, so equal times written differently form separate groups.
			for (ChooseTransWayBusTimeItem known : busTimes) {
				if (known.getBustime().equals(bus.getStartTime())) {
					time = known;
				}
			}
			if (time == null) {
				time = new ChooseTransWayBusTimeItem();
				time.setBustime(bus.getStartTime());
				time.setNamelist(new ArrayList<ChooseTransWayBusItem>());
				busTimes.add(time);
			}
			time.getNamelist().add(bus);
		}
		busAdapter.notifyDataSetChanged();
	}

	/**
	 * A missing key throws JSONException out to onSuccess, which logs it; stations added before
	 * that point stay in the list.
	 */
	private void showExpress(JSONArray stations) throws JSONException {
		expressList.clear();
		for (int i = 0; i < stations.length(); i++) {
			JSONObject station = stations.getJSONObject(i);
			ChooseTransWayExpressItem item = new ChooseTransWayExpressItem();
			item.setOrganizationId(station.getString("organizationId"));
			item.setShortName(station.getString("shortName"));
			item.setAddress(station.getString("address"));
			item.setContactTel(station.getString("contactTel"));
			expressList.add(item);
		}
		expressAdapter.notifyDataSetChanged();
	}

	@OnClick(R.id.choose_trans_way_commit_btn)
	private void commitClick(View view) {
		// The checks run in order, so only the first missing choice is reported: sending address,
		// then receiving address, then the way.
		if (consignorAddr.equals("")) {
			CommonTools.showShortToast(this, "请选择发货地址");
			return;
		}
		if (consigneeAddr.equals("")) {
			CommonTools.showShortToast(this, "请选择收货地址");
			return;
		}
		if (way.equals("")) {
			CommonTools.showShortToast(this, "请选择配送方式");
			return;
		}
		// Every branch carries both address ids and names. The way then adds the chosen company,
		// the chosen station or the car type, and picks the next page.
		JSONObject order = new JSONObject();
		Class<?> next;
		try {
			order.put("consignorAddr", consignorAddr);
			order.put("consigneeAddr", consigneeAddr);
			order.put("postalAddressId_t", postalAddressId_t);
			order.put("postalAddressId_x", postalAddressId_x);
			order.put("zl", 1);
			if (way.equals("bus")) {
				order.put("organizationId", chosenBus.getOrganizationId());
				order.put("organizationName", chosenBus.getOrganizationName());
				order.put("startTime", chosenBus.getStartTime());
				next = LauncherShuttleActivity.class;
			} else if (way.equals("express")) {
				order.put("organizationId", chosenExpress.getOrganizationId());
				order.put("shortName", chosenExpress.getShortName());
				order.put("address", chosenExpress.getAddress());
				order.put("contactTel", chosenExpress.getContactTel());
				next = LanchExpressActivity.class;
			} else {
				// Any other way is a car type set by motoClick or vinClick, passed on unchanged as
				// carType.
				order.put("carType", way);
				next = LaunchCarActivity.class;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		Intent intent = new Intent(this, next);
		// The next page gets the whole order as one JSON string under launch_order_addr.
		intent.putExtra("launch_order_addr", order.toString());
		startActivity(intent);
	}

	/** One row a departure time, with the companies leaving then in a grid. */
	private class BusTimeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return busTimes.size();
		}

		@Override
		public Object getItem(int position) {
			return busTimes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Context context = ChooseTrasnportWayActivity.this;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.choose_trans_way_bus_time_adapter, null);
			}
			// time is final so the grid's click handler, built for this row, keeps the group it
			// was made for.
			final ChooseTransWayBusTimeItem time = busTimes.get(position);
			((TextView) convertView.findViewById(R.id.choose_trans_way_bus_list_time)).setText(time.getBustime());
			GridView grid = (GridView) convertView.findViewById(R.id.choose_trans_way_bus_list_grid);
			// A fresh name adapter and listener are set on every bind, so a reused row view shows
			// this group's companies rather than the previous ones.
			grid.setAdapter(new ChooseTransWayBusNameAdapter(time.getNamelist(), context));
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
					// choose clears all marks first. Then the tapped company is marked and the
					// outer list redraws so the rows show it.
					choose("bus");
					chosenBus = time.getNamelist().get(which);
					chosenBus.setChoosed(true);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
}
