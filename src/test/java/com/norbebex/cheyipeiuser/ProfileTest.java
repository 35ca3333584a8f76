/*
 * Exercises the logged-in user's profile screens under Robolectric against the stub API server:
 * the home summary and side menu, name and title changes, avatar and ID-card uploads, the about
 * screen's version check, suggestions, and the location service that fills in the city. Before
 * each test a user is registered on the server and the static UserConstants session fields are set
 * to match it, so screens can be opened directly without going through login. The avatar and
 * ID-card tests share pickAndCrop, which drives the chooser dialog, a fake gallery provider and
 * ClipImageActivity in that order and hands each result back to the calling screen.
 */
package com.norbebex.cheyipeiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.activity.AboutUsActivity;
import com.norbebex.cheyipeiuser.ui.activity.ClipImageActivity;
import com.norbebex.cheyipeiuser.ui.activity.PayRulesActivity;
import com.norbebex.cheyipeiuser.ui.activity.SettingActivity;
import com.norbebex.cheyipeiuser.ui.activity.UserAgreeActivity;
import com.norbebex.cheyipeiuser.ui.activity.UserIdCardApproveActivity;
import com.norbebex.cheyipeiuser.ui.activity.UserInfoActivity;
import com.norbebex.cheyipeiuser.ui.activity.UserLaunchOrderActivity;
import com.norbebex.cheyipeiuser.ui.activity.UserNameChangedActivity;
import com.norbebex.cheyipeiuser.ui.activity.UserPhotoChangeActivity;
import com.norbebex.cheyipeiuser.ui.activity.UserRoposalActivity;
import com.norbebex.cheyipeiuser.ui.activity.WapViewActivity;
import com.norbebex.cheyipeiuser.utils.GetUserService;
import com.norbebex.cheyipeiuser.utils.UpdateDialog;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ApiServer;

public class ProfileTest extends AppTestBase {
    /**
     * Login id of the test user, also expected on the info screen and used for server lookups such
     * as approveIdCard.
     */
    private static final String PHONE = "13800000001";
    /**
     * Server-side record of the test user; tests read its fields to see what the screens actually
     * sent and add ratings to it before opening home.
     */
    private ApiServer.User user;

    /**
     * Static fields outlive a single test in the same JVM, so each one a test reads or changes is
     * reset here; refusedNameChangeKeepsTheNameAndTitle overwrites USER_LOGIN_ONLY_ID, and
     * resetting it keeps later tests logged in as this user.
     */
    @Before
    public void logIn() {
        user = server.addUser(PHONE, "secret1", "张");
        UserConstants.USER_LOGIN_ID = PHONE;
        UserConstants.USER_LOGIN_ONLY_ID = user.id;
        UserConstants.USER_NAME = "张";
        UserConstants.USER_MAN_WOMAN = "Mr";
        UserConstants.user_photo_path = "null";
        UserConstants.user_idcard_z_str = "";
        UserConstants.userLoginRole = "MD";
    }

