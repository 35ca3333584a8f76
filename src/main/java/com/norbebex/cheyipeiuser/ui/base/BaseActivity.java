package com.norbebex.cheyipeiuser.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.AppManager;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.utils.LoadingDialog;

/**
 * 带标题栏的页面基类
 */
public class BaseActivity extends FragmentActivity {
	public LoadingDialog dialog;
	/**
	 * Any message sent here only closes the loading dialog if it is showing.
	 */
	public Handler baseHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	public void setTopTitle(String title, String rightText, boolean showRight) {
		setTopTitle(title, rightText, showRight, true);
	}

	/**
	 * Shows title in the title bar and rightText on its right, hidden unless showRight. With
	 * backFinish, the back area closes the page unless the page binds it itself.
	 */
	public void setTopTitle(String title, String rightText, boolean showRight, boolean backFinish) {
		TextView titleTv = (TextView) findViewById(R.id.title);
		if (titleTv != null) {
			titleTv.setText(title);
		}
		TextView rightTv = (TextView) findViewById(R.id.right_tv);
		if (rightTv != null) {
			rightTv.setText(rightText);
			rightTv.setVisibility(showRight ? View.VISIBLE : View.INVISIBLE);
		}
		View back = findViewById(R.id.title_left_rl);
		if (backFinish && back != null && !back.hasOnClickListeners()) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
}
