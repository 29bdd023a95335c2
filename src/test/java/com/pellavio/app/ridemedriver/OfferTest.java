/*
 * Covers the offer dialog that Status keeps in accept_dg once it finds a new booking: accept,
 * reject behind a confirmation, and the countdown running out. Time is advanced by idling the main
 * looper for simulated durations. Results are read back from the server's record for B1001, where
 * "0" means unanswered, "1" accepted, "2" rejected and "6" missed.
 */
package com.pellavio.app.ridemedriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 5: the new-booking offer that Status's poll shows. */
public class OfferTest extends AppTestCase {

    @Before
    public void driver() {
        loggedIn();
    }

    private Status openWithOffer() {
        Status status = Robolectric.buildActivity(Status.class).setup().get();
        // accept_dg is non-null while the offer is shown and goes back to null after accept or
        // reject, which the tests wait on.
        waitFor(() -> status.accept_dg != null);
        return status;
    }

    /**
     * Dialog version of the base class's View-based text helper.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void acceptReachesTheServerReloadsTheListAndStopsTheCountdown() {
        Status status = openWithOffer();
        Dialog offer = status.accept_dg;
        assertEquals("B1001", text(offer, R.id.txt_rideid));
        assertEquals("12 Park Street", text(offer, R.id.txt_pick));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two simulated seconds into the window the display is still in minute four, so it reads
        // 00:04 followed by the seconds.
        assertTrue(text(offer, R.id.txv_auto).startsWith("Auto Rejected after : 00:04:"));

        // Opening upcoming bookings first lets the test see accepting reload them: still eight
        // rows, with the first now accepted.
        status.findViewById(R.id.tile_upcoming).performClick();
        DriverMybooking bookings = (DriverMybooking) status.mybooking;
        waitFor(() -> bookings.modelList.size() == 8);

        offer.findViewById(R.id.txt_accept).performClick();
        waitFor(() -> status.accept_dg == null);
        assertFalse(offer.isShowing());
        assertEquals("1", server.booking("B1001").get("accept"));
        assertEquals("Booking home update successfully.", latestToast());
        waitFor(() -> bookings.modelList.size() == 8 && bookings.modelList.get(0).getIsDriverAccept().equals("1"));

        // Idling past 301 seconds after accepting must leave accept at "1", so the stopped
        // countdown never reports a miss.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        assertEquals("1", server.booking("B1001").get("accept"));
    }

    @Test
    public void rejectAsksFirstThenReachesTheServer() {
        Status status = openWithOffer();
        Dialog offer = status.accept_dg;
        offer.findViewById(R.id.txt_reject).performClick();
        AlertDialog confirm = (AlertDialog) latestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(offer.isShowing());
        // Before confirmation the server still holds "0", so the first reject click sends nothing.
        assertEquals("0", server.booking("B1001").get("accept"));

        offer.findViewById(R.id.txt_reject).performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> status.accept_dg == null);
        assertEquals("2", server.booking("B1001").get("accept"));
        assertEquals("Booking rejected.", latestToast());
    }

    @Test
    public void countdownEndReportsTheBookingMissed() {
        Status status = openWithOffer();
        Dialog offer = status.accept_dg;
        TextView countdown = (TextView) offer.findViewById(R.id.txv_auto);
        // 301 seconds outlasts the window. The dialog closes, the text reads TIME'S UP!!, and the
        // server gets accept "6" with a non-empty Allocation_intime.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        assertFalse(offer.isShowing());
        assertEquals("TIME'S UP!!", countdown.getText().toString());
        waitFor(() -> "6".equals(server.booking("B1001").get("accept")));
        assertTrue(((String) server.booking("B1001").get("Allocation_intime")).length() > 0);
    }
}
