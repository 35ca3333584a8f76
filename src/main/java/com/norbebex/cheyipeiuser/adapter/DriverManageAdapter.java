/*
 * Lists drivers with their name, phone, car type and status, plus a button for making a driver the
 * default. An item's showIndex of "1" marks it as default; the button reads "set as default" for
 * any other value. Clicking a non-default row posts a setDefaultDriver JSON request. When the
 * reply's ret is true, every item's showIndex is reset, the clicked one becomes "1", and the
 * adapter redraws. The items' showIndex flags are the state shared between the drawing code and
 * the request callback.
 */
package com.norbebex.cheyipeiuser.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.entity.DriverManageItem;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.base.CheyiRequestCallBack;
import com.norbebex.cheyipeiuser.utils.CommonTools;
import com.norbebex.cheyipeiuser.utils.MakeUrls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 司机管理适配器
 *
 */
public class DriverManageAdapter extends BaseAdapter {
    Context context;
    ArrayList<DriverManageItem> list;
    /**
     * Stays false under the two-argument constructor, which hides the select button on every row.
     */
    boolean showSelectButton;

    public DriverManageAdapter(Context context, ArrayList<DriverManageItem> list) {
        this.context = context;
        this.list = list;
    }

    public DriverManageAdapter(Context context, ArrayList<DriverManageItem> list, boolean showSelectButton) {
        this.context = context;
        this.list = list;
        this.showSelectButton = showSelectButton;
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
        final DriverManageItem item = list.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.driver_manage_adapter, null);
            holder.select_btn = (TextView) convertView.findViewById(R.id.select_btn);
            holder.name = (TextView) convertView.findViewById(R.id.driver_name);
            holder.phone = (TextView) convertView.findViewById(R.id.driver_phone);
            holder.cartype = (TextView) convertView.findViewById(R.id.driver_cartype);
            holder.status = (TextView) convertView.findViewById(R.id.driver_status);

            // Visibility is set only when a row is inflated; the flag is set only in the
            // constructors, so recycled rows already have the right visibility.
            if (!showSelectButton) {
                holder.select_btn.setVisibility(View.GONE);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(item.getName());
        holder.phone.setText(item.getPhone());
        holder.cartype.setText(item.getCartype());
        holder.status.setText(item.getStatus());

        // A fresh listener is attached on every bind, so a click captures this row's item and
        // position rather than those of the row the view last showed.
        holder.select_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Clicking the row that is already default does nothing; any other value,
                // including null, sends the request, because "1".equals(null) is false.
                if (!"1".equals(item.getShowIndex())) {
                    JSONObject json = new JSONObject();
                    try {
                        // The request body holds the operation code, the chosen driver's
                        // userHoldId, the logged-in user id and this device's id.
                        json.put("code", "setDefaultDriver");
                        json.put("userHoldId", item.getUserHoldId());
                        json.put("userId", UserConstants.USER_LOGIN_ONLY_ID);
                        json.put("deviceNo", CommonTools.getDeviceId(context));
                        // The JSON object is turned into its text form by string concatenation,
                        // and the message string goes to the callback as its progress text.
                        setDefaultDriver(context, "" + json, "修改默认中。。", position);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        // Both branches restyle the button because recycled views carry the previous row's look.
        if (!"1".equals(item.getShowIndex())) {
            holder.select_btn.setText("设为默认");
            holder.select_btn.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.select_btn.setTextColor(context.getResources().getColor(R.color.blue_light));
        } else {
            holder.select_btn.setText("已为默认");
            holder.select_btn.setBackgroundResource(R.drawable.button_blue);
            holder.select_btn.setTextColor(context.getResources().getColor(R.color.white));
        }

        convertView.setTag(holder);
        return convertView;
    }

    class ViewHolder {
        TextView select_btn;
        TextView name;
        TextView phone;
        TextView cartype;
        TextView status;
    }

    /**
     * Posts jsonStr as a UTF-8 JSON body to the code URL, and msg goes to CheyiRequestCallBack.
     * When ret is true, it marks position as default, clears every other row and refreshes the
     * list.
     */
    public void setDefaultDriver(final Context context, String jsonStr, String msg, final int position) {

        Log.e("getappraiseFragment请求字段", jsonStr);
        RequestParams params = new RequestParams();
        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonStr, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The body is marked as UTF-8 JSON so the server can parse it.
        entity.setContentEncoding("UTF-8");
        entity.setContentType("application/json");
        params.setBodyEntity(entity);

        // HttpUtils.send works asynchronously, so this method returns before the default changes;
        // the list is updated only inside onSuccess.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, MakeUrls.makeCodeUrl(),
                params, new CheyiRequestCallBack<String>(context, msg) {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The base callback's handling runs before the body is parsed.
                        super.onSuccess(responseInfo);
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            // getBoolean throws JSONException when ret is missing or not
                            // boolean-like; the catch then leaves every flag unchanged.
                            if (json.getBoolean("ret")) {
                                CommonTools.showShortToast(context, json.getString("msg"));
                                // The old default may be a row not drawn yet, so every row is
                                // cleared before this one is marked.
                                for (DriverManageItem other : list) {
                                    other.setShowIndex("0");
                                }
                                // For example, flags ["1","0","0"] with a click on position 2
                                // become ["0","0","0"] and then ["0","0","1"]. The redraw then
                                // styles the last row as the default.
                                list.get(position).setShowIndex("1");
                                DriverManageAdapter.this.notifyDataSetChanged();
                            } else {
                                // On ret false, only the server's msg is shown and the flags stay
                                // as they were.
                                CommonTools.showShortToast(context, json.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }
}
