/*
 * Shows the order list, one row per order, with its type label, date, both ends, amounts, carrier,
 * payment method and status. getView picks the type label from the type id, and the helper set
 * writes every field, turning null or the text "null" into an empty field.
 */
package com.norbebex.cheyipeiuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.entity.MyOrderListAllItem;
import com.norbebex.cheyipeiuser.ui.R;

import java.util.ArrayList;

/**
 * Lists orders: kind, time, both ends, price, carrier, payment and status.
 */
public class MyOrderListAllFragmentAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    ArrayList<MyOrderListAllItem> list;

    public MyOrderListAllFragmentAdapter(Context context, ArrayList<MyOrderListAllItem> list) {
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
            // Only a null convertView gets a new row; every field is rewritten, so reused rows
            // show nothing of the old order.
            convertView = mInflater.inflate(R.layout.my_orderlist_all_fragment_adapter, null);
        }
        MyOrderListAllItem item = list.get(position);
        // "1" gives the special-vehicle label, "2" the bus-delivery label, and any other value,
        // null included, gives the express label; for example an id of "3" shows as express.
        String type = "1".equals(item.getOrderTypeId()) ? "专车配送" : "2".equals(item.getOrderTypeId()) ? "班车配送" : "快递";
        set(convertView, R.id.my_order_all_adapter_ordertype, type);
        set(convertView, R.id.my_order_all_adapter_time, item.getOrderDates());
        set(convertView, R.id.my_order_all_adapter_money, "￥" + item.getAmount());
        set(convertView, R.id.my_order_all_adapter_consignor, item.getConsignorAbbreviation());
        set(convertView, R.id.my_order_all_adapter_consignee, item.getConsigneeAbbreviation());
        set(convertView, R.id.my_order_all_adapter_price, "￥" + item.getCodAmount());
        // An order no driver has taken has the text "null" for the driver's fields.
        set(convertView, R.id.my_order_all_adapter_person, "null".equals(item.getFirstName()) ? item.getOrganizationName()
                : item.getFirstName() + item.getPersonalTitle());
        set(convertView, R.id.my_order_all_adapter_car, "null".equals(item.getCarNo()) ? "" : item.getCarType() + " " + item.getCarNo());
        set(convertView, R.id.my_order_all_adapter_paymethod, item.getPaymentMethod());
        set(convertView, R.id.my_order_all_adapter_status, item.getStatusId());
        return convertView;
    }

    /**
     * A null text or the literal string "null" shows as empty, so set("null") and set(null) both
     * clear the view.
     */
    private static void set(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text == null || text.equals("null") ? "" : text);
    }
}
