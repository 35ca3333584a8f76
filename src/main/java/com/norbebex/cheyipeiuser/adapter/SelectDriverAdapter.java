/*
 * Shows the drivers to pick from, each row with a check box, name, phone, car type and status. The
 * checked state lives in each item and is written back by the box's listener, so choices survive
 * row recycling, and the box is shown only for items whose isIsshowcb is true.
 */
package com.norbebex.cheyipeiuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.entity.SelectDriverItem;
import com.norbebex.cheyipeiuser.ui.R;

import java.util.ArrayList;

/**
 * Lists the drivers to choose from; the check box, where shown, marks the chosen ones.
 */
public class SelectDriverAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    ArrayList<SelectDriverItem> list;

    public SelectDriverAdapter(Context context, ArrayList<SelectDriverItem> list) {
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
            convertView = mInflater.inflate(R.layout.select_driver_adapter, null);
        }
        final SelectDriverItem item = list.get(position);
        CheckBox cb = (CheckBox) convertView.findViewById(R.id.select_driver_cb);
        // The old listener must be removed first: on a reused row, setChecked would otherwise fire
        // the listener of the previous item and write this item's state into it.
        cb.setOnCheckedChangeListener(null);
        // A hidden box still gets its checked state set, so the item's state and the box stay in
        // step.
        cb.setVisibility(item.isIsshowcb() ? View.VISIBLE : View.GONE);
        // The box takes its state from the item, not from the recycled view.
        cb.setChecked(item.isIschecked());
        // The new listener is set only after setChecked, so binding itself never changes the item.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes the user's choice into the item, where the caller can read it from the
                // list.
                item.setIschecked(isChecked);
            }
        });
        ((TextView) convertView.findViewById(R.id.select_driver_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.select_driver_phone)).setText(item.getPhone());
        ((TextView) convertView.findViewById(R.id.select_driver_car)).setText(item.getCartpye());
        ((TextView) convertView.findViewById(R.id.select_driver_status)).setText(item.getStatus());
        return convertView;
    }
}
