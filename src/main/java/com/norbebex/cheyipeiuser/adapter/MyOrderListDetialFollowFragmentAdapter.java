/*
 * Shows each parcel of an order with its code and state, and under it a list of its status history
 * rows that can be shown or hidden. The history rows are rebuilt into a LinearLayout on each bind,
 * and the shown or hidden state lives in the item, so a tap flips the flag and redraws the whole
 * list.
 */
package com.norbebex.cheyipeiuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.entity.MyOrderListDetialFollowFragmentItem;
import com.norbebex.cheyipeiuser.entity.MyOrderListDetialFollowFragmentItemA;
import com.norbebex.cheyipeiuser.ui.R;

import java.util.ArrayList;

/**
 * Lists each parcel of an order with its state; tapping "show path" opens its status history.
 */
public class MyOrderListDetialFollowFragmentAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    ArrayList<MyOrderListDetialFollowFragmentItem> list;

    public MyOrderListDetialFollowFragmentAdapter(Context context, ArrayList<MyOrderListDetialFollowFragmentItem> list) {
        mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.myorderlistdetial_followfragment_adapter, null);
        }
        final MyOrderListDetialFollowFragmentItem item = list.get(position);
        ((TextView) convertView.findViewById(R.id.detial_follow_baoguo)).setText(item.getWaybillDetailCode());
        ((TextView) convertView.findViewById(R.id.detial_follow_zhuangtai)).setText(item.getParcelStateName());
        // A LinearLayout and not a nested list, so the history rows are plain child views added
        // here by hand.
        final LinearLayout path = (LinearLayout) convertView.findViewById(R.id.detial_follow_listview);
        // A reused row still holds the history of the parcel it showed before; without clearing
        // it, old rows would stay and new ones would be appended after them.
        path.removeAllViews();
        // A null history array leaves the container empty instead of failing.
        if (item.getArrayA() != null) {
            for (MyOrderListDetialFollowFragmentItemA a : item.getArrayA()) {
                // Inflated with the container as parent and attach false, so the layout parameters
                // come from the container while addView does the attaching.
                View row = mInflater.inflate(R.layout.myorderlistdetial_followfragment_path_adapter, path, false);
                ((TextView) row.findViewById(R.id.detial_follow_path_zhuangtai)).setText(a.getCirculationDescription());
                ((TextView) row.findViewById(R.id.detial_follow_path_shijian)).setText(a.getCreateUserTime());
                path.addView(row);
            }
        }
        // The visibility is read from the item and not kept in the view, so an expanded parcel
        // stays expanded when its row is recycled.
        path.setVisibility(item.isIsshow() ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.detial_follow_show_path).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the item's flag; notifyDataSetChanged then rebinds the rows, and the line
                // above applies the new visibility.
                item.setIsshow(!item.isIsshow());
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
