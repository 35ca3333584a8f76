/*
 * Adapter that lists withdrawal accounts. A bank card shows as its holder, bank and last four
 * digits; any other account is shown in full. Each row's edit button opens
 * UserNewGetCashMethodActivity with the account's method type, holder, account, bank and id as
 * extras. Rows are reused through convertView, and the list is read on each bind.
 */
package com.norbebex.cheyipeiuser.ui.view.scrolldelete;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.model.AccountModel;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.activity.UserNewGetCashMethodActivity;

import java.util.List;

/**
 * 提现方式列表：银行卡只显示卡号后四位，编辑按钮打开编辑页
 */
public class DeleteAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list is kept as is, so its changes appear once notifyDataSetChanged runs.
     */
    private final List<AccountModel> list;

    public DeleteAdapter(Context context, List<AccountModel> list) {
        this.context = context;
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
            // Inflated without a parent, so the row root's own layout params are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_delete2, null);
        }
        final AccountModel account = list.get(position);
        // Account type "1" is a bank card, and every other value is shown as Alipay.
        final boolean bank = "1".equals(account.getAccountType());
        TextView name = (TextView) convertView.findViewById(R.id.tv_payment_name);
        TextView number = (TextView) convertView.findViewById(R.id.tv_numbur);
        if (bank) {
            String stem = account.getAccount();
            name.setText("银行卡");
            // Math.max keeps short numbers whole, so "123" stays "123" while "6222001234" shows as
            // "1234".
            number.setText(account.getAccountHolder() + " " + account.getBankName() + " ****  ****  ****  "
                    + stem.substring(Math.max(0, stem.length() - 4)));
        } else {
            name.setText("支付宝");
            number.setText(account.getAccount());
        }
        // The listener is set again on every bind, so a reused row never keeps the previous
        // account's listener.
        convertView.findViewById(R.id.btnEdit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserNewGetCashMethodActivity.class);
                // BANK or ALIPAY follows the same type test that chose the row's label.
                intent.putExtra("methodType", bank ? "BANK" : "ALIPAY");
                intent.putExtra("userName", account.getAccountHolder());
                intent.putExtra("withdrawAccount", account.getAccount());
                intent.putExtra("withdrawBank", account.getBankName());
                intent.putExtra("withdrawMethodId", account.getOrganizationAccountId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
