/*
 * Posts the saved login mobile number to the driver-details endpoint. When the reply's "success"
 * array holds a driver, the first entry's name, id, city and locality are committed to
 * "driverdetails". Status is opened after every outcome (a good reply, an error or a parse
 * failure), so the splash never stays up, though Status may then find older or empty details.
 */
package com.pellavio.app.ridemedriver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pellavio.app.ridemedriver.utils.MyVolley;
import com.pellavio.app.ridemedriver.conn.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shown after a good login: loads the driver's details for the saved mobile number into the
 * "driverdetails" preferences that Status reads, then opens Status.
 */
public class SplashScreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_landing);
        // Empty when no login was saved, which sends the request with nothing after the endpoint
        // prefix.
        String mobileNo = getSharedPreferences("login", Context.MODE_PRIVATE).getString("drivermobileno", "");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, config.DRIVER_DETAILS + mobileNo, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray success = new JSONObject(response).getJSONArray("success");
                    // An empty array leaves any details stored earlier untouched rather than
                    // clearing them.
                    if (success.length() != 0) {
                        JSONObject obj = success.getJSONObject(0);
                        SharedPreferences.Editor details = getSharedPreferences("driverdetails", Context.MODE_PRIVATE).edit();
                        details.putString("name", obj.getString("Name"));
                        details.putString("driverid", obj.getString("DriverId"));
                        details.putString("cityid", obj.getString("CityId"));
                        details.putString("localityid", obj.getString("LocalityId"));
                        // commit writes synchronously, so the values are stored before openStatus
                        // starts Status and it reads them.
                        details.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                openStatus();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(SplashScreen.this, error.toString(), Toast.LENGTH_SHORT).show();
                openStatus();
            }
        });
        RequestQueue requestQueue = MyVolley.queue(this);
        stringRequest.setShouldCache(false);
        // A 30-second timeout with no retries, so an unreachable server reaches the error branch
        // after a single try.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    private void openStatus() {
        startActivity(new Intent(this, Status.class));
        // Finishing removes the splash from the back stack, so Back from Status does not return
        // here.
        finish();
    }
}
