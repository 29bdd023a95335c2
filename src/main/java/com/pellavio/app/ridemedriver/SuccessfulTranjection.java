/*
 * Shows the result of a payment by putting the driver name and paid amount from the launching
 * Intent into two text views. Both the button handler and the back key then open Status as a fresh
 * task and close this screen.
 */
package com.pellavio.app.ridemedriver;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

public class SuccessfulTranjection extends AppCompatActivity {

    String PayAmount,DriverName;
    private TextView txt_dname,txt_tramt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_successful_tranjection);

        // Both extras can be absent, giving null, and then show no text.
        PayAmount = getIntent().getStringExtra("totalamt");
        DriverName=getIntent().getStringExtra("drivername");
        Typeface font = Typeface.createFromAsset(getAssets(), "Abel-Regular.ttf");
        txt_dname=(TextView)findViewById(R.id.driver_name);
        txt_dname.setText(DriverName);
        txt_tramt=(TextView)findViewById(R.id.txt_tamt);
        txt_tramt.setTypeface(font);
        txt_tramt.setText(PayAmount);
        // Any exception from My.ongoingFragment.init() is caught and dropped, so this screen still
        // shows when that call fails.
        try {
            My.ongoingFragment.init();
        }
        catch (Exception e){}
    }

    public void mybooking(View view)
    {
        Intent intent=new Intent(this,Status.class);
        // CLEAR_TASK together with NEW_TASK empties the current task, so Status becomes its only
        // activity and back cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent=new Intent(this,Status.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
