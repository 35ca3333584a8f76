package com.norbebex.cheyipeiuser.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * AutoRefreshListView as the order-list fragments lay it out.
 */
public class AutoRefreshListViewFragment extends AutoRefreshListView {
    public AutoRefreshListViewFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
