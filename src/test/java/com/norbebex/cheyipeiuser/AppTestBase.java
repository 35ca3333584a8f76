package com.norbebex.cheyipeiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.config.UserConstants;
import com.norbebex.cheyipeiuser.ui.R;
import com.norbebex.cheyipeiuser.ui.activity.UserLaunchOrderActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.ApiServer;

/** Starts the server stand-in for each test and waits for the app's replies on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        UserConstants.clear();
        UserConstants.USER_LOGIN_ID = "";
        UserConstants.USER_LOGIN_PWD = "";
        UserConstants.USER_LOGIN_ONLY_ID = "";
    }

    @After
    public void stopServer() {
        AppManager.getInstance().killAllActivity();
        server.stop();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the view and lets the main looper handle the tap, as it would before a user's next one. */
    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen the activity started, checked to be of the given class. */
    protected static Intent next(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static Intent waitForNext(Activity activity, Class<?> screen) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null && screen.getName()
                .equals(shadowOf(activity).peekNextStartedActivity().getComponent().getClassName()));
        return next(activity, screen);
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The home screen once it shows the user the server sent. */
    protected static UserLaunchOrderActivity home() {
        UserLaunchOrderActivity home = open(UserLaunchOrderActivity.class, new Intent());
        waitFor(() -> text(home, R.id.user_name_tv).length() > 0);
        return home;
    }

    /** The list with its rows laid out on a tall screen, null while the screen has no such list. */
    protected static ListView list(Activity screen, int id) {
        return laidOut((ListView) screen.findViewById(id));
    }

    protected static ListView laidOut(ListView list) {
        if (list != null) {
            list.measure(0, 0);
            list.layout(0, 0, 480, 3000);
        }
        return list;
    }

    /** What the view shows, "" while the screen has no such view yet. */
    protected static String text(Activity screen, int id) {
        TextView view = (TextView) screen.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
