/*
 * This screen handles a withdrawal. It loads the user's payout accounts from the server, sorts
 * them into an Alipay list and a bank list, lets the user pick one and type an amount, and then
 * asks for a six-digit withdrawal password before posting the request. The two radio buttons set
 * `method`, which decides which list the adapter shows and which selected index a list tap
 * updates. The top-right button first asks the server for the password status. Status "SETTING"
 * opens the dialog in enter mode, and any other status opens it in set-and-confirm mode. The
 * dialog's final button calls sureApplyForMoney, which builds the request from the chosen account
 * and the amount field, and closes the screen when the server reports success.
 */
package com.norbebex.cheyipeiuser.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.model.AccountModel;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.BaseActivity;
import com.norbebex.cheyipeiuser.ui.base.CheyiRequestCallBack;
import com.norbebex.cheyipeiuser.ui.view.PasswordInputView2;
import com.norbebex.cheyipeiuser.utils.CommonTools;
import com.norbebex.cheyipeiuser.utils.ScreenUtils;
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
 * 申请提现
 *
 */
public class ApplyForMoneyActivity extends BaseActivity {

	/**
	 * These are the two values of `method`. They select the account list shown in the ListView and
	 * the selected index that a tap updates.
	 */
	private static final int ALIPAY = 1;
	private static final int BANK = 2;
	@ViewInject(R.id.bank_card_rb)
	private RadioButton bank_card_rb;
	@ViewInject(R.id.zhifubao_rb)
	private RadioButton zhifubao_rb;
	@ViewInject(R.id.get_cash_method_lv)
	private ListView get_cash_method_lv;
	@ViewInject(R.id.yue_et)
	private EditText yue_et;
	protected Object runOnUiThread;
	
	/**
	 * Drives the password dialog. APPLY means enter the existing password. PASSWD_FIRST then
	 * PASSWD_SECOND means set a new one and confirm it. It must be set before
	 * registerSucceedDialog, which reads it to choose the prompt text.
	 */
	private int dialog_status = 0;
	//11 输入提现密码，12 设置提现密码，13 确认提现密码
	private static final int APPLY = 11;
	private static final int PASSWD_FIRST = 12;
	private static final int PASSWD_SECOND = 13;
	
	/**
	 * Holds the first six-digit entry while a new password is being set. The confirm step compares
	 * the second entry against it. Going back from the confirm step empties it.
	 */
	private String passwd_first = "";
	
	private ApplyForMoneyAdapter adapter;
	/**
	 * Balance text taken from the "yue" intent extra in onCreate. applyForMoney parses it with
	 * Float.valueOf as the upper limit for the amount.
	 */
	private String yue = "0";
	 /**
	  * loadData appends each parsed account to one of these two lists. The adapter reads whichever
	  * list matches `method`.
	  */
	 private List<AccountModel> listDatasAlipay = new ArrayList<>();//支付宝
	 private List<AccountModel> listDatasBanks = new ArrayList<>();//银行卡

	/**
	 * Starts as BANK, so the bank list is shown until the Alipay button is checked.
	 */
	private int method = BANK;//当次提现操作方式

	/**
	 * Each value is an index into its own list, and -1 means nothing is chosen yet. Keeping one
	 * index per list preserves each choice when the user switches between Alipay and bank.
	 * applyForMoney refuses to continue while the current one is negative.
	 */
	private int positionAlipay = -1;
	private int positionBank = -1;

