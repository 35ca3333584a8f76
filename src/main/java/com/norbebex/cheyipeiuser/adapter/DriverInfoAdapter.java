/*
 * Shows a list of driver evaluations. Each row holds a time, the evaluator's name and mobile, four
 * star ratings (overall level, speed, attitude, quality) and a text comment. Rows are built from
 * the caller's list on each getView call, and a holder kept in the view tag spares repeated view
 * lookups when rows are recycled.
 */
package com.norbebex.cheyipeiuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.entity.DriverInfoItem;
import com.norbebex.cheyipeiuser.ui.R;

import java.util.ArrayList;

/**
 * 订单评价表中的适配器
 */
public class DriverInfoAdapter extends BaseAdapter {

    Context context;
    ArrayList<DriverInfoItem> list;

    public DriverInfoAdapter(Context context, ArrayList<DriverInfoItem> list) {
        this.context = context;
        // The list is held by reference, so it must stay the same object the caller later changes.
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
        final DriverInfoItem item = list.get(position);
        ViewHolder holder = null;
        // Only a new row is inflated and has its seven child views looked up; a recycled row reads
        // them back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.dirverinfo_item, null);
            holder.time_tv = (TextView) convertView.findViewById(R.id.driverinfo_time_tv);
            holder.consignment_id = (TextView) convertView.findViewById(R.id.driverinfo_id_tv);
            holder.ratingbar = (RatingBar) convertView.findViewById(R.id.driverinfo_ratingbar);
            holder.speed = (RatingBar) convertView.findViewById(R.id.driverinfo_speed);
            holder.attitude = (RatingBar) convertView.findViewById(R.id.driverinfo_attitude);
            holder.quality = (RatingBar) convertView.findViewById(R.id.driverinfo_quality);
            holder.content_tv = (TextView) convertView.findViewById(R.id.driverinfo_content_tv);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.time_tv.setText(item.getTime());
        // Two leading spaces, then name and mobile joined with no separator; for example, name
        // "Wang" and mobile "123" give "  Wang123".
        holder.consignment_id.setText("  " + item.getName() + item.getMobile());
        // The four ratings are set on every bind, so a recycled row never shows the stars of the
        // row it last held.
        holder.ratingbar.setRating(item.getLevel());
        holder.speed.setRating(item.getSpeed());
        holder.attitude.setRating(item.getAttitude());
        holder.quality.setRating(item.getQuality());
        holder.content_tv.setText(item.getContent());

        // Storing the holder on each call also covers the first bind of a newly inflated row.
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Caches one row's text fields and four rating bars.
     */
    class ViewHolder {
        TextView time_tv;
        TextView consignment_id;
        RatingBar ratingbar;
        RatingBar speed;
        RatingBar attitude;
        RatingBar quality;
        TextView content_tv;
    }
}
