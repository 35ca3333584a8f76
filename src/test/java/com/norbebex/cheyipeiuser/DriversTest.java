/*
 * Robolectric tests of the user's driver screens: the favourite and blocked driver lists, finding
 * a driver and holding or blocking them, rating the driver or carrier of a finished order, and the
 * user's own ratings list. Before each test, logIn creates a fresh user on the stub server and
 * makes that user the app's logged-in user. Each test then seeds state, either with server helpers
 * or with raw API requests like those the screens send. It drives activities with clicks and typed
 * text and checks both the views and what the server recorded. The rating tests first need
 * receivedOrder, which walks an order through every step up to confirmed receipt so the rate
 * button can appear.
 */
package com.norbebex.cheyipeiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.activity.DriverInfoActivity;
import com.norbebex.cheyipeiuser.ui.activity.DriverManageActivity;
import com.norbebex.cheyipeiuser.ui.activity.DriverSearchActivity;
import com.norbebex.cheyipeiuser.ui.activity.MakeAppraiseActivity;
import com.norbebex.cheyipeiuser.ui.activity.MakeAppraiseCarActivity;
import com.norbebex.cheyipeiuser.ui.activity.MyAppraiseActivity;
import com.norbebex.cheyipeiuser.ui.activity.MyOrderListDetialOtherActivity;
import com.norbebex.cheyipeiuser.ui.activity.OrderListDetialActivity;
import com.norbebex.cheyipeiuser.ui.activity.UserLaunchOrderActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DriversTest extends AppTestBase {
    /**
     * Phone of the logged-in user; server helpers such as addFavouriteDriver and driverRatesUser
     * find that user by it.
     */
    private static final String PHONE = "13800000001";

    @Before
    public void logIn() {
        // The app reads the logged-in user from this static field, so setting it to the new user's
        // id makes every screen and request below act as that user; @Before sets it again for each
        // test.
        UserConstants.USER_LOGIN_ONLY_ID = server.addUser(PHONE, "secret1", "张").id;
        server.approveIdCard(PHONE);
    }

    /**
     * Returns -1 when the list view is not there or has no adapter yet, and the row count
     * otherwise. A wait can then tell a list that has not loaded (-1) from one that loaded empty
     * (0).
     */
    private static int count(Activity screen, int id) {
        ListView list = list(screen, id);
        return list == null || list.getAdapter() == null ? -1 : list.getCount();
    }

    /** An order of the given code through the API that ends received, ready to be rated. */
    private String receivedOrder(String code, String extra) throws Exception {
        // The request is a JSON literal with unquoted keys, which org.json accepts. The extra text
        // is pasted in just before the closing brace, so it must start with a comma, as in
        // ",organizationId:'ORG3',startTime:'09:00'". The new order's id is read from
        // consignmentId in the reply.
        String id = server.request(new JSONObject("{consignorAddr:'ORG1',consigneeAddr:'ORG4',carType:'MOTO'" + extra + "}")
                .put("code", code).put("userId", UserConstants.USER_LOGIN_ONLY_ID)).getString("consignmentId");
        // These calls follow the order's life from start to end: driver D1 takes it, Alipay
        // payment is recorded, the user confirms delivery, the driver arrives, and the user
        // confirms receipt with the comfirmRptConsignment code.
        server.takeOrder(id, "D1");
        server.alipayPaid(id);
        server.request(new JSONObject().put("code", "deliveryConsignment").put("consignmentId", id)
                .put("userId", UserConstants.USER_LOGIN_ONLY_ID));
        server.driverArrives(id);
        server.request(new JSONObject().put("code", "comfirmRptConsignment").put("consignmentId", id)
                .put("userId", UserConstants.USER_LOGIN_ONLY_ID));
        return id;
    }

    @Test
    public void myDriversListsFavouritesAndBlockedAndSetsTheDefault() throws Exception {
        // Two favourites, so the held list has the two rows that the wait below expects.
        server.addFavouriteDriver(PHONE, "D1");
        server.addFavouriteDriver(PHONE, "D2");
        UserLaunchOrderActivity home = open(UserLaunchOrderActivity.class, new Intent());
        click(home, R.id.drivermanage_rl);
        DriverManageActivity manage = open(DriverManageActivity.class, next(home, DriverManageActivity.class));
        waitFor(() -> count(manage, R.id.driverstore_list) == 2);
        ListView favourites = list(manage, R.id.driverstore_list);
        // Row index 1 is the second favourite. Its select button makes that driver the default,
        // and the wait then reads the row again to check the button's new text.
        favourites.getChildAt(1).findViewById(R.id.select_btn).performClick();
        waitFor(() -> "已为默认".equals(((TextView) list(manage, R.id.driverstore_list).getChildAt(1)
                .findViewById(R.id.select_btn)).getText().toString()));
        // The second entry of the held list answers the second row that was clicked. The server
        // records the choice as a showIndex of "1" on that entry.
        JSONObject held = server.request(new JSONObject().put("code", "findUserHold").put("status", "CONLLECTION")
                .put("userId", UserConstants.USER_LOGIN_ONLY_ID)).getJSONArray("holdList").getJSONObject(1);
        assertEquals("1", held.optString("showIndex"));

        // The blocked tab reuses the same list view. No driver is blocked, so the list ends with
        // no adapter (-1) or an empty one (0).
        click(manage, R.id.driver_mange_titlehate_layout);
        waitFor(() -> count(manage, R.id.driverstore_list) == -1 || count(manage, R.id.driverstore_list) == 0);
    }

    @Test
    public void findADriverAndHoldIt() {
        DriverManageActivity manage = open(DriverManageActivity.class, new Intent());
        click(manage, R.id.title_right_rl);
        DriverSearchActivity search = open(DriverSearchActivity.class, next(manage, DriverSearchActivity.class));
        // Searching with an empty box shows the prompt toast and sends no search; after a phone
        // number is typed, exactly one driver comes back.
        click(search, R.id.driver_search_btn);
        assertEquals("请输入查询内容", ShadowToast.getTextOfLatestToast());
        type(search, R.id.driver_search_edittext, "13700000004");
        click(search, R.id.driver_search_btn);
        waitFor(() -> count(search, R.id.driver_search_listview) == 1);
        // The row is clicked by position only, with a null view; the intent it starts must carry
        // that driver's id, D4.
        list(search, R.id.driver_search_listview).performItemClick(null, 0, 0);
        Intent details = next(search, DriverInfoActivity.class);
        assertEquals("D4", details.getStringExtra("driver_id"));

        DriverInfoActivity info = open(DriverInfoActivity.class, details);
        waitFor(() -> text(info, R.id.driver_name_tv).equals("吴先生"));
        // The hold button changes its label once the server accepts the hold, and the wait checks
        // for the new label.
        click(info, R.id.driver_status_a2);
        waitFor(() -> text(info, R.id.driver_status_a2).equals("取消收藏"));
        // A new manage screen is opened so that its favourites list is loaded after the hold;
        // holding D4 makes it the only favourite.
        DriverManageActivity again = open(DriverManageActivity.class, new Intent());
        waitFor(() -> count(again, R.id.driverstore_list) == 1);

        DriverInfoActivity other = open(DriverInfoActivity.class, new Intent().putExtra("driver_id", "D3")
                .putExtra("driver_type", "driver"));
        // The block button is only shown after the driver's details load, so the test waits for it
        // before reading its label.
        waitFor(() -> other.findViewById(R.id.driver_status_b2).isShown());
        assertEquals("加入黑名单", text(other, R.id.driver_status_b2));
        click(other, R.id.driver_status_b2);
        waitFor(() -> text(other, R.id.driver_status_b2).equals("取消黑名单"));
        // D3 is then the only row on the blocked tab, and the wait checks both the count and the
        // name on that row.
        DriverManageActivity blocked = open(DriverManageActivity.class, new Intent());
        click(blocked, R.id.driver_mange_titlehate_layout);
        waitFor(() -> count(blocked, R.id.driverstore_list) == 1 && "周女士".equals(((TextView) list(blocked,
                R.id.driverstore_list).getChildAt(0).findViewById(R.id.driver_name)).getText().toString()));
    }

    @Test
    public void rateTheDriverOfAReceivedOrder() throws Exception {
        String id = receivedOrder("createConsignment", "");
        OrderListDetialActivity detail = open(OrderListDetialActivity.class, new Intent().putExtra("consignmentId", id));
        waitFor(() -> text(detail, R.id.detial_commit_btn).equals("立即评价"));
        click(detail, R.id.detial_commit_btn);
        // The rate button starts MakeAppraiseActivity with the order's JSON in the order_detial
        // extra; this intent is used twice below.
        Intent rating = next(detail, MakeAppraiseActivity.class);
        // A driver's average rating, as the order carries it, has a fractional part.
        MakeAppraiseActivity averaged = open(MakeAppraiseActivity.class, new Intent(rating).putExtra("order_detial",
                new JSONObject(rating.getStringExtra("order_detial")).put("topjrating", "4.5").toString()));
        // topjrating "4.5" must show on the bar as more than 4, so the fractional part of the
        // average reaches the bar rather than being cut to a whole 4.
        assertTrue(((RatingBar) averaged.findViewById(R.id.makeapp_dri_times_rt)).getRating() > 4);
        assertEquals("0次", text(averaged, R.id.makeapp_dri_times_tv));
        // The rating itself is done on the intent as sent, so the order data comes from the server
        // and has not been changed by hand.
        MakeAppraiseActivity rate = open(MakeAppraiseActivity.class, rating);
        assertEquals("王先生", text(rate, R.id.makeapp_dri_name_tv));
        ((RatingBar) rate.findViewById(R.id.appraise_ratingbar)).setRating(3);
        // With three stars and no comment, submitting only shows the toast asking for a reason.
        // Once a comment is typed, the second submit closes the screen and the server marks the
        // order EVALUATED_CONSIGNOR.
        click(rate, R.id.submit_appraise_tv);
        assertEquals("您没有给对方五星评价，是不是有什么想说的", ShadowToast.getTextOfLatestToast());
        type(rate, R.id.appriase_info_tv, "来得有点晚");
        click(rate, R.id.submit_appraise_tv);
        waitFor(rate::isFinishing);
        assertEquals("EVALUATED_CONSIGNOR", server.order(id).status);

        DriverInfoActivity info = open(DriverInfoActivity.class, new Intent().putExtra("driver_id", "D1")
                .putExtra("driver_type", "driver"));
        // D1 has exactly one rating now, the three stars given above, so the count reads "1次" and
        // the average bar reads 3.
        waitFor(() -> text(info, R.id.driverinfo_count).equals("1次"));
        assertEquals(3f, ((RatingBar) info.findViewById(R.id.driverinfo_rating_count)).getRating(), 0.01);
    }

    @Test
    public void rateTheCarrierOfAShuttleOrder() throws Exception {
        // The extra fields make this a shuttle order: carrier organization ORG3 and a start time
        // of 09:00.
        String id = receivedOrder("createTMSConsignment", ",organizationId:'ORG3',startTime:'09:00'");
        MyOrderListDetialOtherActivity detail = open(MyOrderListDetialOtherActivity.class, new Intent().putExtra("consignmentId", id));
        waitFor(() -> text(detail, R.id.order_detial_order_querenshouhuo).equals("评价"));
        click(detail, R.id.order_detial_order_querenshouhuo);
        MakeAppraiseCarActivity rate = open(MakeAppraiseCarActivity.class, next(detail, MakeAppraiseCarActivity.class));
        assertEquals("徐家汇仓库", text(rate, R.id.make_appraise_car_chengyunshang));
        // All four bars are set to five, so however the server combines them, ORG3's evaluation
        // level comes out as 5.
        for (int bar : new int[]{R.id.make_appraise_car_rating, R.id.distribution_speed_rb, R.id.service_attitude_rb,
                R.id.loss_or_damage_rb}) {
            ((RatingBar) rate.findViewById(bar)).setRating(5);
        }
        click(rate, R.id.make_appraise_car_commit_tv);
        // The submit's reply arrives later, so the test waits for the server's status instead of
        // checking it at once.
        waitFor(() -> "EVALUATED_CONSIGNOR".equals(server.order(id).status));
        JSONObject carrier = server.request(new JSONObject().put("code", "lookTmsDriverEvaluation")
                .put("asOrganizationId", "ORG3").put("userId", UserConstants.USER_LOGIN_ONLY_ID));
        assertEquals(5, carrier.getInt("evaluationLevel"));
    }

    @Test
    public void myRatingsShowWhatIGaveAndWhatIGot() throws Exception {
        String id = receivedOrder("createConsignment", "");
        // One rating given by the user (four stars for D1) and one received (five stars from D2)
        // fill the two tabs with one row each.
        server.request(new JSONObject().put("code", "saveEvaluate").put("consignmentId", id).put("level", 4)
                .put("content", "准时").put("asseessee", "D1").put("userId", UserConstants.USER_LOGIN_ONLY_ID));
        server.driverRatesUser(PHONE, "D2", 5, "货物包装很好");
        UserLaunchOrderActivity home = open(UserLaunchOrderActivity.class, new Intent());
        click(home, R.id.iv_dpcp);
        MyAppraiseActivity mine = open(MyAppraiseActivity.class, next(home, MyAppraiseActivity.class));
        waitFor(() -> count(mine, R.id.my_appraise_list) == 1);
        assertEquals("准时", ((TextView) list(mine, R.id.my_appraise_list).getChildAt(0).findViewById(R.id.appr_adapter_appraise))
                .getText().toString());
        click(mine, R.id.tab2_ll);
        waitFor(() -> count(mine, R.id.my_appraise_list) == 1 && "货物包装很好".equals(((TextView) list(mine,
                R.id.my_appraise_list).getChildAt(0).findViewById(R.id.appr_adapter_appraise)).getText().toString()));
        // findViewById looks through the whole window, rows included, so this only checks that
        // some visible row has a speed field.
        assertTrue(mine.findViewById(R.id.appr_adapter_speed) != null);
    }
}
