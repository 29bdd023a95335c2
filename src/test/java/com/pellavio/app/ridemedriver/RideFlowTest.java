/*
 * Walks a booked ride from pickup to receipt through MyLocation, Status with its OngoingFragment,
 * Payment and SuccessfulTranjection. Each test logs in first, then checks both the screen and the
 * server's booking records that the app's calls update. Steps share state through static fields on
 * My (mybooking, ongoingFragment, param, session entries), so a later screen sees what an earlier
 * one stored. payment() seeds the ride_details session entry before each Payment launch. Tests
 * that change JVM-wide state, the ongoing-list URL in config or the default Locale, restore it in
 * a finally block so later tests are unaffected.
 */
package com.pellavio.app.ridemedriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pellavio.app.ridemedriver.conn.config;
import com.pellavio.app.ridemedriver.fragment.OngoingFragment;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 7 to 10: pickup navigation, ongoing rides, payment and the receipt. */
public class RideFlowTest extends AppTestCase {

    /**
     * Runs before each test: logs in and sets booking B1001 to accept 2.
     */
    @Before
    public void driver() {
        loggedIn();
        server.booking("B1001").put("accept", "2");
    }

    @Test
    public void pickupNavigationHandsOffToMapsAndMarksThePickupReached() {
        // Opening Status with the extra intent=mybooking exposes its DriverMybooking page, and the
        // waits below expect exactly 8 booking rows.
        Status status = Robolectric.buildActivity(Status.class, new Intent().putExtra("intent", "mybooking")).setup().get();
        DriverMybooking bookings = status.mybooking;
        waitFor(() -> bookings.modelList.size() == 8);
        // MyLocation reaches the booking list through My.mybooking. The list is cleared later and
        // must be refilled to 8 rows once the pickup is marked reached.
        My.mybooking = bookings;
        Intent open = new Intent(status, MyLocation.class).putExtra("lat", "22.5526").putExtra("lng", "88.3520")
                .putExtra("pic_address", "12 Park Street").putExtra("BookingId", "B1002");
        MyLocation navigation = Robolectric.buildActivity(MyLocation.class, open).setup().get();
        assertTrue(text(navigation.getWindow().getDecorView(), R.id.txt_pic_address).startsWith("12 Park Street"));

        navigation.findViewById(R.id.btn_navigate).performClick();
        Intent maps = shadowOf(navigation).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The maps intent uses the coordinates both as the geo position and as the query:
        // 22.5526,88.3520 gives geo:22.5526,88.3520?q=22.5526,88.3520.
        assertEquals("geo:22.5526,88.3520?q=22.5526,88.3520", maps.getDataString());

        // Clearing first means the size check below can only pass after the list has been loaded
        // again.
        bookings.modelList.clear();
        navigation.findViewById(R.id.btn_reached).performClick();
        waitFor(navigation::isFinishing);
        assertEquals("1", server.booking("B1002").get("DestinatinReached"));
        waitFor(() -> bookings.modelList.size() == 8);
        // Row 1 is expected to be B1002, now carrying DestinatinReached 1 from the server.
        assertEquals("1", bookings.modelList.get(1).getJson().optString("DestinatinReached"));
    }

