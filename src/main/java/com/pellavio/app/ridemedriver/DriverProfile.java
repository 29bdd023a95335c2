/*
 * Driver profile screen that only inflates its layout and applies the Abel font to its caption and
 * value TextViews. It sets no text and loads no data, so what the layout holds is what is shown.
 * Each view is looked up by id and styled one by one in the same pattern.
 */
package com.pellavio.app.ridemedriver;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class DriverProfile extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_profile);
        // Created once and shared by every view below, since each createFromAsset call reads and
        // parses the font file again.
        Typeface type = Typeface.createFromAsset(getAssets(),"Abel-Regular.ttf");

        // Every id here must exist in activity_driver_profile; findViewById returns null for a
        // missing id, and the following setTypeface would then throw a NullPointerException and
        // stop onCreate.
        TextView hello=(TextView) findViewById(R.id.txt_hello);
        hello.setTypeface(type);
        TextView city=(TextView) findViewById(R.id.city);
        city.setTypeface(type);
        // The order of these lookups has no effect. A view added to the layout gets the font only
        // if a matching lookup and setTypeface call is added here.
        TextView myid=(TextView) findViewById(R.id.txv_my_id);
        myid.setTypeface(type);
        TextView myidtxt=(TextView) findViewById(R.id.txt_my_id);
        myidtxt.setTypeface(type);
        TextView txv_name=(TextView) findViewById(R.id.txv_name);
        txv_name.setTypeface(type);
        TextView txt_name=(TextView) findViewById(R.id.txt_name);
        txt_name.setTypeface(type);
        TextView mobile=(TextView) findViewById(R.id.txv_mobile);
        mobile.setTypeface(type);
        TextView txt_mobile=(TextView) findViewById(R.id.txt_mobile);
        txt_mobile.setTypeface(type);
        TextView adhar=(TextView) findViewById(R.id.txv_adhar_no);
        adhar.setTypeface(type);
        TextView adhartxt=(TextView) findViewById(R.id.txt_adhar_no);
        adhartxt.setTypeface(type);
        TextView verify=(TextView) findViewById(R.id.txt_verified);
        verify.setTypeface(type);
        TextView dln=(TextView) findViewById(R.id.txv_d_L_no);
        dln.setTypeface(type);
        TextView dlntxt=(TextView) findViewById(R.id.txt_d_l_no);
        dlntxt.setTypeface(type);
        TextView cty=(TextView) findViewById(R.id.txv_city);
        cty.setTypeface(type);
        TextView txt_city=(TextView) findViewById(R.id.txt_city);
        txt_city.setTypeface(type);
        TextView pin=(TextView) findViewById(R.id.txv_pin);
        pin.setTypeface(type);
        TextView txt_pin=(TextView) findViewById(R.id.txt_pin);
        txt_pin.setTypeface(type);
        TextView add=(TextView) findViewById(R.id.txv_address);
        add.setTypeface(type);
        TextView txt_add=(TextView) findViewById(R.id.txt_address);
        txt_add.setTypeface(type);
        TextView idf=(TextView) findViewById(R.id.txv_identification);
        idf.setTypeface(type);
        TextView txt_idf=(TextView) findViewById(R.id.txt_identification);
        txt_idf.setTypeface(type);
        TextView age=(TextView) findViewById(R.id.txv_age);
        age.setTypeface(type);
        TextView txt_ag=(TextView) findViewById(R.id.txt_age);
        txt_ag.setTypeface(type);
        TextView gender=(TextView) findViewById(R.id.txv_gender);
        gender.setTypeface(type);
        TextView male=(TextView) findViewById(R.id.txt_male);
        male.setTypeface(type);
        TextView driving=(TextView) findViewById(R.id.txv_driving);
        driving.setTypeface(type);
        TextView driv=(TextView) findViewById(R.id.txt_driving);
        driv.setTypeface(type);
        TextView blood=(TextView) findViewById(R.id.txv_blood);
        blood.setTypeface(type);
        TextView blo=(TextView) findViewById(R.id.txt_blood);
        blo.setTypeface(type);
        // Last view styled; any view in the layout that is not listed above keeps the layout's own
        // typeface.
        TextView matrial=(TextView) findViewById(R.id.txv_matrial);
        matrial.setTypeface(type);



    }
}
