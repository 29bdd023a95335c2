/*
 * Shows a screen of eight text views, from the welcome and user name lines to the booking link
 * labels, and gives all of them the Abel font. A single Typeface loaded from assets is shared by
 * every view, and nothing else is set up.
 */
package com.pellavio.app.ridemedriver;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Typeface custom = Typeface.createFromAsset(getAssets(), "Abel-Regular.ttf");

        // One local variable is reassigned to each view id in turn; only the typeface is set, so
        // text and visibility come from the layout.
        TextView textView = (TextView) findViewById(R.id.txv_welcom);
        textView.setTypeface(custom);

        textView = (TextView) findViewById(R.id.user_name);
        textView.setTypeface(custom);

        textView = (TextView) findViewById(R.id.city);
        textView.setTypeface(custom);

        textView = (TextView) findViewById(R.id.txt_incity);
        textView.setTypeface(custom);

        textView = (TextView) findViewById(R.id.txv_opps);
        textView.setTypeface(custom);

        textView = (TextView) findViewById(R.id.txv_successfully);
        textView.setTypeface(custom);

        textView = (TextView) findViewById(R.id.txv_goto);
        textView.setTypeface(custom);

        textView = (TextView) findViewById(R.id.txv_mybooking);
        textView.setTypeface(custom);
        // text View end

    }
}
