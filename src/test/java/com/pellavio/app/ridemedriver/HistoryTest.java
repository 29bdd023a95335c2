/*
 * Exercises the ride-history lists and the Invoice screen against the test server from
 * AppTestCase. Each test logs in, sets B1001's "accept" field to "2" and builds a Status activity.
 * rows() opens a history page through a menu item or tile and waits for the page's RecyclerView
 * adapter. It then binds every item into a fresh view holder so the row texts can be read without
 * layout. The invoice test builds Invoice from a fixed intent and reads its list adapter directly.
 */
package com.pellavio.app.ridemedriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 11 and 12: ride history and the invoice. */
public class HistoryTest extends AppTestCase {
    private Status status;

    @Before
    public void openHome() {
        loggedIn();
        // "2" is the value a confirmed reject leaves on the server in OfferTest and
        // NewBookingTest.
        server.booking("B1001").put("accept", "2");
        status = Robolectric.buildActivity(Status.class).setup().get();
    }

    /** The rides the page shows, each bound to a row. */
    private List<View> rows(Runnable open) {
        open.run();
        // Idling lets the fragment transaction started by open commit before the frame's fragment
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RideHistory page = (RideHistory) status.getSupportFragmentManager().findFragmentById(R.id.frame);
        // The adapter may still be null right after the fragment attaches. Waiting for it keeps
        // getItemCount below from failing.
        waitFor(() -> page.recyclerView.getAdapter() != null);
        RecyclerView list = page.recyclerView;
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each item gets its own holder of view type 0, so no two rows share views. The
            // recycling test reuses one holder on purpose instead.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    @Test
    public void historyTypesListTheirRidesAndACompletedRideOpensItsInvoice() {
        NavigationView nav = (NavigationView) status.findViewById(R.id.nav_view);
        List<View> history = rows(() -> nav.getMenu().performIdentifierAction(R.id.nav_ridehistory, 0));
        // The full history holds four rides: B1001, the completed B1006 (shown by the invoice
        // extras below), a missed ride and one canceled by the user.
        assertEquals(4, history.size());
        assertEquals("B1001", text(history.get(0), R.id.txt_rideid));
        assertEquals("Start @ : \n11-12-2026 18:00:00", text(history.get(1), R.id.txt_start));
        assertEquals("End @ : \n11-12-2026 18:45:00", text(history.get(1), R.id.txt_end));
        assertEquals("Missed at : 10-12-2026 08:05:00", text(history.get(2), R.id.txt_missed_at));
        assertEquals("Canceled By User", text(history.get(3), R.id.ride_status));

        // Clears earlier starts so the null check below sees only what the missed row's click
        // starts.
        shadowOf(status).clearNextStartedActivities();
        // The missed row's cost panel starts nothing. Only the completed row opens an Invoice,
        // carrying its booking id, payment type and pickup-to-drop remark.
        history.get(2).findViewById(R.id.pnl_cost).performClick();
        assertNull(shadowOf(status).getNextStartedActivity());
        history.get(1).findViewById(R.id.pnl_cost).performClick();
        Intent invoice = shadowOf(status).getNextStartedActivity();
        assertEquals(Invoice.class.getName(), invoice.getComponent().getClassName());
        assertEquals("B1006", invoice.getStringExtra("bookingid"));
        assertEquals("Cash", invoice.getStringExtra("payment_type"));
        assertEquals("12 Park Street to Central Station(Drop)", invoice.getStringExtra("remark"));

        // The completed menu item lists only B1006, while the ride-history tile on Status lists
        // only the missed B1007.
        List<View> completed = rows(() -> nav.getMenu().performIdentifierAction(R.id.nav_completed, 0));
        assertEquals(1, completed.size());
        assertEquals("B1006", text(completed.get(0), R.id.txt_rideid));
        List<View> missed = rows(() -> status.findViewById(R.id.tile_ride_history).performClick());
        assertEquals(1, missed.size());
        assertEquals("B1007", text(missed.get(0), R.id.txt_rideid));
    }

    @Test
    public void aRecycledRowDropsTheTimesAndColoursOfTheRideItShowed() {
        rows(() -> ((NavigationView) status.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_ridehistory, 0));
        RecyclerView list = ((RideHistory) status.getSupportFragmentManager().findFragmentById(R.id.frame)).recyclerView;
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        TextView label = (TextView) holder.itemView.findViewById(R.id.ride_status);
        // Position 2 is the missed ride, which fills txt_missed_at. Rebinding the same holder to
        // position 0 must blank that text and restore a colorAccent background with #212121 text.
        list.getAdapter().bindViewHolder(holder, 2);
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals("", text(holder.itemView, R.id.txt_missed_at));
        assertEquals(status.getResources().getColor(R.color.colorAccent), ((ColorDrawable) label.getBackground()).getColor());
        assertEquals(Color.parseColor("#212121"), label.getCurrentTextColor());
        // Position 1 is the completed ride with an end time. Position 0 must not inherit it when
        // bound into the same holder.
        list.getAdapter().bindViewHolder(holder, 1);
        list.getAdapter().bindViewHolder(holder, 0);
        assertEquals("", text(holder.itemView, R.id.txt_end));
    }

    private Invoice invoice() {
        // Same booking id and payment type as the completed history row, here with a round-trip
        // remark.
        Intent intent = new Intent().putExtra("bookingid", "B1006").putExtra("payment_type", "Cash")
                .putExtra("date", "12-12-2026 09:15:00").putExtra("start_time", "11-12-2026 18:00:00")
                .putExtra("end_time", "11-12-2026 18:45:00").putExtra("remark", "12 Park Street(Round Trip)");
        return Robolectric.buildActivity(Invoice.class, intent).setup().get();
    }

    @Test
    public void invoiceShowsItsChargesAndKeepsThemForTheBooking() {
        Invoice first = invoice();
        assertEquals("Invoice No : B1006", ((TextView) first.findViewById(R.id.txt_booking_id)).getText().toString());
        assertEquals("Payment Type : Cash", ((TextView) first.findViewById(R.id.txt_payment_type)).getText().toString());
        ListView rows = (ListView) first.findViewById(R.id.lst_view);
        waitFor(() -> rows.getAdapter() != null);
        // Three charge rows. Each item keeps its columns in a map, and the third holds the Total
        // of 300.00.
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("300.00", ((My.RequestList) rows.getAdapter().getItem(2)).hasmap.get("Total"));

        // The server record for B1006 changes before the second open, yet the second Invoice still
        // lists the same three rows.
        server.booking("B1006").put("accept", "5");
        Invoice again = invoice();
        // There is no wait here, so the adapter must already be set once setup returns, or
        // getAdapter() is null and this line throws.
        assertEquals(3, ((ListView) again.findViewById(R.id.lst_view)).getAdapter().getCount());
    }
}
