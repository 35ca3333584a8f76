package com.norbebex.cheyipeiuser;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norbebex.cheyipeiuser.config.UserConstants;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.ApiServer;

/** Starts the server stand-in for each test and waits for the app's replies on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start();
        UserConstants.clearn();
        UserConstants.USER_LOGIN_ID = "";
        UserConstants.USER_LOGIN_PWD = "";
        UserConstants.USER_LOGIN_ONLY_ID = "";
    }

    @After
    public void stopServer() {
        AppManager.getInstance().killAllActivity();
        server.stop();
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
