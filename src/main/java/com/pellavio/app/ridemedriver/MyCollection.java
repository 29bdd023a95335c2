/*
 * Shows a collection screen whose greeting, city, date and account labels all get the Abel font
 * loaded once from assets. Only the typeface is applied, and the text comes from the layout.
 */
package com.pellavio.app.ridemedriver;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class MyCollection extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);

        Typeface custom = Typeface.createFromAsset(getAssets(), "Abel-Regular.ttf");

        // text View
        TextView textView = (TextView) findViewById(R.id.txt_hello);
        textView.setTypeface(custom);
        textView = (TextView) findViewById(R.id.txt_city);
        textView.setTypeface(custom);
        textView = (TextView) findViewById(R.id.txt_date);
        textView.setTypeface(custom);
        textView = (TextView) findViewById(R.id.txt_my_collection);
        textView.setTypeface(custom);
        textView = (TextView) findViewById(R.id.txt_deposite);
        textView.setTypeface(custom);

        textView = (TextView) findViewById(R.id.txt_dr);
        textView.setTypeface(custom);

        textView = (TextView) findViewById(R.id.txt_cr);
        textView.setTypeface(custom);

    }
}
