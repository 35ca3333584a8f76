/*
 * Base xUtils request callback that shows a short toast when a request fails, choosing the text by
 * the exception code, and does nothing on success.
 */
package com.norbebex.cheyipeiuser.ui.base;

import android.content.Context;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 网络通用回调
 */
public class AbnormalRequestCallBack<T> extends RequestCallBack<T> {

	private Context context;

	public AbnormalRequestCallBack(Context context) {
		this.context = context;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// Code 0 gets the no-network message. Every other code, including any unexpected one,
		// falls through to the server-error message.
		switch (error.getExceptionCode()) {
		case 0:
			Toast.makeText(context, "世界上最遥远的距离就是没网", Toast.LENGTH_SHORT)
					.show();

			break;

		default:
			Toast.makeText(context, "服务器异常，请稍后再试", Toast.LENGTH_SHORT).show();

			break;
		}
	}

	@Override
	public void onSuccess(ResponseInfo<T> responseInfo) {
	}

}
