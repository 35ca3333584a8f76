/*
 * Shows a landscape, pull-to-refresh list of lines, filtered by a line-name text and two dependent
 * choices. The first choice comes from the list getCompany loads, and the second from the list
 * getAutopart loads for the first choice. Both choice arrays put a fixed other entry at index 0
 * before the server entries, so entry i maps to server item i-1, and an index of -1 or 0 means no
 * filter. The chosen ids and names are kept per user in the CITY preferences: a fresh start reads
 * them back and searches with them, and the search button saves the current choices.
 * getSearchResult loads 20 rows per page, and mCurrPage and mTotalSize decide whether a pull-up
 * fetches more.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbebex.cheyipeiuser.adapter.TrainTimeAdapter;
import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.https.GsonHelp;
import com.norbebex.cheyipeiuser.https.HttpHelp;
import com.norbebex.cheyipeiuser.https.HttpHelp.HttpHelpCallBack;
import com.norbebex.cheyipeiuser.https.TUtils;
import com.norbebex.cheyipeiuser.model.BaseModel;
import com.norbebex.cheyipeiuser.model.LookAPCAddress;
import com.norbebex.cheyipeiuser.model.LookAPCAddress.ItemLookApcAdress;
import com.norbebex.cheyipeiuser.model.LookAPCOrganModel;
import com.norbebex.cheyipeiuser.model.LookAPCOrganModel.ItemLookApcOrgan;
import com.norbebex.cheyipeiuser.model.TrainModel.TrainItem;
import com.norbebex.cheyipeiuser.model.TrainModel.TrainList;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.norbebex.cheyipeiuser.utils.CommonTools;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 时刻表首页
 */
public class TrainTimeActivity extends BaseActivity implements OnClickListener, OnRefreshListener2<ListView>{
	@ViewInject(R.id.title_left_button_train)
	private ImageView title_left_button_train;
	 
	@ViewInject(R.id.lv)
	private PullToRefreshListView mListView;
	@ViewInject(R.id.et_line)
	private EditText mEtLine;

