/*
 * Sends a POST with form parameters to My.URL through one shared Volley queue, optionally showing
 * a blocking progress dialog. Both success and error are passed to the caller's single String
 * listener, with errors arriving as readable text. Callers must therefore tell server replies from
 * error messages by their content.
 */
package com.pellavio.app.ridemedriver.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.pellavio.app.ridemedriver.My;

import java.util.Map;

public class MyVolley {
    /**
     * Created lazily by queue() and kept for the life of the process.
     */
    private static RequestQueue sharedQueue;

    /**
     * The app's one request queue, made on first use and kept, so every request shares its worker
     * threads instead of starting new ones.
     */
    public static synchronized RequestQueue queue(Context context) {
        if (sharedQueue == null) {
            // Using the application context keeps this long-lived queue from holding on to the
            // activity that first asked for it.
            sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sharedQueue;
    }

    /**
     * When pd is true, a progress dialog that cannot be cancelled is shown on the activity. Both
     * callbacks dismiss it before calling the listener.
     */
    public static void request(Activity activity, final Map<String, String> params, boolean pd, Response.Listener<String> responseListener) {

        final ProgressDialog finalProg;
        if (pd == true) {
            finalProg = ProgressDialog.show(activity, "", "please wait...", false, false);
        } else {
            finalProg = null;
        }
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, My.URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (finalProg != null) {
                            finalProg.dismiss();
                        }
                        responseListener.onResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (finalProg != null) {
                            finalProg.dismiss();
                        }
                        Log.e("VolleyError", error.toString());
                        // A connection failure is detected by the substring "Failed to connect"
                        // and reported as a fixed message. Any other error is passed on as its
                        // toString with "com.android.volley." removed, so for example
                        // "com.android.volley.TimeoutError" becomes "TimeoutError".
                        if (error.toString().contains("Failed to connect")) {
                            responseListener.onResponse("No Internet Connection detected please check internet connection");
                        } else {
                            responseListener.onResponse(error.toString().replace("com.android.volley.", ""));
                        }

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Volley form-encodes these pairs as the POST body, and the map is used exactly as
                // the caller passed it.
                return params;
            }
        };
        RequestQueue queue = queue(activity);
        // Caching is off, so every call sends the request to the server.
        stringRequest.setShouldCache(false);
        // 30000 ms timeout with 0 retries, so each request is tried once; the backoff multiplier
        // has no effect without retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
}
