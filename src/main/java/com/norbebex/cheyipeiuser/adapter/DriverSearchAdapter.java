/*
 * Shows a list of found drivers, one row each with name and phone. The list is read directly by
 * reference, so the row count is its current size, and rows are reused when the list view offers
 * one.
 */
package com.norbebex.cheyipeiuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.entity.DriverSearchItem;
import com.norbebex.cheyipeiuser.ui.R;

import java.util.ArrayList;

/**
 * Lists the drivers a search found: name and phone.
 */
public class DriverSearchAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Read directly on each call, never copied; getCount is its size and getItem indexes into it.
     */
    ArrayList<DriverSearchItem> list;

    public DriverSearchAdapter(Context context, ArrayList<DriverSearchItem> list) {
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
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated; a recycled row keeps its layout and gets new texts.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.driver_search_adapter, null);
        }
        // Each bind rewrites both texts, so a recycled row never shows the previous driver.
        DriverSearchItem item = list.get(position);
        ((TextView) convertView.findViewById(R.id.driver_search_adapter_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.driver_search_adapter_phone)).setText(item.getPhone());
        return convertView;
    }
}