    /** A gallery whose rows list the file path as their third column, after the id and the name. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric constructs the provider itself; pickAndCrop assigns the file
         * before registering the provider and before any query reaches it.
         */
        static File picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns this same single row whatever its projection, selection or URI,
            // so any content URI under this authority resolves to picture; picture must be set
            // first or getName throws NullPointerException.
            MatrixCursor rows = new MatrixCursor(new String[]{"_id", "_display_name", MediaStore.Images.Media.DATA});
            rows.addRow(new Object[]{1, picture.getName(), picture.getPath()});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            // Matches the PNG that pickAndCrop writes.
            return "image/png";
        }

        /**
         * Writes are no-ops because the tests only read from this gallery.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Picks a picture from the gallery and crops it, as the photo screens ask for. */
    private void pickAndCrop(Activity screen) throws Exception {
        // The caller must already have tapped the view that opens the chooser; the second tip is
        // taken as the gallery option, which the ACTION_PICK assertion then confirms.
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.photo_changed_tip_two).performClick();
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Written under external storage so the path in the third column is a real, readable file
        // when the crop screen opens it.
        Gallery.picture = new File(Environment.getExternalStorageDirectory(), "Pictures/picked.png");
        Gallery.picture.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(Gallery.picture);
        // A 40 by 30 ARGB bitmap compressed as PNG at quality 100 gives an actual decodable image
        // rather than an empty file.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        // Returning RESULT_OK with that URI makes the screen start the crop activity; the next
        // assertions check it passed the resolved file path from the third column, not the URI.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/images/1")));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ClipImageActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(Gallery.picture.getPath(), crop.getStringExtra("path"));
        // The crop screen runs for real; pressing okBtn sets its result, which is fed back to the
        // original screen so it holds the cropped image when the test later commits.
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop).setup().get();
        clip.findViewById(R.id.okBtn).performClick();
        shadowOf(screen).receiveResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
    }

    @Test
    public void homeShowsTheUserAndItsMenuOpensEachScreen() {
        // One rating of 4 is expected to show as a 4-star bar and a count of 1次.
        user.ratingsReceived.add(4);
        // Push is stopped first so the later isPushStopped check shows that opening home resumes
        // it.
        JPushInterface.stopPush(RuntimeEnvironment.getApplication());
        UserLaunchOrderActivity home = home();
        assertEquals("张先生", ((TextView) home.findViewById(R.id.user_name_tv)).getText().toString());
        assertEquals(4f, ((RatingBar) home.findViewById(R.id.user_rating_rb)).getRating(), 0.01);
        assertEquals("1次", ((TextView) home.findViewById(R.id.user_times_tv)).getText().toString());
        assertFalse(JPushInterface.isPushStopped(home));
        assertEquals(GetUserService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // Opens the side menu first; each row of the table pairs a clickable view id with the
        // activity class that click must start, and the loop clicks them in order on the same home
        // screen.
        click(home, R.id.title_left_button_rl);
        Object[][] entries = {{R.id.my_info_rl, UserInfoActivity.class}, {R.id.my_rules_rl, PayRulesActivity.class},
                {R.id.my_agree_rl, UserAgreeActivity.class}, {R.id.my_about_rl, AboutUsActivity.class},
                {R.id.my_roposals_rl, UserRoposalActivity.class}, {R.id.title_right_button_rl, SettingActivity.class}};
        for (Object[] entry : entries) {
            click(home, (Integer) entry[0]);
            next(home, (Class<?>) entry[1]);
        }
    }

    /**
     * Choosing 王 with the woman button stores name 王 and title Miss on the server, and a new home
     * screen then shows 王女士, where logIn's 张 with Mr shows 张先生.
     */
    @Test
    public void changedNameShowsOnReturnAndAtHome() {
        UserInfoActivity info = open(UserInfoActivity.class, new Intent());
        assertEquals(PHONE, ((TextView) info.findViewById(R.id.user_phone_tv)).getText().toString());
        click(info, R.id.user_name_rl);
        UserNameChangedActivity name = open(UserNameChangedActivity.class, next(info, UserNameChangedActivity.class));
        type(name, R.id.name_changed_ed, "王");
        click(name, R.id.name_changed_woman_btn);
        click(name, R.id.right_tv);
        // Finishing marks a successful save, so the server fields are read only after it.
        waitFor(name::isFinishing);
        assertEquals("王", user.name);
        assertEquals("Miss", user.title);
        assertEquals("王女士", ((TextView) home().findViewById(R.id.user_name_tv)).getText().toString());
    }

    @Test
    public void refusedNameChangeKeepsTheNameAndTitle() {
        // A login id the server does not know makes it refuse the change; the screen must stay
        // open and the statics keep 张 and Mr.
        UserConstants.USER_LOGIN_ONLY_ID = "someone else";
        UserNameChangedActivity name = open(UserNameChangedActivity.class, new Intent());
        type(name, R.id.name_changed_ed, "王");
        click(name, R.id.name_changed_woman_btn);
        click(name, R.id.right_tv);
        waitForToast("请先登录");
        assertFalse(name.isFinishing());
        assertEquals("张", UserConstants.USER_NAME);
        assertEquals("Mr", UserConstants.USER_MAN_WOMAN);
    }

    @Test
    public void emptyNameIsNotSent() {
        UserNameChangedActivity name = open(UserNameChangedActivity.class, new Intent());
        // A single space is rejected like an empty name, and the server's name stays 张.
        type(name, R.id.name_changed_ed, " ");
        click(name, R.id.right_tv);
        assertEquals("名字不能为空.", ShadowToast.getTextOfLatestToast());
        assertEquals("张", user.name);
    }

    @Test
    public void newPhotoIsCroppedUploadedAndShownAtHome() throws Exception {
        // Without this grant the chooser does not open, as photoNeedsTheStoragePermission checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserPhotoChangeActivity photo = open(UserPhotoChangeActivity.class, new Intent());
        // Committing before a picture is chosen only shows a hint.
        click(photo, R.id.photo_commit_btn);
        assertEquals("请点击头像选择拍照或者相册.", ShadowToast.getTextOfLatestToast());
        click(photo, R.id.user_photo_changed_rl);
        pickAndCrop(photo);
        click(photo, R.id.photo_commit_btn);
        waitFor(photo::isFinishing);
        // Result code 100 is what the photo screen returns to its caller after a successful
        // upload.
        assertEquals(100, shadowOf(photo).getResultCode());
        assertTrue(server.image(user.avatarUrl).length > 0);

        // Opening home must download the new avatar; the path of avatarUrl is matched against the
        // server's fetch log, with a wait because the download finishes later.
        home();
        String path = Uri.parse(user.avatarUrl).getPath();
        waitFor(() -> server.fetched.contains(path));
    }

    @Test
    public void photoNeedsTheStoragePermission() {
        UserPhotoChangeActivity photo = open(UserPhotoChangeActivity.class, new Intent());
        click(photo, R.id.user_photo_changed_rl);
        // Passes when no dialog was created at all or the latest one is not showing.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void idCardIsUploadedThenShownApproved() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserIdCardApproveActivity card = open(UserIdCardApproveActivity.class, new Intent());
        click(card, R.id.idcard_zm_im);
        pickAndCrop(card);
        click(card, R.id.idcard_commit_btn);
        waitFor(card::isFinishing);
        assertEquals("UPLOADED", user.identifyStatus);
        assertTrue(server.image(user.idCardUrl).length > 0);
        // The cropped front image is kept under internal storage at cheyi/idzm1.png and not under
        // external storage.
        assertTrue(new File(card.getFilesDir(), "cheyi/idzm1.png").exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "cheyi/idzm1.png").exists());

        // Approval happens on the server; opening home must pick it up and set IS_ID_CARD_APPROVE,
        // which the wait polls for.
        server.approveIdCard(PHONE);
        home();
        waitFor(() -> UserConstants.IS_ID_CARD_APPROVE);
        UserIdCardApproveActivity approved = open(UserIdCardApproveActivity.class, new Intent());
        // Once approved, the upload area and the commit button are hidden.
        assertEquals(View.GONE, approved.findViewById(R.id.id_card_ll).getVisibility());
        assertEquals(View.GONE, approved.findViewById(R.id.idcard_commit_btn).getVisibility());
        click(approved, R.id.title_left_rl);
        UserInfoActivity info = open(UserInfoActivity.class, new Intent());
        click(info, R.id.user_name_rl);
        // After approval, tapping the name row on the info screen shows this toast.
        assertEquals("身份认证后，不能修改称呼", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheUpdateDialogAndOpensTheSharePages() {
        // The server offers 2.0.0 with flag 1 while the app reports 1.0.0, as the title asserted
        // below shows, so the about screen raises UpdateDialog.
        server.publishVersion("2.0.0", 1);
        AboutUsActivity about = open(AboutUsActivity.class, new Intent());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertEquals("魔递v1.0.0", ((TextView) about.findViewById(R.id.version_title_tv)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        click(about, R.id.user_tip_ll);
        Intent share = next(about, WapViewActivity.class);
        // The share page is opened through WapViewActivity with this URL in its url extra.
        assertEquals("http://api.example/sprint/out/goShareApp.htm?userType=DRIVER", share.getStringExtra("url"));
        WapViewActivity page = open(WapViewActivity.class, share);
        assertEquals("承运人推荐", ((TextView) page.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aboutTakesVersionsOfFewerThanThreeParts() {
        // Rewrites the installed package's versionName to the two-part 1.0 before the screen reads
        // it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.0";
        // With server 1.0.1 against a local 1.0 the check must still complete: the loading dialog
        // closes and the screen stays open.
        server.publishVersion("1.0.1", 1);
        AboutUsActivity about = open(AboutUsActivity.class, new Intent());
        assertEquals("魔递v1.0", ((TextView) about.findViewById(R.id.version_title_tv)).getText().toString());
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertFalse(about.isFinishing());
    }

    @Test
    public void suggestionMustNotBeEmpty() {
        UserRoposalActivity suggest = open(UserRoposalActivity.class, new Intent());
        click(suggest, R.id.title_right_rl);
        assertEquals("建议不能为空！", ShadowToast.getTextOfLatestToast());
        type(suggest, R.id.user_advise_ed, "希望增加夜间配送");
        // The counter shows typed characters out of 500; the eight-character suggestion gives
        // 8/500.
        assertEquals("8/500", ((TextView) suggest.findViewById(R.id.advise_num_tv)).getText().toString());
        click(suggest, R.id.title_right_rl);
        waitFor(() -> server.suggestions.size() == 1);
        // Each stored suggestion is an array whose second element is the text.
        assertEquals("希望增加夜间配送", server.suggestions.get(0)[1]);
    }

    @Test
    public void locationServiceSetsTheCity() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // Cached as the last known network fix so the service can use it during create without
        // waiting for a live update.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.91);
        here.setLongitude(116.39);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        Robolectric.buildService(GetUserService.class).create();
        // Latitude is stored as text straight away in create, while the city name arrives later,
        // hence the wait.
        assertEquals("39.91", UserConstants.location_lat);
        waitFor(() -> "北京市".equals(UserConstants.current_city));
    }

    @Test
    public void withoutACachedFixTheLocationServicePublishesTheFirstFix() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Seeding a latitude and an empty city shows that, with no cached fix, create leaves them
        // as they are until a fix arrives.
        UserConstants.location_lat = "31.22684";
        UserConstants.current_city = "";
        // Destroying right after create must leave no location listener registered.
        Robolectric.buildService(GetUserService.class).create().destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());

        Robolectric.buildService(GetUserService.class).create();
        assertEquals("31.22684", UserConstants.location_lat);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.91);
        here.setLongitude(116.39);
        // The first live fix replaces the seeded latitude and leads to the city being set.
        shadowOf(locations).simulateLocation(here);
        waitFor(() -> "北京市".equals(UserConstants.current_city));
        assertEquals("39.91", UserConstants.location_lat);
    }
}