	private Context mContext;
	private TrainTimeAdapter mAdapter;
	private ArrayList<TrainItem> mArrayList;
	private ArrayList<ItemLookApcAdress> mLookApcAddressArray;
	private String[] mAddressArray;
    /**
     * Checked position in mAddressArray: -1 before any match or pick, 0 for the other entry, i for
     * mLookApcAddressArray item i-1. It is also the dialog's preselected row.
     */
    private int mAdressIndex = -1;
    private ArrayList<ItemLookApcOrgan> mLookApcOrganArray;
	private String[] mOrganArray;
    /**
     * Same scheme for mOrganArray and mLookApcOrganArray; reset to 0 whenever a new first-level
     * entry is picked.
     */
    private int mOrganIndex = -1;
    /**
     * Next page to request, starting at 1; advanced only when a response still leaves rows to
     * load.
     */
    private int mCurrPage = 1;
    /**
     * Total row count from the last response; 0 until one arrives and after a search reset.
     */
    private int mTotalSize = 0;
	@ViewInject(R.id.sp_autopart)
	private TextView mTvAutopart;
	@ViewInject(R.id.sp_company)
	private TextView mTvCompany;
	/**
	 * Kept so the choice dialog can be dismissed from its own item listener and from onDestroy.
	 */
	AlertDialog dialog1;
    String resultText = "";
    private  SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traintime);
		sp = getSharedPreferences("CITY", Context.MODE_PRIVATE);

		init();
		// Only a fresh start loads the choice lists and runs the first search.
		if(savedInstanceState==null){

			// Saved filters belong to one user. When the stored userId differs from the current
			// login id, all four filter values are blanked before they are read below.
			if (!UserConstants.USER_LOGIN_ONLY_ID.equals(sp.getString("userId",""))){
				Editor editor = sp.edit();
				editor.putString("userId", UserConstants.USER_LOGIN_ONLY_ID);
				editor.putString("areaId","");
				editor.putString("areaName","");
				editor.putString("blockId","");
				editor.putString("blockIdName","");
				editor.commit();
			}
			mTvAutopart.setText(sp.getString("blockIdName", ""));
			// getCompany and getAutopart run asynchronously. The labels come from preferences at
			// once, while the arrays and indexes are filled later in the callbacks.
			getCompany();
			mTvCompany.setText(sp.getString("areaName", ""));
			getAutopart(sp.getString("blockId", ""));
			// tt true searches with the saved ids directly, since the choice indexes aren't known
			// yet when this request is built.
			getSearchResult(true, true);
			
		}
	}
	@Override
	protected void onResume() {
		// Requests landscape on every resume if another orientation is set.
		if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){  
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  
        	  }
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Dismisses the choice dialog and the TUtils progress dialog before the activity goes
		// away.
		if (dialog1!=null) {
			dialog1.dismiss();	
		}
		TUtils.closeProgressDialog();
		super.onDestroy();
	}
	
	private void init(){
		ViewUtils.inject(this);
		mContext = this;
		mGson = GsonHelp.newInstance();
		setTopTitle(getString(R.string.traintime_title), "", false);
		mArrayList = new ArrayList<TrainItem>();
		mAdapter = new TrainTimeAdapter(mContext,mArrayList,resultText);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    private Gson mGson;
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarts at page 1 with the current choices. The list is cleared only when page 1 comes
		// back, so old rows stay visible until then.
		mCurrPage = 1;
		getSearchResult(false, false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// More rows exist only while the reported total exceeds what is loaded. Otherwise the
		// handler ends the pull indicator after 300 ms.
		if(mTotalSize>mArrayList.size()){
			getSearchResult(false, false);
		}else{
			mHandler.sendEmptyMessageDelayed(1, 300);
		}
	}
	 
	private void getCompany(){
    	JSONObject json = new JSONObject();
        try {
        	json.put("code", "lookApcOrganizationAddress");
        	json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
        	json.put("deviceNo", CommonTools.getDeviceId(this));
        	Log.e("222", json.toString());
			new HttpHelp(mContext).doPostJsonRequest(UserConstants.BASE_URL, json, false, new HttpHelpCallBack() {
				
				@Override
				public void onSuccess(String result) {
					Log.e("222", result.toString());
					LookAPCAddress list = mGson.fromJson(result, LookAPCAddress.class);
					// An empty or missing list leaves the previous array and index unchanged.
					if(list!=null && list.getarea()!=null && list.getarea().size()>0){
						mLookApcAddressArray = list.getarea();
						// Example: areas A and B give [other, A, B]. A saved blockIdName of B sets
						// mAdressIndex to 2, which maps to mLookApcAddressArray item 1.
						mAddressArray = new String[list.getarea().size()+1];
						mAddressArray[0] = mContext.getString(R.string.traintime_other);
						int i = 1;
						for (ItemLookApcAdress item : list.getarea()) {
							mAddressArray[i] = item.getareaName();
							// Matches against the saved blockIdName, which is the name the first
							// choice's label shows.
							if(item.getareaName().equals(sp.getString("blockIdName", ""))){
								mAdressIndex = i;
							}
							i++;
						}
					}
				}
				
				@Override
				public void onFailure(HttpException error, String errMsg) {
					
				}
			});
		} catch (Exception e) {
		}
	}
	
	private void getAutopart(String areaId){
    	JSONObject json = new JSONObject();
        try {
        	json.put("code", "lookApcCoverageGaps");
        	json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
        	json.put("areaId", areaId);
        	json.put("deviceNo", CommonTools.getDeviceId(this));
        	Log.e("333", json.toString());
			new HttpHelp(mContext).doPostJsonRequest(UserConstants.BASE_URL, json, false, new HttpHelpCallBack() {
				
				@Override
				public void onSuccess(String result) {
					Log.e("333", result.toString());
					LookAPCOrganModel list = mGson.fromJson(result, LookAPCOrganModel.class);
					if(list!=null && list.getorganization()!=null && list.getorganization().size()>0){
						mLookApcOrganArray = list.getorganization();
						mOrganArray = new String[list.getorganization().size()+1];
						mOrganArray[0] = mContext.getString(R.string.traintime_other);
						int i = 1;
						for (ItemLookApcOrgan item : list.getorganization()) {
							mOrganArray[i] = item.getAreaName();
							// Preselects the entry whose name the company label shows: the saved
							// areaName at start, nothing after the area changed.
							if(item.getAreaName().equals(mTvCompany.getText().toString())){
								mOrganIndex = i;
							}
							i++;
						}
					}else{
						// When the chosen area has no entries, mOrganArray is dropped so the
						// second choice dialog won't open.
						if(mOrganArray!=null){
		        			mOrganArray = null;
		        		}
					}
				}
				
				@Override
				public void onFailure(HttpException error, String errMsg) {
					
				}
			});
		} catch (Exception e) {
		}
	}
	
	private void getSearchResult(boolean isShow,boolean tt){
    	JSONObject json = new JSONObject();
        try {
        	String line;
        	// A blank field sends an empty lineName.
        	if(StringUtils.isEmpty(mEtLine.getText().toString())){
        		line = "";
        	}else{
        		line = mEtLine.getText().toString();
        	}
        	json.put("code", "lookApcLine");
        	json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
        	json.put("lineName", line);

        	// tt picks where the filters come from: the saved preference ids, or the current
        	// choices, where an index of 0 or -1 sends empty ids. areaId comes from the second
        	// choice and blockId from the first.
        	if(tt){
				String areaId = sp.getString("areaId","");
				String blockId = sp.getString("blockId","");
				json.put("areaId", areaId);
				json.put("blockId", blockId);
			}else {

				json.put("areaId", mOrganIndex<=0?"":mLookApcOrganArray.get(mOrganIndex-1).getAreaId());
				json.put("blockId", mAdressIndex<=0?"":mLookApcAddressArray.get(mAdressIndex-1).getareaId());
			}

        	// pageIndex and pageSize are sent as strings; each page holds at most 20 rows.
        	json.put("pageIndex", mCurrPage+"");
        	json.put("pageSize", "20");
        	json.put("deviceNo", CommonTools.getDeviceId(this));
        	Log.e("111", json.toString());
			new HttpHelp(mContext).doPostJsonRequest(UserConstants.BASE_URL, json, isShow, new HttpHelpCallBack() {
				
				@Override
				public void onSuccess(String result) {
					// Ends any pull refresh as soon as a response arrives, on success or failure.
					mListView.onRefreshComplete();
					BaseModel model = mGson.fromJson(result, BaseModel.class);
					Log.e("111", ""+result);
					TrainList list = mGson.fromJson(result, TrainList.class);
					if(list!=null){
							mTotalSize = list.gettotalSize();
							Log.e("112", mTotalSize+"条");
							resultText = String.format(getString(R.string.traintime_resultdes), list.gettotalSize());
							mAdapter.setResultText(resultText);
							if(list!=null && list.getitemList()!=null && list.getitemList().size()>0){
								// Paging example with a total of 45: page 1 brings 20 rows, page 2
								// brings 40 and page 3 brings 45. mCurrPage moves to 2, then 3,
								// and stays at 3 once nothing is left, after which pull-up stops
								// requesting.
								if(mCurrPage==1){
									mArrayList.clear();
								}
								mArrayList.addAll(list.getitemList());
								if(list.gettotalSize()>mArrayList.size()){
									mCurrPage++;
								}
								mAdapter.notifyDataSetChanged();
							}
							mAdapter.notifyDataSetChanged();
					}
				}
				
				@Override
				public void onFailure(HttpException error, String errMsg) {
					mListView.onRefreshComplete();
				}
			});
		} catch (Exception e) {
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_left_rl_train:
			finish();
			break;
		case R.id.sp_autopart:
			 showChoiceDialog(1,mAddressArray);

			break;
		case R.id.sp_company:
			// The second choice needs a first choice other than the other entry, because its list
			// depends on that area.
			if(mAdressIndex>0){
				showChoiceDialog(2, mOrganArray);
			}else{
				Toast.makeText(TrainTimeActivity.this, " 请先选择‘出发汽配城’", 100).show();
			}
			break;
		case R.id.search:
			{
				// Search resets paging and empties the list at once, then queries with the current
				// choices rather than the saved ones.
				mCurrPage = 1;
				mTotalSize = 0;
				mArrayList.clear();
				mAdapter.notifyDataSetChanged();
				getSearchResult(true,false);
				TUtils.closeProgressDialog();
				
				// Stores the current choices so the next fresh start restores and searches with
				// them. No choice, or the other entry, is stored as empty strings.
				Editor editor = sp.edit();
				editor.putString("areaId", mOrganIndex<=0?"":mLookApcOrganArray.get(mOrganIndex-1).getAreaId());
				editor.putString("areaName",mOrganIndex<=0?"":mLookApcOrganArray.get(mOrganIndex-1).getAreaName());
				editor.putString("blockId", mAdressIndex<=0?"":mLookApcAddressArray.get(mAdressIndex-1).getareaId());
				editor.putString("blockIdName", mAdressIndex<=0?"":mLookApcAddressArray.get(mAdressIndex-1).getareaName());
				editor.commit();
			}
			break;
		default:
			break;
		}
	}
	
	private void showChoiceDialog(final int type,final String[] dataarray) {
    	// Nothing opens while an array is still loading, came back empty, or was dropped.
    	if(dataarray==null || dataarray.length==0)
    		return;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		/**
		 * 设置一个单项选择列表 第一个参数指定选项，第二个参数表示是默认选中那个选项，第三个参数表示选择事件的处理方式
		 */
		DialogInterface.OnClickListener singleChoiceOnClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(type){
				case 1:
					// Picking a new first-level entry invalidates the second choice: its index
					// goes to 0 and its label is cleared. A real entry loads a fresh second list,
					// while the other entry drops it.
					mAdressIndex = which;
					mTvAutopart.setText(dataarray[which]);
					if(which!=0){
						getAutopart(mLookApcAddressArray.get(which-1).getareaId());
					}else{
						if(mOrganArray!=null){
		        			mOrganArray = null;
		        		}
					}
					mOrganIndex = 0;
					mTvCompany.setText("");
					break;
				case 2:
					mOrganIndex = which;
					mTvCompany.setText(dataarray[which]);
					break;
				}
				// Closes the dialog right after a pick, since the builder gives it no confirm
				// button.
				dialog1.dismiss();
			}
		};
		// The current index is the preselected row; -1 leaves no row checked.
		builder.setSingleChoiceItems(dataarray, type==1?mAdressIndex:mOrganIndex, singleChoiceOnClick);
		builder.setCancelable(true);// 设置是否可以被取消
		dialog1 = builder.create();
		dialog1.show();
	}
	
	/**
	 * Any message ends the pull-to-refresh indicator; onPullUpToRefresh posts message 1 with a
	 * delay.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mListView.onRefreshComplete();
		};
	};
}
