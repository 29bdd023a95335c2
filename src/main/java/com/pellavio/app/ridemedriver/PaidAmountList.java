/*
 * Only applies the Abel-Regular asset font to the ride, payment, date, time, pick-up and duration
 * views of the paid-amount layout; no text is set here.
 */
package com.pellavio.app.ridemedriver;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Has no fields and only overrides onCreate.
 */
public class PaidAmountList extends AppCompatActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid_amount_list);

        // createFromAsset reads Abel-Regular.ttf from the assets folder; if the file is absent it
        // throws and the screen fails to open.
        Typeface custom_font = Typeface.createFromAsset(getAssets(),  "Abel-Regular.ttf");
        // Each id must exist in activity_paid_amount_list. A missing view returns null, and
        // setTypeface would then throw NullPointerException.
        TextView tName = (TextView) findViewById(R.id.txt_hello);
        tName.setTypeface(custom_font);
        TextView tcity = (TextView) findViewById(R.id.txt_city);
        tcity.setTypeface(custom_font);
        TextView tRide1 = (TextView) findViewById(R.id.txv_ride);
        tRide1.setTypeface(custom_font);
        TextView tRide = (TextView) findViewById(R.id.txt_ride);
        tRide.setTypeface(custom_font);
        TextView tamt = (TextView) findViewById(R.id.txt_paid);
        tamt.setTypeface(custom_font);
        TextView tRdate1 = (TextView) findViewById(R.id.txv_date_ride);
        tRdate1.setTypeface(custom_font);
        TextView tdate = (TextView) findViewById(R.id.txt_date_ride);
        tdate.setTypeface(custom_font);

        TextView tstarttime = (TextView) findViewById(R.id.txv_start_time);
        tstarttime.setTypeface(custom_font);
        TextView tstrt = (TextView) findViewById(R.id.txt_start_time);
        tstrt.setTypeface(custom_font);
        TextView tspic = (TextView) findViewById(R.id.txv_pic_up);
        tspic.setTypeface(custom_font);
        TextView tpic = (TextView) findViewById(R.id.txt_pic_up);
        tpic.setTypeface(custom_font);
        TextView tendtime = (TextView) findViewById(R.id.txv_end_time);
        tendtime.setTypeface(custom_font);
        TextView tend = (TextView) findViewById(R.id.txt_end_time);
        tend.setTypeface(custom_font);
        TextView tduration = (TextView) findViewById(R.id.txv_duration);
        tduration.setTypeface(custom_font);
        // The view held in tdur is looked up by the id txt_mob, not by a duration id.
        TextView tdur = (TextView) findViewById(R.id.txt_mob);
        tdur.setTypeface(custom_font);
    }

}
