/*
 * Sets up the registration screen by inflating its layout and applying the Abel-Regular asset font
 * to its labels, fields and buttons; no click or input handling is attached here.
 */
package com.pellavio.app.ridemedriver;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

public class Registration extends AppCompatActivity {
    TextView textView;
    Button button;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        // One field is reused to reach each view in turn, so after onCreate it refers to the last
        // one styled, txt_exist.
        textView=(TextView) findViewById(R.id.txt_mob);
        // Each view gets the same asset font.
        Typeface face=Typeface.createFromAsset(getAssets(),"Abel-Regular.ttf");
        textView.setTypeface(face);

        textView=(TextView) findViewById(R.id.log);
        textView.setTypeface(face);

        textView=(TextView) findViewById(R.id.txt_get_otp);
        textView.setTypeface(face);

        textView=(TextView) findViewById(R.id.txt_emil);
        textView.setTypeface(face);

        textView=(TextView) findViewById(R.id.txt_nam);
        textView.setTypeface(face);

        textView=(TextView) findViewById(R.id.city_name);
        textView.setTypeface(face);

        textView=(TextView) findViewById(R.id.pin_name);
        textView.setTypeface(face);

        // Because the casts are to TextView, any TextView subclass, Button included, can sit
        // behind these ids and still take the font.
        textView=(TextView) findViewById(R.id.btn_reg);
        textView.setTypeface(face);

        textView=(TextView) findViewById(R.id.txtOrSeparator);
        textView.setTypeface(face);

        textView=(TextView) findViewById(R.id.btn_fb);
        textView.setTypeface(face);

        textView=(TextView) findViewById(R.id.btn_gmail);
        textView.setTypeface(face);

        textView=(TextView) findViewById(R.id.txt_exist);
        textView.setTypeface(face);
    }
}
