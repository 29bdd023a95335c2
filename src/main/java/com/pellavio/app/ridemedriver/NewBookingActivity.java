/*
 * Shows a driver one incoming booking and lets them accept or reject it before a countdown runs
 * out. onCreate reads the driver and booking ids from shared preferences and calls
 * bookingTimeCheck. That request's reply gives the current and booked-in times, and their
 * difference in minutes is passed to getNewBookingDetails, which fetches the rider and route and
 * opens acceptDialog. The dialog starts the countdown held in countDownTimer; accept and reject
 * post to the server and, on a true or false reply, homebutton replaces the task with the Status
 * screen. When the countdown ends, the dialog closes and the time check runs again.
 */
package com.pellavio.app.ridemedriver;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pellavio.app.ridemedriver.utils.MyVolley;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pellavio.app.ridemedriver.conn.config;
import com.pellavio.app.ridemedriver.utils.NotificationUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewBookingActivity extends AppCompatActivity {
    /**
     * Registered in onResume for two local broadcast actions and removed in onPause; on
     * registrationComplete it subscribes to the global messaging topic.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * DriverId is reused by the timer's repeat time check and by accept and reject. BookingId is
     * used only for the first time check; later calls use the id the server returns.
     */
    private String DriverId, BookingId;
    /**
     * Holds only the most recently started countdown, so onDestroy can cancel it; each new dialog
     * overwrites it.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_booking);

        // Missing keys fall back to empty strings, and the time check is still sent with them.
        SharedPreferences sp = getSharedPreferences("driverdetails", Context.MODE_PRIVATE);
        DriverId = sp.getString("driverid", "");

        SharedPreferences sp1 = getSharedPreferences("bookingnotification", Context.MODE_PRIVATE);
        BookingId = sp1.getString("bookingid", "");


        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // registration done, subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                    displayFirebaseRegId();

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    String message = intent.getStringExtra("message");
                    String title = intent.getStringExtra("title");

                }
            }
        };
        displayFirebaseRegId();

        // Starts the chain time check, then details, then dialog; nothing is shown until both
        // requests succeed.
        bookingTimeCheck(DriverId, BookingId);

    }

    /**
     * Asks the server how long is left before the booking's booked-in time. The ids are appended
     * to the configured URL as query parameters. The progress dialog cannot be cancelled, so the
     * screen is blocked until a reply or an error dismisses it.
     */
    private void bookingTimeCheck(final String driverId, final String bookingId) {
        final ProgressDialog progressDialog = ProgressDialog.show(NewBookingActivity.this, "", "please wait...", false, false);
        StringRequest request = new StringRequest(Request.Method.POST, config.NEW_BOOKING_TIME_CHECK + driverId + "&bookingid=" + bookingId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                String CurrentTime = null, bookedtime = null, BookedinTime = null, bookingIds = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply must be an object with a success array, and only its first entry
                    // is read. A missing key throws JSONException, which is only printed, so no
                    // dialog opens.
                    JSONArray jsonArray = jsonObject.getJSONArray("success");
                    // An empty array ends the chain with a toast; no dialog opens.
                    if (jsonArray.length() == 0) {
                        Toast.makeText(NewBookingActivity.this, "Ooops! you missed booked time", Toast.LENGTH_LONG).show();
                    } else {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        CurrentTime = jsonObject1.getString("CurrentTime");
                        bookedtime = jsonObject1.getString("bookedtime");
                        BookedinTime = jsonObject1.getString("bookedintime");
                        // The key is spelled bookindId in the reply; this id, not the stored
                        // BookingId, is what the details request and the later steps use.
                        bookingIds = jsonObject1.getString("bookindId");

                        // Both times come as day-month-year 24-hour times, the pattern the
                        // bookings list and the home screen parse the same reply with.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                        Date cTime = null;
                        Date bTime = null;

                        try {
                            cTime = simpleDateFormat.parse(CurrentTime);
                            bTime = simpleDateFormat.parse(BookedinTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                            bTime = null;
                        }

                        //milliseconds
                        long different = bTime.getTime() - cTime.getTime();
                        // The difference is positive while the booked-in time lies ahead; for
                        // example, current 09:00:00 and booked-in 10:30:00 on one day give
                        // 5,400,000 ms. Integer division truncates toward zero, so a time already
                        // past gives negative parts.
                        long secondsInMilli = 1000;
                        long minutesInMilli = secondsInMilli * 60;
                        long hoursInMilli = minutesInMilli * 60;

                        // These split the difference into clock parts. Example: 5,430,000 ms gives
                        // 1 h, 30 min, 30 s. Hours and minutes are passed on as minutes, so only
                        // leftover seconds are dropped from the countdown.
                        long elapsedSeconds = different / secondsInMilli % 60;
                        long elapsedMinutes = different / minutesInMilli % 60;
                        // Hours are not reduced modulo 24, so a booking two days ahead still
                        // counts 48 hours or more.
                        long elapsedHours = different / hoursInMilli;

                        // A difference of 1 h 30 min counts down 90 minutes.
                        getNewBookingDetails(DriverId, bookingIds, bookedtime, BookedinTime, elapsedHours * 60 + elapsedMinutes);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(NewBookingActivity.this, error.toString(), Toast.LENGTH_SHORT).show();

            }
        });

        // Caching is off so each call reaches the server. A 20-second timeout with zero retries
        // means a slow reply goes to the error listener instead of the POST being sent again.
        RequestQueue requestQueue = MyVolley.queue(NewBookingActivity.this);
        request.setShouldCache(false);
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }

    /**
     * Fetches the rider, route and fare for the booking id returned by the time check, then passes
     * them with the countdown minutes to acceptDialog. The bookedouttime argument carries the
     * booked-in time from the time check.
     */
    private void getNewBookingDetails(final String driverId, final String bookingId, final String bookedtime, final String bookedouttime, final long elapseMin) {
        final ProgressDialog progressDialog = ProgressDialog.show(NewBookingActivity.this, "Loading....", "please wait...", false, false);
        StringRequest request = new StringRequest(Request.Method.POST, config.NEW_BOOKING_DETAILS + driverId + "&bookingid=" + bookingId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                String id = null, bookingid = null, name = null, mobileno = null, duration = null, bookedat = null, dateride = null, begin_time = null, amount = null, pickuplocation = null, droplocation = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("success");
                    // With an empty success array the progress dialog closes and nothing else
                    // happens.
                    if (jsonArray.length() != 0) {

                        JSONObject jsonObject1 = jsonArray.getJSONObject(0);
                        id = jsonObject1.getString("Id");
                        bookingid = jsonObject1.getString("BookingID");
                        name = jsonObject1.getString("Name");
                        mobileno = jsonObject1.getString("MobileNo");
                        duration = jsonObject1.getString("duration");
                        bookedat = jsonObject1.getString("bookedat");
                        dateride = jsonObject1.getString("dateride");


                        // dateride is expected as day-month-year. For example, "05-03-2024" is shown as "Tue,
                        // 05 March 2024".
                        SimpleDateFormat ser = new SimpleDateFormat("dd-MM-yyyy");
                        try {
                            // If dateride does not match, ParseException is printed and begin_time
                            // stays null, so the start field is left blank while the other fields
                            // still show.
                            Date date = ser.parse(dateride);
                            SimpleDateFormat ss = new SimpleDateFormat("E, dd MMMM yyyy");
                            String formattedDate = ss.format(date);

                            // Example: startat "09:00" and dateride "05-03-2024" give "09:00 on
                            // Tue, 05 March 2024" in an English locale.
                            begin_time = jsonObject1.getString("startat") + " on " + formattedDate;

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // amount is read from the examt key.
                        amount = jsonObject1.getString("examt");
                        pickuplocation = jsonObject1.getString("pickuplocation");
                        droplocation = jsonObject1.getString("droplocation");

                        acceptDialog(id, bookingid, name, duration, bookedat, dateride, begin_time, amount, pickuplocation, droplocation, mobileno, bookedouttime, elapseMin);


                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(NewBookingActivity.this, error.toString(), Toast.LENGTH_SHORT).show();

            }
        });

        RequestQueue requestQueue = MyVolley.queue(NewBookingActivity.this);
        request.setShouldCache(false);
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }

    private void displayFirebaseRegId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String regId = pref.getString("regId", null);

        TextUtils.isEmpty(regId);
    }

    /**
     * Builds the non-cancellable booking dialog: back presses and outside taps cannot close it, so
     * it ends only through accept, a confirmed reject or the countdown. The Abel-Regular font from
     * assets is applied to the labels and buttons before the fields are filled.
     */
    private void acceptDialog(final String id, final String bookingid, String name, String duration, String bookedat, String dateride, String begin_time, String amount, String pickuplocation, String droplocation, final String mobileno, final String bookedouttime, long elapseMin) {
        final Dialog dialog = new Dialog(NewBookingActivity.this);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_newbooking_dialog);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "Abel-Regular.ttf");
        TextView tallo = (TextView) dialog.findViewById(R.id.allo);
        tallo.setTypeface(custom_font);
        TextView tround = (TextView) dialog.findViewById(R.id.round);
        tround.setTypeface(custom_font);
        TextView tpic = (TextView) dialog.findViewById(R.id.pic);
        tpic.setTypeface(custom_font);
        TextView ttxt_pick = (TextView) dialog.findViewById(R.id.txt_pick);
        ttxt_pick.setTypeface(custom_font);
        TextView tdrop = (TextView) dialog.findViewById(R.id.drop);
        tdrop.setTypeface(custom_font);
        TextView ttxt_drop = (TextView) dialog.findViewById(R.id.txt_drop_location);
        ttxt_drop.setTypeface(custom_font);
        TextView tdur = (TextView) dialog.findViewById(R.id.dur);
        tdur.setTypeface(custom_font);
        TextView ttxt_dur = (TextView) dialog.findViewById(R.id.txt_dur);
        ttxt_dur.setTypeface(custom_font);
        TextView tstart = (TextView) dialog.findViewById(R.id.start);
        tstart.setTypeface(custom_font);
        TextView ttxt_start = (TextView) dialog.findViewById(R.id.txt_start);
        ttxt_start.setTypeface(custom_font);
        TextView tname = (TextView) dialog.findViewById(R.id.name);
        tname.setTypeface(custom_font);
        TextView ttxt_name = (TextView) dialog.findViewById(R.id.txt_name);
        ttxt_name.setTypeface(custom_font);
        final TextView tmobile = (TextView) dialog.findViewById(R.id.mobileno);
        tmobile.setTypeface(custom_font);
        TextView ttxt_mob = (TextView) dialog.findViewById(R.id.txt_mobile);
        ttxt_mob.setTypeface(custom_font);
        TextView ttxt_rej = (TextView) dialog.findViewById(R.id.txt_reject);
        ttxt_rej.setTypeface(custom_font);
        TextView ttxt_acc = (TextView) dialog.findViewById(R.id.txt_accept);
        ttxt_acc.setTypeface(custom_font);
        TextView ttxt_auto = (TextView) dialog.findViewById(R.id.txv_auto);
        ttxt_auto.setTypeface(custom_font);

        dialog.show();

        // These lookups return the same views styled above; only their text is set here.
        TextView txt_pick = (TextView) dialog.findViewById(R.id.txt_pick);
        TextView txt_drop_location = (TextView) dialog.findViewById(R.id.txt_drop_location);
        TextView txt_dur = (TextView) dialog.findViewById(R.id.txt_dur);
        TextView txt_start = (TextView) dialog.findViewById(R.id.txt_start);
        TextView txt_name = (TextView) dialog.findViewById(R.id.txt_name);
        TextView txt_mobile = (TextView) dialog.findViewById(R.id.txt_mobile);
        TextView txt_accept = (TextView) dialog.findViewById(R.id.txt_accept);
        TextView txt_reject = (TextView) dialog.findViewById(R.id.txt_reject);
        TextView txt_auto = (TextView) dialog.findViewById(R.id.txv_auto);

        txt_pick.setText(pickuplocation);
        txt_drop_location.setText(droplocation);
        // Example: duration "2 hours" is shown as "2 hours(approx)", with no space before the
        // bracket.
        txt_dur.setText(duration + "(approx)");
        txt_start.setText(begin_time);
        txt_name.setText(name);
        txt_mobile.setText("" + mobileno);


        // The timer keeps running after an accept or reject, so a failed request is followed by a
        // new time check; onDestroy cancels it once the screen is gone.
        startTimer(elapseMin, txt_auto, dialog, bookingid);
        txt_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog closes before the accept request is sent; DriverId comes from the
                // field set in onCreate.
                dialog.dismiss();

                DriverAccept(id, bookingid, DriverId, mobileno);
            }
        });

        txt_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The booking dialog stays up until the rejection is confirmed, so "No" leaves it
                // open to accept.
                AlertDialog.Builder builder = new AlertDialog.Builder(NewBookingActivity.this);
                builder.setCancelable(false);
                builder.setTitle("Reject");
                builder.setMessage("Are you sure you want to reject this ride?");

                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface confirm, int which) {
                        confirm.dismiss();
                        dialog.dismiss();
                        DriverBookingReject(id, bookingid, DriverId);

                    }
                });
                // The callback's dialog parameter shadows the booking dialog, so only the
                // confirmation box closes here.
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
    }

    /**
     * Runs the auto-reject countdown shown in txt_auto, ticking once per second. The minutes are
     * turned into milliseconds; for example, 90 minutes gives 5,400,000 ms. A count of zero or
     * less goes to onFinish without ticking.
     */
    private void startTimer(long elapsedMinutes, final TextView txt_auto, final Dialog dialog, final String bookingId) {
        countDownTimer = new CountDownTimer(elapsedMinutes * 60 * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into hours, minutes of the hour and seconds of the
                // minute; for example, 5,399,000 ms gives 01:29:59.
                String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                txt_auto.setText("Auto Rejected after : " + hms + " min.");
            }

            public void onFinish() {
                // On expiry the dialog closes and the server is asked again with the booking id
                // from the details reply, which may open a new dialog and timer.
                dialog.dismiss();
                txt_auto.setText("TIME'S UP!!");
                bookingTimeCheck(DriverId, bookingId);
            }

        }.start();
    }

    /**
     * Posts the acceptance with the details row id, booking id, driver id and rider's mobile
     * number as query parameters. A body of true or false, after trimming, shows a toast and calls
     * homebutton; any other body only closes the progress dialog.
     */
    private void DriverAccept(final String id, final String bookingid, final String driverid, final String mobileno) {
        final ProgressDialog progressDialog = ProgressDialog.show(NewBookingActivity.this, "Booking Accept", "please wait....", false, false);
        StringRequest request = new StringRequest(Request.Method.POST, config.BOOKING_STATUS_UPDATE + id + "&bookingid=" + bookingid + "&driverid=" + driverid + "&usermobileno=" + mobileno, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                if (response.trim().equals("true")) {
                    Toast.makeText(NewBookingActivity.this, "Booking home update successfully.", Toast.LENGTH_SHORT).show();
                    homebutton();
                } else if (response.trim().equals("false")) {
                    Toast.makeText(NewBookingActivity.this, "Error occured", Toast.LENGTH_SHORT).show();
                    homebutton();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the toast shows the Volley error and the activity stays, with
                // the countdown still running if it has not finished.
                progressDialog.dismiss();
                Toast.makeText(NewBookingActivity.this, error.toString(), Toast.LENGTH_SHORT).show();


            }
        });

        RequestQueue requestQueue = MyVolley.queue(NewBookingActivity.this);
        request.setShouldCache(false);
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }

    /**
     * Posts the rejection like DriverAccept but without the mobile number; the reply is handled
     * the same way.
     */
    private void DriverBookingReject(final String id, final String bookingid, final String driverid) {
        final ProgressDialog progressDialog = ProgressDialog.show(NewBookingActivity.this, "Booking Reject", "please wait....", false, false);
        StringRequest request = new StringRequest(Request.Method.POST, config.BOOKING_REJECT + id + "&bookingid=" + bookingid + "&driverid=" + driverid, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();

                if (response.trim().equals("true")) {
                    Toast.makeText(NewBookingActivity.this, "Booking reject successfully.", Toast.LENGTH_SHORT).show();
                    homebutton();
                } else if (response.trim().equals("false")) {
                    Toast.makeText(NewBookingActivity.this, "Error occured", Toast.LENGTH_SHORT).show();
                    homebutton();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Toast.makeText(NewBookingActivity.this, error.toString(), Toast.LENGTH_SHORT).show();

            }
        });

        RequestQueue requestQueue = MyVolley.queue(NewBookingActivity.this);
        request.setShouldCache(false);
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        requestQueue.add(request);
    }

    /**
     * Starts Status with the extra keyed by the R.string.intent resource, set to mybooking. The
     * flags clear the whole task, so Back cannot return to this booking screen.
     */
    private void homebutton() {


        Intent i = new Intent(NewBookingActivity.this, Status.class);
        i.putExtra(getString(R.string.intent), "mybooking");
// set the new task and clear flags
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same receiver is registered once per action.
        // LocalBroadcastManager.unregisterReceiver in onPause removes both registrations, so
        // broadcasts are received only while the screen is in front.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("pushNotification"));
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The timer is null until a details reply opens the dialog, so the check is needed when
        // the screen closes before that.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

}
