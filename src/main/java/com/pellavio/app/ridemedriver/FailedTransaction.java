/*
 * Only inflates the failed-transaction layout, with no data loading or event handling of its own.
 */
package com.pellavio.app.ridemedriver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class FailedTransaction extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_failed_transaction);
    }
}
