/*
 * Lets the user search places by keyword in the current city and pick one to create an address
 * from. A button tap sends an HTTP GET to the place search URL, the JSON results fill two parallel
 * lists, one feeding the SimpleAdapter rows and one holding the raw place objects, and a row tap
 * builds a JSON address from the matching place, opens the address editor with it and closes this
 * screen.
 */
package com.norbebex.cheyipeiuser.bdmap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.activity.EditAddressActivity;
import com.norbebex.cheyipeiuser.ui.base.AbnormalRequestCallBack;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.norbebex.cheyipeiuser.utils.CommonTools;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图选点：按关键字在当前城市搜索地点，选中后进入地址编辑页新建地址
 */
public class MapBMapApiMainActivity extends BaseActivity {
	/**
	 * The keyword is appended right after query=, and search adds the region parameter after it.
	 */
	private static final String PLACE_SEARCH = "http://api.map.baidu.com/place/v2/search?output=json&query=";
	/**
	 * Row data for the SimpleAdapter, one map per place with the keys "name" and "address"
	 * matching the from array.
	 */
	private final List<Map<String, String>> places = new ArrayList<Map<String, String>>();
	/**
	 * Raw place objects at the same indexes as places, so a row position picks its full place.
	 */
	private final List<JSONObject> found = new ArrayList<JSONObject>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_main);
		setTopTitle("地图选点", "", false);
		ListView list = (ListView) findViewById(R.id.addr_listview);
		list.setAdapter(new SimpleAdapter(this, places, R.layout.map_addr_adapter, new String[]{"name", "address"},
				new int[]{R.id.map_posi_name_tv, R.id.map_posi_addr_tv}));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is used directly on found; this works because show fills both
				// lists in the same loop.
				choose(found.get(position));
			}
		});
		findViewById(R.id.map_next_data).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyword is trimmed, so a key of only spaces counts as empty.
				search(((EditText) findViewById(R.id.searchkey)).getText().toString().trim());
			}
		});
	}

	private void search(String key) {
		// An empty keyword shows a toast and sends no request.
		if (key.equals("")) {
			CommonTools.showShortToast(this, "请输入关键字");
			return;
		}
		try {
			// Both the keyword and the city are URL-encoded as UTF-8, so spaces become "+" and
			// non-ASCII text becomes %XX escapes.
			String url = PLACE_SEARCH + URLEncoder.encode(key, "UTF-8") + "&region="
					+ URLEncoder.encode(UserConstants.current_city, "UTF-8");
			// Only onSuccess is overridden here; other outcomes are left to
			// AbnormalRequestCallBack.
			new HttpUtils().send(HttpRequest.HttpMethod.GET, url, new AbnormalRequestCallBack<String>(this) {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					show(responseInfo.result);
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void show(String result) {
		// Both lists are cleared before parsing, so a failed or empty response leaves an empty
		// list rather than the previous results.
		places.clear();
		found.clear();
		try {
			// A response without a "results" array throws here, adds no rows and ends in the
			// empty-result toast.
			JSONArray results = new JSONObject(result).getJSONArray("results");
			for (int i = 0; i < results.length(); i++) {
				JSONObject place = results.getJSONObject(i);
				Map<String, String> row = new HashMap<String, String>();
				// getString throws if a place lacks name or address, which stops the loop and
				// keeps only the places added before it.
				row.put("name", place.getString("name"));
				row.put("address", place.getString("address"));
				places.add(row);
				found.add(place);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Shown whenever nothing was added, whether the search found nothing or the reply could
		// not be parsed.
		if (places.isEmpty()) {
			CommonTools.showShortToast(this, "没有查询到相关地址");
		}
		((SimpleAdapter) ((ListView) findViewById(R.id.addr_listview)).getAdapter()).notifyDataSetChanged();
	}

	/** Opens the address editor for a new address at the chosen place. */
	private void choose(JSONObject place) {
		try {
			JSONObject item = new JSONObject();
			item.put("province", place.getString("province"));
			// The name is appended to the address with no separator.
			item.put("address", place.getString("address") + place.getString("name"));
			// The coordinates are copied as strings from the place's location object; a place
			// without one ends in the catch below and nothing opens.
			item.put("latitude", place.getJSONObject("location").getString("lat"));
			item.put("longitude", place.getJSONObject("location").getString("lng"));
			item.put("postalAddressType", UserConstants.addressType);
			Intent intent = new Intent(this, EditAddressActivity.class);
			// The address goes to the editor as a JSON string under "addr_list_item", with
			// "isnewaddr" set to false.
			intent.putExtra("addr_list_item", item.toString());
			intent.putExtra("isnewaddr", false);
			startActivity(intent);
			// This screen closes after opening the editor, so going back does not return to the
			// search.
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
