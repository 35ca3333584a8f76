/*
 * Robolectric tests for the address book. They find a site by keyword and add it from its detail
 * screen, choose an address for the screen that asked, and delete rows. They also save an address
 * picked on the map and then edit and remove it, and open the book from settings. Before each test
 * a new user is added and set as logged in by id. The UI is driven through AppTestBase helpers,
 * and results are checked in server.addressBook. List rows are read by building fresh row views
 * from adapters that list() has laid out.
 */
package com.norbebex.cheyipeiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.bdmap.MapBMapApiMainActivity;
import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.activity.EditAddressActivity;
import com.norbebex.cheyipeiuser.ui.activity.GetAddrDetialActivity;
import com.norbebex.cheyipeiuser.ui.activity.GetAddressActivity;
import com.norbebex.cheyipeiuser.ui.activity.SettingActivity;
import com.norbebex.cheyipeiuser.ui.activity.UserAddAddressActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AddressesTest extends AppTestBase {
    private static final String PHONE = "13800000001";

    @Before
    public void logIn() {
        // Only the id is set, so the address screens act for this user without a login screen.
        UserConstants.USER_LOGIN_ONLY_ID = server.addUser(PHONE, "secret1", "张").id;
        // This is set before every test; choosingAnAddressReturnsItToTheScreenThatAsked changes it
        // for its own case.
        UserConstants.addressType = "CONSIGNEE_ADDR";
    }

    /**
     * Builds a new row view for position from the adapter, with no recycled view, and returns the
     * text of the child with the given id.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * With "isflagback", tapping a row returns it and finishes the book; with "no", the book stays
     * open. The wait covers the reply that installs the adapter.
     */
    private UserAddAddressActivity book(String isflagback) {
        UserAddAddressActivity book = open(UserAddAddressActivity.class, new Intent().putExtra("isflagback", isflagback));
        waitFor(() -> list(book, R.id.address_list).getAdapter() != null);
        return book;
    }

    /**
     * Searches for the keyword, opens the first hit, and waits for the detail's phone field to
     * fill from the reply. It then taps the given add button and waits for the detail screen to
     * close, so the address is on the server before the helper returns.
     */
    private void addSite(String keyword, int button) {
        GetAddressActivity find = open(GetAddressActivity.class, new Intent());
        type(find, R.id.get_address_edit, keyword);
        click(find, R.id.search_addr_img);
        ListView found = list(find, R.id.get_addr_listview);
        waitFor(() -> found.getAdapter() != null);
        // The null view and the zero position and id tap the first search result.
        found.performItemClick(null, 0, 0);
        GetAddrDetialActivity detail = open(GetAddrDetialActivity.class, next(find, GetAddrDetialActivity.class));
        waitFor(() -> ((TextView) detail.findViewById(R.id.addr_detial_phone)).length() > 0);
        click(detail, button);
        waitFor(detail::isFinishing);
    }

    /**
     * Taps every entry equal to choice. If there is none, nothing is tapped and the final wait
     * fails with "timed out".
     */
    private static void pickFromPopup(EditAddressActivity edit, int field, String choice) {
        click(edit, field);
        // The popup may appear only after the looper runs, so the test polls for both its
        // existence and that it is showing.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView choices = (ListView) popup.getContentView().findViewById(R.id.edit_addr_pop_list);
        for (int i = 0; i < choices.getCount(); i++) {
            if (choice.equals(choices.getItemAtPosition(i))) {
                choices.performItemClick(null, i, i);
            }
        }
        waitFor(() -> choice.equals(((TextView) edit.findViewById(field)).getText().toString()));
    }

    @Test
    public void findASiteAndAddItToTheBook() throws Exception {
        GetAddressActivity find = open(GetAddressActivity.class, new Intent());
        click(find, R.id.search_addr_img);
        // An empty keyword is refused on the tap, before any search is made.
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

        addSite("张江", R.id.add_to_xie_btn);
        // Searching "张江" and adding the first hit stores "张江配送中心" as the first entry's shortName.
        assertEquals("张江配送中心", server.addressBook(PHONE).get(0).getString("shortName"));
        UserAddAddressActivity book = book("no");
        assertEquals("张江配送中心", row(list(book, R.id.address_list), 0, R.id.itemData_short));
    }

    @Test
    public void choosingAnAddressReturnsItToTheScreenThatAsked() throws Exception {
        addSite("徐家汇", R.id.add_to_ti_btn);
        // The type is switched after the site is added and before the book opens.
        UserConstants.addressType = "CONSIGNOR_ADDR";
        UserAddAddressActivity book = book("isflagback");
        list(book, R.id.address_list).performItemClick(null, 0, 0);
        assertTrue(book.isFinishing());
        // The chosen row comes back as JSON text under "addrresult", with result code 11001.
        assertEquals(11001, shadowOf(book).getResultCode());
        JSONObject chosen = new JSONObject(shadowOf(book).getResultIntent().getStringExtra("addrresult"));
        assertEquals("ORG3", chosen.getString("organizationId"));
    }

    @Test
    public void deletingRemovesTheAddress() {
        addSite("张江", R.id.add_to_xie_btn);
        addSite("莘庄", R.id.add_to_xie_btn);
        UserAddAddressActivity book = book("no");
        ListView list = list(book, R.id.address_list);
        assertEquals(2, list.getCount());
        // Taps the delete button on a fresh view of row 0. The server list shrinks first, and then
        // the book reloads.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnDelete).performClick();
        waitFor(() -> server.addressBook(PHONE).size() == 1);
        waitFor(() -> list(book, R.id.address_list).getCount() == 1);
        // "莘庄货运站" is left, so row 0 was the "张江" entry.
        assertEquals("莘庄货运站", row(list(book, R.id.address_list), 0, R.id.itemData_short));

        // A refused search leaves the rows shown, and a row still deletes what it shows.
        UserConstants.USER_LOGIN_ONLY_ID = "someone else";
        click(book, R.id.title_center_rl);
        waitForToast("请先登录");
        // The number of toasts is counted instead of reading their text, because the delete's
        // toast could repeat an earlier text.
        int toasts = ShadowToast.shownToastCount();
        list(book, R.id.address_list).getAdapter().getView(0, null, list).findViewById(R.id.btnDelete).performClick();
        // One more toast shows that the delete was answered.
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals(1, server.addressBook(PHONE).size());
    }

    @Test
    public void anAddressPickedOnTheMapIsSavedThenEdited() throws Exception {
        GetAddressActivity find = open(GetAddressActivity.class, new Intent());
        // get_other_btn leads to the map search instead of the keyword list.
        click(find, R.id.get_other_btn);
        MapBMapApiMainActivity map = open(MapBMapApiMainActivity.class, next(find, MapBMapApiMainActivity.class));
        type(map, R.id.searchkey, "漕溪北路");
        click(map, R.id.map_next_data);
        ListView places = list(map, R.id.addr_listview);
        // The search for "漕溪北路" is expected to give exactly one place.
        waitFor(() -> places.getCount() == 1);
        places.performItemClick(null, 0, 0);
        EditAddressActivity edit = open(EditAddressActivity.class, next(map, EditAddressActivity.class));
        // For a new address the edit_commit_btn button is hidden. For a saved one it is shown and
        // deletes the address, as shown further down.
        assertEquals(View.GONE, edit.findViewById(R.id.edit_commit_btn).getVisibility());

        type(edit, R.id.edit_addr_jian_ed, "我的仓库");
        type(edit, R.id.edit_phone_ed, "13900000000");
        click(edit, R.id.bar_right_btn);
        // The save is refused on the tap while no district is chosen.
        assertEquals("请选择区.", ShadowToast.getTextOfLatestToast());
        // The district is picked before the region, in the order the form asks for them.
        pickFromPopup(edit, R.id.edit_addr_select_count, "徐汇区");
        pickFromPopup(edit, R.id.edit_addr_select_region, "徐家汇");
        type(edit, R.id.edit_name_ed, "王");
        // The woman button is stored as contactManTitle "Miss". That value is checked after the
        // second save, which does not touch the button.
        click(edit, R.id.edit_woman_btn);
        click(edit, R.id.bar_right_btn);
        waitFor(edit::isFinishing);
        List<JSONObject> saved = server.addressBook(PHONE);
        assertEquals("我的仓库", saved.get(0).getString("addressShortName"));
        assertEquals("徐家汇", saved.get(0).getString("regionName"));

        UserAddAddressActivity book = book("no");
        // Taps the edit icon on a fresh view of row 0 to open the saved address with its fields
        // filled in.
        list(book, R.id.address_list).getAdapter().getView(0, null, null).findViewById(R.id.edit_addr_im).performClick();
        EditAddressActivity again = open(EditAddressActivity.class, next(book, EditAddressActivity.class));
        assertEquals("13900000000", ((TextView) again.findViewById(R.id.edit_phone_ed)).getText().toString());
        type(again, R.id.edit_phone_ed, "13911111111");
        click(again, R.id.bar_right_btn);
        waitFor(again::isFinishing);
        assertEquals("13911111111", server.addressBook(PHONE).get(0).getString("contactTel"));
        assertEquals("Miss", server.addressBook(PHONE).get(0).getString("contactManTitle"));

        // A copy of the last edit intent opens the same saved address again, where edit_commit_btn
        // removes it.
        EditAddressActivity remove = open(EditAddressActivity.class, new Intent(again.getIntent()));
        click(remove, R.id.edit_commit_btn);
        waitFor(remove::isFinishing);
        assertTrue(server.addressBook(PHONE).isEmpty());
    }

    @Test
    public void settingsOpensTheAddressBookWithoutReturningAChoice() {
        SettingActivity settings = open(SettingActivity.class, new Intent());
        click(settings, R.id.setting_address_rl);
        Intent intent = next(settings, UserAddAddressActivity.class);
        // Settings asks the book not to return a choice.
        assertEquals("no", intent.getStringExtra("isflagback"));
        addSite("张江", R.id.add_to_xie_btn);
        UserAddAddressActivity book = book("no");
        // With "no", tapping a row leaves the book open.
        list(book, R.id.address_list).performItemClick(null, 0, 0);
        assertFalse(book.isFinishing());

        // The address detail screen opens the book with no extras after adding a site.
        UserAddAddressActivity plain = open(UserAddAddressActivity.class, new Intent());
        // The book is built with no extras, and it behaves the same way as with "no".
        waitFor(() -> list(plain, R.id.address_list).getAdapter() != null);
        list(plain, R.id.address_list).performItemClick(null, 0, 0);
        assertFalse(plain.isFinishing());
    }
}
