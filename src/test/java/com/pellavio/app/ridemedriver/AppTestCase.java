/*
 * Base for Robolectric tests that need the driver backend. Before each test it starts the
 * DriverApi server once per JVM, on the port from the driverapi.port system property, or reloads
 * it from sample-data.json. It also resets the static fields of My. Helpers save a logged-in
 * driver's preferences, pump the main looper until a condition holds, and fetch the next started
 * activity, the latest dialog or toast, or a view's text.
 */
package com.pellavio.app.ridemedriver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import driverapi.DriverApi;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs each test against the backend stand-in, reloaded from its sample data, with the app-wide
 * state of My cleared.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {
    /**
     * Static so a single server lives across all tests in the JVM; later tests reload its data
     * instead of starting another.
     */
    protected static DriverApi server;

    @Before
    public void resetBackendAndState() throws Exception {
        String data = "stubs/driver-api/sample-data.json";
        if (server == null) {
            // Integer.getInteger yields null when the property is not set.
            server = new DriverApi(Integer.getInteger("driverapi.port"), data);
        } else {
            server.load(data);
        }
        My.home = null;
        My.mybooking = null;
        My.ongoingFragment = null;
        My.current_page = null;
        My.type = null;
        My.param.clear();
        // My.session can only overwrite a key, and it reports "" for a missing key, so storing ""
        // here reads the same as never having set it.
        My.session("startup_page", "");
    }

    /** Saves the login and the details a logged-in driver 7 has. */
    protected static void loggedIn() {
        Context context = RuntimeEnvironment.getApplication();
        // The same preference files and keys that SplashScreen writes and RideHistory reads, so
        // screens start as if login and the details load had already happened.
        context.getSharedPreferences("login", 0).edit().putBoolean("islogin", true)
                .putString("drivermobileno", "5550001111").commit();
        context.getSharedPreferences("driverdetails", 0).edit().putString("name", "Ravi Kumar")
                .putString("driverid", "7").putString("cityid", "3").putString("localityid", "31").commit();
    }

    /** Runs the main looper until done holds, letting replies from the backend arrive. */
    protected static void waitFor(BooleanSupplier done) {
        // At most 200 rounds, each idling the looper and then sleeping 25 ms, about five seconds
        // in all. The sleep gives background network threads time to post their replies.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    protected static Intent nextStarted(Activity activity) {
        // Waits first because the activity may be started from a reply that has not arrived yet.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
