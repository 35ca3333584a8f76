/*
 * Shows the found places in a list, one row each with the place name and its detail. The list is
 * used by reference, its size gives the row count, and rows are reused whenever the list view
 * passes one in.
 */
package com.norbebex.cheyipeiuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.entity.GetAddrItem;
import com.norbebex.cheyipeiuser.ui.R;

import java.util.ArrayList;

/**
 * Lists the places a search found: name and detail.
 */
public class GetAddrAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Read on every call, so changes to it show once the list view redraws.
     */
    ArrayList<GetAddrItem> list;

    public GetAddrAdapter(Context context, ArrayList<GetAddrItem> list) {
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
        // The position doubles as the id, so ids change if items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is inflated only when there is nothing to recycle.
            convertView = mInflater.inflate(R.layout.get_addr_adapter, null);
        }
        // Both texts are set on every bind, so a reused row shows only this place.
        GetAddrItem item = list.get(position);
        ((TextView) convertView.findViewById(R.id.getaddr_name)).setText(item.getAdrname());
        ((TextView) convertView.findViewById(R.id.getaddr_detial)).setText(item.getAdrdetial());
        return convertView;
    }
}
