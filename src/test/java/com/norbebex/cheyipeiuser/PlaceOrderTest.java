/*
 * Robolectric tests of placing orders. They cover choosing addresses and a way in the chooser,
 * placing car, shuttle and express orders, sending an order to a chosen favourite driver, the
 * waiting screen's cancel, resend and push-driven move on, and the timetable search. logIn sets
 * the app's static login state and puts one consignor and one consignee address in the user's book
 * on the server. pickAddress picks from that book by running the address book activity and handing
 * its result back to the chooser. Placed orders are checked through server.orders, whose first
 * entry holds the request the screen sent.
 */
package com.norbebex.cheyipeiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.activity.ChooseTrasnportWayActivity;
import com.norbebex.cheyipeiuser.ui.activity.LanchExpressActivity;
import com.norbebex.cheyipeiuser.ui.activity.LaunchCarActivity;
import com.norbebex.cheyipeiuser.ui.activity.LauncherShuttleActivity;
import com.norbebex.cheyipeiuser.ui.activity.OrderListActivity;
import com.norbebex.cheyipeiuser.ui.activity.OrderWaitingActivity;
import com.norbebex.cheyipeiuser.ui.activity.SelectDriverActivity;
import com.norbebex.cheyipeiuser.ui.activity.TrainTimeActivity;
import com.norbebex.cheyipeiuser.ui.activity.UserAddAddressActivity;
import com.norbebex.cheyipeiuser.ui.activity.UserLaunchOrderActivity;

import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Orders;

public class PlaceOrderTest extends AppTestBase {
    private static final String PHONE = "13800000001";

    @Before
    public void logIn() throws Exception {
        UserConstants.USER_LOGIN_ONLY_ID = server.addUser(PHONE, "secret1", "张").id;
        // Screens read these static flags directly, so they are set along with the server's state.
        // carOrderNeedsTheIdCardApproved clears IS_ID_CARD_APPROVE to see the screen refuse.
        UserConstants.userLoginRole = "MD";
        UserConstants.isBindUser = true;
        server.approveIdCard(PHONE);
        UserConstants.IS_ID_CARD_APPROVE = true;
        // One book entry of each kind, so each address button's book has a first entry to pick.
        server.addToBook(PHONE, "OA1", "CONSIGNOR_ADDR");
        server.addToBook(PHONE, "OA4", "CONSIGNEE_ADDR");
    }

