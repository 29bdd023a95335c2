package com.pellavio.app.ridemedriver;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

/**
 * Registration screen. In this class it only applies the Abel font to its labels and buttons.
 */
public class Registration extends AppCompatActivity {
    TextView textView;
    Button button;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        textView=(TextView) findViewById(R.id.txt_mob);
        // Each view gets the same asset font. Every call loads the file again, so one shared
        // Typeface would render the same.
        Typeface face=Typeface.createFromAsset(getAssets(),"Abel-Regular.ttf");
        textView.setTypeface(face);

        // The single textView field is reused for each lookup. Only the last view it points to
        // stays referenced after onCreate.
        textView=(TextView) findViewById(R.id.log);
        Typeface face1=Typeface.createFromAsset(getAssets(),"Abel-Regular.ttf");
        textView.setTypeface(face1);

        textView=(TextView) findViewById(R.id.txt_get_otp);
        Typeface face2=Typeface.createFromAsset(getAssets(),"Abel-Regular.ttf");
        textView.setTypeface(face2);

        textView=(TextView) findViewById(R.id.txt_emil);
        Typeface face3= Typeface.createFromAsset(getAssets(),"Abel-Regular.ttf");
        textView.setTypeface(face3);

        textView=(TextView) findViewById(R.id.txt_nam);
        Typeface face4=Typeface.createFromAsset(getAssets(),"Abel-Regular.ttf");
        textView.setTypeface(face4);

        textView=(TextView) findViewById(R.id.city_name);
        Typeface face5=Typeface.createFromAsset(getAssets(),"Abel-Regular.ttf");
        textView.setTypeface(face5);

        textView=(TextView) findViewById(R.id.pin_name);
        Typeface face6=Typeface.createFromAsset(getAssets(),"Abel-Regular.ttf");
        textView.setTypeface(face6);

        // The buttons are cast to TextView only to set the font. That works because Button extends
        // TextView.
        textView=(TextView) findViewById(R.id.btn_reg);
        Typeface face7=Typeface.createFromAsset(getAssets(),"Abel-Regular.ttf");
        textView.setTypeface(face7);

        textView=(TextView) findViewById(R.id.txtOrSeparator);
        Typeface face8=Typeface.createFromAsset(getAssets(),"Abel-Regular.ttf");
        textView.setTypeface(face8);

        textView=(TextView) findViewById(R.id.btn_fb);
        Typeface face9=Typeface.createFromAsset(getAssets(),"Abel-Regular.ttf");
        textView.setTypeface(face9);

        textView=(TextView) findViewById(R.id.btn_gmail);
        Typeface face10=Typeface.createFromAsset(getAssets(),"Abel-Regular.ttf");
        textView.setTypeface(face10);

        textView=(TextView) findViewById(R.id.txt_exist);
        Typeface face11=Typeface.createFromAsset(getAssets(),"Abel-Regular.ttf");
        textView.setTypeface(face11);
    }
}
