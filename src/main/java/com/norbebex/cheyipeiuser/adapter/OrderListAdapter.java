/*
 * Shows the order list with time, price, both addresses, the optional driver and rating, a status
 * text and one action button whose label depends on the status. Taps on the action button and the
 * two phone icons go to the Callback. The status code goes through actionName for the button and
 * statusName for the status text.
 */
package com.norbebex.cheyipeiuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.entity.OrderListItem;
import com.norbebex.cheyipeiuser.ui.R;

import java.util.List;

/**
 * Lists orders; the action button of a row and its phone icons go to the Callback.
 */
public class OrderListAdapter extends BaseAdapter {

    /** The screen that acts on an order's action button or calls a phone number. */
    public interface Callback {
        /**
         * Receives the status and order id read when the row was bound, plus the row position, so
         * the screen can decide which action the tap means.
         */
        void click(View v, String status, String orderId, int i);

        /**
         * Receives the phone number of the row whose icon was tapped.
         */
        void makePhoneClick(View v, String phonenum);
    }

    private LayoutInflater mInflater;
    List<OrderListItem> list;
    Callback callback;

    public OrderListAdapter(Context context, List<OrderListItem> list, Callback callback) {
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.order_list_item, null);
        }
        final OrderListItem item = list.get(position);
        ((TextView) convertView.findViewById(R.id.item_time_tv)).setText(item.getTime());
        ((TextView) convertView.findViewById(R.id.item_price_tv)).setText(item.getPrice());
        ((TextView) convertView.findViewById(R.id.item_addr_ti_tv)).setText(item.getAddr_ti());
        ((TextView) convertView.findViewById(R.id.item_addr_xie_tv)).setText(item.getAddr_xie());
        TextView driver = (TextView) convertView.findViewById(R.id.item_driver_tv);
        driver.setText(item.getDriver());
        // The driver text is always set but only shown when isIsdriver is true.
        driver.setVisibility(item.isIsdriver() ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.item_show_ratingbar).setVisibility(item.isIsshow() ? View.VISIBLE : View.GONE);
        // The rating string is parsed only when the rating bar is shown; Float.parseFloat throws
        // on null or non-numeric text, so the string must hold a number whenever isIsshow is true.
        if (item.isIsshow()) {
            ((RatingBar) convertView.findViewById(R.id.item_ratingbar)).setRating(Float.parseFloat(item.getRatingbarNum()));
        }
        TextView action = (TextView) convertView.findViewById(R.id.item_delivery_tv);
        // An empty action name leaves the button blank.
        action.setText(actionName(item.getOrderStatus()));
        // A status with no action hides the button; for example "PAID_STATUS" shows the
        // confirm-pickup button, while an unknown status gives "" and hides it.
        action.setVisibility(actionName(item.getOrderStatus()).length() > 0 ? View.VISIBLE : View.GONE);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status and id come from the item captured at bind time, so a later change to
                // the item is seen only after a rebind.
                callback.click(v, item.getOrderStatus(), item.getOrderId(), position);
            }
        });
        ((TextView) convertView.findViewById(R.id.item_order_status)).setText(statusName(item.getOrderStatus()));
        convertView.findViewById(R.id.item_phone_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the number from getPhone_ti.
                callback.makePhoneClick(v, item.getPhone_ti());
            }
        });
        convertView.findViewById(R.id.item_phone_xie_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the number from getPhone_xie.
                callback.makePhoneClick(v, item.getPhone_xie());
            }
        });
        return convertView;
    }

    /** The action the user can take on an order in this status, "" for none. */
    static String actionName(String status) {
        // Constants come first in each equals call, so a null status matches none of them and
        // falls through to "".
        if ("CREATED_STATUS".equals(status)) return "取消";
        if ("ORDERS_STATUS".equals(status)) return "付款";
        if ("PAID_STATUS".equals(status)) return "确认提货";
        if ("RECEIPT_STATUS".equals(status)) return "确认收货";
        // Both CONFIRM_RECEIPT and EVALUATED_DRIVER give the rate action, so an order already
        // rated still shows the button.
        if ("CONFIRM_RECEIPT".equals(status) || "EVALUATED_DRIVER".equals(status)) return "评价";
        return "";
    }

    /**
     * Turns a status code into the text shown in the row; each known code has its own label,
     * unlike actionName where two codes share one.
     */
    static String statusName(String status) {
        if ("CREATED_STATUS".equals(status)) return "待接单";
        if ("ORDERS_STATUS".equals(status)) return "待付款";
        if ("PAID_STATUS".equals(status)) return "待提货";
        if ("RECEIPT_STATUS".equals(status)) return "待收货";
        if ("CONFIRM_RECEIPT".equals(status)) return "已收货";
        if ("EVALUATED_DRIVER".equals(status)) return "已评价";
        // An unknown code is shown as it is, for example "CANCELLED" displays as "CANCELLED"; null
        // shows as empty.
        return status == null ? "" : status;
    }
}
