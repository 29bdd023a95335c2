/*
 * Runs the driver's home screen. It loads the saved driver profile, shows the online or offline
 * state and switches it through server calls, and polls the server every 10 seconds for a booking
 * offer. When a poll returns a booking, one dialog shows its details with a countdown built from
 * the server's current and booked-in times. Accepting, rejecting or letting the countdown run out
 * each posts to its own endpoint and refreshes the bookings fragment if it is showing. Drawer and
 * home-screen clicks swap fragments into one frame that covers the home layout, with isHome and
 * My.current_page recording which is visible. GPS fixes are copied into My.latitude and
 * My.longitude, and fields such as accept_dg, countDownTimer and CityId carry state between the
 * asynchronous callbacks.
 */
package com.pellavio.app.ridemedriver;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AnalogClock;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.pellavio.app.ridemedriver.conn.config;
import com.pellavio.app.ridemedriver.fragment.OngoingFragment;
import com.pellavio.app.ridemedriver.utils.MyVolley;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import ng.max.slideview.SlideView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class Status extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, LocationListener {
    /**
     * Filled from the "driverdetails" preferences in onCreate. DriverId is appended to every
     * booking and status request URL.
     */
    String DriverName;
    String DriverId;
    /**
     * Starts as the stored "cityid". It is then overwritten with the LocalityId text of whichever
     * spinner row the driver picks, and the online and offline requests send its current value.
     */
    String CityId;
    /**
     * Row maps for the locality spinner. DriverLocalityGet rebuilds viewlist on each response and
     * reuses hashMap as a scratch map for each row.
     */
    private HashMap<String, String> hashMap;
    private ArrayList<HashMap<String, String>> viewlist;
    /**
     * Read from FirebaseInstanceId in onCreate. It may be null when no token exists yet, and the
     * guard before UpdateFirebaseId checks for that.
     */
    String FirebaseRegId;
    String DriverMobileNo;
    private TextView txt_Offline;
    private TextView txt_online;
    private TextView txv_i_want;
    private Spinner ddl_city;
    private TextView txtname;
    private TextView txt_hello;
    private SlideView slideonline;
    private SlideView slideoffline;
    private LinearLayout line_home;
    private GifImageView gif_img;
    private RelativeLayout rel_online_now;
    private RelativeLayout rel_offline_now;
    /**
     * The wallet drawer item. OnlineStatusCheck shows it or hides it according to the driver type
     * the server returns.
     */
    MenuItem nav_wallet;
    /**
     * The bookings list fragment while it is the one in the frame, otherwise null.
     * changeMainFragment keeps it current so accept, reject and missed responses can ask it to
     * reload.
     */
    DriverMybooking mybooking;

    /**
     * Checked by the countdown's onFinish before reporting a missed ride. startTimer, DriverAccept
     * and DriverBookingReject each set it to true.
     */
    boolean isautomissride_call = false;
    /**
     * Countdown for the offer currently shown. Accept, reject and missed cancel it and null it
     * first, so onFinish cannot report a ride as missed after the driver has already answered.
     */
    CountDownTimer countDownTimer;
    /**
     * The repeating booking poll. run_timer_to_check_booking replaces it every hour, and onDestroy
     * cancels whichever instance is current.
     */
    CountDownTimer pollTimer;
    /**
     * The open booking offer dialog, or null. acceptDialog builds a new one only while this is
     * null, so polls arriving every 10 s while an offer is open change nothing. Accept and reject
     * reset it on any server response, and so does the countdown when it finishes.
     */
    Dialog accept_dg;
    /**
     * True while the home layout is visible and false while a fragment fills the frame.
     * onBackPressed uses it to choose between returning home and asking to exit.
     */
    boolean isHome = true;
    /**
     * Second part of the online-check response, for example "18" from "true-18". It is empty when
     * the response has no hyphen.
     */
    String driver_type = "";
    String lat;
    String provider;
    protected LocationManager locationManager;
    protected boolean gps_enabled,network_enabled;
    protected Context context;
    protected String latitude,longitude;
    protected LocationListener locationListener;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Polling and location updates end with the screen.
        pollTimer.cancel();
        // Undoes the requestLocationUpdates call in fetch_location, which registered this activity
        // as the listener.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the location settings opened for GPS: check again.
        if (requestCode == 135) {
            fetch_location();
        }
    }

    /**
     * Order matters here. The profile comes from preferences before any request URL is built with
     * DriverId or CityId. The views are looked up before the asynchronous callbacks that touch
     * them. Location, fragments, online state and booking polling start last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status);

        //Toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        //Textview font.
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "Abel-Regular.ttf");

        //Geting shared data from login.
        SharedPreferences prefs = getSharedPreferences("driverdetails", Context.MODE_PRIVATE);
        // Each key falls back to "", so a missing login leaves DriverId empty and every later
        // request is sent with an empty driverid.
        DriverName = prefs.getString("name", "");
        DriverId = prefs.getString("driverid", "");
        CityId = prefs.getString("cityid", "");
        String driverType =prefs.getString("Driver_type", "");




        // Driver type "17" hides the seekbar panel; any other value, including "", shows it.
        if(driverType.equals("17" )){
            RelativeLayout layout = (RelativeLayout)findViewById(R.id.pnl_seekbar);
            layout.setVisibility(View.GONE);
        }
        else{
            RelativeLayout layout = (RelativeLayout)findViewById(R.id.pnl_seekbar);
            layout.setVisibility(View.VISIBLE);
        }


        // getToken can return null before a token has been generated, which is why the value is
        // checked before it is sent.
        FirebaseRegId = FirebaseInstanceId.getInstance().getToken();
        SharedPreferences prefslogin = getSharedPreferences("login", Context.MODE_PRIVATE);
        // The mobile number is stored in the separate "login" preferences, which logout clears.
        // UpdateFirebaseId uses it as the key for the token.
        DriverMobileNo = prefslogin.getString("drivermobileno", "");



        //Declaration variable.
        ddl_city=(Spinner) findViewById(R.id.ddl_city);
        txt_Offline = (TextView) findViewById(R.id.txt_ofline);
        txt_online = (TextView) findViewById(R.id.txt_online);
        gif_img = (GifImageView) findViewById(R.id.gif_img);
        txv_i_want = (TextView) findViewById(R.id.txv_i_want);

        // Runs before the timers, so GPS updates can start feeding My.latitude and My.longitude
        // while the first booking poll is in flight.
        fetch_location();

        //AnalogClock.
        AnalogClock aclock = (AnalogClock) findViewById(R.id.analogClock1);
        aclock.setBackgroundColor(Color.TRANSPARENT);

        My.check_update(Status.this);
        // Stores this activity in My.home. The ride-history entries call changeMainFragment
        // through that reference.
        My.home = this;

        TextView txt_label = (TextView) findViewById(R.id.txt_hello);
        txt_label.setTypeface(custom_font);

        txt_label = (TextView) findViewById(R.id.txt_ofline);
        txt_label.setTypeface(custom_font);

        txt_label = (TextView) findViewById(R.id.txv_i_want);
        txt_label.setTypeface(custom_font);

        //Vibrater class for vibration.
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // A 400 ms vibration each time the screen is created.
        v.vibrate(400);

        //LL Layout.
        line_home = (LinearLayout) findViewById(R.id.line_home_layout);

        // Navigation menu.
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's menu button to the drawer. syncState sets the icon to
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();


        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);




        slideonline=(SlideView)findViewById(R.id.slideview);
        slideoffline=(SlideView)findViewById(R.id.slideviewonline);
        txt_hello=(TextView)findViewById(R.id.txt_hello);


        Menu nav_Menu = navigationView.getMenu();
        nav_wallet = nav_Menu.findItem(R.id.nav_wallet);
        MenuItem nav_loging = nav_Menu.findItem(R.id.nav_logout);


        // The logout entry is shown only when My.app_type is "test"; otherwise it is hidden.
        if(My.app_type.equals("test")){
            nav_loging.setVisible(true);
        }else{
            nav_loging.setVisible(false);
        }



        // slideonline is the slider shown while the driver is online, so completing it sends the
        // offline request. slideoffline works the other way round.
        slideonline.setOnSlideCompleteListener(new SlideView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideView slideView) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(100);
                statusSetOffline();
            }
        });
        slideoffline.setOnSlideCompleteListener(new SlideView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideView slideView) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(100);
                statusSetOnline();
            }
        });

        View hView =  navigationView.getHeaderView(0);
        txtname=(TextView)hView.findViewById(R.id.txt_welcome);
        // The name from preferences is shown at once. DriverDetails can later replace both labels
        // with the server's value.
        txtname.setText("Welcome "+DriverName);
        txt_hello.setText("Welcome\n"+DriverName);
        txtname.setTypeface(custom_font);
        // The Firebase token is sent to the server only when it exists and is non-empty.
        if(FirebaseRegId != null && !FirebaseRegId.equals("")){
            UpdateFirebaseId(DriverMobileNo , FirebaseRegId);
        }


        // DriverLocalityGet only queues a request. OnlineStatusCheck below builds its URL straight
        // away, so it sends the CityId read from preferences, not a spinner choice.
        DriverLocalityGet();
        // initFragment runs before startfragment. When both apply, the startup-page fragment
        // replaces the one chosen by the intent extra, because the last replace wins.
        initFragment();

        txt_online.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusSetOnline();
            }
        });

        txt_Offline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusSetOffline();
            }
        });

        // The startup page is read from the session, and startfragment opens the matching screen
        // unless it is "home".
        if(!My.session("startup_page").equals("home")){
            startfragment();
        }
        // Shows a progress dialog that cannot be cancelled until the server reports whether the
        // driver is online.
        OnlineStatusCheck(true);

        // One poll runs straight away, and run_timer_to_check_booking repeats it every 10 seconds.
        bookingTimeCheck();
        run_timer_to_check_booking();

    }

    /**
     * Sends a fixed set of parameters through MyVolley.request and passes the raw response text to
     * My.alert.
     */
    private void checkin_valley() {
        HashMap<String, String> hashmap = new HashMap<String, String>() {{
            put("Request_Id", "143");
            put("P1", "1");
            put("P2", "2");
        }};
        MyVolley.request(Status.this, hashmap, true, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                My.alert(Status.this, response);
            }
        });
    }

    /**
     * Either missing location permission sends both permissions to My.permission. With both
     * granted, it needs GPS to be on; otherwise it asks the driver to open the location settings.
     */
    private void fetch_location(){

        //getting location.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        if (ActivityCompat.checkSelfPermission(Status.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(Status.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            My.permission(Status.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION});
        }else{



            // Only the GPS provider is used. The network provider is never asked for updates, so
            // with GPS off no location is recorded.
            if ( locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
                // A minimum time of 0 ms and a minimum distance of 0 m mean every fix the GPS
                // provider reports reaches onLocationChanged.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, Status.this);

            }else{
                AlertDialog.Builder builder= new AlertDialog.Builder(this);
                builder.setMessage("GPS not enable please enable GPS")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Request code 135 opens the location settings screen;
                                // onActivityResult checks again on return.
                                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),135 );
                                dialog.dismiss();

                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel calls fetch_location again. While GPS is still off this
                                // brings the same dialog back, so the driver keeps being asked
                                // until GPS is on.
                                fetch_location();

                            }
                        });
                builder.create().show();



            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Request code 1 re-runs fetch_location once the permissions asked for are granted; a
            // denial is not asked again at once.
            case 1:
                // Only the first result is checked. The request passes fine and coarse location
                // together, so fine location decides whether fetch_location runs again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    fetch_location();
                break;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // The fix is only written to My.latitude and My.longitude; nothing in this activity reads
        // those values back.
        My.latitude=location.getLatitude();
        My.longitude=location.getLongitude();


    }

    @Override
    public void onProviderDisabled(String s) {
        Log.d("Latitude","disable");
    }

    @Override
    public void onProviderEnabled(String s) {
        Log.d("Latitude","enable");
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        Log.d("Latitude","home");
    }

    /**
     * Assigns a new pollTimer each time it runs, so onDestroy always cancels the instance that is
     * currently ticking.
     */
    private void run_timer_to_check_booking() {
        // The timer runs for one hour (3600000 ms) and ticks every 10000 ms, giving about 360
        // booking polls. onFinish starts a fresh timer, so polling continues until onDestroy
        // cancels it.
        pollTimer = new CountDownTimer(3600000, 10000) {

            public void onTick(long millisUntilFinished) {
                bookingTimeCheck();
            }

            public void onFinish() {
                run_timer_to_check_booking();
            }
        }.start();
    }




    //For auto rejection ride timer.
    public void bookingTimeCheck() {
        // Runs the server call on a new thread. The result is handed to runOnUiThread because
        // dialogs and views may only be touched on the UI thread. Any exception, such as a missing
        // "success" key or unparsable JSON, is caught and printed, and that poll shows nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    try{

                        // Placeholder values. They are used only if the server omits the fields,
                        // and then parsing "0" fails.
                        String CurrentTime = "0";
                        String BookedOutTime = "0";

                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                        hashMap.put("Request_Id", "854152A");
                        hashMap.put("DriverId", DriverId);
                        String postData_1 = My.webMathod(hashMap);
                        // The response must be a JSON object with a "success" array. An empty
                        // array means no pending offer, and the method ends without touching the
                        // UI.
                        JSONArray jsonArray_1 = new JSONObject(postData_1).getJSONArray("success");
                        if (jsonArray_1.length() != 0) {
                            // Only the first entry is used. It carries every field that
                            // acceptDialog and the accept, reject and missed calls read, including
                            // Id and BookingID.
                            JSONObject jsonObject_1 = jsonArray_1.getJSONObject(0);

                            CurrentTime = jsonObject_1.getString("CurrentTime");
                            BookedOutTime = jsonObject_1.getString("bookedintime");
                            Log.e("Time", "CurrentTime : "+CurrentTime);
                            Log.e("Time", "BookedOutTime : "+BookedOutTime);


                            // Both times are expected as day-month-year with a 24-hour clock and
                            // seconds. The difference between two such strings gives the countdown
                            // length in milliseconds.
                            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            Date d2 = null;
                            Date d1 = null;
                            try {
                                // If either string fails to parse, the exception is printed and d1
                                // or d2 stays null. The subtraction below then throws, the outer
                                // catch takes it, and no dialog is shown for that poll.
                                d1 = format.parse(CurrentTime);
                                d2 = format.parse(BookedOutTime);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }


                            // Booked-in time minus server time. For example, a booked-in time 90
                            // seconds after the current time gives diff 90000, and the countdown
                            // starts at 00:01:30. Using the server's own clock for both values
                            // keeps the device clock out of the result.
                            final long diff = d2.getTime() - d1.getTime();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // JSON errors from a missing key are caught here, so a
                                        // malformed booking cannot stop the poll loop.
                                        acceptDialog(jsonObject_1, diff);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }catch (Exception e){e.printStackTrace();}
                }finally {

                }
            }
        }).start();
    }


    // Shows the new booking dialog with its auto reject countdown.
    public void acceptDialog(final JSONObject jsonObject_1, final long milisecond) throws JSONException {

        // Builds and fills the dialog only when none is open. The dialog cannot be cancelled, so
        // it closes only through accept, reject, or the countdown finishing.
        if (accept_dg == null) {
            accept_dg = new Dialog(Status.this);
            accept_dg.setCancelable(false);
            accept_dg.setContentView(R.layout.template_dr_newbooking);

            Typeface custom_font = Typeface.createFromAsset(getAssets(), "Abel-Regular.ttf");
            TextView txt_dialog_head = (TextView) accept_dg.findViewById(R.id.allo);
            txt_dialog_head.setTypeface(custom_font);
            txt_dialog_head = (TextView) accept_dg.findViewById(R.id.round);
            txt_dialog_head.setTypeface(custom_font);

            txt_dialog_head = (TextView) accept_dg.findViewById(R.id.txt_pick);
            txt_dialog_head.setTypeface(custom_font);
            txt_dialog_head = (TextView) accept_dg.findViewById(R.id.txt_mobile);
            txt_dialog_head.setTypeface(custom_font);
            txt_dialog_head = (TextView) accept_dg.findViewById(R.id.mobileno);
            txt_dialog_head.setTypeface(custom_font);
            txt_dialog_head = (TextView) accept_dg.findViewById(R.id.txt_drop_location);
            txt_dialog_head.setTypeface(custom_font);
            txt_dialog_head = (TextView) accept_dg.findViewById(R.id.txt_dur);
            txt_dialog_head.setTypeface(custom_font);

            txt_dialog_head = (TextView) accept_dg.findViewById(R.id.start);
            txt_dialog_head.setTypeface(custom_font);
            txt_dialog_head = (TextView) accept_dg.findViewById(R.id.txt_start);
            txt_dialog_head.setTypeface(custom_font);

            txt_dialog_head = (TextView) accept_dg.findViewById(R.id.name);
            txt_dialog_head.setTypeface(custom_font);
            txt_dialog_head = (TextView) accept_dg.findViewById(R.id.txt_name);
            txt_dialog_head.setTypeface(custom_font);

            txt_dialog_head = (TextView) accept_dg.findViewById(R.id.txt_reject);
            txt_dialog_head.setTypeface(custom_font);
            txt_dialog_head = (TextView) accept_dg.findViewById(R.id.txt_accept);
            txt_dialog_head.setTypeface(custom_font);

            txt_dialog_head = (TextView) accept_dg.findViewById(R.id.txv_auto);
            txt_dialog_head.setTypeface(custom_font);

            // accept_dg is assigned and shown before the fields are filled. If a getString below
            // throws, the half-filled dialog stays open, and later polls skip the build because
            // accept_dg is no longer null.
            accept_dg.show();
            TextView txtround=(TextView)accept_dg.findViewById(R.id.round);
            TextView txtrideid = (TextView) accept_dg.findViewById(R.id.txt_rideid);
            TextView txt_date = (TextView) accept_dg.findViewById(R.id.txt_date);
            TextView distance = (TextView) accept_dg.findViewById(R.id.txt_distance);
            TextView txt_ride_ype = (TextView) accept_dg.findViewById(R.id.txt_ride_ype);
            TextView txt_vehicle = (TextView) accept_dg.findViewById(R.id.txt_vehicle);
            ImageView img_car = (ImageView) accept_dg.findViewById(R.id.img_car);
            txtrideid.setText(jsonObject_1.getString("BookingID"));
            txt_date.setText(jsonObject_1.getString("bookedat"));
            distance.setText(jsonObject_1.getString("Distance"));
            // IsRideTrip "1" marks a round trip, and the distance sent by the server is replaced
            // with "N/A". Any other value is shown as one way with the distance as given.
            if(jsonObject_1.getString("IsRideTrip").equals("1"))
            {
                txtround.setText("Round Trip");
                distance.setText("N/A");
            }else{
                txtround.setText("One Way");
            }
            txt_ride_ype.setText(jsonObject_1.getString("RideTypeId"));
            txt_vehicle.setText(jsonObject_1.getString("VehicleName")+"(" + jsonObject_1.getString("FuelType") +","+jsonObject_1.getString("TransmissionType")+ ")");
            // Only these four exact upper-case names pick an image. Any other name leaves the
            // layout's default image in place.
            if(jsonObject_1.getString("VehicleName").equals("SUV"))
            {
                img_car.setImageResource(R.drawable.suv);
            }else if(jsonObject_1.getString("VehicleName").equals("SEDAN")){
                img_car.setImageResource(R.drawable.sedan);
            }else if(jsonObject_1.getString("VehicleName").equals("HATCHBACK")){
                img_car.setImageResource(R.drawable.hatch_back);
            }else if(jsonObject_1.getString("VehicleName").equals("OTHER")){
                img_car.setImageResource(R.drawable.other_cars);
            }

            TextView txt_pickuplocation= (TextView)accept_dg.findViewById(R.id.txt_pick);
            TextView txt_droplocation=(TextView)accept_dg.findViewById(R.id.txt_drop_location);
            TextView txt_dur=(TextView)accept_dg.findViewById(R.id.txt_dur);
            TextView txt_start=(TextView)accept_dg.findViewById(R.id.txt_start);
            TextView txt_name=(TextView)accept_dg.findViewById(R.id.txt_name);
            TextView txt_mobile=(TextView)accept_dg.findViewById(R.id.txt_mobile);
            final TextView txt_txt_accept=(TextView)accept_dg.findViewById(R.id.txt_accept);
            final TextView txt_txt_reject=(TextView)accept_dg.findViewById(R.id.txt_reject);
            TextView txv_auto = (TextView) accept_dg.findViewById(R.id.txv_auto);
            // The countdown starts before the remaining labels are filled, using the booking's Id
            // and BookingID. When it finishes, those values are sent as a missed booking unless
            // the driver answers first.
            startTimer(milisecond, txv_auto, jsonObject_1.getString("Id"), jsonObject_1.getString("BookingID"));

            txt_pickuplocation.setText(jsonObject_1.getString("pickuplocation"));
            txt_droplocation.setText(jsonObject_1.getString("droplocation"));
            txt_dur.setText(jsonObject_1.getString("ExpectedRide"));
            txt_start.setText(jsonObject_1.getString("startat"));
            txt_name.setText(jsonObject_1.getString("Name"));
            txt_mobile.setText(jsonObject_1.getString("MobileNo"));


            // Accept sends the request at once with no confirmation. Reject, below, asks first.
            txt_txt_accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    try{
                        String Id = jsonObject_1.getString("Id");
                        String fBookingId = jsonObject_1.getString("BookingID");
                        String strDriverId = DriverId;
                        DriverAccept(Id, fBookingId, strDriverId);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


            txt_txt_reject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    android.support.v7.app.AlertDialog.Builder alert_d = new android.support.v7.app.AlertDialog.Builder(Status.this);
                    alert_d.setCancelable(false);
                    alert_d.setTitle("Reject");
                    alert_d.setMessage("Are you sure you want to reject this ride?");

                    // Only Yes sends the reject request. No just closes the confirmation and
                    // leaves the offer and its countdown running.
                    alert_d.setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    try{
                                        String Id = jsonObject_1.getString("Id");
                                        String fBookingId = jsonObject_1.getString("BookingID");
                                        String strDriverId = DriverId;
                                        DriverBookingReject(Id, fBookingId, strDriverId);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }



                                }
                            });

                    alert_d.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                }
                            });
                    alert_d.show();
                }
            });
        }
    }

    //Accept Method
    private void DriverAccept(String autoId, String fBookingId, String strDriverId) {

        // Cancelling first means onFinish cannot fire while the request is in flight and also
        // report the booking as missed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        isautomissride_call = true;
        // Indeterminate is false and cancelable is false, so the driver cannot dismiss the
        // progress dialog. Only the response or the error callback closes it.
        final ProgressDialog progress = ProgressDialog.show(this, "Booking Accept", "please wait....", false, false);
        // The config prefix is followed directly by the booking's Id, then bookingid and driverid
        // as further query parameters. The prefix must therefore end exactly where the first value
        // belongs.
        StringRequest Stringrequest = new StringRequest(Request.Method.POST, config.BOOKING_STATUS_UPDATE + autoId + "&bookingid=" + fBookingId + "&driverid=" + strDriverId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                // The body is trimmed and compared with "true" or "false". Any other text shows no
                // toast, but the list is still refreshed and the dialog is still closed.
                if (response.trim().equals("true")) {
                    Toast.makeText(Status.this, "Booking home update successfully.", Toast.LENGTH_SHORT).show();
                } else if (response.trim().equals("false")) {
                    Toast.makeText(Status.this, "Error occured", Toast.LENGTH_SHORT).show();
                }

                // Reloads the bookings list only when that fragment is in the frame. Any exception
                // from the reload is ignored.
                if(mybooking != null)
                {
                    try{
                        mybooking.JSON_DATA_WEB_CALL();
                    }catch (Exception e){}
                }

                // Reached for any successful HTTP response, so the offer closes whatever the body
                // says. On a network error the dialog stays open without its countdown, because
                // the countdown was already cancelled.
                if (accept_dg != null) {
                    accept_dg.dismiss();
                    accept_dg = null;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                progress.dismiss();
                Toast.makeText(Status.this, arg0.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue requestQueue = MyVolley.queue(this);
        Stringrequest.setShouldCache(false);
        int socketTimeout = 20000;
        // Zero retries means a single attempt that fails after 20000 ms with no answer. This stops
        // a slow server from receiving the same accept twice.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        Stringrequest.setRetryPolicy(policy);
        requestQueue.add(Stringrequest);
    }

    //Reject Method.
    private void DriverBookingReject(String autoId, String fBookingId, String strDriverId) {

        // Same order as DriverAccept: the countdown is stopped before the request so the booking
        // cannot also be reported as missed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        isautomissride_call = true;
        final ProgressDialog progress = ProgressDialog.show(this, "Booking Reject", "please wait....", false, false);
        StringRequest Stringrequest = new StringRequest(Request.Method.POST, config.BOOKING_REJECT + autoId + "&bookingid=" + fBookingId + "&driverid=" + strDriverId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                if (response.trim().equals("true")) {
                    Toast.makeText(Status.this, "Booking rejected.", Toast.LENGTH_SHORT).show();
                } else if (response.trim().equals("false")) {
                    Toast.makeText(Status.this, "Error occured", Toast.LENGTH_SHORT).show();
                }
                if(mybooking != null)
                {
                    try{
                        mybooking.JSON_DATA_WEB_CALL();
                    }catch (Exception e){}
                }
                if (accept_dg != null) {
                    accept_dg.dismiss();
                    accept_dg = null;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A failed reject only closes the progress dialog. The offer dialog stays open
                // without a countdown, and the driver can press Reject again.
                progress.dismiss();
            }
        });
        RequestQueue requestQueue = MyVolley.queue(this);
        Stringrequest.setShouldCache(false);
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        Stringrequest.setRetryPolicy(policy);
        requestQueue.add(Stringrequest);
    }

    //Missed Booking.
    private void DriverBookingMissed(String autoId, String fBookingId, String strDriverId) {

        // This method is reached from onFinish, which has already set countDownTimer to null, so
        // the cancel here is for any other caller.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // onFinish has already closed the offer dialog, so this progress dialog appears over the
        // home screen.
        final ProgressDialog progress = ProgressDialog.show(this, "Booking Missed", "please wait....", false, false);
        StringRequest Stringrequest = new StringRequest(Request.Method.POST, config.BOOKING_missed + autoId + "&bookingid=" + fBookingId + "&driverid=" + strDriverId, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                // Only "true" is confirmed to the driver. A "false" body or a network error passes
                // without any message.
                if (response.trim().equals("true")) {
                    Toast.makeText(Status.this, "Booking Missed.", Toast.LENGTH_SHORT).show();
                } else if (response.trim().equals("false")) {
                }
                if(mybooking != null)
                {
                    try{
                        mybooking.JSON_DATA_WEB_CALL();
                    }catch (Exception e){}
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                progress.dismiss();
            }
        });
        RequestQueue requestQueue = MyVolley.queue(this);
        Stringrequest.setShouldCache(false);
        int socketTimeout = 20000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        Stringrequest.setRetryPolicy(policy);
        requestQueue.add(Stringrequest);
    }

    //Counter method
    private void startTimer(long mm, final TextView txvTime, final String strId, final String strfBooingId) {
        // The flag is set whenever a countdown starts, so onFinish will report the ride as missed
        // unless accept or reject cancels the timer first.
        isautomissride_call = true;
        // Ticks once per second on the UI thread, so the label can be updated directly. A mm of 0
        // or less, meaning the booked-in time has already passed, makes CountDownTimer finish at
        // once and the booking is reported missed immediately.
        countDownTimer = new CountDownTimer(mm, 1000) {

            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into hours, minutes within the hour and seconds within
                // the minute. For example, 3725000 ms gives 1 hour, 62 − 60 = 2 minutes and 3725 −
                // 3720 = 5 seconds, shown as "01:02:05".
                String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                txvTime.setText("Auto Rejected after : " + hms + " min.");

            }

            // Closes the offer, marks the label, then reports the ride as missed. Any exception
            // here is swallowed so the timer thread carries on.
            public void onFinish() {
                try {
                    if (accept_dg != null) {
                        accept_dg.dismiss();
                        accept_dg = null;
                    }
                    txvTime.setText("TIME'S UP!!");
                    if(isautomissride_call)
                        DriverBookingMissed(strId, strfBooingId, DriverId);
                    countDownTimer = null;
                } catch (Exception ex) {
                }
            }

        }.start();
    }




    @Override
    public void onBackPressed() {


        // Back first closes an open drawer. Otherwise it returns from a fragment to the home
        // layout, and only on the home layout does it ask before finishing.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Returning home only hides the frame. The fragment stays attached, and
            // My.current_page and mybooking keep their values until the next navigation.
            if (!isHome) {
                FrameLayout frame_layout = (FrameLayout) findViewById(R.id.frame);
                frame_layout.setVisibility(View.GONE);
                line_home.setVisibility(View.VISIBLE);
                isHome = true;
            } else {
                AlertDialog.Builder alert = new AlertDialog.Builder(Status.this);
                alert.setTitle("Confirmation");
                alert.setMessage(R.string.exitmessage);
                alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Status.this.finish();
                        dialog.dismiss();

                    }
                });
                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.create().show();
            }
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Every fragment entry goes through changeMainFragment, which hides the home layout and
        // records the page name. Home reverses this by hand.
        if (id == R.id.nav_mybooking) {
            changeMainFragment("mybooking", new DriverMybooking());
        } else if (id == R.id.nav_home) {
            FrameLayout frame_layout = (FrameLayout) findViewById(R.id.frame);
            frame_layout.setVisibility(View.GONE);
            My.current_page = "home";
            line_home.setVisibility(View.VISIBLE);
            isHome = true;
        } else if (id == R.id.nav_ongoing) {
            // A fresh OngoingFragment is stored in My.ongoingFragment each time, so that reference
            // always points to the instance currently shown.
            My.ongoingFragment = new OngoingFragment();
            changeMainFragment("ongoing", My.ongoingFragment);

        } else if (id == R.id.nav_ridehistory) {
            // Both history entries use the same RideHistory class under the page name
            // "ridehistory"; only the value written to My.type differs. My.type is set before the
            // fragment is created.
            My.type = "RideHistory";
            My.home.changeMainFragment("ridehistory", new RideHistory());
        } else if (id == R.id.nav_completed) {
            My.type = "Completed";
            My.home.changeMainFragment("ridehistory", new RideHistory());
        }
        else if (id == R.id.nav_wallet) {
            changeMainFragment("wallet", new Wallet());

        } else if (id == R.id.nav_collection) {
            // Change activity instead of fragment.
            startActivity(new Intent(this, Collections.class));
            // The page name is updated after the other activity is started, and the home layout
            // here stays as it was.
            My.current_page = "collection";

        } else if (id == R.id.nav_logout) {
            // Logout clears the login flag and the stored mobile number before opening the login
            // screen. The "driverdetails" preferences are left in place.
            SharedPreferences.Editor prefs = getSharedPreferences("login", Context.MODE_PRIVATE).edit();
            prefs.putBoolean("islogin", false);
            prefs.putString("drivermobileno", "");
            prefs.commit();

            homebutton();

        }


        // The drawer is closed after every selection, including ones that open another activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Sends the mobile number and token as query parameters and ignores the response body. Only a
     * network error is shown, as a toast.
     */
    private void UpdateFirebaseId(String mobile,String firebaseId) {
        StringRequest Stringrequest = new StringRequest(Request.Method.POST, config.UPDATE_FIREBASE_ID+ mobile + "&firebaseid="+ firebaseId , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {

                Toast.makeText(Status.this, arg0.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue requestQueue = MyVolley.queue(this);
        Stringrequest.setShouldCache(false);
        int socketTimeout = 30000; //30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        Stringrequest.setRetryPolicy(policy);
        requestQueue.add(Stringrequest);
    }

    /**
     * Looks the driver up by mobile number. It updates both welcome labels and writes the name and
     * ids back to the "driverdetails" preferences. DriverId and CityId in this activity keep their
     * old values until the next onCreate reads the preferences.
     */
    private void DriverDetails() {

        StringRequest Stringrequest = new StringRequest(Request.Method.POST, config.DRIVER_DETAILS + DriverMobileNo , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    JSONArray success = responseObj.getJSONArray("success");

                    if (success.length() != 0) {

                        JSONObject obj = success.getJSONObject(0);
                        String name = obj.getString("Name");
                        String driverId = obj.getString("DriverId");
                        String cityId = obj.getString("CityId");
                        String localityId = obj.getString("LocalityId");
                        txtname.setText("Welcome "+name);
                        txt_hello.setText("Welcome\n"+name);

                        SharedPreferences.Editor prefsdetails = getSharedPreferences("driverdetails", Context.MODE_PRIVATE).edit();
                        prefsdetails.putString("name",name);
                        prefsdetails.putString("driverid", driverId);
                        prefsdetails.putString("cityid", cityId);
                        prefsdetails.putString("localityid", localityId);
                        // commit writes the preferences synchronously before returning, so the
                        // values are stored by the time this callback ends.
                        prefsdetails.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

                Toast.makeText(Status.this, arg0.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue requestQueue = MyVolley.queue(this);
        Stringrequest.setShouldCache(false);
        int socketTimeout = 30000; //30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        Stringrequest.setRetryPolicy(policy);
        requestQueue.add(Stringrequest);
    }

    /**
     * Fetches the localities for DriverId and loads them into the spinner. Each row carries the
     * hidden LocalityId and the visible Locality name.
     */
    private void DriverLocalityGet() {

        StringRequest Stringrequest = new StringRequest(Request.Method.POST, config.DRIVER_LOCALITY + DriverId , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    JSONArray success = responseObj.getJSONArray("success");
                    // A new list on each response, so calling this again replaces the spinner's
                    // rows instead of adding to them.
                    viewlist = new ArrayList<HashMap<String, String>>();

                    for (int i = 0; i < success.length(); i++) {
                        JSONObject obj = success.getJSONObject(i);
                        String localityId = obj.getString("LocalityId");
                        String locality = obj.getString("Locality");


                        hashMap = new HashMap<String, String>();
                        hashMap.put("LocalityId", localityId);
                        hashMap.put("Locality", locality);

                        viewlist.add(hashMap);
                    }
                    // Maps each row's LocalityId to tv_id and its Locality to tv_name in the
                    // two-item spinner layout. The id is read back from tv_id when a row is
                    // selected.
                    SimpleAdapter adapter = new SimpleAdapter(Status.this, viewlist, R.layout.spinner_two_item, new String[]{"LocalityId", "Locality"}, new int[]{R.id.tv_id, R.id.tv_name});
                    ddl_city.setAdapter(adapter);

                    ddl_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            //Get value from slected item.
                            TextView txtLocalityId = (TextView) view.findViewById(R.id.tv_id);
                            // The selected row's LocalityId text replaces CityId. Every online or
                            // offline request sent after this uses the locality chosen here.
                            CityId = txtLocalityId.getText().toString();


                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {

                Toast.makeText(Status.this, arg0.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        RequestQueue requestQueue = MyVolley.queue(this);
        Stringrequest.setShouldCache(false);
        int socketTimeout = 30000; //30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        Stringrequest.setRetryPolicy(policy);
        requestQueue.add(Stringrequest);
    }

    /**
     * Reads the current online state and driver type from the server, then sets the sliders, the
     * status colour, the animated image and the wallet item to match.
     */
    private void OnlineStatusCheck(boolean isLoding) {

        String url = "";
        final ProgressDialog progress = ProgressDialog.show(Status.this, "", "please wait....", false, false);
        // CityId is appended as a second query parameter after DriverId.
        url = config.DRIVER_CHECK_ONLINE + DriverId + "&CityId="+CityId;


        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();


                // Response is "<status>-<driver type>".
                String[] outputArray = response.split("-");


                // The response must look like "<status>-<driver type>", for example "true-18"
                // gives status "true" and type "18". A response without a hyphen gives no type.
                // The wallet menu item is shown only for type "18".
                driver_type = outputArray.length > 1 ? outputArray[1] : "";
                if(driver_type.equals("18")){
                    //wallet
                    nav_wallet.setVisible(true);
                }else{
                    nav_wallet.setVisible(false);
                }


                String status = outputArray[0];
                // "true" shows the green text, the animated image and the slider that takes the
                // driver offline. "false" shows the red text and the slider that takes the driver
                // online. Any other status leaves the views as they are.
                if (status.equals("true")) {
                    txv_i_want.setTextColor(Color.parseColor("#2ba615"));
                    gif_img.setVisibility(View.VISIBLE);
                    slideonline.setVisibility(View.VISIBLE);
                    slideoffline.setVisibility(View.GONE);

                } else if (status.trim().equals("false")) {
                    txv_i_want.setTextColor(Color.parseColor("#ff0000"));
                    gif_img.setVisibility(View.GONE);
                    slideoffline.setVisibility(View.VISIBLE);
                    slideonline.setVisibility(View.GONE);



                }




            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                Toast.makeText(Status.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        });

        RequestQueue requestQueue = MyVolley.queue(this);
        stringRequest.setShouldCache(false);
        int socketTimeout = 30000; //30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    /**
     * Asks the server to mark the driver offline for the current CityId. Only a "true" reply
     * switches the screen to its offline state.
     */
    private void statusSetOffline() {

        String url = "";
        final ProgressDialog progress = ProgressDialog.show(Status.this, "", "please wait....", false, false);
        url = config.SET_OFFLINE_STATUS + DriverId + "&CityId="+CityId;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                // Trimming allows a reply with trailing whitespace or newlines to still equal
                // "true".
                String status = response.trim();


                if (status.equals("true")) {
                    txv_i_want.setTextColor(Color.parseColor("#ff0000"));
                    gif_img.setVisibility(View.GONE);
                    slideoffline.setVisibility(View.VISIBLE);
                    slideonline.setVisibility(View.GONE);

                } else if (status.trim().equals("false")) {
                    Toast.makeText(Status.this, "Error Occurred", Toast.LENGTH_SHORT).show();
                } else {
                    // Any reply other than "true" or "false" is passed unchanged to My.alert, so
                    // server messages reach the driver as text.
                    My.alert(Status.this, status);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                Toast.makeText(Status.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        });

        RequestQueue requestQueue = MyVolley.queue(this);
        stringRequest.setShouldCache(false);
        int socketTimeout = 30000; //30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    /**
     * Same request and reply handling as statusSetOffline, in reverse. A "true" reply shows the
     * online state and the slider that takes the driver offline.
     */
    private void statusSetOnline() {

        String url = "";
        final ProgressDialog progress = ProgressDialog.show(Status.this, "", "please wait....", false, false);
        url = config.SET_ONLINE_STATUS + DriverId + "&CityId="+CityId;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progress.dismiss();
                String status = response.trim();


                if (status.equals("true")) {
                    txv_i_want.setTextColor(Color.parseColor("#2ba615"));
                    gif_img.setVisibility(View.VISIBLE);
                    slideoffline.setVisibility(View.GONE);
                    slideonline.setVisibility(View.VISIBLE);


                } else if (status.trim().equals("false")) {
                    Toast.makeText(Status.this, "Error Occurred", Toast.LENGTH_SHORT).show();
                } else {
                    // The untrimmed response is passed here, unlike the offline path, which passes
                    // the trimmed text.
                    My.alert(Status.this, response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                Toast.makeText(Status.this, error.toString(), Toast.LENGTH_SHORT).show();
            }
        });

        RequestQueue requestQueue = MyVolley.queue(this);
        stringRequest.setShouldCache(false);
        int socketTimeout = 30000; //30 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    // Opens the navigation drawer.
    public static void open_menu(View view) {drawer.openDrawer(GravityCompat.START);}
    /**
     * Static so the static open_menu can reach it. onCreate assigns it, so it holds the drawer of
     * the most recently created Status.
     */
    static  DrawerLayout drawer;
    /**
     * Opens the login screen in a new, cleared task, so back from login cannot return to this
     * screen. It then finishes this activity.
     */
    private void homebutton() {
        Intent my = new Intent(Status.this,Login.class);
        my.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(my);
        this.finish();
    }
    /**
     * Hides the home layout, records the page name, then replaces whatever is in the frame with
     * the given fragment. mybooking is set only for a DriverMybooking and cleared for any other
     * fragment. Exceptions are swallowed, so a failed transaction leaves the home layout hidden.
     */
    public void changeMainFragment(String type, Fragment fragment) {
        try {
            line_home.setVisibility(View.GONE);
            isHome = false;
            My.current_page = type;
            mybooking = fragment instanceof DriverMybooking ? (DriverMybooking) fragment : null;
            FrameLayout frame_layout = (FrameLayout) findViewById(R.id.frame);
            frame_layout.setVisibility(View.VISIBLE);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // replace removes the frame's current fragment first, so only one fragment is shown at
            // a time. No back-stack entry is added, which is why onBackPressed hides the frame by
            // hand.
            fragmentTransaction.replace(R.id.frame, fragment);
            fragmentTransaction.commit();
        } catch (Exception e) {
        }
    }
    private void initFragment() {
        // Opens the bookings list only when the intent carries the extra keyed by the
        // R.string.intent resource with the value "mybooking". Without the extra, nothing changes.
        if (getIntent().hasExtra(getString(R.string.intent)) && getIntent().getStringExtra(getString(R.string.intent)).equals("mybooking")) {
            changeMainFragment("mybooking", new DriverMybooking());
        }
    }
    public void startfragment() {
        // "ongoing" and "mybooking" open their fragments. "assign" and any other value leave the
        // screen as it is.
        if (My.session("startup_page").equals("ongoing")) {
            My.ongoingFragment = new OngoingFragment();
            changeMainFragment("ongoing", My.ongoingFragment);
        } else if (My.session("startup_page").equals("assign")) {
        } else if (My.session("startup_page").equals("mybooking")) {

            changeMainFragment("mybooking", new DriverMybooking());
        }
    }

    /**
     * Click handler for the upcoming-bookings control; it opens the same list as the My Bookings
     * drawer entry.
     */
    public void upcoming_click(View view) {changeMainFragment("mybooking", new DriverMybooking());}
    /**
     * Sets My.type to "Missed" before creating RideHistory, the same way the drawer's history
     * entries set their own type.
     */
    public void ride_history_click(View view) {
        My.type = "Missed";
        My.home.changeMainFragment("ridehistory", new RideHistory());
    }
    public void ongoing_click(View view) {
        My.ongoingFragment = new OngoingFragment();
        changeMainFragment("ongoing", My.ongoingFragment);
    }

    /**
     * Writes "Completed" to My.type like the drawer's Completed entry, but records the page as
     * "Completed" instead of "ridehistory".
     */
    public void com_click(View view) {
        My.type = "Completed";
        changeMainFragment("Completed", new RideHistory());
    }

}