    /** Picks the first address of the book that the chooser opens for the address button. */
    private static void pickAddress(Activity chooser, int button) {
        click(chooser, button);
        // Robolectric does not run the started activity by itself. The test builds the address
        // book from the very intent the chooser asked with, picks its first row, and passes the
        // book's result code and intent back through receiveResult.
        Intent asked = shadowOf(chooser).getNextStartedActivityForResult().intent;
        UserAddAddressActivity book = Robolectric.buildActivity(UserAddAddressActivity.class, asked).setup().get();
        waitFor(() -> laidOut((ListView) book.findViewById(R.id.address_list)).getCount() > 0);
        ((ListView) book.findViewById(R.id.address_list)).performItemClick(null, 0, 0);
        shadowOf(chooser).receiveResult(asked, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
    }

    private ChooseTrasnportWayActivity chooserWithAddresses() {
        UserLaunchOrderActivity home = open(UserLaunchOrderActivity.class, new Intent());
        click(home, R.id.iv_fh);
        ChooseTrasnportWayActivity chooser = open(ChooseTrasnportWayActivity.class,
                next(home, ChooseTrasnportWayActivity.class));
        pickAddress(chooser, R.id.launch_order_ui_ti_btn);
        pickAddress(chooser, R.id.launch_order_ui_xie_btn);
        // The pickup button now shows the street of the picked consignor address.
        assertEquals("世纪大道100号", ((TextView) chooser.findViewById(R.id.launch_order_ui_ti_btn)).getText().toString());
        waitForTheWays(chooser);
        return chooser;
    }

    /** The chooser's ways come from the server; the test waits for them so no reply outlives it. */
    private static void waitForTheWays(ChooseTrasnportWayActivity chooser) {
        // The stub server offers four express ways and four bus shifts; both must have arrived.
        waitFor(() -> ((GridView) chooser.findViewById(R.id.choose_trans_way_express_grid)).getCount() == 4
                && ((ListView) chooser.findViewById(R.id.choose_transport_way_bus_list)).getCount() == 4);
    }

    private static void confirm(int button) {
        // The dialog is taken as the latest one shown, so confirm must directly follow the click
        // that opened it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(button).performClick();
    }

    private OrderWaitingActivity waiting(Activity from) {
        // The waiting screen starts only once the order reply comes back, so the test waits for it
        // to be started.
        return open(OrderWaitingActivity.class, waitForNext(from, OrderWaitingActivity.class));
    }

    @Test
    public void carOrderIsPricedPlacedAndWaitsForADriver() throws Exception {
        ChooseTrasnportWayActivity chooser = chooserWithAddresses();
        click(chooser, R.id.choose_trans_way_vin_rl);
        click(chooser, R.id.choose_trans_way_commit_btn);
        LaunchCarActivity car = open(LaunchCarActivity.class, next(chooser, LaunchCarActivity.class));
        // The price text needs more than one character, which shows the priced reply has filled it
        // in.
        waitFor(() -> ((TextView) car.findViewById(R.id.launch_price_tv)).length() > 1);
        String price = ((TextView) car.findViewById(R.id.launch_price_tv)).getText().toString();
        assertTrue(((TextView) car.findViewById(R.id.launch_km_tv)).getText().toString().matches("约[0-9.]+公里"));
        assertEquals("微面", ((TextView) car.findViewById(R.id.launcher_car_carrier_tv)).getText().toString());

        type(car, R.id.launch_msg, "易碎");
        click(car, R.id.launch_commit_btn);
        confirm(R.id.dia_commit_btn);
        OrderWaitingActivity waiting = waiting(car);
        Orders.Order order = server.orders(PHONE).get(0);
        assertEquals("1", order.typeId);
        // The car way chosen in the chooser is sent as MINI_VAN and shown as "微面"; typeId "1"
        // marks a car order.
        assertEquals("MINI_VAN", order.request.getString("carType"));
        assertEquals("易碎", order.request.getString("comments"));
        assertEquals("CREATED_STATUS", order.status);
        // The shown price is the currency sign followed by the server's amount as Java prints it.
        assertEquals("￥" + order.amount, price);
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.again_btn).getVisibility());
    }

    @Test
    public void carOrderNeedsTheIdCardApproved() {
        UserConstants.IS_ID_CARD_APPROVE = false;
        // The order's addresses are passed as a JSON string, so the car screen opens without the
        // chooser.
        LaunchCarActivity car = open(LaunchCarActivity.class, new Intent().putExtra("launch_order_addr",
                "{consignorAddr:'ORG1',consigneeAddr:'ORG4',postalAddressId_t:'a',postalAddressId_x:'b',carType:'MOTO'}"));
        assertEquals(View.VISIBLE, car.findViewById(R.id.car_approve_ll).getVisibility());
        // Without an approved id card, the approval prompt shows and the commit button cannot be
        // clicked.
        assertFalse(car.findViewById(R.id.launch_commit_btn).isClickable());
    }

    @Test
    public void chooserChecksTheAddressesAndTheWay() {
        ChooseTrasnportWayActivity chooser = open(ChooseTrasnportWayActivity.class, new Intent());
        // The chooser checks the addresses first and the way second, each with its own toast.
        click(chooser, R.id.choose_trans_way_commit_btn);
        assertEquals("请选择发货地址", ShadowToast.getTextOfLatestToast());
        pickAddress(chooser, R.id.launch_order_ui_ti_btn);
        pickAddress(chooser, R.id.launch_order_ui_xie_btn);
        click(chooser, R.id.choose_trans_way_commit_btn);
        assertEquals("请选择配送方式", ShadowToast.getTextOfLatestToast());
        waitForTheWays(chooser);
    }

    @Test
    public void aChosenDriverIsAskedForTheOrder() throws Exception {
        server.addFavouriteDriver(PHONE, "D1");
        server.addFavouriteDriver(PHONE, "D2");
        LaunchCarActivity car = open(LaunchCarActivity.class, new Intent().putExtra("launch_order_addr",
                "{consignorAddr:'ORG1',consigneeAddr:'ORG4',postalAddressId_t:'a',postalAddressId_x:'b',carType:'MOTO'}"));
        click(car, R.id.launch_drivertype_2);
        // The driver button starts the selector for a result; the test opens it from that same
        // intent.
        Intent asked = shadowOf(car).getNextStartedActivityForResult().intent;
        assertEquals(SelectDriverActivity.class.getName(), asked.getComponent().getClassName());
        SelectDriverActivity select = open(SelectDriverActivity.class, asked);
        ListView drivers = laidOut((ListView) select.findViewById(R.id.driver_list_view));
        waitFor(() -> laidOut(drivers).getCount() == 2);
        // Row 1 is the second favourite, D2. Its check box picks that driver, and right_tv ends
        // the selector with result code 1003.
        drivers.getChildAt(1).findViewById(R.id.select_driver_cb).performClick();
        click(select, R.id.right_tv);
        assertEquals(1003, shadowOf(select).getResultCode());
        // The result is handed back by hand, and the driver button then reads that one driver was
        // chosen.
        shadowOf(car).receiveResult(asked, 1003, shadowOf(select).getResultIntent());
        assertEquals("已选择1位司机", ((TextView) car.findViewById(R.id.launch_drivertype_2)).getText().toString());

        click(car, R.id.launch_commit_btn);
        confirm(R.id.dia_commit_btn);
        waiting(car);
        // The chosen driver's id is sent in the order's identification field.
        assertEquals("D2", server.orders(PHONE).get(0).request.getString("identification"));
    }

    @Test
    public void driverChoiceShowsWhyTheDriversDidNotCome() {
        // No server user has this id, so loading the drivers fails and the screen shows the log-in
        // toast.
        UserConstants.USER_LOGIN_ONLY_ID = "someone else";
        open(SelectDriverActivity.class, new Intent().putExtra("selecttype", "2"));
        waitForToast("请先登录");
    }

    @Test
    public void shuttleOrderGoesToTheChosenCompany() throws Exception {
        ChooseTrasnportWayActivity chooser = chooserWithAddresses();
        // The first row of the bus list is the 09:00 shift. Its own grid lists the companies, and
        // item 1 is ORG3.
        ListView times = laidOut((ListView) chooser.findViewById(R.id.choose_transport_way_bus_list));
        assertEquals("09:00", ((TextView) times.getChildAt(0).findViewById(R.id.choose_trans_way_bus_list_time)).getText().toString());
        GridView companies = (GridView) times.getChildAt(0).findViewById(R.id.choose_trans_way_bus_list_grid);
        companies.performItemClick(null, 1, 1);
        click(chooser, R.id.choose_trans_way_commit_btn);
        LauncherShuttleActivity shuttle = open(LauncherShuttleActivity.class, next(chooser, LauncherShuttleActivity.class));
        assertEquals("徐家汇仓库", ((TextView) shuttle.findViewById(R.id.launcher_shuttle_carrier_tv)).getText().toString());
        click(shuttle, R.id.launch_shuttle_nor_rl);
        type(shuttle, R.id.launcher_shuttle_money_et, "50");
        click(shuttle, R.id.launch_shuttle_commit_btn);
        // The first confirm dialog, with 50 typed, is cancelled, so no order is placed with that
        // amount.
        confirm(R.id.sh_dia_cancel_btn);
        type(shuttle, R.id.launcher_shuttle_money_et, "");
        click(shuttle, R.id.launch_shuttle_commit_btn);
        // An empty amount shows as "￥0" in the confirm dialog, and this is the order that gets
        // placed.
        assertEquals("￥0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sh_dia_price_tv)).getText().toString());
        confirm(R.id.sh_dia_commit_btn);
        OrderWaitingActivity waiting = waiting(shuttle);
        Orders.Order order = server.orders(PHONE).get(0);
        // typeId "2" marks a shuttle order. The request goes to the chosen company, ORG3, with the
        // consignor paying.
        assertEquals("2", order.typeId);
        assertEquals("N", order.request.getString("isCod"));
        assertEquals("ORG3", order.request.getString("organizationId"));
        assertEquals("CONSIGNOR", order.request.getString("payer"));
        assertEquals("已通知徐家汇仓库公司，请等待对方接单", ((TextView) waiting.findViewById(R.id.bustv)).getText().toString());
    }

    @Test
    public void expressOrderCallsTheStation() throws Exception {
        ChooseTrasnportWayActivity chooser = chooserWithAddresses();
        ((GridView) chooser.findViewById(R.id.choose_trans_way_express_grid)).performItemClick(null, 1, 1);
        click(chooser, R.id.choose_trans_way_commit_btn);
        LanchExpressActivity express = open(LanchExpressActivity.class, next(chooser, LanchExpressActivity.class));
        click(express, R.id.launch_express_commit_btn);
        // Committing an express order starts a dial intent to the chosen station's phone. The
        // order itself is created after that, so the test waits for it.
        Intent call = shadowOf(express).getNextStartedActivity();
        assertEquals("tel:02150000002", call.getDataString());
        waitFor(() -> server.orders(PHONE).size() == 1);
        // typeId "3" marks an express order.
        assertEquals("3", server.orders(PHONE).get(0).typeId);
    }

    private String placeCarOrder() throws Exception {
        LaunchCarActivity car = open(LaunchCarActivity.class, new Intent().putExtra("launch_order_addr",
                "{consignorAddr:'ORG1',consigneeAddr:'ORG4',postalAddressId_t:'a',postalAddressId_x:'b',carType:'MOTO'}"));
        click(car, R.id.launch_commit_btn);
        confirm(R.id.dia_commit_btn);
        // The order is placed from fixed addresses, and the test waits for the waiting screen so
        // the order exists before its id is read.
        waitForNext(car, OrderWaitingActivity.class);
        return server.orders(PHONE).get(0).id;
    }

    private OrderWaitingActivity waitingFor(String id) {
        return open(OrderWaitingActivity.class, new Intent().putExtra("consignmentId", id).putExtra("num", -1)
                .putExtra("zl", 1));
    }

    @Test
    public void waitingOrderCanBeCancelledOrSentAgain() throws Exception {
        String id = placeCarOrder();
        // Resending closes the waiting screen and leaves the order as created; right_tv on a new
        // waiting screen cancels it.
        OrderWaitingActivity again = waitingFor(id);
        click(again, R.id.again_btn);
        waitFor(again::isFinishing);
        assertEquals("CREATED_STATUS", server.order(id).status);

        OrderWaitingActivity waiting = waitingFor(id);
        click(waiting, R.id.right_tv);
        waitFor(waiting::isFinishing);
        assertEquals("CANCELLED_STATUS", server.order(id).status);
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDriverTakingTheOrderMovesTheUserOn() throws Exception {
        String id = placeCarOrder();
        OrderWaitingActivity waiting = waitingFor(id);
        server.takeOrder(id, "D1");
        // The push is sent as a JPush message broadcast, limited to this app's package, with an
        // empty extras JSON. It arrives after the driver has taken the order.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "司机已接单").putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
        waitFor(waiting::isFinishing);
        // The list screen is started from outside the waiting activity, so it is read from the
        // application's shadow; it must open on the ORDERS_STATUS list.
        Intent list = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("ORDERS_STATUS", list.getStringExtra("statusId"));
    }

    @Test
    public void timetableLooksUpLinesByMarketAndCompany() {
        UserLaunchOrderActivity home = open(UserLaunchOrderActivity.class, new Intent());
        click(home, R.id.city_trainnertime);
        TrainTimeActivity timetable = open(TrainTimeActivity.class, next(home, TrainTimeActivity.class));
        ListView list = ((PullToRefreshListView) timetable.findViewById(R.id.lv)).getRefreshableView();
        // The wrapped adapter leaves out the list's header views. Its item 0 is the summary text,
        // so N shifts give N + 1 items.
        android.widget.ListAdapter lines = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor(() -> lines.getCount() == 1 + 5);
        // The market picker shows nothing until the markets have come; a user taps again.
        waitFor(() -> {
            click(timetable, R.id.sp_autopart);
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        AlertDialog markets = ShadowAlertDialog.getLatestAlertDialog();
        // Market 2 is picked from the dialog list, and the picker then shows its name.
        markets.getListView().performItemClick(null, 2, 2);
        waitFor(() -> "浦东汽配城".equals(((TextView) timetable.findViewById(R.id.sp_autopart)).getText().toString()));
        click(timetable, R.id.search);
        // Searching that market finds two shifts; adding the line filter "闵行" narrows them to one,
        // and the summary text follows the count.
        waitFor(() -> lines.getCount() == 1 + 2);
        assertEquals("共找到2条班次", lines.getItem(0));
        type(timetable, R.id.et_line, "闵行");
        click(timetable, R.id.search);
        waitFor(() -> lines.getCount() == 1 + 1);
        assertEquals("共找到1条班次", lines.getItem(0));
    }
}
