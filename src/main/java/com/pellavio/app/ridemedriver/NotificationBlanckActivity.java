/*
 * Routes a tapped notification by its title extra and then finishes at once. When My.current_page
 * is set, exact title matches swap the fragment shown through My.home: two titles go to a fresh
 * OngoingFragment, two to DriverMybooking and three to RideHistory. Any other title, or a null
 * My.current_page, starts Status with the title passed on.
 */
package com.pellavio.app.ridemedriver;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pellavio.app.ridemedriver.fragment.OngoingFragment;

public class NotificationBlanckActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_blanck);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");

        // Matching uses equals, so titles must match exactly, including case.
        if (My.current_page != null) {

            if (title.equals("Cash Collection Request")) {
                // The new fragment is also stored in My.ongoingFragment before being shown.
                My.ongoingFragment = new OngoingFragment();
                My.home.changeMainFragment("ongoing", My.ongoingFragment);
            }
            else if (title.equals("Payment Process Completed")) {
                My.ongoingFragment = new OngoingFragment();
                My.home.changeMainFragment("ongoing", My.ongoingFragment);
            } else if (title.equals("Ride End Successfully")) {
                // My.type is set before the switch for each of the three ride-history titles.
                My.type="RideHistory";
                My.home.changeMainFragment("ridehistory", new RideHistory());
            } else if (title.equals("New Ride Assigned")) {
                My.home.changeMainFragment("mybooking", new DriverMybooking());
            } else if (title.equals("Please start ride as soon as possible")) {
                My.home.changeMainFragment("mybooking", new DriverMybooking());
            } else if (title.equals("Ride cancellation")) {
                My.type="RideHistory";
                My.home.changeMainFragment("ridehistory", new RideHistory());
            }else if (title.equals("Ride Canceled")) {
                My.type="RideHistory";
                My.home.changeMainFragment("ridehistory", new RideHistory());
            } else {
                Intent i = new Intent(NotificationBlanckActivity.this, Status.class);
                i.putExtra("title", title);
                startActivity(i);
            }

        } else {
            Intent i = new Intent(NotificationBlanckActivity.this, Status.class);
            i.putExtra("title", title);
            startActivity(i);

        }
        // finish runs on every path, after the fragment switch or the startActivity call.
        finish();
    }
}
