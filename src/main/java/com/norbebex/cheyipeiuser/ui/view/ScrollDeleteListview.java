/*
 * ListView that reports a tapped row to a one-method listener, passing only the row position.
 */
package com.norbebex.cheyipeiuser.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 地址列表：点击一行时通知 ItemClickListener
 */
public class ScrollDeleteListview extends ListView {

    /** Told the position of the row that was tapped. */
    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public ScrollDeleteListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This overloads rather than overrides the AdapterView method. The position counts any header
     * rows.
     */
    public void setOnItemClickListener(final ItemClickListener listener) {
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(position);
            }
        });
    }
}