    @Test
    public void ongoingRideShowsItsCashCodeAndTappingItOpensPaymentWithTheBill() {
        // B1005 gets an empty cash code. Its row, bound second, must hide the cash view, while
        // B1004's row at position 0 shows 8842.
        server.booking("B1005").put("Cash_collect_otp", "");
        Status status = Robolectric.buildActivity(Status.class).setup().get();
        status.findViewById(R.id.tile_ongoing).performClick();
        OngoingFragment ongoing = My.ongoingFragment;
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) ongoing.getView().findViewById(R.id.recyclerview);
        // The list lays out on the main looper after its adapter arrives, so each check advances
        // the looper 20 ms until the first row's holder exists.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.findViewHolderForAdapterPosition(0) != null;
        });
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, row.findViewById(R.id.cash_collect_view).getVisibility());
        assertEquals("8842", ((TextView) row.findViewById(R.id.txt_cash_collect_otp)).getText().toString());
        // Binding row 0 and then row 1 into one holder checks that a reused view is reset to GONE
        // rather than left visible from the earlier row.
        RecyclerView.ViewHolder recycled = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(recycled, 0);
        list.getAdapter().bindViewHolder(recycled, 1);
        assertEquals(View.GONE, recycled.itemView.findViewById(R.id.cash_collect_view).getVisibility());

        row.performClick();
        Intent payment = nextStarted(status);
        assertEquals(Payment.class.getName(), payment.getComponent().getClassName());
        assertEquals("B1004", payment.getStringExtra("BookingId"));
        // Tapping the row also writes the ride's JSON, including BookingID B1004, into the
        // ride_details session entry.
        assertTrue(My.session("ride_details").contains("\"BookingID\":\"B1004\""));
    }

    @Test
    public void anOngoingLoadFailingAfterThePageIsLeftIsStillReported() throws Exception {
        Status status = Robolectric.buildActivity(Status.class).setup().get();
        status.findViewById(R.id.tile_ongoing).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        OngoingFragment ongoing = My.ongoingFragment;
        waitFor(() -> ((RecyclerView) ongoing.getView().findViewById(R.id.recyclerview)).getAdapter() != null);
        // Saved so the finally block can restore the static URL for later tests.
        String list = config.MY_ONGOING_LIST;
        int closedPort;
        // Binding port 0 takes a free port from the OS. Closing the socket at once leaves nothing
        // listening there, so the request is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        config.MY_ONGOING_LIST = "http://127.0.0.1:" + closedPort + "/?driverid=";
        try {
            ongoing.JSON_DATA_WEB_CALL();
            // The page is replaced by Wallet before the failed reply returns, and the toast naming
            // NoConnectionError must still appear.
            status.changeMainFragment("wallet", new Wallet());
            status.getSupportFragmentManager().executePendingTransactions();
            waitFor(() -> latestToast() != null && latestToast().contains("NoConnectionError"));
        } finally {
            config.MY_ONGOING_LIST = list;
        }
    }

    /**
     * Stores the ride details for the booking, with a fixed Request_Id, in the session entry
     * ride_details through My.webMathod. Then it launches Payment for that booking.
     */
    private Payment payment(String bookingId) {
        java.util.HashMap<String, Object> param = new java.util.HashMap<>();
        param.put("Request_Id", "854167");
        param.put("bookingid", bookingId);
        My.session("ride_details", My.webMathod(param));
        return Robolectric.buildActivity(Payment.class, new Intent().putExtra("BookingId", bookingId)).setup().get();
    }

    @Test
    public void positiveAmountSendsAPaymentRequestThenOffersResend() {
        Payment payment = payment("B1004");
        assertEquals("209.50", text(payment.getWindow().getDecorView(), R.id.txt_final_amt));
        assertEquals("40.50", text(payment.getWindow().getDecorView(), R.id.txt_wallet_amt));
        assertEquals("PAY 209.50", text(payment.getWindow().getDecorView(), R.id.txt_pay));
        assertEquals("Payment Request(End Ride)", text(payment.getWindow().getDecorView(), R.id.txt_end_ride));

        // Tapping the request button opens a confirmation dialog, and its negative button is the
        // one that sends the request for 209.50.
        payment.findViewById(R.id.txt_end_ride).performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Completion is tracked in My.param under booking_id_B1004. Because it is static, it lasts
        // into the second Payment opened below, which therefore offers a resend.
        waitFor(() -> "submitted".equals(My.param.get("booking_id_B1004")));
        assertEquals("209.50", server.booking("B1004").get("paymentRequested"));
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(payment::isFinishing);

        Payment again = payment("B1004");
        assertEquals("Resend Payment Requset", text(again.getWindow().getDecorView(), R.id.txt_end_ride));
        again.findViewById(R.id.txt_end_ride).performClick();
        AlertDialog resend = (AlertDialog) latestDialog();
        assertEquals("Resend", resend.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void aCommaDecimalLocaleStillBillsAndAsksForTheAmount() {
        Locale locale = Locale.getDefault();
        // German formatting uses a decimal comma, yet the bill must still read 209.50 with a dot
        // and offer the payment request. Amount handling therefore must not follow the default
        // locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            Payment payment = payment("B1004");
            assertEquals("209.50", text(payment.getWindow().getDecorView(), R.id.txt_final_amt));
            assertEquals("Payment Request(End Ride)", text(payment.getWindow().getDecorView(), R.id.txt_end_ride));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void zeroAmountEndsTheRideAndOpensTheReceipt() {
        // B1005's bill is 0.00, so the button ends the ride instead of asking for payment, and
        // confirming starts the receipt directly.
        Payment payment = payment("B1005");
        assertEquals("0.00", text(payment.getWindow().getDecorView(), R.id.txt_final_amt));
        assertEquals("End Ride", text(payment.getWindow().getDecorView(), R.id.txt_end_ride));
        payment.findViewById(R.id.txt_end_ride).performClick();
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent receipt = nextStarted(payment);
        assertEquals(SuccessfulTranjection.class.getName(), receipt.getComponent().getClassName());
        // Ending the ride leaves the server with accept 7 and Payment_status 16, and resets the
        // session's startup_page to home.
        assertEquals("7", server.booking("B1005").get("accept"));
        assertEquals("16", server.booking("B1005").get("Payment_status"));
        assertEquals("home", My.session("startup_page"));
        assertTrue(payment.isFinishing());

        SuccessfulTranjection done = Robolectric.buildActivity(SuccessfulTranjection.class, receipt).setup().get();
        assertEquals("Ravi Kumar", text(done.getWindow().getDecorView(), R.id.driver_name));
        done.onBackPressed();
        Intent home = shadowOf(done).getNextStartedActivity();
        assertEquals(Status.class.getName(), home.getComponent().getClassName());
        // Comparing the whole flag set means no other flag may be added to the intent back home.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        assertTrue(done.isFinishing());
    }

    @Test
    public void payPanelSettlesAtOnceAndTheReceiptButtonGoesHome() {
        // Tapping the panel around the PAY label settles with no dialog: the receipt starts at
        // once and the server records NetAmount 209.50.
        Payment payment = payment("B1004");
        ((View) payment.findViewById(R.id.txt_pay).getParent()).performClick();
        Intent receipt = nextStarted(payment);
        assertEquals("7", server.booking("B1004").get("accept"));
        assertEquals("209.50", server.booking("B1004").get("NetAmount"));

        SuccessfulTranjection done = Robolectric.buildActivity(SuccessfulTranjection.class, receipt).setup().get();
        assertEquals("209.50", text(done.getWindow().getDecorView(), R.id.txt_tamt));
        done.findViewById(R.id.btn_home).performClick();
        assertEquals(Status.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
    }
}
