/*
 * Shows a dialog with the view_tips_loading layout and the given message, or "正在加载..." when none
 * is given; a touch outside the dialog does not close it.
 */
package com.norbebex.cheyipeiuser.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.ui.R;

/**
 * @Description: 加载中对话框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        this(context, "正在加载...");
    }

    public LoadingDialog(Context context, String message) {
        super(context);
        setContentView(R.layout.view_tips_loading);
        ((TextView) findViewById(R.id.tips_loading_msg)).setText(message);
        // Only outside touches are blocked; the dialog stays cancelable, so the back key can still
        // close it.
        setCanceledOnTouchOutside(false);
    }
}
