/*
 * Plain ListView with no behaviour of its own; rows and buttons come from whatever adapter is set.
 */
package com.norbebex.cheyipeiuser.ui.view.scrolldelete;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 提现方式列表，每行带删除按钮（见 DeleteAdapter）
 */
public class ScrollListviewDelete extends ListView {
    public ScrollListviewDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
