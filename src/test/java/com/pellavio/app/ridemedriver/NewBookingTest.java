/*
 * Runs NewBookingActivity with booking B1001 stored under "bookingid" in the "bookingnotification"
 * preferences. Each test waits for the dialog holding the txv_auto countdown, then checks the
 * offer details, accept, reject behind a confirmation, a long remaining window and a window
 * already passed. Accept and reject must both open Status on its "mybooking" page in a fresh task
 * and write the answer to the server's record.
 */
package com.pellavio.app.ridemedriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 16: the incoming-booking screen. */
public class NewBookingTest extends AppTestCase {

    @Before
    public void notifiedBooking() {
        loggedIn();
        // commit() writes synchronously, so the preference is in place before the activity is
        // built in each test.
        RuntimeEnvironment.getApplication().getSharedPreferences("bookingnotification", 0).edit()
                .putString("bookingid", "B1001").commit();
    }

    private ActivityController<NewBookingActivity> openWithOffer() {
        ActivityController<NewBookingActivity> screen = Robolectric.buildActivity(NewBookingActivity.class).setup();
        // Waiting for a dialog that contains txv_auto tells the offer apart from any other dialog
        // shown first.
        waitFor(() -> latestDialog() != null && latestDialog().findViewById(R.id.txv_auto) != null);
        return screen;
    }

    private static void opensBookings(Intent intent) {
        assertEquals(Status.class.getName(), intent.getComponent().getClassName());
        assertEquals("mybooking", intent.getStringExtra("intent"));
        // The flags must equal NEW_TASK | CLEAR_TASK exactly, so Status replaces the whole back
        // stack and no extra flag is allowed.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
    }

    @Test
    public void timeCheckDetailsAndAcceptOpenTheBookingsPage() {
        ActivityController<NewBookingActivity> controller = openWithOffer();
        NewBookingActivity screen = controller.get();
        Dialog offer = latestDialog();
        assertEquals("12 Park Street", ((TextView) offer.findViewById(R.id.txt_pick)).getText().toString());
        assertEquals("Meera Shah", ((TextView) offer.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("10:30 AM on Sat, 12 December 2026", ((TextView) offer.findViewById(R.id.txt_start)).getText().toString());
        // The countdown reads hours:minutes:seconds, so the prefix "00:0" means under ten minutes
        // left in the default window.
        waitFor(() -> ((TextView) offer.findViewById(R.id.txv_auto)).getText().toString().startsWith("Auto Rejected after : 00:0"));

        offer.findViewById(R.id.txt_accept).performClick();
        opensBookings(nextStarted(screen));
        // Accept writes "1" to the booking's accept field and finishes the screen.
        assertEquals("1", server.booking("B1001").get("accept"));
        assertTrue(screen.isFinishing());

        // After the activity is destroyed, six simulated minutes pass with no new dialog, so the
        // countdown must not outlive the screen.
        controller.destroy();
        Dialog last = latestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertSame(last, latestDialog());
    }

    @Test
    public void anHourAndAHalfLeftCountsDownFromAnHourAndAHalf() {
        // 5400 seconds is 1 h 30 min, so the countdown's hours field reads 01.
        server.booking("B1001").put("answerWithinSeconds", 5400);
        openWithOffer();
        TextView countdown = (TextView) latestDialog().findViewById(R.id.txv_auto);
        waitFor(() -> countdown.getText().toString().startsWith("Auto Rejected after : 01:"));
    }

    @Test
    public void rejectAfterConfirmationOpensTheBookingsPage() {
        NewBookingActivity screen = openWithOffer().get();
        Dialog offer = latestDialog();
        offer.findViewById(R.id.txt_reject).performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.txt_reject).performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isShowing());
        opensBookings(nextStarted(screen));
        assertEquals("2", server.booking("B1001").get("accept"));
    }

    @Test
    public void passedWindowSaysTheBookingWasMissed() {
        // A window of zero seconds yields the missed-booking toast.
        server.booking("B1001").put("answerWithinSeconds", 0);
        Robolectric.buildActivity(NewBookingActivity.class).setup();
        waitFor(() -> "Ooops! you missed booked time".equals(latestToast()));
    }
}
