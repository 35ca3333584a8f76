/*
 * Binds the address list to rows showing the short name and the full address, and sends taps on
 * each row's delete and edit buttons to the Callback with the row's position. Rows are reused when
 * possible, and every binding refreshes both the texts and the listeners.
 */
package com.norbebex.cheyipeiuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.entity.MyAddressItem;
import com.norbebex.cheyipeiuser.ui.R;

import java.util.List;

/**
 * Lists the address book; each row's delete and edit buttons go to the Callback.
 */
public class AddrListViewAdapter extends BaseAdapter {

    /** The screen that deletes or edits the address of a row. */
    public interface Callback {
        /**
         * Called when the delete button is tapped, with the position of the row at the time it was
         * bound.
         */
        void click(View v, int position);

        /**
         * Called when the edit icon is tapped, again with the bound row's position.
         */
        void editClick(View v, int position);
    }

    private LayoutInflater mInflater;
    /**
     * Held by reference and read on every call, so the row count and contents follow whatever the
     * caller does to this list.
     */
    List<MyAddressItem> list;
    Callback callback;

    public AddrListViewAdapter(Context context, List<MyAddressItem> list, Callback callback) {
        mInflater = LayoutInflater.from(context);
        this.list = list;
        this.callback = callback;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a null convertView inflates a new one.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_delete, null);
        }
        MyAddressItem item = list.get(position);
        ((TextView) convertView.findViewById(R.id.itemData_short)).setText(item.getShortname());
        ((TextView) convertView.findViewById(R.id.itemData)).setText(item.getAddress());
        // The flag is inverted: isShowI true hides this view, and false shows it.
        convertView.findViewById(R.id.detials_is_show).setVisibility(item.isShowI() ? View.GONE : View.VISIBLE);
        // Listeners are set again on every bind, so a recycled row reports its new position and
        // not the position of the item it showed before.
        convertView.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.click(v, position);
            }
        });
        convertView.findViewById(R.id.edit_addr_im).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.editClick(v, position);
            }
        });
        return convertView;
    }
}
