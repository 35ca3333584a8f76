/*
 * Shows a list of received evaluations. Each row shows a time, a delivery-mode label, a name line,
 * four star ratings and the comment text. An empty car type marks a bus delivery (red label, short
 * name plus name); any other value marks a dedicated-car delivery (blue label, name plus car
 * type). Rows are recycled through a holder that is stored in the view tag once, when the row is
 * inflated.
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

import java.util.ArrayList;

public class GetAppraiseAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    ArrayList<MyAppraiseItem> list;
    Context context;

    public GetAppraiseAdapter(Context context, ArrayList<MyAppraiseItem> list) {
        // The inflater is fetched once here and reused for every row.
        mInflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
    }


    @Override
    public int getCount() {
        // Both branches give list.size(), so an empty list simply yields zero rows.
        return list.size() == 0 ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MyAppraiseItem item = list.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // A new row is inflated and its views are looked up once; appr_adapter_mode is looked
            // up twice with the same id, which gives the same view.
            convertView = mInflater.inflate(R.layout.get_appraise_adapter, null);
            holder.appr_adapter_mode = (TextView) convertView.findViewById(R.id.appr_adapter_mode);
            holder.timeTv = (TextView) convertView.findViewById(R.id.appr_adapter_time);
            holder.appr_adapter_numder = (TextView) convertView.findViewById(R.id.appr_adapter_numder);
            holder.appr_adapter_mode = (TextView) convertView.findViewById(R.id.appr_adapter_mode);
            holder.nametv = (TextView) convertView.findViewById(R.id.appr_adapter_name);
            holder.level = (RatingBar) convertView.findViewById(R.id.appr_adapter_level);
            holder.speed = (RatingBar) convertView.findViewById(R.id.appr_adapter_speed);
            holder.attitude = (RatingBar) convertView.findViewById(R.id.appr_adapter_attitude);
            holder.quality = (RatingBar) convertView.findViewById(R.id.appr_adapter_quality);
            holder.appraisetv = (TextView) convertView.findViewById(R.id.appr_adapter_appraise);
            // Unlike the other adapters, the tag is set only at inflation, so a recycled row must
            // already carry its holder.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.timeTv.setText(item.getTime());
        // Only an exact empty car type selects the bus style; a null car type falls to the else
        // branch, because "".equals(null) is false.
        if ("".equals(item.getCarType())) {
            holder.appr_adapter_mode.setText("班车配送");
            // 0xFFD20226 is an opaque red written in ARGB.
            holder.appr_adapter_mode.setTextColor(0xFFD20226);
            // For example, short name "ABC" and name "Zhang" give "ABC  Zhang", with two spaces
            // between them.
            holder.nametv.setText(item.getShortName() + "  " + item.getName());
        } else {
            holder.appr_adapter_mode.setText("专车配送");
            // 0xFF449EEA is an opaque blue in ARGB, and both branches set the color so a recycled
            // row does not keep the other mode's color.
            holder.appr_adapter_mode.setTextColor(0xFF449EEA);
            // For example, name "Zhang" and car type "Van" give "Zhang  Van".
            holder.nametv.setText(item.getName() + "  " + item.getCarType());
        }
        // The four ratings and the comment are set on every bind, so a recycled row never shows
        // stale values.
        holder.level.setRating(item.getLevel());
        holder.speed.setRating(item.getSpeed());
        holder.attitude.setRating(item.getAttitude());
        holder.quality.setRating(item.getQuality());
        holder.appraisetv.setText(item.getContent());
        return convertView;
    }


    /**
     * Holds the row views looked up in getView so they are found once per inflated row.
     */
    class ViewHolder {
        TextView timeTv;
        ImageView photoIm;
        TextView nametv;
        TextView cartv;
        TextView appr_adapter_mode;
        TextView appr_adapter_numder;
        TextView appr_adapter_name;
        RatingBar quality;
        RatingBar speed;
        RatingBar level;
        RatingBar attitude;
        TextView appraisetv;
    }

}
