/*
 * Shows a list of banks, each row pairing a logo from bankCardIdList with the name at the same
 * index in the string-array resource, and hands the tapped name back to the calling screen.
 * onCreate loads the names before initView installs the adapter and the click listener, because
 * both of them index into that array. The row count is taken from the logo array, so the name
 * array needs at least as many entries.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 描述：选择开户银行
 */
public class BankCardSelectActivity extends BaseActivity  {

	@ViewInject(R.id.bank_card_list_lv)
	private ListView bank_card_list_lv;
	
	/**
	 * Logos in display order; entry i is shown beside bankCardList[i], so the two arrays must be
	 * kept in the same order.
	 */
	private int[] bankCardIdList=new int[]{
			R.drawable.bank_boc,
			R.drawable.bank_psbc,
			R.drawable.bank_icbc,
			R.drawable.bank_abchina,
			R.drawable.bank_cmbc,
			R.drawable.bank_ccb,
			R.drawable.bank_cebbank,
			R.drawable.bank_bankofshanghai,
			R.drawable.bank_cmbchina,
			R.drawable.bank_cib,
			R.drawable.bank_srcb,
			R.drawable.bank_spdb,
			R.drawable.bank_pingan,
			R.drawable.bank_bankcomm,
			R.drawable.bank_hxb,
			R.drawable.bank_cgbchina,
			R.drawable.bank_ecitic
	};
	
	/**
	 * Stays null until onCreate reads it from resources.
	 */
	private String[] bankCardList=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bank_card_select_ui);
		ViewUtils.inject(this);
		
		setTopTitle("选择开户银行", "保存", false);
		// Must run before initView, since the adapter and the click listener both read this array.
		bankCardList=getResources().getStringArray(R.array.bankcardlist);
		
		initView();
	}	
	
	private void initView(){
		bank_card_list_lv.setAdapter(new BankCardListAdapter());
		bank_card_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent();
				Bundle b=new Bundle();
				// The row position indexes the name array directly; for example, tapping the third
				// row returns bankCardList[2] under the key "bankName".
				b.putString("bankName", bankCardList[position]);
				intent.putExtras(b);
				// The caller receives result code 100 with the name extra in its onActivityResult.
				setResult(100, intent);
				finish();
			}
		});
	}

	private class BankCardListAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// The row count comes from the logo array, not from the name array.
			return bankCardIdList.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A newly inflated row gets a fresh holder; a recycled row reuses the holder stored as
			// its tag, which avoids repeated findViewById calls.
			if(convertView==null){
				convertView = LayoutInflater.from(BankCardSelectActivity.this)
						.inflate(R.layout.bank_card_list_item,null);
				holder=new ViewHolder();
				holder.bank_logo_iv=(ImageView)convertView.findViewById(R.id.bank_logo_iv);
				holder.bank_name_tv=(TextView)convertView.findViewById(R.id.bank_name_tv);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			
			holder.bank_logo_iv.setImageResource(bankCardIdList[position]);
			holder.bank_name_tv.setText(bankCardList[position]);
			
			convertView.setTag(holder);
			return convertView;
		}
		
		
		class ViewHolder{
			ImageView bank_logo_iv;
			TextView bank_name_tv;
		}
		
	}

}
