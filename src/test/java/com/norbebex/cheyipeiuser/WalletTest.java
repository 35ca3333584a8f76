/*
 * Exercises the wallet screens under Robolectric against the stub API server: the account balance
 * and its entries, withdrawals guarded by a withdrawal password, withdrawal methods, organisation
 * accounts for B2B logins, binding a B2B account whose delivery money then pays an order, and
 * setting and changing the withdrawal password. Before each test a user is registered, ID-approved
 * and given one paid cash-on-delivery order of 50 and one bank withdrawal method, so each test
 * starts with a balance of 50 and exactly one method. The request helper makes raw API calls as
 * the logged-in user for setup, while passwordDialog, password and applyFor drive the withdrawal
 * flow that several tests share.
 */
package com.norbebex.cheyipeiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.activity.ApplyForMoneyActivity;
import com.norbebex.cheyipeiuser.ui.activity.BankCardSelectActivity;
import com.norbebex.cheyipeiuser.ui.activity.BindAccountActivity;
import com.norbebex.cheyipeiuser.ui.activity.PayActivity;
import com.norbebex.cheyipeiuser.ui.activity.ResetGetCashPasswdActivity;
import com.norbebex.cheyipeiuser.ui.activity.SettingActivity;
import com.norbebex.cheyipeiuser.ui.activity.UserAccountActivity;
import com.norbebex.cheyipeiuser.ui.activity.UserEarningInfoActivity;
import com.norbebex.cheyipeiuser.ui.activity.UserGetCashMethodActivity;
import com.norbebex.cheyipeiuser.ui.activity.UserGetCashRecordActivity;
import com.norbebex.cheyipeiuser.ui.activity.UserLaunchOrderActivity;
import com.norbebex.cheyipeiuser.ui.activity.UserMainActivity;
import com.norbebex.cheyipeiuser.ui.activity.UserNewGetCashMethodActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class WalletTest extends AppTestBase {
    private static final String PHONE = "13800000001";

    /**
     * Setup goes create, take by D1, pay, as an order would; the cash-on-delivery amount of 50
     * becomes the balance shown as ￥50.00. isBindUser is reset because the binding test sets it.
     */
    @Before
    public void logIn() throws Exception {
        UserConstants.USER_LOGIN_ID = PHONE;
        UserConstants.USER_LOGIN_ONLY_ID = server.addUser(PHONE, "secret1", "张").id;
        UserConstants.userLoginRole = "MD";
        UserConstants.isBindUser = false;
        server.approveIdCard(PHONE);
        String id = request("createConsignment", "consignorAddr:'ORG1',consigneeAddr:'ORG4',carType:'MOTO',codAmount:'50'")
                .getString("consignmentId");
        server.takeOrder(id, "D1");
        server.alipayPaid(id);
        request("setWithdrawMethod", "methodType:'BANK',withdrawAccount:'6222000011112222',withdrawBank:'招商银行',userName:'张三'");
    }

    /**
     * Wraps fields in braces and parses them with org.json, which accepts unquoted keys and
     * single-quoted values, then adds code and userId; userId comes from USER_LOGIN_ONLY_ID, so
     * that must be set first, and empty fields give just those two keys.
     */
    private JSONObject request(String code, String fields) throws Exception {
        return server.request(new JSONObject("{" + fields + "}").put("code", code).put("userId", UserConstants.USER_LOGIN_ONLY_ID));
    }

    /** The withdrawal dialog that shows, null while none does. */
    private static Dialog passwordDialog() {
        // Scans every dialog shown so far and keeps the last one still showing that contains the
        // password field, so a newer password dialog wins over an older one.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.password_text) != null) {
                found = dialog;
            }
        }
        return found;
    }

    /** Types the password into the withdrawal dialog and presses its button. */
    private static void password(String digits) {
        // Throws NullPointerException when no password dialog is showing, so callers wait on
        // passwordDialog first.
        Dialog dialog = passwordDialog();
        ((EditText) dialog.findViewById(R.id.password_text)).setText(digits);
        dialog.findViewById(R.id.next_tixain_btn).performClick();
    }

    /**
     * The balance is formatted to two decimals with Locale.US, so 50 becomes 50.00 with a dot, the
     * same yue extra the account screen passes; the helper then waits for the single method,
     * selects it, types the amount and submits.
     */
    private ApplyForMoneyActivity applyFor(String amount) {
        ApplyForMoneyActivity apply = open(ApplyForMoneyActivity.class,
                new Intent().putExtra("yue", String.format(java.util.Locale.US, "%.2f", server.balance(UserConstants.USER_LOGIN_ID))));
        waitFor(() -> list(apply, R.id.get_cash_method_lv).getCount() == 1);
        list(apply, R.id.get_cash_method_lv).performItemClick(null, 0, 0);
        type(apply, R.id.yue_et, amount);
        click(apply, R.id.top_right_btn);
        return apply;
    }

    @Test
    public void accountShowsTheBalanceAndOpensItsEntries() {
        UserLaunchOrderActivity home = open(UserLaunchOrderActivity.class, new Intent());
        click(home, R.id.rl_account);
        UserAccountActivity account = open(UserAccountActivity.class, next(home, UserAccountActivity.class));
        // The balance loads asynchronously, and nothing has been withdrawn yet.
        waitFor(() -> text(account, R.id.account_yue_tv).equals("￥50.00"));
        assertEquals("￥0.00", text(account, R.id.yitixian_tv));
        Object[][] entries = {{R.id.user_earning_rl, UserEarningInfoActivity.class},
                {R.id.user_get_cash_record_rl, UserGetCashRecordActivity.class},
                {R.id.user_get_cash_method_rl, UserGetCashMethodActivity.class}};
        for (Object[] entry : entries) {
            click(account, (Integer) entry[0]);
            next(account, (Class<?>) entry[1]);
        }
        // The withdraw button passes the balance on in the same two-decimal format applyFor
        // builds.
        click(account, R.id.idcard_commit_btn);
        assertEquals("50.00", next(account, ApplyForMoneyActivity.class).getStringExtra("yue"));

        UserEarningInfoActivity earnings = open(UserEarningInfoActivity.class, new Intent());
        waitFor(() -> list(earnings, R.id.earning_info_lv).getCount() == 1);
        // The earnings list shows the one paid order's amount with a single decimal place.
        assertEquals("¥50.0", ((TextView) list(earnings, R.id.earning_info_lv).getChildAt(0).findViewById(R.id.tv_cod_amount))
                .getText().toString());
    }

    @Test
    public void withdrawalSetsThePasswordLowersTheBalanceAndIsRecorded() {
        // 60 exceeds the balance of 50, so it is refused with a toast.
        applyFor("60");
        waitForToast("提现金额不能大于余额");

        ApplyForMoneyActivity apply = applyFor("20");
        waitFor(() -> passwordDialog() != null);
        // With no password set yet, the password is typed twice, and afterwards the withdrawal of
        // 20 goes through, taking the balance from 50 to 30.
        password("123456");
        password("123456");
        waitFor(apply::isFinishing);
        assertEquals(30, server.balance(PHONE), 0.001);

        UserGetCashRecordActivity records = open(UserGetCashRecordActivity.class, new Intent());
        waitFor(() -> list(records, R.id.earning_info_lv).getCount() == 1);
        // The record shows the amount with a leading dash and two decimals.
        assertEquals("—20.00", ((TextView) list(records, R.id.earning_info_lv).getChildAt(0).findViewById(R.id.tv_amount))
                .getText().toString());

        ApplyForMoneyActivity again = applyFor("10");
        // Once a password exists, the test waits until the dialog's button reads the confirm label
        // so the wrong password goes to that step; the balance stays 30 and the screen stays open.
        waitFor(() -> passwordDialog() != null
                && "确认提现".equals(((TextView) passwordDialog().findViewById(R.id.next_tixain_btn)).getText()));
        password("654321");
        waitForToast("提现密码错误");
        assertEquals(30, server.balance(PHONE), 0.001);
        assertTrue(!again.isFinishing());
    }

    @Test
    public void newBankCardMethodIsSavedAndListed() {
        UserGetCashMethodActivity methods = open(UserGetCashMethodActivity.class, new Intent());
        waitFor(() -> list(methods, R.id.earning_info_lv).getCount() == 1);
        click(methods, R.id.title_right_btn);
        UserNewGetCashMethodActivity method = open(UserNewGetCashMethodActivity.class,
                next(methods, UserNewGetCashMethodActivity.class));
        type(method, R.id.name_et, "张三");
        type(method, R.id.card_num_et, "6217000099998888");
        click(method, R.id.topRightBut);
        // Saving without a bank chosen is refused with this toast.
        assertEquals("请选择银行卡", ShadowToast.getTextOfLatestToast());
        click(method, R.id.user_info_rl);
        Intent pick = shadowOf(method).getNextStartedActivityForResult().intent;
        BankCardSelectActivity banks = open(BankCardSelectActivity.class, pick);
        // Picks list position 5; the chosen bank comes back in the result and is shown on the
        // form.
        list(banks, R.id.bank_card_list_lv).performItemClick(null, 5, 5);
        shadowOf(method).receiveResult(pick, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("中国建设银行", text(method, R.id.bank_name_tv));
        click(method, R.id.topRightBut);
        waitFor(method::isFinishing);

        UserGetCashMethodActivity again = open(UserGetCashMethodActivity.class, new Intent());
        waitFor(() -> list(again, R.id.earning_info_lv).getCount() == 2);
        // The new method is second after logIn's; the card number is masked down to its last four
        // digits.
        assertEquals("张三 中国建设银行 ****  ****  ****  8888", ((TextView) list(again, R.id.earning_info_lv).getChildAt(1)
                .findViewById(R.id.tv_numbur)).getText().toString());
        // Its edit button opens the form with the full, unmasked account number in the
        // withdrawAccount extra.
        list(again, R.id.earning_info_lv).getChildAt(1).findViewById(R.id.btnEdit).performClick();
        Intent edit = next(again, UserNewGetCashMethodActivity.class);
        assertEquals("6217000099998888", edit.getStringExtra("withdrawAccount"));
    }

    @Test
    public void aCheyiAccountWithdrawsToItsOrganisationsAccount() throws Exception {
        // Replaces logIn's session with a B2B account whose withdrawal method is the organisation
        // account set on the server.
        UserConstants.USER_LOGIN_ID = "cy001";
        UserConstants.USER_LOGIN_ONLY_ID = server.addB2BAccount("cy001", "b2bpass").id;
        UserConstants.userLoginRole = "B2B";
        server.setOrganizationAccount("cy001", "1", "6222000033334444", "陆家嘴物流", "工商银行");
        // This paid order of 40 is the B2B account's balance, so withdrawing 25 leaves 15.
        server.alipayPaid(request("createTMSConsignment", "consignorAddr:'ORG1',consigneeAddr:'ORG4',organizationId:'ORG3',"
                + "startTime:'09:00',codAmount:'40'").getString("consignmentId"));
        UserGetCashMethodActivity methods = open(UserGetCashMethodActivity.class, new Intent());
        waitFor(() -> list(methods, R.id.earning_info_lv).getCount() == 1);
        assertEquals("如需更改提现账号,请联系您的业务专员", text(methods, R.id.get_cash_method_none));
        assertEquals("陆家嘴物流 工商银行 ****  ****  ****  4444", ((TextView) list(methods, R.id.earning_info_lv).getChildAt(0)
                .findViewById(R.id.tv_numbur)).getText().toString());

        ApplyForMoneyActivity apply = applyFor("25");
        waitFor(() -> passwordDialog() != null);
        password("123456");
        password("123456");
        waitFor(apply::isFinishing);
        assertEquals(15, server.balance("cy001"), 0.001);
        UserGetCashRecordActivity records = open(UserGetCashRecordActivity.class, new Intent());
        waitFor(() -> list(records, R.id.earning_info_lv).getCount() == 1);
        // The record formats the same account differently: two spaces between name and bank and
        // none before the mask.
        assertEquals("陆家嘴物流  工商银行****  ****  ****  4444", ((TextView) list(records, R.id.earning_info_lv).getChildAt(0)
                .findViewById(R.id.card_num_tv)).getText().toString());
    }

    @Test
    public void aBoundCheyiAccountStaysBoundAndPaysWithItsDeliveryMoney() throws Exception {
        // A B2B account holding 100 in delivery money, which the bind screen then links to the
        // phone login.
        server.addB2BAccount("cy001", "b2bpass");
        server.creditDeliveryMoney("cy001", 100);
        SettingActivity settings = open(SettingActivity.class, new Intent());
        click(settings, R.id.settint_bind_rl);
        BindAccountActivity bind = open(BindAccountActivity.class, next(settings, BindAccountActivity.class));
        type(bind, R.id.bind_account_cheyi_ed, "cy001");
        type(bind, R.id.bind_account_pwd_ed, "wrong");
        click(bind, R.id.rigth_btn);
        waitForToast("车易安帐号或密码错误");
        type(bind, R.id.bind_account_pwd_ed, "b2bpass");
        click(bind, R.id.rigth_btn);
        waitFor(() -> UserConstants.isBindUser);
        // After a successful bind the password row is hidden.
        assertEquals(View.GONE, bind.findViewById(R.id.bind_account_pwd_ll).getVisibility());

        // Clearing the statics and storing auto-login credentials in preferences stands for a
        // fresh start: the start screen must log in on its own and go to home, and the binding
        // must still show afterwards.
        UserConstants.clear();
        settings.getSharedPreferences(UserConstants.CHEYI_USER_INFO, android.content.Context.MODE_PRIVATE).edit()
                .putBoolean("cheyi_user_auto_login", true).putString("cheyi_user_id", PHONE).putString("cheyi_user_pwd", "secret1").commit();
        waitForNext(Robolectric.buildActivity(UserMainActivity.class).setup().get(), UserLaunchOrderActivity.class);
        BindAccountActivity bound = open(BindAccountActivity.class, new Intent());
        assertEquals("cy001", text(bound, R.id.bind_account_cheyi_ed));
        assertEquals(View.GONE, bound.findViewById(R.id.bind_account_pwd_ll).getVisibility());
        String id = request("createConsignment", "consignorAddr:'ORG1',consigneeAddr:'ORG4',carType:'MOTO'").getString("consignmentId");
        server.takeOrder(id, "D1");
        // The order reaches PayActivity as JSON text in the order_detial extra, taken from a
        // searchConsignment response.
        PayActivity pay = open(PayActivity.class, new Intent().putExtra("order_detial", request("searchConsignment",
                "consignmentId:'" + id + "'").getJSONArray("list").getJSONObject(0).toString()));
        waitFor(() -> text(pay, R.id.pay_psj_tips).equals("有配送金可用"));
        click(pay, R.id.pay_tj_btn);
        waitFor(pay::isFinishing);
        // Paying draws the order amount from the bound account's delivery money, so its score
        // falls from 100 by exactly that amount.
        assertEquals(100 - server.order(id).amount, server.user("cy001").score, 0.001);
    }

    @Test
    public void withdrawalPasswordIsSetThenChanged() throws Exception {
        SettingActivity settings = open(SettingActivity.class, new Intent());
        click(settings, R.id.setting_getcashpasswd_rl);
        ResetGetCashPasswdActivity set = open(ResetGetCashPasswdActivity.class, next(settings, ResetGetCashPasswdActivity.class));
        // With no password set, the old-password field is hidden once the status loads.
        waitFor(() -> set.findViewById(R.id.old_passwd_et).getVisibility() == View.GONE);
        type(set, R.id.new_passwd_et, "123456");
        type(set, R.id.confirm_new_passwd_et, "123457");
        click(set, R.id.commit_btn);
        // Mismatched new and confirm entries are refused locally with this toast.
        assertEquals("密码和重置密码不一致,请重新输入.", ShadowToast.getTextOfLatestToast());
        type(set, R.id.confirm_new_passwd_et, "123456");
        click(set, R.id.commit_btn);
        waitFor(set::isFinishing);
        // The server then reports the status SETTING.
        assertEquals("SETTING", request("getWithdrawPasswordStatus", "").getString("status"));

        ResetGetCashPasswdActivity change = open(ResetGetCashPasswdActivity.class, new Intent());
        // The second open shows a loading dialog; waiting for it to close ensures the screen is in
        // its change mode before typing.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        type(change, R.id.old_passwd_et, "000000");
        type(change, R.id.new_passwd_et, "222222");
        type(change, R.id.confirm_new_passwd_et, "222222");
        click(change, R.id.commit_btn);
        // A wrong old password is refused; retyping the right one with the same new entries then
        // saves.
        waitForToast("原提现密码错误");
        type(change, R.id.old_passwd_et, "123456");
        click(change, R.id.commit_btn);
        waitFor(change::isFinishing);
    }
}