	/**
	 * Set only in sureApplyForMoney and cleared in both of its callbacks.
	 */
	private boolean isRequesting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_apply_for_money_ui);
		ViewUtils.inject(this);
		setTopTitle("申请提现", "保存", false);
		initView();
		// The adapter is assigned below, after initView has registered listeners that call
		// adapter.notifyDataSetChanged. Those listeners dereference it when they fire, so it must
		// be set before any user toggle or tap.
		yue = getIntent().getStringExtra("yue");
		// For example, a "yue" extra of "120.5" gives the hint "当前账户余额120.5元".
		yue_et.setHint("当前账户余额"+yue+"元");
		adapter = new ApplyForMoneyAdapter();
		get_cash_method_lv.setAdapter(adapter);
		loadData();
	}
	/**
	 * Wires the two radio buttons and list taps to the shared `method` and selected-index fields.
	 * Each handler then refreshes the adapter so the list and its check mark redraw.
	 */
	private void initView() {
		zhifubao_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the button that becomes checked acts. The unchecked event from the other
				// button of the pair is ignored, so `method` is set once per switch.
				if(isChecked){
					 method = ALIPAY;
					adapter.notifyDataSetChanged();
				}
			}
		});
		bank_card_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					 method = BANK;
					 adapter.notifyDataSetChanged();
				}
			}
		});
		get_cash_method_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped position belongs to whichever list is currently shown, so it is
				// stored in that list's index only. For example, tapping row 2 while in bank mode
				// sets positionBank to 2 and leaves positionAlipay unchanged.
				if(method == BANK){
					positionBank = position;
				}else{
					positionAlipay = position;
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Posts a JSON body with code "findOrganizationAccount", the user id and the device id. On
	 * success it turns each entry of the response's "list" array into an AccountModel. A JSON
	 * error stops the loop, keeping the accounts already added.
	 */
	private void loadData() {
		JSONObject json = new JSONObject();
		try {

			json.put("code", "findOrganizationAccount");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("deviceNo", CommonTools.getDeviceId(this));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.setContentType("application/json;charset=UTF-8");
		try {
			params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, UserConstants.BASE_URL, params, new CheyiRequestCallBack<String>(
				ApplyForMoneyActivity.this, "正在获取账户 信息...") {

			@Override
			public void onFailure(HttpException error, String message) {
				super.onFailure(error, message);
				error.printStackTrace();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				Log.e("cccccccccccccccc", responseInfo.result);

				if (CommonTools.getServerResult(responseInfo.result)) {
					try {
						JSONObject object;
						JSONArray accountList = null;
						object =  new JSONObject(responseInfo.result);
						accountList = object.getJSONArray("list");
						for (int m = 0; m < accountList.length(); m++) {

							JSONObject j = (JSONObject) accountList.get(m);
							AccountModel ai = new AccountModel();

						    // Users with role "MD" get a different field layout. Its methodType
						    // "ALIPAY" is mapped to account type "0" and any other value to "1",
						    // so both layouts end up in the same model shape.
						    if(UserConstants.userLoginRole.equals("MD"))
                            {
                                if("ALIPAY".equals(j.getString("methodType")))
                                {
                                    ai.setAccountType("0");
                                }else {
                                    ai.setAccountType("1");
                                }
                                ai.setAccount(j.getString("withdrawAccount"));
                                ai.setAccountHolder(j.getString("userName"));
                                ai.setBankId(j.getString("userId"));
                                ai.setBankName(j.getString("withdrawBank"));
                                ai.setOrganizationAccountId(j.getString("withdrawMethodId"));
                            }else{
                                ai.setAccount(j.getString("account"));
                                ai.setAccountHolder(j.getString("accountHolder"));
                                ai.setAccountType(j.getString("accountType"));
                                ai.setBankId(j.getString("bankId"));
                                ai.setBankName(j.getString("bankName"));
                                ai.setOrganizationAccountId(j.getString("organizationAccountId"));
                            }

							// Type "1" goes to the bank list and every other value goes to the
							// Alipay list.
							if (!ai.getAccountType().equals("1")) {
								listDatasAlipay.add(ai);
							}else{
								listDatasBanks.add(ai);
							}
						}
						adapter.notifyDataSetChanged();

					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				} else {
					// When the server reports failure, its "msg" value is shown and both lists
					// stay as they were.
					CommonTools.showShortToast(ApplyForMoneyActivity.this,CommonTools.getServerResultValue(responseInfo.result,"msg"));
				}

			}
		});
	}



	/**
	 * Shows the list selected by `method`. It marks the row whose position equals that list's
	 * selected index with the radio image.
	 */
	private class ApplyForMoneyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return method == BANK?listDatasBanks.size():listDatasAlipay.size();
		}

		@Override
		public Object getItem(int position) {
			return method==BANK?listDatasBanks.get(position):listDatasAlipay.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				// A new row is inflated only when there is no view to recycle. A recycled row
				// reuses the holder stored in its tag.
				convertView = LayoutInflater.from(ApplyForMoneyActivity.this).inflate(R.layout.user_apply_for_money_list_item,null);
				holder = new ViewHolder();
				holder.name_tv = (TextView)convertView.findViewById(R.id.name_tv);
				holder.card_num_tv = (TextView)convertView.findViewById(R.id.card_num_tv);
				holder.iv_pay_radio = (ImageView) convertView.findViewById(R.id.iv_pay_radio);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Alipay rows hide the name and show the raw account. Bank rows show the holder name
			// and a masked card number.
			if(method == ALIPAY){
				holder.name_tv.setVisibility(View.GONE);
				holder.card_num_tv.setText(listDatasAlipay.get(position).getAccount());
				if(position == positionAlipay){
					holder.iv_pay_radio.setVisibility(View.VISIBLE);
				}else{
					holder.iv_pay_radio.setVisibility(View.INVISIBLE);
				}
			}else{
				holder.name_tv.setVisibility(View.VISIBLE);
				holder.name_tv.setText(listDatasBanks.get(position).getAccountHolder());
				String str = listDatasBanks.get(position).getAccount();
				// 只显示卡号后四位
				str = str.substring(str.length()-4,str.length());
				// For example, holder "A", bank "B" and account "6222020012345678" display as "A B
				// ****  ****  ****  5678".
				holder.card_num_tv.setText(listDatasBanks.get(position).getAccountHolder()+" "+listDatasBanks.get(position).getBankName()+" "+"****  ****  ****  "+str);
				if(position == positionBank){
					holder.iv_pay_radio.setVisibility(View.VISIBLE);
				}else{
					holder.iv_pay_radio.setVisibility(View.INVISIBLE);
				}
			}
			// The tag is set on every bind. It is needed for a freshly inflated row and is
			// harmless for a recycled one.
			convertView.setTag(holder);
			return convertView;
		}

		class ViewHolder{
			public ImageView iv_pay_radio;
			TextView name_tv,card_num_tv;
		}

	}

	/**
	 * Builds and shows the password dialog. `jine` is the amount and `yinhang` is the account
	 * description. The button handlers move dialog_status between the enter, set and confirm steps
	 * without reopening the dialog.
	 */
	private void registerSucceedDialog(Context context,String jine,String yinhang) {
		LayoutInflater inflater = LayoutInflater.from(context);
		final View mview = inflater.inflate(R.layout.apply_for_money_passwd_dg, null);
		final Dialog dialog = new Dialog(context, R.style.succeedDialog);
		dialog.setContentView(mview);
		final Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// The dialog is 7/8 of the screen width. For example, a 1080-pixel screen gives 945.
		lp.width = ScreenUtils.getScreenWidth(context) *7 / 8;
		dialogWindow.setAttributes(lp);

		Button back_edit_btn = (Button)mview.findViewById(R.id.back_edit_btn);
		final Button next_tixain_btn = (Button)mview.findViewById(R.id.next_tixain_btn);
		TextView tixain_jine_tv = (TextView)mview.findViewById(R.id.tixain_jine_tv);
		tixain_jine_tv.setText("提现"+jine+"元");
		TextView bank_tv = (TextView)mview.findViewById(R.id.bank_tv);
		bank_tv.setText(yinhang);
		final TextView passwd_tip_tv = (TextView)mview.findViewById(R.id.passwd_tip_tv);
		// Only APPLY and PASSWD_FIRST are handled here, because applyForMoney opens the dialog in
		// one of those two states. In PASSWD_FIRST the button keeps the text from the layout.
		if(dialog_status == APPLY){
			passwd_tip_tv.setText("请输入提现密码");
			next_tixain_btn.setText("确认提现");
		}else if(dialog_status == PASSWD_FIRST){
			passwd_tip_tv.setText("请设置提现密码\n仅用于申请提现的数字密码，请勿与登录密码一致");
		}

		final PasswordInputView2 password_text = (PasswordInputView2)mview.findViewById(R.id.password_text);
		password_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				// Only in the confirm step, once six characters are typed, this shows whether they
				// match the first entry. It is advisory only, and the button repeats the check
				// before submitting.
				if(dialog_status == PASSWD_SECOND){
					if(s.toString().length() == 6){
						if(s.toString().equals(passwd_first)){
							CommonTools.showShortToast(ApplyForMoneyActivity.this,"密码一致");
						}else{
							CommonTools.showShortToast(ApplyForMoneyActivity.this,"密码不一致");
						}
					}
				}
			}
		});

		back_edit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In enter mode and in the first set step, back closes the dialog. In the confirm
				// step it returns to the first set step and clears the stored entry and the input.
				if(dialog_status == APPLY){
					dialog.dismiss();
				}
				else if(dialog_status == PASSWD_FIRST){
					dialog.dismiss();
				}
				else if(dialog_status == PASSWD_SECOND){
					dialog_status = PASSWD_FIRST;
					passwd_first = "";
					password_text.setText("");
					passwd_tip_tv.setText("请设置提现密码\n仅用于申请提现的数字密码，请勿与登录密码一致");
					next_tixain_btn.setText("下一步");
				}
			}
		});

		next_tixain_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dialog_status == APPLY){
					// The length is checked on the trimmed text, but the untrimmed text is what
					// gets submitted.
					if(password_text.getText().toString().trim().length() != 6){
						CommonTools.showShortToast(ApplyForMoneyActivity.this,"请输入六位密码");
					}else{
						sureApplyForMoney(password_text.getText().toString(),dialog);
					}
				}
				else if(dialog_status == PASSWD_FIRST){
					if(password_text.getText().toString().trim().length() != 6){
						CommonTools.showShortToast(ApplyForMoneyActivity.this,"请输入六位密码");
					}else{
						// The first entry is saved before the field is cleared, since the clear
						// would otherwise lose it. Clearing with the status already at
						// PASSWD_SECOND fires the watcher with length 0, which shows no toast.
						dialog_status = PASSWD_SECOND;
						passwd_tip_tv.setText("请确认提现密码\n请再次输入刚刚设置的提现密码");
						next_tixain_btn.setText("确认提现");
						passwd_first = password_text.getText().toString();
						password_text.setText("");
					}
				}
				else if(dialog_status == PASSWD_SECOND){
					String passwd = password_text.getText().toString().trim();
					// For example, a first entry "123456" followed by "123456" submits, while
					// "123455" shows "密码输入错误" and stays in the confirm step.
					if(passwd.length() == 6 && passwd.equals(passwd_first)){
						sureApplyForMoney(password_text.getText().toString(),dialog);
					}else{
						CommonTools.showShortToast(ApplyForMoneyActivity.this,"密码输入错误");
					}
				}
			}
		});
		dialog.show();
	}
	// 先查询是否设置过提现密码，再申请提现
	@OnClick(R.id.top_right_btn)
	private void applyForMoney(View view) {
		// The selection, amount and balance are all checked only after the password-status reply
		// arrives, so every tap of the button costs one request.
		JSONObject json = new JSONObject();
		try {
			json.put("code", "getWithdrawPasswordStatus");
			json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
			json.put("deviceNo", CommonTools.getDeviceId(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.setContentType("application/json;charset=UTF-8");
		try {
			params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, UserConstants.BASE_URL, params, new CheyiRequestCallBack<String>(this,"正在获取用户信息...") {
			@Override
			public void onFailure(HttpException error, String message) {
				super.onFailure(error, message);
				error.printStackTrace();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				Log.e("cccccccccccccccc", responseInfo.result);
				if (CommonTools.getServerResult(responseInfo.result)) {
					if(method == BANK){
						if(positionBank<0){
							CommonTools.showShortToast(ApplyForMoneyActivity.this,"当前没有选择银行卡");
							return;
						}
					}else{
						if(positionAlipay<0){
							CommonTools.showShortToast(ApplyForMoneyActivity.this,"当前没有选择支付宝");
							return;
						}
					}

					if(yue_et.getText().toString().trim().equals("")){
						CommonTools.showShortToast(ApplyForMoneyActivity.this,"请输入提现金额");
					}else{
						String cashAmount = yue_et.getText().toString().trim();
						// The pattern allows digits, an optional dot and more digits. "12.5" and
						// "12." pass, while ".5", "-3" and "1,000" fail.
						boolean result = cashAmount.matches("[0-9]+\\.?[0-9]*");
						System.out.println(result);

						if(!result){
							CommonTools.showShortToast(ApplyForMoneyActivity.this,"请输入正确的提现金额");
						}else{
							// Both values are compared as floats. For example, "100.00" against a
							// balance of "100" counts as equal and is allowed.
							if (Float.valueOf(cashAmount)>Float.valueOf(yue)) {

								CommonTools.showShortToast(ApplyForMoneyActivity.this,"提现金额不能大于余额");
							}else{


                                // This text is only shown in the dialog. The request itself is
                                // built again from the lists in sureApplyForMoney.
                                String bankInfo;
                                if(method == BANK){
                                    bankInfo = "银行卡 "+listDatasBanks.get(positionBank).getBankName()+" "+listDatasBanks.get(positionBank).getAccountHolder()+" "+listDatasBanks.get(positionBank).getAccount();
                                }else{
                                    bankInfo = "支付宝 "+listDatasAlipay.get(positionAlipay).getAccount();
                                }
								// "SETTING" leads to the enter step. Any other status leads to the
								// set-and-confirm steps, and dialog_status is assigned before the
								// dialog is built because the dialog reads it.
								if(CommonTools.getServerResultValue(responseInfo.result,"status").equals("SETTING")){
									dialog_status = APPLY;
									registerSucceedDialog(ApplyForMoneyActivity.this,cashAmount,bankInfo);
								}else{
									dialog_status = PASSWD_FIRST;
									registerSucceedDialog(ApplyForMoneyActivity.this,cashAmount,bankInfo);
								}
							}
						}
					}
				} else {
					CommonTools.showShortToast(ApplyForMoneyActivity.this, CommonTools.getServerResultValue(responseInfo.result, "msg"));
				}
			}
		});
	}
	/**
	 * Sends the withdrawal with code "withdrawForB2BConsignor". It reads the amount and the chosen
	 * account again at send time, and uses the dialog passed in only to dismiss it on success.
	 */
	private void sureApplyForMoney(String passwd,final Dialog dialog) {
		// The isRequesting flag blocks a second withdrawal request while one is still pending. Both
		// onFailure and onSuccess clear it, so the user can retry after either result.
		if(isRequesting){
			CommonTools.showShortToast(ApplyForMoneyActivity.this,"请求已提交请稍后再试");
		}else {
			isRequesting = true;
			JSONObject json = new JSONObject();
			try {
				json.put("code", "withdrawForB2BConsignor");
				json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
				json.put("deviceNo", CommonTools.getDeviceId(this));
				// The account is chosen by whether the Alipay button is checked, with the index
				// that list currently holds. Only bank requests carry a bankId.
				if (zhifubao_rb.isChecked()) {
					json.put("methodType", "ALIPAY");
					json.put("accountUserName", listDatasAlipay.get(positionAlipay).getAccountHolder());
					json.put("withdrawAccount", listDatasAlipay.get(positionAlipay).getAccount());
					json.put("organizationAccountId",listDatasAlipay.get(positionAlipay).getOrganizationAccountId());
				} else {
					json.put("methodType", "BANK");
					json.put("bankId", listDatasBanks.get(positionBank).getBankId());
					json.put("accountUserName", listDatasBanks.get(positionBank).getAccountHolder());
					json.put("withdrawAccount", listDatasBanks.get(positionBank).getAccount());
					json.put("organizationAccountId", listDatasBanks.get(positionBank).getOrganizationAccountId());
				}
				// The amount is read again from the field rather than taken from the value shown
				// in the dialog.
				json.put("amount", yue_et.getText().toString().trim());
				json.put("withdrawPwd", passwd);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			RequestParams params = new RequestParams();
			params.setContentType("application/json;charset=UTF-8");
			try {
				params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.send(HttpRequest.HttpMethod.POST, UserConstants.BASE_URL, params, new CheyiRequestCallBack<String>(ApplyForMoneyActivity.this,
					"正在获取用户信息...") {
				@Override
				public void onFailure(HttpException error, String message) {
					super.onFailure(error, message);
					error.printStackTrace();
					isRequesting = false;
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					super.onSuccess(responseInfo);
					// The flag is cleared before the body is inspected, so the user can retry
					// after a server-side rejection as well.
					isRequesting = false;
					Log.e("cccccccccccccccc", responseInfo.result);
					if (CommonTools.getServerResult(responseInfo.result)) {
						CommonTools.showShortToast(ApplyForMoneyActivity.this, CommonTools.getServerResultValue(responseInfo.result, "msg"));
						// On success the dialog is dismissed and the screen finishes. On a
						// rejection both stay open with the server's message shown.
						dialog.dismiss();
						finish();

					} else {
						CommonTools.showShortToast(ApplyForMoneyActivity.this, CommonTools.getServerResultValue(responseInfo.result, "msg"));
					}
				}
			});
		}
	}

}
