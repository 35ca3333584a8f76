package com.norbebex.cheyipeiuser.bdmap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.activity.GetAddressActivity;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;

/**
 * 地图选点：按关键字回到地址搜索
 */
public class MapBMapApiMainActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_main);
		findViewById(R.id.map_next_data).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String key = ((EditText) findViewById(R.id.searchkey)).getText().toString().trim();
				startActivity(new Intent(MapBMapApiMainActivity.this, GetAddressActivity.class).putExtra("searchkey", key));
				finish();
			}
		});
	}
}
