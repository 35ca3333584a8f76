/*
 * Backs a list of transport methods and shows each item's short name. It reuses the
 * carrier-company row layout, drawing a blue border and text when the item's chooseed flag is true
 * and gray otherwise. The flag is read from the caller's items on every bind, so changing a flag
 * and redrawing updates the highlight.
 */
package com.norbebex.cheyipeiuser.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.entity.ChooseTransWayExpressItem;
import com.norbebex.cheyipeiuser.ui.R;

import java.util.ArrayList;

/**
 * 选择承运方式的适配器
 *
 */
public class ChooseTransWayExpressAdapter extends BaseAdapter {
    Context context;
    ArrayList<ChooseTransWayExpressItem> list;

    public ChooseTransWayExpressAdapter(ArrayList<ChooseTransWayExpressItem> list, Context context) {
        this.context = context;
        // Stores the caller's list itself, so size and contents always come from that shared list.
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
        // Uses the position as the id, with no id carried by the item.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ChooseTransWayExpressItem item = list.get(position);
        ViewHolder holder = null;
        // Inflation and view lookup happen only for a new row; otherwise the holder comes back
        // from the recycled view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.choose_trans_way_express_adapter, null);
            holder.positionName = (TextView) convertView.findViewById(R.id.choose_trans_way_express_adapter_tv);
            holder.bgimageview = (ImageView) convertView.findViewById(R.id.choose_trans_way_express_adapter_im);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.positionName.setText(item.getShortName());

        // Each branch sets both the background and the text color, so a recycled row never keeps
        // the previous row's highlight.
        if (item.isChooseed()) {
            holder.bgimageview.setBackgroundResource(R.drawable.border_blue);
            holder.positionName.setTextColor(context.getResources().getColor(R.color.blue_hu));
        } else {
            holder.bgimageview.setBackgroundResource(R.drawable.border_gray);
            holder.positionName.setTextColor(context.getResources().getColor(R.color.gray));
        }

        // Re-tagging on each call makes sure a newly inflated row also carries its holder.
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Holds the label and border views of one row.
     */
    class ViewHolder {
        TextView positionName;
        ImageView bgimageview;

    }

}
