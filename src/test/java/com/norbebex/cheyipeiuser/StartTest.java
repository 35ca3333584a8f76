/*
 * Launches UserMainActivity against the version the stub server publishes and checks what the
 * start screen offers: with no newer version, or with a published version of fewer than three
 * dot-separated parts, the login and register buttons become visible; with a newer version
 * carrying flag 1 an UpdateDialog shows the new version name.
 */
package com.norbebex.cheyipeiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.activity.UserMainActivity;
import com.norbebex.cheyipeiuser.utils.UpdateDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

    @Test
    public void sameVersionShowsLoginAndRegister() {
        UserMainActivity main = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        View login = main.findViewById(R.id.main_login);
        // The buttons appear only after the version check returns, so the test waits instead of
        // asserting at once.
        waitFor(() -> login.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_register).getVisibility());
        // Running the app also leaves the static application reference set.
        assertTrue(AppContext.mApplication != null);
    }

    @Test
    public void versionOfFewerThanThreePartsShowsLoginAndRegister() {
        // A two-part version string must still end in the login buttons rather than a stuck
        // screen.
        server.publishVersion("1.0", 1);
        UserMainActivity main = Robolectric.buildActivity(UserMainActivity.class).setup().get();
        View login = main.findViewById(R.id.main_login);
        waitFor(() -> login.getVisibility() == View.VISIBLE);
    }

    @Test
    public void newerVersionThatMustBeInstalledShowsUpdateDialog() {
        server.publishVersion("1.0.1", 1);
        Robolectric.buildActivity(UserMainActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's text is the published version prefixed with 新版本.
        assertEquals("新版本 1.0.1", ((TextView) dialog.findViewById(R.id.tv_new_function)).getText().toString());
    }
}
