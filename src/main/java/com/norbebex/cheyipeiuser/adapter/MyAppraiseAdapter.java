/*
 * Shows the ratings list: time, photo, the rated party, the vehicle or delivery type, the star
 * level and the text. Each row's views are found once and kept in a ViewHolder stored as the row's
 * tag, and every bind sets all of them from the item at that position.
 */
package com.norbebex.cheyipeiuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.entity.MyAppraiseItem;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.utils.ImageSetter;

import java.util.ArrayList;

/**
 * Lists the ratings the user gave: whom, when, the stars and the text.
 */
public class MyAppraiseAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    ArrayList<MyAppraiseItem> list;

    public MyAppraiseAdapter(Context context, ArrayList<MyAppraiseItem> list) {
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
        MyAppraiseItem item = list.get(position);
        ViewHolder holder;
        // The holder pattern: findViewById runs only when a row is first inflated, and recycled
        // rows get their views back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.my_appraise_adapter, null);
            holder.timeTv = (TextView) convertView.findViewById(R.id.appr_adapter_time);
            holder.photoIm = (ImageView) convertView.findViewById(R.id.appr_adapter_photo);
            holder.nametv = (TextView) convertView.findViewById(R.id.appr_adapter_name);
            holder.cartv = (TextView) convertView.findViewById(R.id.appr_adapter_car);
            holder.level = (RatingBar) convertView.findViewById(R.id.appr_adapter_ratingbar);
            holder.appraisetv = (TextView) convertView.findViewById(R.id.appr_adapter_appraise);
            // The tag is what lets the else branch below recover the holder for a reused row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.timeTv.setText(item.getTime());
        // An empty car type selects the bus-delivery layout: the name line becomes the short name,
        // two spaces, then the name, and the vehicle line shows the fixed bus-delivery label.
        if ("".equals(item.getCarType())) {
            holder.nametv.setText(item.getShortName() + "  " + item.getName());
            holder.cartv.setText("班车配送");
        } else {
            holder.nametv.setText(item.getName());
            // Otherwise the vehicle line is the car type, two spaces, then the car number, with a
            // null number shown as nothing, for example "type  " when getCarNo is null.
            holder.cartv.setText(item.getCarType() + "  " + (item.getCarNo() == null ? "" : item.getCarNo()));
        }
        // ImageSetter.loadImage is passed the path and the target view; every bind sets the photo
        // again, so a recycled row does not keep the previous one.
        ImageSetter.loadImage(item.getPath(), holder.photoIm);
        holder.level.setRating(item.getLevel());
        holder.appraisetv.setText(item.getContent());
        return convertView;
    }

    /**
     * Holds the row's six views so that a bind only calls setters.
     */
    class ViewHolder {
        TextView timeTv;
        ImageView photoIm;
        TextView nametv;
        TextView cartv;
        RatingBar level;
        TextView appraisetv;
    }
}
