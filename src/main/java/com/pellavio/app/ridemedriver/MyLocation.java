/*
 * Reads the booking's coordinates, id and pickup address from the launching intent and shows them,
 * then offers two actions. One sends a geo: intent to any maps app. The other reports the pickup
 * reached through a blocking My.webMathod POST run on a background thread. On a reply starting
 * with "success" it asks My.mybooking, when set, to reload its list and closes; any other reply,
 * including exception text, is shown in a dialog.
 */
package com.pellavio.app.ridemedriver;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Navigation to an accepted booking's pickup point: shows the pickup, hands the route to a maps
 * app, and marks the pickup reached, after which the booking can be started from My.mybooking.
 */
public class MyLocation extends AppCompatActivity {
    /**
     * Kept as the raw intent extras; a missing extra stays null and then appears as the text
     * "null" in the address line and the geo URI.
     */
    private String lat, lng, BookingId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_location);
        lat = getIntent().getStringExtra("lat");
        lng = getIntent().getStringExtra("lng");
        BookingId = getIntent().getStringExtra("BookingId");
        TextView txt_pic_address = (TextView) findViewById(R.id.txt_pic_address);
        txt_pic_address.setText(getIntent().getStringExtra("pic_address") + "\n(" + lat + ", " + lng + ")");

        findViewById(R.id.btn_navigate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same pair goes in the geo path and the q query. For example, 22.5526 and
                // 88.3520 give geo:22.5526,88.3520?q=22.5526,88.3520, so the maps app marks that
                // point.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng)));
            }
        });
        findViewById(R.id.btn_reached).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markReached();
            }
        });
    }

    private void markReached() {
        // Not cancelable, so the driver cannot back out or tap again until the reply dismisses it.
        final ProgressDialog prog = ProgressDialog.show(this, "", "please wait...", false, false);
        final Map<String, Object> param = new HashMap<>();
        param.put("Request_Id", "8541521A");
        param.put("lat", lat);
        param.put("lng", lng);
        param.put("BookingId", BookingId);
        // webMathod blocks on the network, so it runs on its own thread, and the result is handed
        // back to the UI thread, the only place the dialog and activity may be touched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String reply = My.webMathod(param);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prog.dismiss();
                        // On failure webMathod returns the exception text, which lands in the
                        // alert below as well.
                        if (reply.startsWith("success")) {
                            if (My.mybooking != null) {
                                My.mybooking.JSON_DATA_WEB_CALL();
                            }
                            finish();
                        } else {
                            My.alert(MyLocation.this, reply);
                        }
                    }
                });
            }
        }).start();
    }
}
