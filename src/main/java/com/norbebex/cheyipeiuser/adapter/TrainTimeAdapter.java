/*
 * Shows a search result line followed by the timetable rows. Position 0 is a header showing
 * resultText, and position n shows list item n − 1, so the count is the list size plus one. The
 * two kinds use different layouts, and the adapter declares two view types so that recycled rows
 * are only reused for rows of the same kind.
 */
package com.norbebex.cheyipeiuser.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.model.TrainModel.TrainItem;
import com.norbebex.cheyipeiuser.ui.R;

import java.util.ArrayList;

/**
 * Lists the timetable: the first row tells how many were found, each other row one stop of a line.
 */
public class TrainTimeAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    ArrayList<TrainItem> list;
    /**
     * The header text; setResultText changes it, and the header shows the new text the next time
     * it is bound.
     */
    String resultText;

    public TrainTimeAdapter(Context context, ArrayList<TrainItem> list, String resultText) {
        mInflater = LayoutInflater.from(context);
        this.list = list;
        this.resultText = resultText;
    }

    /**
     * Changes only the field; nothing is redrawn here.
     */
    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    @Override
    public int getCount() {
        // One more than the list for the header, so an empty list still gives one row, the header.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns a String for position 0 and a TrainItem for others, so callers must check the
        // type; for example position 3 gives list item 2.
        return position == 0 ? resultText : list.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types tell the list view to keep separate recycle pools, which is why getView can
        // reuse convertView without checking which layout it holds.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The header is type 0 and every timetable row is type 1, matching the layouts inflated in
        // getView.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The header branch returns early; all positions after it map to list index position − 1.
        if (position == 0) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_traintime, null);
            }
            ((TextView) convertView.findViewById(R.id.item_find_result)).setText(resultText);
            return convertView;
        }
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_traintimelist, null);
        }
        TrainItem item = list.get(position - 1);
        ((TextView) convertView.findViewById(R.id.item_line)).setText(item.getlineName());
        ((TextView) convertView.findViewById(R.id.item_time)).setText(item.getstartTime());
        ((TextView) convertView.findViewById(R.id.item_lanhuo)).setText(item.getstageName());
        ((TextView) convertView.findViewById(R.id.item_autopart)).setText(item.getaddress());
        ((TextView) convertView.findViewById(R.id.item_commpany)).setText(item.getorganizationName());
        ((TextView) convertView.findViewById(R.id.item_phone)).setText(item.getcontactTel());
        return convertView;
    }
}
