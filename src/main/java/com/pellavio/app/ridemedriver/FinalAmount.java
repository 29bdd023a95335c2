/*
 * Final-amount screen for a finished ride. It reads a ride id and booking id from the launching
 * Intent and the driver id from shared preferences, applies the Abel font to its labels, then
 * posts one Volley request built from those three values. The reply body, or the error text, is
 * shown only as a short toast, and no view text is filled from it. A progress dialog blocks the
 * screen from the start of the request until either listener runs.
 */
package com.pellavio.app.ridemedriver;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pellavio.app.ridemedriver.utils.MyVolley;
import com.pellavio.app.ridemedriver.conn.config;

public class FinalAmount extends AppCompatActivity {
    /**
     * Set once in onCreate and read by getFinalAmount; Id and BookingId are null when the Intent
     * lacks the "id" or "bookingid" extra.
     */
    private String Id,BookingId,DriverId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_amount);
        Id=getIntent().getStringExtra("id");
        BookingId=getIntent().getStringExtra("bookingid");
        SharedPreferences pref=getSharedPreferences("driverdetails", MODE_PRIVATE);
        // Empty string when no driver id has been stored.
        DriverId=pref.getString("driverid","");
        Typeface type=Typeface.createFromAsset(getAssets(),"Abel-Regular.ttf");
        TextView hello=(TextView) findViewById(R.id.txt_hello);
        hello.setTypeface(type);
        TextView city=(TextView) findViewById(R.id.city);
        city.setTypeface(type);
        TextView ride=(TextView) findViewById(R.id.ride);
        ride.setTypeface(type);
        TextView ride1=(TextView) findViewById(R.id.txt_ride);
        ride1.setTypeface(type);
        TextView paid=(TextView) findViewById(R.id.txt_paid);
        paid.setTypeface(type);
        TextView date=(TextView) findViewById(R.id.date_ride);
        date.setTypeface(type);
        TextView date1=(TextView) findViewById(R.id.txt_date);
        date1.setTypeface(type);
        TextView start=(TextView) findViewById(R.id.start_time);
        start.setTypeface(type);
        TextView start1=(TextView) findViewById(R.id.txt_start_time);
        start1.setTypeface(type);
        TextView pic=(TextView) findViewById(R.id.pic);
        pic.setTypeface(type);
        TextView pic1=(TextView) findViewById(R.id.txt_pick);
        pic1.setTypeface(type);
        TextView ent=(TextView) findViewById(R.id.txv_end_time);
        ent.setTypeface(type);
        TextView ent1=(TextView) findViewById(R.id.txt_end_time);
        ent1.setTypeface(type);
        TextView dur=(TextView) findViewById(R.id.txv_duration);
        dur.setTypeface(type);
        TextView dur1=(TextView) findViewById(R.id.txt_mob);
        dur1.setTypeface(type);
        TextView amount=(TextView) findViewById(R.id.txv_amount);
        amount.setTypeface(type);
        TextView amount1=(TextView) findViewById(R.id.txt_amount);
        amount1.setTypeface(type);
        TextView paidit=(TextView) findViewById(R.id.txv_paid);
        paidit.setTypeface(type);
        TextView paidit1=(TextView) findViewById(R.id.txt_less);
        paidit1.setTypeface(type);
        TextView final1=(TextView) findViewById(R.id.txv_final);
        final1.setTypeface(type);
        TextView final2=(TextView) findViewById(R.id.txt_final);
        final2.setTypeface(type);
        TextView accept=(TextView) findViewById(R.id.txv_accept);
        accept.setTypeface(type);
        TextView accept1=(TextView) findViewById(R.id.txt_accept);
        accept1.setTypeface(type);
        getFinalAmount(Id,BookingId);

    }
    private void getFinalAmount(final String id, final String bookingid) {
        final ProgressDialog loading = ProgressDialog.show(FinalAmount.this, "Loading Amount", "please wait...", false, false);
        // All values travel in the URL query string, appended as-is after the base constant. For
        // example, id "7", bookingid "B12" and driver "D3" give a URL ending in
        // "7&bookingid=B12&driverid=D3". A null extra is concatenated as the text "null".
        StringRequest stringRequest = new StringRequest(Request.Method.POST, config.RIDE_FINAL_AMOUNT+id+"&bookingid="+bookingid+"&driverid="+DriverId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley delivers both callbacks on the main thread, so the dialog and
                        // toast are handled directly here.
                        loading.dismiss();
                        // The raw response string is shown unparsed.
                        Toast.makeText(FinalAmount.this, response, Toast.LENGTH_SHORT).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        // Timeouts, connection failures and HTTP error codes all end here, showing
                        // the VolleyError's text.
                        Toast.makeText(FinalAmount.this, error.toString(), Toast.LENGTH_SHORT).show();
                    }
                });
        RequestQueue queue = MyVolley.queue(this);
        // Caching is off, so each visit fetches a fresh amount.
        stringRequest.setShouldCache(false);
        // A 30000 ms timeout with 0 retries means one attempt only, falling to the error listener
        // after 30 seconds without a reply.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);

    }
}
