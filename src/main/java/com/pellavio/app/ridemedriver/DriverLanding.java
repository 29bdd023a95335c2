/*
 * Splash screen that applies two asset fonts to its title labels and schedules a one-shot Timer
 * that opens Login after a fixed delay. The timer task runs on the Timer's own background thread.
 * The splash is not finished when Login starts, so it stays on the back stack.
 */
package com.pellavio.app.ridemedriver;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class DriverLanding extends AppCompatActivity {

    private Timer splashTimer;
    /**
     * Delay in milliseconds: 5000 ms, so Login opens five seconds after onCreate.
     */
    private static final long DELAY = 5000;
    private boolean scheduled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_landing);
        Typeface font = Typeface.createFromAsset(getAssets(), "PinyonScript-Regular.ttf");
        TextView label = (TextView) findViewById(R.id.txt_for);
        label.setTypeface(font);
        Typeface font1 = Typeface.createFromAsset(getAssets(), "Abel-Regular.ttf");
        TextView label1 = (TextView) findViewById(R.id.txt_driver);
        label1.setTypeface(font1);

        splashTimer = new Timer();
        splashTimer.schedule(new TimerTask() {
            public void run() {
                Intent i = new Intent(DriverLanding.this, Login.class);
                startActivity(i);

            }
        }, DELAY);
        scheduled = true;
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash, or rotating it, drops its pending Login.
        splashTimer.cancel();
        super.onDestroy();
    }
}
