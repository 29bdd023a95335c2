/*
 * Drives the push-message service and the notification router against a logged-in driver. Each
 * test builds real activities with Robolectric and passes a RemoteMessage straight to
 * MyFirebaseMessagingService.onMessageReceived. It then reads the outcome from Robolectric
 * shadows: the fragment in R.id.frame, the posted notification, a LocalBroadcastManager receiver,
 * or the intent NotificationBlanckActivity starts. Static app state in My and the server's booking
 * records carry results from one step to the next, so the order of steps inside a test matters.
 */
package com.pellavio.app.ridemedriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.pellavio.app.ridemedriver.fragment.OngoingFragment;
import com.pellavio.app.ridemedriver.utils.MyFirebaseMessagingService;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Jobs 17 and 18: push messages and the screen their notifications open. */
public class PushTest extends AppTestCase {

    /**
     * Runs before each test and logs in. It resets booking B1001 to accept 2 and registers media
     * info (1000 ms long, no preparation delay) for the default notification sound, because
     * ShadowMediaPlayer rejects data sources it has no info for.
     */
    @Before
    public void driver() {
        loggedIn();
        server.booking("B1001").put("accept", "2");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Settings.System.DEFAULT_NOTIFICATION_URI), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Builds a push data map with the given title, a fixed percent-encoded message and an empty
     * url. The first test shows the encoding is undone, since "Please%20check%20the%20app" must
     * arrive as "Please check the app".
     */
    private static Map<String, String> data(String title) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("message", "Please%20check%20the%20app");
        data.put("url", "");
        return data;
    }

    /**
     * Idles the main looper first, so fragment transactions queued by a click or a push are
     * committed before R.id.frame is read.
     */
    private static Fragment page(Status status) {
        shadowOf(Looper.getMainLooper()).idle();
        return status.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    @Test
    public void dataMessagePostsANotificationRefreshesThePageAndChecksForBookings() {
        Status status = Robolectric.buildActivity(Status.class).setup().get();
        status.findViewById(R.id.tile_ongoing).performClick();
        // Keeps the page shown before the push, so the check below can tell a fresh
        // OngoingFragment from the one left in place.
        Fragment before = page(status);
        // B1001 moves from accept 2 to 0 only now, after the page has loaded; after the push,
        // accept_dg is expected to become set.
        server.booking("B1001").put("accept", "0");

        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The title is percent-encoded, and both the notification and the tap intent must carry it
        // decoded as "Cash Collection Request".
        service.onMessageReceived(new RemoteMessage("server", data("Cash%20Collection%20Request"), null));
        assertTrue(page(status) instanceof OngoingFragment);
        assertNotSame(before, page(status));
        waitFor(() -> status.accept_dg != null);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).getAllNotifications().size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Cash Collection Request", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Please check the app", notification.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent exposes the intent inside the PendingIntent, so the tap target can be
        // checked without firing it.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NotificationBlanckActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("Cash Collection Request", tap.getStringExtra("title"));
    }

    @Test
    public void notificationPayloadIsBroadcastLocally() {
        // A one-element array lets the anonymous receiver pass the extra back, because a captured
        // local must be effectively final.
        String[] received = {null};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received[0] = intent.getStringExtra("message");
            }
        }, new IntentFilter("pushNotification"));
        // Makes ActivityManager list this app's package as a process with foreground importance
        // before the message arrives.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.ActivityManager.class))
                .setProcesses(java.util.Collections.singletonList(foreground()));
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // No data map is given, only the text in the last argument, and that text must reach the
        // receiver as the message extra.
        service.onMessageReceived(new RemoteMessage("server", null, "Your ride is near"));
        // LocalBroadcastManager delivers through a main-thread handler, so the looper has to run
        // before received[0] is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your ride is near", received[0]);
    }

    private static android.app.ActivityManager.RunningAppProcessInfo foreground() {
        android.app.ActivityManager.RunningAppProcessInfo info = new android.app.ActivityManager.RunningAppProcessInfo();
        info.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        info.pkgList = new String[]{RuntimeEnvironment.getApplication().getPackageName()};
        return info;
    }

    /**
     * Starts NotificationBlanckActivity with only a title extra, requires it to finish at once,
     * and returns whatever activity it started next.
     */
    private static Intent route(String title) {
        NotificationBlanckActivity router = Robolectric.buildActivity(NotificationBlanckActivity.class,
                new Intent().putExtra("title", title)).setup().get();
        assertTrue(router.isFinishing());
        return shadowOf(router).getNextStartedActivity();
    }

    @Test
    public void notificationTitlesRouteToTheirPages() {
        Intent cold = route("Ride End Successfully");
        assertEquals(Status.class.getName(), cold.getComponent().getClassName());
        assertEquals("Ride End Successfully", cold.getStringExtra("title"));

        Status status = Robolectric.buildActivity(Status.class).setup().get();
        // The routes below run while a Status is open and My.current_page reads "home". Each title
        // swaps that Status's page, so the returned intent is not checked.
        My.current_page = "home";
        route("Payment Process Completed");
        assertTrue(page(status) instanceof OngoingFragment);
        route("Ride cancellation");
        assertTrue(page(status) instanceof RideHistory);
        assertEquals("RideHistory", My.type);
        route("Please start ride as soon as possible");
        assertTrue(page(status) instanceof DriverMybooking);
        // A title with no route of its own falls back to starting Status with the title attached.
        Intent other = route("Welcome aboard");
        assertEquals(Status.class.getName(), other.getComponent().getClassName());
        assertEquals("Welcome aboard", other.getStringExtra("title"));
    }
}
