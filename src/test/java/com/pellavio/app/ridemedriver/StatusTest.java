/*
 * Exercises the Status home screen against the server records: going online and offline, and how
 * the server's reply sets the slider and the wallet item. It also covers drawer and tile
 * navigation with back handling, the startup page read from the session, and location permission
 * and GPS prompts. The remaining tests cover teardown of polling and location updates, and logout.
 * Each test sets booking B1001 to accept 2, then logs in. Pages are read from R.id.frame after
 * idling the main looper, and My.type and My.session show what a navigation step stored.
 */
package com.pellavio.app.ridemedriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.Spinner;

import com.pellavio.app.ridemedriver.fragment.OngoingFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Job 4: the home screen. */
public class StatusTest extends AppTestCase {

    @Before
    public void noOffer() {
        server.booking("B1001").put("accept", "2");
        loggedIn();
    }

    /**
     * Returns once the two sliders differ in visibility, so each test starts after the screen has
     * settled on either the online or the offline slider.
     */
    private Status open() {
        Status status = Robolectric.buildActivity(Status.class).setup().get();
        waitFor(() -> status.findViewById(R.id.slideview).getVisibility() != status.findViewById(R.id.slideviewonline).getVisibility());
        return status;
    }

    /**
     * Online means both the gif and slideview are visible; any other mix counts as offline.
     */
    private static boolean shownOnline(Status status) {
        return status.findViewById(R.id.gif_img).getVisibility() == View.VISIBLE
                && status.findViewById(R.id.slideview).getVisibility() == View.VISIBLE;
    }

    private static Menu menu(Status status) {
        return ((NavigationView) status.findViewById(R.id.nav_view)).getMenu();
    }

    private static Fragment page(Status status) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return status.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    @Test
    public void goesOnlineBySlideAndOfflineByTapAtTheServer() {
        Status status = open();
        assertFalse(shownOnline(status));
        assertTrue(menu(status).findItem(R.id.nav_wallet).isVisible());
        waitFor(() -> ((Spinner) status.findViewById(R.id.ddl_city)).getAdapter() != null);
        // The city list loaded from the server is expected to hold 2 entries.
        assertEquals(2, ((Spinner) status.findViewById(R.id.ddl_city)).getAdapter().getCount());

        ((ng.max.slideview.SlideView) status.findViewById(R.id.slideviewonline)).setProgress(100);
        // Sliding the online control to 100 sends the go-online request, after which the server's
        // driver 7 must read online true.
        waitFor(() -> shownOnline(status));
        assertEquals(true, server.driver("7").get("online"));

        // B1004 and B1005 are set to accept 7 before the offline tap, and the tap must then
        // succeed at the server.
        server.booking("B1004").put("accept", "7");
        server.booking("B1005").put("accept", "7");
        status.findViewById(R.id.txt_ofline).performClick();
        waitFor(() -> !shownOnline(status));
        assertEquals(false, server.driver("7").get("online"));
    }

    @Test
    public void onlineCheckReplyDecidesSliderAndWalletAndRefusalsAreShown() {
        // A driver already online with type 17 opens on the online slider and without the wallet
        // item.
        server.driver("7").put("online", true);
        server.driver("7").put("type", "17");
        Status status = open();
        assertTrue(shownOnline(status));
        assertFalse(menu(status).findItem(R.id.nav_wallet).isVisible());

        // With CityId 41, the online tap ends in the toast "Error Occurred".
        status.CityId = "41";
        status.findViewById(R.id.txt_online).performClick();
        waitFor(() -> "Error Occurred".equals(latestToast()));

        // With CityId 3, the offline tap is refused: an alert dialog shows and the driver stays
        // online both on the server and on screen.
        status.CityId = "3";
        status.findViewById(R.id.txt_ofline).performClick();
        waitFor(() -> latestDialog() instanceof AlertDialog && latestDialog().isShowing());
        assertEquals(true, server.driver("7").get("online"));
        assertTrue(shownOnline(status));
    }

