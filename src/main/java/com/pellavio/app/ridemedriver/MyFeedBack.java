/*
 * Shows a feedback screen for one ride and gives its labels and value fields the Abel font loaded
 * once from assets. Most views come in pairs of a caption id and a value id (ride, ride date,
 * start time, rider, comment), and both members of each pair are styled. Text and values come from
 * the layout.
 */
package com.pellavio.app.ridemedriver;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class MyFeedBack extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_feed_back);
        Typeface custom = Typeface.createFromAsset(getAssets(), "Abel-Regular.ttf");

        // text View
        TextView textView = (TextView) findViewById(R.id.txt_hello);
        textView.setTypeface(custom);
        textView = (TextView) findViewById(R.id.txt_city);
        textView.setTypeface(custom);

        textView = (TextView) findViewById(R.id.txv_ride);
        textView.setTypeface(custom);
        textView = (TextView) findViewById(R.id.txt_ride);
        textView.setTypeface(custom);
        textView = (TextView) findViewById(R.id.txt_details);
        textView.setTypeface(custom);


        textView = (TextView) findViewById(R.id.txv_date_ride);
        textView.setTypeface(custom);
        textView = (TextView) findViewById(R.id.txt_date_ride);
        textView.setTypeface(custom);

        textView = (TextView) findViewById(R.id.start_time);
        textView.setTypeface(custom);
        textView = (TextView) findViewById(R.id.txt_start_time);
        textView.setTypeface(custom);

        textView = (TextView) findViewById(R.id.txv_rider);
        textView.setTypeface(custom);
        textView = (TextView) findViewById(R.id.txt_rider_name);
        textView.setTypeface(custom);

        // The rating caption is the only one styled here without a matching value view.
        textView = (TextView) findViewById(R.id.txv_rating);
        textView.setTypeface(custom);

        textView = (TextView) findViewById(R.id.txv_comment);
        textView.setTypeface(custom);

        textView = (TextView) findViewById(R.id.txt_comment);
        textView.setTypeface(custom);

    }
}
