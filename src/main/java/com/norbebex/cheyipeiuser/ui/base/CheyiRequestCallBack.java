/*
 * Shared xUtils callback that ties an optional loading dialog to one request. onStart shows the
 * dialog, and success, failure or cancellation dismiss it. A failure also shows a toast chosen by
 * the exception code. Overriding subclasses must call super, or the dialog stays on screen.
 */
package com.norbebex.cheyipeiuser.ui.base;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.norbebex.cheyipeiuser.utils.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 网络通用回调
 */
public abstract class CheyiRequestCallBack<T> extends RequestCallBack<T> {

	private Context context = null;
	private LoadingDialog dialog = null;

	public CheyiRequestCallBack(Context context, String loadmessage) {
		this.context = context;

		// An empty loadmessage means no dialog, so dialog stays null and every later null check
		// skips it. A null loadmessage throws here, so callers pass "" instead.
		if (!loadmessage.equals("")) {

			dialog = new LoadingDialog(context, loadmessage);

		}

	}

	@Override
	public void onCancelled() {
		super.onCancelled();
		if (dialog != null) {

			dialog.dismiss();

		}

	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// Same toast choice as AbnormalRequestCallBack: code 0 gets the no-network text and any
		// other code gets the server-error text.
		switch (error.getExceptionCode()) {
		case 0:
			Toast.makeText(context, "世界上最遥远的距离就是没网", Toast.LENGTH_SHORT)
					.show();

			break;

		default:
			Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();

			break;
		}

		// The dialog is dismissed after the toast is queued, whichever branch ran.
		if (dialog != null) {

			dialog.dismiss();

		}

	}

	@Override
	public void onStart() {
		super.onStart();
		if (dialog != null) {
			dialog.show();
		}

	}

	@Override
	public void onSuccess(ResponseInfo<T> responseInfo) {
		if (dialog != null) {

			dialog.dismiss();
			Log.e("111", "onSuccess dialog.dismiss()");
		}
		Log.e("222", "onSuccess dialog.dismiss()");

	}

}
