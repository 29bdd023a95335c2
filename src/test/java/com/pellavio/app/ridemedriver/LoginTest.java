/*
 * Drives the Login activity through a right mobile/password pair, empty fields, a wrong pair, the
 * help number, the back confirmation and registration. The successful case follows Login to
 * SplashScreen to Status, building each next activity from the exact intent its predecessor
 * started. It checks the "login" and "driverdetails" shared preferences written on the way.
 * Request URLs are captured through a finished-request listener on MyVolley's queue, and the
 * listener is removed once the splash intent appears.
 */
package com.pellavio.app.ridemedriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.android.volley.RequestQueue;
import com.pellavio.app.ridemedriver.utils.MyVolley;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {

    private Login open() {
        // setup() runs create, start and resume, so the views and their click and editor listeners
        // exist before fill() and the clicks.
        return Robolectric.buildActivity(Login.class).setup().get();
    }

    private static void fill(Login login, String mobile, String password) {
        ((EditText) login.findViewById(R.id.txt_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.txt_password)).setText(password);
    }

    @Test
    public void rightPairLogsInAndStatusGreetsTheDriver() {
        Login login = open();
        fill(login, "5550001111", "ride123");
        // Records the URL of every request the queue finishes. This lets the test find the request
        // id and show the password never travels in a URL.
        List<String> urls = new ArrayList<>();
        RequestQueue.RequestFinishedListener<Object> sent = request -> urls.add(request.getUrl());
        MyVolley.queue(login).addRequestFinishedListener(sent);
        login.findViewById(R.id.btn_login).performClick();

        Intent splash = nextStarted(login);
        // Removing the listener right after the splash starts keeps later requests out of the
        // recorded list.
        MyVolley.queue(login).removeRequestFinishedListener(sent);
        assertTrue(urls.stream().anyMatch(url -> url.contains("Request_Id=854151")));
        assertFalse(urls.stream().anyMatch(url -> url.contains("ride123")));
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());
        // Login finishes itself after starting the splash, so going back does not return to it.
        assertTrue(login.isFinishing());
        SharedPreferences prefs = login.getSharedPreferences("login", 0);
        assertTrue(prefs.getBoolean("islogin", false));
        assertEquals("5550001111", prefs.getString("drivermobileno", ""));

        // SplashScreen then starts Status and, along the way, the driver's name and ids end up
        // under "driverdetails".
        SplashScreen splashScreen = Robolectric.buildActivity(SplashScreen.class, splash).setup().get();
        Intent status = nextStarted(splashScreen);
        assertEquals(Status.class.getName(), status.getComponent().getClassName());
        SharedPreferences details = login.getSharedPreferences("driverdetails", 0);
        assertEquals("Ravi Kumar", details.getString("name", ""));
        assertEquals("7", details.getString("driverid", ""));
        assertEquals("3", details.getString("cityid", ""));
        assertEquals("31", details.getString("localityid", ""));

        Status home = Robolectric.buildActivity(Status.class, status).setup().get();
        // Status greets with the stored name on the line after "Welcome".
        assertEquals("Welcome\nRavi Kumar", ((TextView) home.findViewById(R.id.txt_hello)).getText().toString());
    }

    @Test
    public void emptyFieldsAreFlaggedAndNothingIsSent() {
        Login login = open();
        fill(login, "", "ride123");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("write your register mobile no", ((EditText) login.findViewById(R.id.txt_mobile)).getError().toString());

        fill(login, "5550001111", "");
        ((EditText) login.findViewById(R.id.txt_password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("enter your login password", ((EditText) login.findViewById(R.id.txt_password)).getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /** Live Volley network threads; each request queue starts its own. */
    private static long volleyWorkers() {
        // Counts NetworkDispatcher threads across the whole JVM, not just this activity's.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void wrongPairByKeyboardDoneGivesLoginFailedAndRetriesStartNoNewWorkers() {
        Login login = open();
        fill(login, "5550001111", "wrong");
        ((EditText) login.findViewById(R.id.txt_password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The failure toast appears only after the server's reply, so the test waits for it
        // instead of asserting at once.
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("login failed. userid/ password invalid.", latestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The worker count is taken before the second failed attempt and compared after its toast.
        // Equal counts mean the retry reused the existing request queue.
        long workers = volleyWorkers();
        ((EditText) login.findViewById(R.id.txt_password)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> ShadowToast.shownToastCount() > 1);
        assertEquals(workers, volleyWorkers());
    }

    @Test
    public void helpNumberDialsAndBackAsksBeforeLeaving() {
        Login login = open();
        login.findViewById(R.id.txt_helpmobileno).performClick();
        // The help number opens the dialer with a tel: URI rather than placing a call.
        Intent dial = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100042", dial.getDataString());

        // Back does not leave at once. It shows a confirmation whose negative button keeps Login
        // open and whose positive button finishes it.
        login.onBackPressed();
        AlertDialog confirm = (AlertDialog) latestDialog();
        assertTrue(confirm.isShowing());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !confirm.isShowing());
        assertTrue(!login.isFinishing());
        login.onBackPressed();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(login::isFinishing);
    }

    @Test
    public void registerButtonOpensRegistration() {
        Login login = open();
        login.findViewById(R.id.btn_register).performClick();
        Intent register = shadowOf(login).getNextStartedActivity();
        assertEquals(Registration.class.getName(), register.getComponent().getClassName());
        Registration registration = Robolectric.buildActivity(Registration.class, register).setup().get();
        assertEquals("Register", ((TextView) registration.findViewById(R.id.log)).getText().toString());
    }
}
