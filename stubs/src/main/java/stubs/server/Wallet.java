// Part of the server stand-in (see ApiServer): each user's account balance, its income (the goods
// money collected on paid orders), withdrawals, withdrawal methods (a 车易 account's are its
// organisation's accounts) and withdrawal password, and the 车易 account a phone user bound.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Wallet {
    /** One user's wallet. */
    static class Account {
        final List<JSONObject> income = new ArrayList<JSONObject>();
        final List<JSONObject> withdrawals = new ArrayList<JSONObject>();
        final List<JSONObject> methods = new ArrayList<JSONObject>();
        String password;
        String boundAccount;

        double balance() {
            double total = 0;
            for (JSONObject entry : income) {
                total += entry.optDouble("codAmount", 0);
            }
            return total - withdrawn();
        }

        double withdrawn() {
            double total = 0;
            for (JSONObject entry : withdrawals) {
                total += entry.optDouble("amount", 0);
            }
            return total;
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private int nextId = 1;
    private final ApiServer server;

    Wallet(ApiServer server) {
        this.server = server;
    }

    Account account(String userId) {
        Account account = accounts.get(userId);
        if (account == null) {
            account = new Account();
            accounts.put(userId, account);
        }
        return account;
    }

    /** The goods money of a paid order becomes the user's income. */
    void paid(Orders.Order order) throws JSONException {
        double cod = order.request.optDouble("codAmount", 0);
        if (cod > 0) {
            account(order.userId).income.add(new JSONObject().put("consignmentId", order.id).put("orderDates", order.createdAt)
                    .put("consigneeAbbreviation", order.consignee.getString("name")).put("targetProvince", "上海市")
                    .put("targetCity", "上海市").put("targetDistrict", order.consignee.getString("district"))
                    .put("targetBlock", order.consignee.getString("block")).put("targetAddress", order.consignee.getString("address"))
                    .put("consigneeContactMan", order.consignee.getString("contactMan"))
                    .put("consigneeContactTel", order.consignee.getString("contactTel")).put("codAmount", String.valueOf(cod)));
        }
    }

    JSONObject handle(String code, JSONObject q, ApiServer.User user) throws JSONException {
        Account account = account(user.id);
        switch (code) {
            case "findForB2BConsignor":
                return ApiServer.ok("").put("list", new JSONObject().put("totalAmount", money(account.balance()))
                        .put("amount", money(account.withdrawn())));
            case "getScoreByB2BUser":
                return ApiServer.ok("").put("score", user.score);
            case "findIncomeDetailForConsignor":
                return ApiServer.ok("").put("list", new JSONArray(account.income)).put("rebateRuleLogList", new JSONArray());
            case "findWithdrawForConsignor":
                return ApiServer.ok("").put("list", new JSONArray(account.withdrawals));
            case "findOrganizationAccount":
                return ApiServer.ok("").put("list", new JSONArray(account.methods));
            case "setWithdrawMethod":
                return setMethod(q, user, account);
            case "getWithdrawPasswordStatus":
                return ApiServer.ok("").put("status", account.password == null ? "NOTSETTING" : "SETTING");
            case "setWithdrawPassword":
                if (account.password != null) {
                    return ApiServer.fail("提现密码已设置");
                }
                return setPassword(account, q.optString("password"), q.optString("confirmPassword"));
            case "changeWithdrawPassword":
                if (account.password == null || !account.password.equals(q.optString("password"))) {
                    return ApiServer.fail("原提现密码错误");
                }
                return setPassword(account, q.optString("newPassword"), q.optString("confirmPassword"));
            case "withdrawForB2BConsignor":
                return withdraw(q, account);
            case "bindB2BUser": {
                ApiServer.User b2b = server.b2bAccount(q.optString("b2bUserName"));
                if (b2b == null || !b2b.password.equals(q.optString("b2bPassword"))) {
                    return ApiServer.fail("车易安帐号或密码错误");
                }
                account.boundAccount = b2b.phone;
                return ApiServer.ok("绑定成功");
            }
            default:
                return null;
        }
    }

    static String money(double amount) {
        return String.format(java.util.Locale.US, "%.2f", amount);
    }

    private JSONObject setMethod(JSONObject q, ApiServer.User user, Account account) throws JSONException {
        boolean bank = "BANK".equals(q.optString("methodType"));
        if (q.optString("withdrawAccount").isEmpty() || bank && (q.optString("userName").isEmpty() || q.optString("withdrawBank").isEmpty())) {
            return ApiServer.fail("请填写完整");
        }
        JSONObject method = null;
        for (JSONObject old : account.methods) {
            if (old.optString("withdrawMethodId").equals(q.optString("withdrawMethodId"))) {
                method = old;
            }
        }
        if (method == null) {
            method = new JSONObject().put("withdrawMethodId", "WM" + nextId++).put("userId", user.id);
            account.methods.add(method);
        }
        method.put("methodType", bank ? "BANK" : "ALIPAY").put("withdrawAccount", q.optString("withdrawAccount"))
                .put("userName", bank ? q.optString("userName") : user.name).put("withdrawBank", bank ? q.optString("withdrawBank") : "");
        return ApiServer.ok("保存成功");
    }

    private static JSONObject setPassword(Account account, String password, String confirm) throws JSONException {
        if (!password.matches("[0-9]{6}")) {
            return ApiServer.fail("提现密码为六位数字");
        }
        if (!password.equals(confirm)) {
            return ApiServer.fail("两次输入的密码不一致");
        }
        account.password = password;
        return ApiServer.ok("提现密码已设置");
    }

    /** Takes money out; a first withdrawal also sets the password it brings. */
    private JSONObject withdraw(JSONObject q, Account account) throws JSONException {
        String password = q.optString("withdrawPwd");
        if (account.password == null) {
            JSONObject set = setPassword(account, password, password);
            if (!set.getBoolean("ret")) {
                return set;
            }
        } else if (!account.password.equals(password)) {
            return ApiServer.fail("提现密码错误");
        }
        double amount = q.optDouble("amount", 0);
        if (amount <= 0) {
            return ApiServer.fail("请输入正确的提现金额");
        }
        if (amount > account.balance() + 1e-9) {
            return ApiServer.fail("提现金额不能大于余额");
        }
        account.withdrawals.add(new JSONObject().put("withdrawId", "W" + nextId++).put("withdrawDates", Orders.now())
                .put("amount", money(amount)).put("methodType", q.optString("methodType"))
                .put("withdrawAccount", q.optString("withdrawAccount")).put("accountUserName", q.optString("accountUserName"))
                .put("withdrawBank", bankOf(account, q.optString("organizationAccountId"))).put("statusId", "APPLY"));
        return ApiServer.ok("提现申请已提交");
    }

    private static String bankOf(Account account, String methodId) {
        for (JSONObject method : account.methods) {
            // A phone user's own method, or an organisation's account of a 车易 account.
            if (method.optString("withdrawMethodId", method.optString("organizationAccountId")).equals(methodId)) {
                return method.optString("withdrawBank", method.optString("bankName"));
            }
        }
        return "";
    }
}