    @Test
    public void drawerItemsAndTilesOpenTheirPagesAndBackReturnsHome() {
        Status status = open();
        Menu menu = menu(status);
        menu.performIdentifierAction(R.id.nav_mybooking, 0);
        assertTrue(page(status) instanceof DriverMybooking);
        assertEquals(View.GONE, status.findViewById(R.id.line_home_layout).getVisibility());
        menu.performIdentifierAction(R.id.nav_ongoing, 0);
        assertTrue(page(status) instanceof OngoingFragment);
        menu.performIdentifierAction(R.id.nav_ridehistory, 0);
        assertTrue(page(status) instanceof RideHistory);
        // The drawer's ride history sets My.type to RideHistory, while the ride-history tile below
        // sets Missed. Both completed entries set Completed.
        assertEquals("RideHistory", My.type);
        menu.performIdentifierAction(R.id.nav_completed, 0);
        assertEquals("Completed", My.type);
        menu.performIdentifierAction(R.id.nav_wallet, 0);
        assertTrue(page(status) instanceof Wallet);
        menu.performIdentifierAction(R.id.nav_home, 0);
        assertEquals(View.VISIBLE, status.findViewById(R.id.line_home_layout).getVisibility());
        menu.performIdentifierAction(R.id.nav_collection, 0);
        // Collections here is this package's activity of that name, not java.util.Collections,
        // which is not imported.
        assertEquals(Collections.class.getName(), shadowOf(status).getNextStartedActivity().getComponent().getClassName());

        status.findViewById(R.id.tile_upcoming).performClick();
        assertTrue(page(status) instanceof DriverMybooking);
        status.findViewById(R.id.tile_ongoing).performClick();
        assertTrue(page(status) instanceof OngoingFragment);
        status.findViewById(R.id.tile_completed).performClick();
        assertEquals("Completed", My.type);
        status.findViewById(R.id.tile_ride_history).performClick();
        assertTrue(page(status) instanceof RideHistory);
        assertEquals("Missed", My.type);

        // The first back leaves the page for the home layout and hides the frame. The second back
        // asks to exit, and its positive button finishes Status.
        status.onBackPressed();
        assertEquals(View.VISIBLE, status.findViewById(R.id.line_home_layout).getVisibility());
        assertEquals(View.GONE, status.findViewById(R.id.frame).getVisibility());
        status.onBackPressed();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(status::isFinishing);
    }

    @Test
    public void theSessionsStartupPageOpensWithTheHomeScreen() {
        My.session("startup_page", "ongoing");
        assertTrue(page(open()) instanceof OngoingFragment);
    }

    @Test
    public void aStateReplyWithoutADriverTypeHidesTheWallet() {
        // Driver id 99 is written straight into the driverdetails preferences. The server's reply
        // for it is expected to lack a driver type, which leaves the wallet item hidden.
        RuntimeEnvironment.getApplication().getSharedPreferences("driverdetails", 0).edit().putString("driverid", "99").commit();
        Status status = Robolectric.buildActivity(Status.class).setup().get();
        // The latest dialog just after setup is the one the wait below must see closed before the
        // menu is checked.
        Dialog progress = latestDialog();
        waitFor(() -> !progress.isShowing());
        assertFalse(menu(status).findItem(R.id.nav_wallet).isVisible());
    }

    /**
     * The action that Activity.requestPermissions starts, written out because the platform's
     * constant is not public API.
     */
    private static final String PERMISSIONS_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";

    private static LocationManager locations(Status status) {
        return (LocationManager) status.getSystemService(Context.LOCATION_SERVICE);
    }

    @Test
    public void aDenialIsNotAskedAgainAndGpsTurnedOnInSettingsStartsUpdates() {
        Status status = open();
        // Setup has already asked for permissions once, and that request object is kept to compare
        // against later.
        ShadowActivity.PermissionsRequest asked = shadowOf(status).getLastRequestedPermission();
        assertEquals(PERMISSIONS_REQUEST, shadowOf(status).getNextStartedActivityForResult().intent.getAction());
        int denied = PackageManager.PERMISSION_DENIED;
        // After both permissions are denied, the last request must be the same object, which shows
        // no second request was made.
        status.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{denied, denied});
        assertSame(asked, shadowOf(status).getLastRequestedPermission());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // With permissions granted but GPS off, the granted result brings up a dialog whose
        // positive button opens location settings for a result.
        shadowOf(locations(status)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        int granted = PackageManager.PERMISSION_GRANTED;
        status.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{granted, granted});
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(status).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        shadowOf(locations(status)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Sending RESULT_OK back with GPS now enabled must register Status itself as a location
        // listener.
        shadowOf(status).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertTrue(shadowOf(locations(status)).getLocationUpdateListeners().contains(status));
    }

    @Test
    public void leavingTheHomeScreenEndsItsPollingAndLocationUpdates() throws Exception {
        // Granting permissions up front lets setup register for location updates straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<Status> home = Robolectric.buildActivity(Status.class).setup();
        Status status = home.get();
        assertTrue(shadowOf(locations(status)).getLocationUpdateListeners().contains(status));

        menu(status).performIdentifierAction(R.id.nav_logout, 0);
        // Destroying the activity after logout must remove its location listener.
        home.destroy();
        assertFalse(shadowOf(locations(status)).getLocationUpdateListeners().contains(status));
        // B1001 moves to accept 0 only after destroy. Ten seconds of looper time plus about one
        // second of real waiting give any leftover poll the chance to see it, and accept_dg
        // staying null shows none did.
        server.booking("B1001").put("accept", "0");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(status.accept_dg);
    }

    @Test
    public void logoutClearsTheLoginAndOpensLogin() {
        Status status = open();
        assertTrue(menu(status).findItem(R.id.nav_logout).isVisible());
        menu(status).performIdentifierAction(R.id.nav_logout, 0);
        // getBoolean defaults to true here, so the check fails if islogin is missing rather than
        // set to false.
        assertFalse(status.getSharedPreferences("login", 0).getBoolean("islogin", true));
        Intent login = shadowOf(status).getNextStartedActivity();
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        // The exact flag set is required: login starts in a new task that clears the old one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertTrue(status.isFinishing());
    }
}
