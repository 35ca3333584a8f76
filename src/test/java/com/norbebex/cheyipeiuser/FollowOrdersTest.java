/*
 * Robolectric tests of following the user's orders once they are placed. They cover the my-orders
 * lists (status counts, paging, pull-to-refresh, leaving before a reply), the car, shuttle and
 * express detail screens, the order list's action on each row, and payment by delivery money or by
 * the stubbed Alipay. Orders are created straight through the server API with order(), moved
 * forward with server helpers and onOrder action codes, and the screens are checked against the
 * status the server records. The Alipay stub keeps its answer in a static setting. unpaid() puts
 * it back to UNPAID after every test, so the paid answer one test sets does not reach the next.
 */
package com.norbebex.cheyipeiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.activity.MakeAppraiseCarActivity;
import com.norbebex.cheyipeiuser.ui.activity.MyOrderExpressDetialActivity;
import com.norbebex.cheyipeiuser.ui.activity.MyOrderListActivity;
import com.norbebex.cheyipeiuser.ui.activity.MyOrderListDetialActivity;
import com.norbebex.cheyipeiuser.ui.activity.MyOrderListDetialOtherActivity;
import com.norbebex.cheyipeiuser.ui.activity.MyOrderListStatusActivity;
import com.norbebex.cheyipeiuser.ui.activity.MyOrderPathActivity;
import com.norbebex.cheyipeiuser.ui.activity.OrderListActivity;
import com.norbebex.cheyipeiuser.ui.activity.OrderListDetialActivity;
import com.norbebex.cheyipeiuser.ui.activity.PayActivity;
import com.norbebex.cheyipeiuser.ui.activity.UserLaunchOrderActivity;
import com.norbebex.cheyipeiuser.ui.orderlist.MyOrderListDetialOtherFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FollowOrdersTest extends AppTestBase {
    private static final String PHONE = "13800000001";

    @Before
    public void logIn() {
        UserConstants.USER_LOGIN_ONLY_ID = server.addUser(PHONE, "secret1", "张").id;
        server.approveIdCard(PHONE);
    }

    @After
    public void unpaid() {
        PayTask.setResult(PayTask.UNPAID);
    }

    /** Places an order through the API, as the order screens do; car orders are taken by driver D1. */
    private String order(String code, String extra) throws Exception {
        // Every order is paid online by the consignor. Extra fields are pasted inside the braces,
        // so they start with a comma.
        JSONObject q = new JSONObject("{consignorAddr:'ORG1',consigneeAddr:'ORG4',carType:'MOTO',payer:'CONSIGNOR',"
                + "paymentMethod:'ONLINE'" + extra + "}").put("code", code).put("userId", UserConstants.USER_LOGIN_ONLY_ID);
        String id = server.request(q).getString("consignmentId");
        // Car orders are taken by D1 at once. Shuttle and express orders ("createTMSConsignment")
        // are left untaken unless a test takes them itself.
        if (code.equals("createConsignment")) {
            server.takeOrder(id, "D1");
        }
        return id;
    }

    /** The user's action code on the order, as the order screens send it. */
    private JSONObject onOrder(String code, String id) throws Exception {
        return server.request(new JSONObject().put("code", code).put("consignmentId", id)
                .put("userId", UserConstants.USER_LOGIN_ONLY_ID));
    }

    /** Pulls the list down far enough and lets go, as a user asks for a refresh. */
    private static void pullDown(ListView list) {
        // Each entry is {action, y}. The finger goes down at y 0, moves to y 1000 and lifts at y
        // 1000, all at x 100. MotionEvent.obtain takes down time, event time, action, x, y and
        // meta state.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1000}, {MotionEvent.ACTION_UP, 1000}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 100, touch[1], 0));
        }
    }

    private String carOrder() throws Exception {
        return order("createConsignment", "");
    }

    @Test
    public void myOrdersCountsEachStatusAndListsThem() throws Exception {
        // Three orders, each in its own state: one car order taken and unpaid, one car order paid,
        // one shuttle order not taken. So each of the three status counters reads 1.
        carOrder();
        String paid = carOrder();
        server.alipayPaid(paid);
        order("createTMSConsignment", ",organizationId:'ORG3',startTime:'09:00'");
        UserLaunchOrderActivity home = open(UserLaunchOrderActivity.class, new Intent());
        click(home, R.id.rl_my_record);
        MyOrderListActivity mine = open(MyOrderListActivity.class, next(home, MyOrderListActivity.class));
        waitFor(() -> text(mine, R.id.launch_daitihuo_tv).equals("1"));
        assertEquals("1", text(mine, R.id.launch_daifukuan_tv));
        assertEquals("1", text(mine, R.id.launch_daijiedan_tv));
        // ListView counts header and footer views, so three orders give 1 + 3 + 1.
        waitFor(() -> list(mine, R.id.order_my_order_list_all_fragment_list).getCount() == 1 + 3 + 1);
        // Rows come newest first, so the shuttle order, created last, is child 1. Its carrier
        // fills the person field and the car field stays empty.
        View shuttle = list(mine, R.id.order_my_order_list_all_fragment_list).getChildAt(1);
        assertEquals("徐家汇仓库", ((TextView) shuttle.findViewById(R.id.my_order_all_adapter_person)).getText().toString());
        assertEquals("", ((TextView) shuttle.findViewById(R.id.my_order_all_adapter_car)).getText().toString());

        click(mine, R.id.my_order_list_tab3);
        // This tab leaves one of the three orders.
        waitFor(() -> list(mine, R.id.order_my_order_list_all_fragment_list).getCount() == 1 + 1 + 1);

        click(mine, R.id.launch_daifukuan);
        MyOrderListStatusActivity waiting = open(MyOrderListStatusActivity.class, next(mine, MyOrderListStatusActivity.class));
        ListView list = list(waiting, R.id.order_my_order_list_all_fragment_list);
        waitFor(() -> list(waiting, R.id.order_my_order_list_all_fragment_list).getCount() == 3);
        // The list is looked up again after the wait, so the rows read belong to the loaded list.
        list = list(waiting, R.id.order_my_order_list_all_fragment_list);
        assertEquals("待支付", ((TextView) list.getChildAt(1).findViewById(R.id.my_order_all_adapter_status)).getText().toString());
        // The list opened from this counter has one order, shown as unpaid. Clicking it must open
        // the car order's detail screen.
        list.performItemClick(list.getChildAt(1), 1, 1);
        next(waiting, MyOrderListDetialActivity.class);
    }

    @Test
    public void myOrdersLeftBeforeTheyCameAreDropped() throws Exception {
        carOrder();
        // Both list screens are checked the same way: each one is opened with statusId "2" and
        // destroyed before its list request has been answered.
        for (Class<? extends FragmentActivity> screen : java.util.Arrays.asList(MyOrderListActivity.class,
                MyOrderListStatusActivity.class)) {
            // The screen is left before the main looper runs the list's reply.
            ActivityController<? extends FragmentActivity> mine = Robolectric.buildActivity(screen,
                    new Intent().putExtra("statusId", "2")).create().start().resume();
            // The list fragment is added by a pending transaction. Running it now lets the
            // fragment start loading and show its dialog before that dialog is captured.
            mine.get().getSupportFragmentManager().executePendingTransactions();
            Dialog loading = ShadowDialog.getLatestDialog();
            mine.pause().stop().destroy();
            // The reply arrives after destroy. The test passes only if the loading dialog still
            // ends up dismissed and nothing throws.
            waitFor(() -> !loading.isShowing());
        }
    }

    /** Six orders show five rows, then six after 加载更多; the sixth row opens the oldest order. */
    private static void loadMore(android.app.Activity screen, String oldest) {
        int id = R.id.order_my_order_list_all_fragment_list;
        // A page holds five orders, so six orders first show 1 + 5 + 1. After 加载更多 is clicked they
        // show 1 + 6 + 1.
        waitFor(() -> list(screen, id).getCount() == 1 + 5 + 1);
        click(screen, R.id.more_id);
        waitFor(() -> list(screen, id).getCount() == 1 + 6 + 1);
        // Position 0 is the header and rows run newest first, so position 6 is the sixth row: the
        // first order created.
        list(screen, id).performItemClick(null, 6, 6);
        assertEquals(oldest, next(screen, MyOrderListDetialActivity.class).getStringExtra("consignmentId"));
    }

    @Test
    public void myOrdersLoadTheNextPage() throws Exception {
        String oldest = carOrder();
        for (int i = 0; i < 5; i++) {
            carOrder();
        }
        // Six orders, one more than a page, with the first one created being the oldest.
        loadMore(open(MyOrderListActivity.class, new Intent()), oldest);
    }

    @Test
    public void ordersOfAStatusLoadTheNextPage() throws Exception {
        String oldest = carOrder();
        for (int i = 0; i < 5; i++) {
            carOrder();
        }
        // All six orders are created alike, so the status list for statusId "2" holds all of them,
        // just as the full list does.
        loadMore(open(MyOrderListStatusActivity.class, new Intent().putExtra("statusId", "2")), oldest);
    }

    @Test
    public void pullingMyOrdersDownShowsANewOrder() throws Exception {
        carOrder();
        MyOrderListActivity mine = open(MyOrderListActivity.class, new Intent());
        int id = R.id.order_my_order_list_all_fragment_list;
        waitFor(() -> list(mine, id).getCount() == 1 + 1 + 1);
        // The second order is created after the first load, so only the refresh started by
        // pullDown can bring its row in.
        carOrder();
        pullDown(list(mine, id));
        waitFor(() -> list(mine, id).getCount() == 1 + 2 + 1);
    }

    @Test
    public void carOrderDetailsConfirmReceiptAndOpenTheTracking() throws Exception {
        String id = carOrder();
        server.alipayPaid(id);
        onOrder("deliveryConsignment", id);
        server.driverArrives(id);
        MyOrderListDetialActivity detail = open(MyOrderListDetialActivity.class, new Intent().putExtra("consignmentId", id));
        // The detail shows this status only after pay, delivery and the driver's arrival. It has
        // the confirm-receipt button for the user.
        waitFor(() -> text(detail, R.id.order_detial_toptitle_status).equals("待收货"));
        assertEquals("王先生", text(detail, R.id.order_detial_sijimingzi));
        click(detail, R.id.order_detial_querenshouhuo);
        waitFor(() -> text(detail, R.id.order_detial_toptitle_status).equals("已确认收货"));
        assertEquals("CONFIRM_RECEIPT", server.order(id).status);
        // Once the user confirms receipt, the server records CONFIRM_RECEIPT and the screen hides
        // the button so it cannot be sent again.
        assertEquals(View.GONE, detail.findViewById(R.id.order_detial_querenshouhuo).getVisibility());

        click(detail, R.id.order_detial_genzong);
        MyOrderPathActivity path = open(MyOrderPathActivity.class, next(detail, MyOrderPathActivity.class));
        WebView page = (WebView) path.findViewById(R.id.myorder_paht_webview);
        // The tracking screen loads the map page in a WebView, with the consignment id as its
        // query value.
        assertEquals("http://api.example/sprint/outside/drawMap.jsp?consignmentId=" + id, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void shuttleOrderDetailsAndItsFollowUp() throws Exception {
        String id = order("createTMSConsignment", ",organizationId:'ORG3',startTime:'09:00'");
        server.takeOrder(id, "D2");
        server.alipayPaid(id);
        MyOrderListDetialOtherActivity detail = open(MyOrderListDetialOtherActivity.class,
                new Intent().putExtra("consignmentId", id));
        // The carrier is ORG3's name and the shift is the startTime sent when the order was
        // created.
        waitFor(() -> text(detail, R.id.order_detial_order_chengyunshang).equals("徐家汇仓库"));
        assertEquals("09:00", text(detail, R.id.order_detial_order_xuanzebanci));
        // The fragment keeps the contact and organization to be rated in static fields. They must
        // match ORG3, which the carrier rating screen uses later.
        assertEquals("赵经理", MyOrderListDetialOtherFragment.toappraiseMan);
        assertEquals("ORG3", MyOrderListDetialOtherFragment.asseessee);

        click(detail, R.id.orderdetial_genzong_rl);
        waitFor(() -> text(detail, R.id.myorderlist_follow_dingdanhao).equals(id));
        assertTrue(text(detail, R.id.myorderlist_follow_zhuangtai).startsWith("已支付"));
        ListView parcels = list(detail, R.id.myorderlist_follow_listview);
        // The parcel row is built straight from the adapter, so the step views inside it can be
        // counted without depending on layout. The three steps checked are those on record at this
        // point.
        android.widget.LinearLayout steps = (android.widget.LinearLayout) parcels.getAdapter().getView(0, null, parcels)
                .findViewById(R.id.detial_follow_listview);
        assertEquals(3, steps.getChildCount());

        onOrder("deliveryConsignment", id);
        server.driverArrives(id);
        // The refresh button reloads the detail after the server-side delivery and arrival. Only
        // then does the confirm-receipt button appear.
        click(detail, R.id.right_tv);
        waitFor(() -> "确认收货".equals(text(detail, R.id.order_detial_order_querenshouhuo))
                && detail.findViewById(R.id.order_detial_order_querenshouhuo).isShown());
        click(detail, R.id.order_detial_order_querenshouhuo);
        waitFor(() -> "CONFIRM_RECEIPT".equals(server.order(id).status));
        // After receipt, the same button turns into the rate button, which opens the carrier
        // rating screen.
        waitFor(() -> "评价".equals(text(detail, R.id.order_detial_order_querenshouhuo)));
        click(detail, R.id.order_detial_order_querenshouhuo);
        next(detail, MakeAppraiseCarActivity.class);
    }

    @Test
    public void expressOrderDetailsShowTheStation() throws Exception {
        // ORG2 with no start time makes an express order. Its detail shows the station and its
        // contacts from the server's organization data.
        String id = order("createTMSConsignment", ",organizationId:'ORG2'");
        MyOrderExpressDetialActivity detail = open(MyOrderExpressDetialActivity.class, new Intent().putExtra("consignmentId", id));
        waitFor(() -> text(detail, R.id.order_detial_express_chengyunshang).equals("张江配送中心"));
        assertEquals("02150000002", text(detail, R.id.order_detial_express_zhandiandianhua));
        assertEquals("陈经理", text(detail, R.id.order_detial_express_tihuodianlianxiren));
        assertEquals("孙经理", text(detail, R.id.order_detial_express_xiehuolianxiren));
        assertEquals("02150000004", text(detail, R.id.order_detial_express_xiehuodianhua));
    }

    @Test
    public void orderListActsOnEachOrder() throws Exception {
        String created = order("createConsignment", "");
        onOrder("cancelConsignment", created);
        // This request skips order(), so D1 does not take this order and it has no payer or
        // payment method.
        String open = server.request(new JSONObject("{consignorAddr:'ORG1',consigneeAddr:'ORG4',carType:'MOTO'}")
                .put("code", "createConsignment").put("userId", UserConstants.USER_LOGIN_ONLY_ID)).getString("consignmentId");
        String paid = carOrder();
        server.alipayPaid(paid);
        OrderListActivity list = open(OrderListActivity.class, new Intent().putExtra("statusId", "all"));
        waitFor(() -> list(list, R.id.order_refresh_list).getCount() == 1 + 3 + 1);
        ListView rows = list(list, R.id.order_refresh_list);
        // Rows are newest first. Row 1 is the paid order and shows the pick-up action, row 2 is
        // the untaken order and shows cancel, and row 3 is the cancelled one.
        assertEquals("确认提货", ((TextView) rows.getChildAt(1).findViewById(R.id.item_delivery_tv)).getText().toString());
        rows.getChildAt(1).findViewById(R.id.item_delivery_tv).performClick();
        waitFor(() -> "DELIVERY_STATUS".equals(server.order(paid).status));
        // After the action, the row shows the raw status code sent by the server.
        waitFor(() -> "DELIVERY_STATUS".equals(((TextView) list(list, R.id.order_refresh_list).getChildAt(1)
                .findViewById(R.id.item_order_status)).getText().toString()));
        assertEquals("取消", ((TextView) list(list, R.id.order_refresh_list).getChildAt(2)
                .findViewById(R.id.item_delivery_tv)).getText().toString());
        list(list, R.id.order_refresh_list).getChildAt(2).findViewById(R.id.item_delivery_tv)
                .performClick();
        waitFor(() -> "CANCELLED_STATUS".equals(server.order(open).status));
    }

    @Test
    public void orderListShowsWhyARefreshFailedAndEndsIt() throws Exception {
        carOrder();
        OrderListActivity list = open(OrderListActivity.class, new Intent().putExtra("statusId", "all"));
        waitFor(() -> list(list, R.id.order_refresh_list).getCount() == 1 + 1 + 1);
        // With the server stopped, the refresh fails; the header's progress bar shows while the
        // refresh runs and is hidden once the error toast appears.
        server.stop();
        pullDown(list(list, R.id.order_refresh_list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.head_progressBar).getVisibility());
        waitForToast("世界上最遥远的距离就是没网");
        assertEquals(View.GONE, list.findViewById(R.id.head_progressBar).getVisibility());
    }

    @Test
    public void oneOrderRefreshedShowsWhatItsNewStatusAllows() throws Exception {
        String id = server.request(new JSONObject("{consignorAddr:'ORG1',consigneeAddr:'ORG4',carType:'MOTO',"
                + "payer:'CONSIGNOR',paymentMethod:'ONLINE'}").put("code", "createConsignment")
                .put("userId", UserConstants.USER_LOGIN_ONLY_ID)).getString("consignmentId");
        OrderListDetialActivity detail = open(OrderListDetialActivity.class, new Intent().putExtra("consignmentId", id));
        waitFor(() -> text(detail, R.id.detial_commit_btn).equals("取消"));
        assertEquals("提货点", text(detail, R.id.order_payer_tv));
        assertFalse(detail.findViewById(R.id.order_follow_tv).isShown());

        // Each refresh below follows a server-side step: taking the order leads to pay, and pay
        // plus delivery leads to the waiting title with no action button.
        server.takeOrder(id, "D1");
        click(detail, R.id.top_right_refresh_btn);
        waitFor(() -> text(detail, R.id.detial_commit_btn).equals("立即支付"));
        assertTrue(detail.findViewById(R.id.order_follow_tv).isShown());

        server.alipayPaid(id);
        onOrder("deliveryConsignment", id);
        click(detail, R.id.top_right_refresh_btn);
        waitFor(() -> text(detail, R.id.waiting_title_tv).equals("运单配送中，请耐心等待"));
        assertFalse(detail.findViewById(R.id.detial_commit_btn).isShown());
        server.driverArrives(id);
        onOrder("comfirmRptConsignment", id);
        // Arrival plus confirmed receipt leads to the rate action.
        click(detail, R.id.top_right_refresh_btn);
        waitFor(() -> text(detail, R.id.detial_commit_btn).equals("立即评价"));
        assertTrue(detail.findViewById(R.id.detial_commit_btn).isShown());
    }

    @Test
    public void orderListLoadsTheNextPageAtTheEnd() throws Exception {
        for (int i = 0; i < 6; i++) {
            carOrder();
        }
        OrderListActivity list = open(OrderListActivity.class, new Intent().putExtra("statusId", "ORDERS_STATUS"));
        waitFor(() -> list(list, R.id.order_refresh_list).getCount() == 1 + 5 + 1);
        com.norbebex.cheyipeiuser.ui.view.AutoRefreshListView rows =
                (com.norbebex.cheyipeiuser.ui.view.AutoRefreshListView) list(list, R.id.order_refresh_list);
        assertEquals(View.VISIBLE, list.findViewById(R.id.more).getVisibility());
        // Selecting the last position (the footer) puts the list at its end. The call to
        // onScrollStateChanged with SCROLL_STATE_IDLE then acts as a scroll that has stopped
        // there, which loads the next page.
        rows.setSelection(rows.getCount() - 1);
        list(list, R.id.order_refresh_list);
        rows.onScrollStateChanged(rows, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list(list, R.id.order_refresh_list).getCount() == 1 + 6 + 1);
        // The sixth order is the last one, so the footer swaps from "more" to "load full".
        assertEquals(View.VISIBLE, list.findViewById(R.id.loadFull).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.more).getVisibility());
    }

    @Test
    public void oneOrderOpensPaymentAndUnpaidAlipayLeavesItWaiting() throws Exception {
        String id = carOrder();
        OrderListDetialActivity detail = open(OrderListDetialActivity.class, new Intent().putExtra("consignmentId", id));
        waitFor(() -> text(detail, R.id.detial_commit_btn).equals("立即支付"));
        assertEquals("王先生", text(detail, R.id.driver_name_tv));
        click(detail, R.id.detial_commit_btn);
        PayActivity pay = open(PayActivity.class, next(detail, PayActivity.class));
        // The user's delivery-money balance is not set here, so the tips say none can be used.
        waitFor(() -> text(pay, R.id.pay_psj_tips).equals("无配送金可用"));
        // The fee text starts with one currency character. substring(1) drops it, so a fee shown
        // as "￥30.0" gives 30.0, which must equal the server's amount.
        assertEquals(server.order(id).amount, Double.parseDouble(text(pay, R.id.order_pay_fee).substring(1)), 0.001);

        click(pay, R.id.pay_alipay_im);
        click(pay, R.id.pay_tj_btn);
        // The sleep lets the Alipay call come back. With the stub's UNPAID answer, the screen
        // stays open and the order keeps ORDERS_STATUS.
        Thread.sleep(300);
        waitFor(() -> true);
        assertFalse(pay.isFinishing());
        assertEquals("ORDERS_STATUS", server.order(id).status);
    }

    @Test
    public void deliveryMoneyPaysWhenTheBalanceCovers() throws Exception {
        String id = carOrder();
        // The user's score is the delivery-money balance. 1000 covers the order, so the tips offer
        // it and submitting pays with it.
        server.user(PHONE).score = 1000;
        PayActivity pay = open(PayActivity.class, new Intent().putExtra("order_detial",
                onOrder("searchConsignment", id).getJSONArray("list").getJSONObject(0).toString()));
        waitFor(() -> text(pay, R.id.pay_psj_tips).equals("有配送金可用"));
        click(pay, R.id.pay_tj_btn);
        waitFor(pay::isFinishing);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals("PAID_STATUS", server.order(id).status);
        // The order amount is taken from the balance, so an amount of 30 leaves 970.
        assertEquals(1000 - server.order(id).amount, server.user(PHONE).score, 0.001);
    }

    @Test
    public void paidAlipayAnswerClosesThePayment() throws Exception {
        String id = carOrder();
        // The stub's answer for this test only; unpaid() resets it afterwards.
        PayTask.setResult("resultStatus={9000};memo={};result={success=\"true\"}");
        PayActivity pay = open(PayActivity.class, new Intent().putExtra("order_detial",
                onOrder("searchConsignment", id).getJSONArray("list").getJSONObject(0).toString()));
        click(pay, R.id.pay_alipay_im);
        click(pay, R.id.pay_tj_btn);
        waitFor(pay::isFinishing);
        // A paid answer closes the pay screen and sets the order list's static isfirst flag.
        assertTrue(OrderListActivity.isfirst);
    }
}
