/*
 * Checks the wallet page and its per-row breakdown dialogs, the Collections screen and the
 * FinalAmount toast against the AppTestCase server. Before each test the driver is logged in and
 * B1001's accept field is set to "2". One test points My.URL at a local HttpServer whose every
 * reply is the bare body "success", then restores the configured base URL.
 */
package com.pellavio.app.ridemedriver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pellavio.app.ridemedriver.conn.config;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 13 to 15: the wallet, collections and the final amount. */
public class MoneyTest extends AppTestCase {

    @Before
    public void driver() {
        loggedIn();
        server.booking("B1001").put("accept", "2");
    }

    /** The breakdown rows of the dialog a wallet row opens, as "Particular=Total". */
    private static String breakdown(Dialog dialog) {
        // Reads items straight from the grid's adapter rather than its views, so the result does
        // not depend on any layout pass.
        ListAdapter rows = ((ListView) dialog.findViewById(R.id.grd_view)).getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.getCount(); i++) {
            My.RequestList row = (My.RequestList) rows.getItem(i);
            out.append(row.hasmap.get("Particular")).append('=').append(row.hasmap.get("Total")).append(';');
        }
        return out.toString();
    }

    @Test
    public void walletShowsBalanceAndRowsAndEachRowItsBreakdown() {
        Status status = Robolectric.buildActivity(Status.class).setup().get();
        ((NavigationView) status.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_wallet, 0);
        // Idling lets the wallet fragment commit before it is looked up in the frame.
        shadowOf(Looper.getMainLooper()).idle();
        View page = status.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
        ListView list = (ListView) page.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("Wallet Balance:RS 275.00", text(page, R.id.txt_wallet_balance));
        // Rows are inflated by calling getView with no convert view, since the list is never laid
        // out. Row 0 is an earning and row 1 a 25.00 withdrawal.
        View earning = list.getAdapter().getView(0, null, list);
        View deduction = list.getAdapter().getView(1, null, list);
        assertEquals("Earned", text(earning, R.id.txt_type));
        assertEquals(View.VISIBLE, earning.findViewById(R.id.txt_deposit).getVisibility());
        assertEquals("Withdrawn", text(deduction, R.id.txt_type));
        assertEquals("RS 25.00", text(deduction, R.id.txt_deduct));

        // The withdrawal's breakdown is there at once: one service-fee line and a total equal to
        // it. The dialog is closed before the next click.
        deduction.performClick();
        assertEquals("Service fee=25.00;Total=25.00;", breakdown(latestDialog()));
        latestDialog().findViewById(R.id.close).performClick();

        earning.performClick();
        // The dialog present right after the earning click is not the breakdown. The wait asks for
        // a later dialog that has the grid view.
        Dialog local = latestDialog();
        waitFor(() -> latestDialog() != local && latestDialog().findViewById(R.id.grd_view) != null);
        // Worked total: 260.00 base fare plus 40.00 toll gives 300.00.
        assertEquals("Base fare=260.00;Toll=40.00;Total=300.00;", breakdown(latestDialog()));
    }

    @Test
    public void collectionsShowTotalAndRowsAndClose() {
        Collections collections = Robolectric.buildActivity(Collections.class).setup().get();
        ListView list = (ListView) collections.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        // The total is read through the window's decor view because the text helper takes a View.
        assertEquals("Total Collection : RS 200.00", text(collections.getWindow().getDecorView(), R.id.txt_wallet_balance));
        View deposit = list.getAdapter().getView(0, null, list);
        View deduction = list.getAdapter().getView(1, null, list);
        // On each collection row only one of deposit or deduction is visible and the other is
        // GONE. The deduction amount carries no "RS" prefix.
        assertEquals(View.VISIBLE, deposit.findViewById(R.id.txt_deposit).getVisibility());
        assertEquals(View.GONE, deposit.findViewById(R.id.txt_deduct).getVisibility());
        assertEquals("100.00", text(deduction, R.id.txt_deduct));
        assertEquals(View.GONE, deduction.findViewById(R.id.txt_deposit).getVisibility());

        collections.findViewById(R.id.txt_close).performClick();
        assertEquals(true, collections.isFinishing());
    }

    @Test
    public void aSuccessReplyWithoutItsPartsLeavesCollectionsEmpty() throws Exception {
        // Port 0 lets the system pick a free loopback port. Every path answers 200 with just
        // "success", without the parts a full reply carries.
        HttpServer shortReplies = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        shortReplies.createContext("/", exchange -> {
            byte[] body = "success".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        shortReplies.start();
        // My.URL is a static field. Restoring it in finally keeps later tests on config.BASE_URL
        // even when an assertion here fails.
        My.URL = "http://127.0.0.1:" + shortReplies.getAddress().getPort() + "/";
        try {
            Collections collections = Robolectric.buildActivity(Collections.class).setup().get();
            // The latest dialog right after setup is treated as the progress dialog. Once it
            // closes, the list must still have no adapter.
            Dialog progress = latestDialog();
            waitFor(() -> !progress.isShowing());
            assertEquals(null, ((ListView) collections.findViewById(R.id.listview)).getAdapter());
        } finally {
            My.URL = config.BASE_URL;
            shortReplies.stop(0);
        }
    }

    @Test
    public void finalAmountShowsTheServersLine() {
        // Booking B1006 with id "6" yields a toast quoting the server's final amount of 300.00.
        Intent intent = new Intent().putExtra("id", "6").putExtra("bookingid", "B1006");
        Robolectric.buildActivity(FinalAmount.class, intent).setup();
        waitFor(() -> latestToast() != null);
        assertEquals("Final amount of ride B1006 : RS 300.00", latestToast());
    }
}
