/*
 * Shows the driver's assigned bookings in a pull-to-refresh list loaded from the server with
 * Volley, and drives each booking through its next step when a row is tapped. A pending offer
 * ("0") is checked against the server clock and handed to the host Status activity. An accepted
 * booking ("1") opens MyLocation with the pickup coordinates until the server marks the pickup
 * reached. After that it opens a start-ride dialog that needs an OTP and a cropped number-plate
 * photo, which RideStart uploads as multipart on a worker thread. The shared state is modelList,
 * DriverId, iv_number_plate and imageUri. The camera or gallery result reaches onActivityResult
 * and the cropper, and its path is stored in the image view's tag, where RideStart later reads it.
 */
package com.pellavio.app.ridemedriver;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pellavio.app.ridemedriver.utils.MyVolley;
import com.google.firebase.iid.FirebaseInstanceId;
import com.pellavio.app.ridemedriver.adapter.MyBookingModelAdapter;
import com.pellavio.app.ridemedriver.conn.config;
import com.pellavio.app.ridemedriver.model.MyBookingModel;
import com.pellavio.app.ridemedriver.model.RideHistoryModel;
import com.pellavio.app.ridemedriver.utils.ItemClickListner;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.net.URI;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DriverMybooking extends Fragment implements ItemClickListner {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager recyclerViewlayoutManager;
    MyBookingModelAdapter recyclerViewadapter;
    /**
     * modelList is the single list every adapter is built on. Each load clears it and
     * JSON_PARSE_DATA_AFTER_WEBCALL refills it, and onClick indexes it by adapter position, so it
     * must stay in step with what the adapter shows.
     */
    List<MyBookingModel> modelList;
    RequestQueue requestQueue;
    /**
     * JSON_PARSE_DATA_AFTER_WEBCALL reads these keys from each booking object: getString for all
     * of them, and getInt for JSON_ISROUND_TRIP. If a key is missing, filling that model stops at
     * that key.
     */
    String JSON_ID = "Id";
    String JSON_RIDE_ID = "BookingID";
    String JSON_BOOKED_AT = "bookedat";
    String JSON_RIDE_DATE = "dateride";
    String JSON_RIDE_START_AT = "startat";
    String JSON_RIDE_STATUS = "ridestatus";
    String JSON_ESTIMATED_AMT = "examt";
    String JSON_NET_AMOUNT = "netamount";
    String JSON_PICKUP_LOCATION = "pickuplocation";
    String JSON_DROP_LOCATION = "droplocation";
    String JSON_ISROUND_TRIP = "IsRideTrip";
    String JSON_IS_FEEDBACK = "isFeedback";
    String JSON_RideType = "RideTypeId";
    String JSON_ISACCEPT = "accept";
    private TextView txtname;
    SwipeRefreshLayout swipeD;
    Dialog mydialog;
    private int SELECT_IMAGE = 1;
    /**
     * The camera receives this content URI as its output target. handle_image_request crops from
     * it when the camera result comes back, so the field has to keep its value between the two
     * calls.
     */
    public Uri imageUri;
    /**
     * handle_image_request compares these request codes. PICK_IMAGE has the same value, 1, as
     * SELECT_IMAGE, and the camera code 1888 differs from both.
     */
    public static final int CAMERA_REQUEST = 1888;
    public static final int PICK_IMAGE = 1;
    /**
     * startRideDialog reassigns this each time it runs. The crop result writes the chosen image
     * path into its tag, and RideStart reads that tag as the photo to upload.
     */
    private ImageView iv_number_plate;
    /**
     * checkPermissions goes through this array and requests, under code 100, each entry not yet
     * granted.
     */
    String[] permissions = new String[]{Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.VIBRATE,
            Manifest.permission.RECORD_AUDIO,
    };
    /**
     * DriverMobileNo comes from the login preferences and identifies the driver in the details and
     * token requests. DriverId comes from the driverdetails preferences and is appended to every
     * booking request URL.
     */
    String FirebaseRegId, DriverMobileNo,DriverId,DriverName;
    /**
     * within_range_drop stores its last measured distance here, in meters.
     */
    float distanceInMeters = 0;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout must contain every id looked up below. findViewById returns null for a
        // missing id, and the first call on that view then throws.
        View v=inflater.inflate(R.layout.activity_driver_mybooking, container, false);
        ImageView iv_rideme_logo = v.findViewById(R.id.iv_rideme_logo);
        iv_rideme_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Status.open_menu(view);
            }
        });


        mydialog=new Dialog(getActivity());

        FirebaseRegId = FirebaseInstanceId.getInstance().getToken();
        SharedPreferences loginPrefs=getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        DriverMobileNo=loginPrefs.getString("drivermobileno","");
        // DriverDetails only queues a request, and its reply writes the driverdetails preferences
        // later. The two reads just below therefore see values stored on an earlier run, or empty
        // strings on a first run.
        DriverDetails();
        SharedPreferences driverdetails=getActivity().getSharedPreferences("driverdetails", Context.MODE_PRIVATE);
        DriverId=driverdetails.getString("driverid","");
        DriverName=driverdetails.getString("name","");
        txtname = (TextView) v.findViewById(R.id.user_name);
        txtname.setText("Welcome " + DriverName);
        // The font is loaded from assets by file name. createFromAsset throws if the file is
        // absent, which would stop the view from being created.
        Typeface tf=Typeface.createFromAsset(getActivity().getAssets(),"Abel-Regular.ttf");
        txtname.setTypeface(tf);
        TextView txv_currently = (TextView) v.findViewById(R.id.txv_currently);
        txv_currently.setTypeface(tf);
        TextView txt_online = (TextView) v.findViewById(R.id.txt_online);
        txt_online.setTypeface(tf);
        TextView txt_ofline = (TextView) v.findViewById(R.id.txt_ofline);
        txt_ofline.setTypeface(tf);
        // The list has to exist before init runs, because init clears it and the reply fills it.
        modelList = new ArrayList<>();

        recyclerView = (RecyclerView)v. findViewById(R.id.recyclerview);

        // setHasFixedSize only states that item changes do not resize the RecyclerView itself. It
        // does not affect how many rows are shown.
        recyclerView.setHasFixedSize(true);

       recyclerViewlayoutManager = new LinearLayoutManager(getActivity());

        recyclerView.setLayoutManager(recyclerViewlayoutManager);
        swipeD = (SwipeRefreshLayout)v. findViewById(R.id.swipe);
        swipeD.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // init uses swipeD, recyclerView and modelList, so it runs only after all three are set.
        // It shows the spinner and starts the first load.
        init();
        // The pull gesture has already shown the spinner. This listener empties the list, queues a
        // reload and hides the list, and the reply handlers later turn the spinner off and show
        // the list again.
        swipeD.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (modelList != null) {
                    modelList.clear();
                }
                JSON_DATA_WEB_CALL();
                recyclerView.setVisibility(View.GONE);
            }
        });

        // the token may not be generated yet on first launch
        if(FirebaseRegId != null && !FirebaseRegId.equals(""))
        {
            UpdateFirebaseId(DriverMobileNo,FirebaseRegId);
        }
        return v;
    }

    /**
     * Posts to the booking list URL with DriverId appended. The reply either hides the list or
     * hands its "success" array to JSON_PARSE_DATA_AFTER_WEBCALL. Every path through the handlers
     * turns the refresh spinner off, including network errors.
     */
    public void JSON_DATA_WEB_CALL() {

        StringRequest stringRequest;
        stringRequest = new StringRequest(Request.Method.POST, config.MY_BOOKING_LIST+DriverId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The list is cleared again when the reply arrives. If two list requests
                        // are in flight, for example from init and a pull, each reply then
                        // rebuilds from an empty list instead of appending to the other's rows.
                        if (modelList != null) {
                            modelList.clear();

                        }
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONArray jsonarray = json.getJSONArray("success");
                            // An empty "success" array hides the list and stops the refresh
                            // spinner. A malformed reply stops the spinner and is shown as it is.
                            if (jsonarray.length() == 0) {
                                swipeD.setRefreshing(false);
                                recyclerView.setVisibility(View.GONE);
                                Toast.makeText(getActivity(), "no have any assign booked ride for you.", Toast.LENGTH_SHORT).show();

                            } else {
                                JSON_PARSE_DATA_AFTER_WEBCALL(jsonarray);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            swipeD.setRefreshing(false);
                            Toast.makeText(swipeD.getContext(), response, Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), error + "", Toast.LENGTH_SHORT).show();
                         swipeD.setRefreshing(false);

                    }
                });

        // Every request in this class is added to the queue returned by MyVolley.queue. This
        // method also keeps that queue in the requestQueue field.
        requestQueue = MyVolley.queue(getActivity());
        stringRequest.setShouldCache(false);
        // Caching is turned off so each pull reads current server data. With a 30 second timeout
        // and zero retries, a slow server produces one error toast instead of sending the POST
        // again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
    /**
     * Builds one MyBookingModel per array entry and then installs a new adapter over modelList. A
     * JSONException stops filling only that model. The model is still added, holding just the
     * fields set before the failing key, and the loop moves on to the next entry.
     */
    public void JSON_PARSE_DATA_AFTER_WEBCALL(JSONArray array) {

        for (int i = 0; i < array.length(); i++) {
            MyBookingModel model = new MyBookingModel();
            try {
                JSONObject json = array.getJSONObject(i);
                model.setIsDriverAccept(json.getString(JSON_ISACCEPT));
                model.setId(json.getString(JSON_ID));
                // The raw object is kept because onClick and startRideDialog read keys that are
                // not copied into the model, such as DestinatinReached, the pickup coordinates,
                // FuelType and TransmissionType.
                model.setJson(json);
                model.setRideId(json.getString(JSON_RIDE_ID));
                model.setBookedat(json.getString(JSON_BOOKED_AT));
                model.setDateRide(json.getString(JSON_RIDE_DATE));
                model.setStartat(json.getString(JSON_RIDE_START_AT));
                model.setEstimated(json.getString(JSON_ESTIMATED_AMT));
                model.setNET_AMOUNT(json.getString(JSON_NET_AMOUNT));
                model.setPickupLocation(json.getString(JSON_PICKUP_LOCATION));
                model.setDropLocation(json.getString(JSON_DROP_LOCATION));
                model.setRideStatus(json.getString(JSON_RIDE_STATUS));
                // IsRideTrip must be numeric because it is read with getInt. startRideDialog
                // treats 0 as one way and any other value as a round trip.
                model.setIsRoundTrip(json.getInt(JSON_ISROUND_TRIP));
                model.setIsFeedback(json.getString(JSON_IS_FEEDBACK));
                model.setRideType(json.getString(JSON_RideType));
                model.setVehicle(json.getString("VehicleName"));
                model.setDistance(json.getString("Distance"));
                model.setExpectedRide(json.getString("ExpectedRide"));
                model.setPaymentStatus(json.getString("Payment_status"));
                model.setRiderName(json.getString("Name"));
                model.setRiderMobileNo(json.getString("MobileNo"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            modelList.add(model);
        }

        // A new adapter is created on every load instead of notifying the old one. The click
        // listener is attached to each new adapter, so it has to be set again here every time.
        recyclerViewadapter = new MyBookingModelAdapter(modelList, getActivity());
        recyclerView.setAdapter(recyclerViewadapter);
        swipeD.setRefreshing(false);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerViewadapter.setClickListner(this);
    }

    /**
     * Routes a tapped row by its accept flag. "1" means the driver has accepted and is heading to
     * or at the pickup. "0" means the offer is still pending and its time window is checked with
     * the server. Any other value does nothing.
     */
    @Override
    public void onClick(View view, final int position) {


        final MyBookingModel model = modelList.get(position);
        String IsAccept = model.getIsDriverAccept();

        if (IsAccept.equals("1"))
        {
            // checkPermissions asks for any permission not yet granted; the tap goes on either way.
            checkPermissions();

            try {
                // DestinatinReached comes from the raw JSON. Any value other than "1" sends the
                // driver to the pickup map first, and "1" opens the start-ride dialog.
                String DestinatinReached = model.getJson().getString("DestinatinReached");
                if(!DestinatinReached.equals("1")) {
                    My.mybooking = this;
                    Intent intent = new Intent(getContext(), MyLocation.class);

                    // The pickup coordinates are passed as the strings the server sent, together
                    // with extras named pic_address and BookingId. A missing coordinate key throws
                    // before the activity starts, and the catch below swallows it.
                    String lat = model.getJson().getString("PickLocationLatitude");
                    String lng = model.getJson().getString("PickLocationLongitude");
                    intent.putExtra("lat", lat);
                    intent.putExtra("lng", lng);
                    intent.putExtra("pic_address", model.getPickupLocation());
                    intent.putExtra("BookingId", model.getRideId());
                    getContext().startActivity(intent);
                }
                else
                {
                    // startRideDialog may throw a JSONException for a missing key. The catch below
                    // prints it and the tap ends without further feedback.
                    startRideDialog(model);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else if(IsAccept.equals("0")) {
            bookingTimeCheck(DriverId,model.getRideId());
        }

    }

    /**
     * Shows the spinner, empties the list, queues a reload and hides the list until the reply
     * shows it again. Accept, reject, ride start and a missed offer all call this so the screen
     * matches the server afterwards.
     */
    private void init() {
        swipeD.setRefreshing(true);
        if (modelList != null) {
            modelList.clear();
        }

        JSON_DATA_WEB_CALL();
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Asks the server whether a pending booking is still open for this driver. An empty "success"
     * array means the window has passed, so the driver is told and the list reloads. Otherwise the
     * first object's two timestamps give the remaining time, which goes to the host's acceptDialog
     * together with that object.
     */
    private void bookingTimeCheck(final String DriverId, final String BookingId) {

        // The progress dialog cannot be cancelled by the user. Both the success and error handlers
        // dismiss it before doing anything else, so it closes whatever the reply is.
        final ProgressDialog progress = ProgressDialog.show(getActivity(), "", "please wait...", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, config.NEW_BOOKING_TIME_CHECK + DriverId + "&bookingid=" + BookingId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progress.dismiss();
                        try {
                            Log.e("response", response);
                            JSONObject json = new JSONObject(response);
                            JSONArray jsonarray = json.getJSONArray("success");
                            if (jsonarray.length() == 0) {
                                Toast.makeText(getActivity(), "Ooops! you missed booked time", Toast.LENGTH_LONG).show();
                                init();
                            } else {

                                JSONObject object = jsonarray.getJSONObject(0);

                                String CurrentTime = object.getString("CurrentTime");
                                String bookedintime = object.getString("bookedintime");
                                // Both timestamps must use this day-month-year pattern with HH as
                                // a 24-hour value. An afternoon time must therefore come as 13 to
                                // 23, or the subtraction below is off by twelve hours.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                Date CurrentDate = null;
                                Date BookedDate = null;
                                try {
                                    CurrentDate = simpleDateFormat.parse(CurrentTime);
                                    BookedDate = simpleDateFormat.parse(bookedintime);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // The difference is in milliseconds. If the booking is due at
                                // 10:05:00 and the server time is 10:00:00, the result is 300000.
                                // A parse failure leaves a date null, so getTime throws
                                // here, the outer catch swallows it, and no dialog opens.
                                long millisLeft =BookedDate.getTime() - CurrentDate.getTime();

                                ((Status)getActivity()).acceptDialog(object,millisLeft);

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.dismiss();
                        Toast.makeText(getActivity(), error + "", Toast.LENGTH_SHORT).show();
                    }
                });

        RequestQueue queue = MyVolley.queue(getActivity());
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Sends the messaging token to the server, with the mobile number and token as query values in
     * the URL. The reply body is ignored, and only a network error is shown. The request uses a 20
     * second timeout with no retry.
     */
    private void UpdateFirebaseId(String MobileNo,String FirebaseId)
    {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,config.UPDATE_FIREBASE_ID+MobileNo+"&firebaseid="+FirebaseId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), error+"", Toast.LENGTH_SHORT).show();

                    }
                });

        RequestQueue queue = MyVolley.queue(getActivity());
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
    /**
     * Looks up the driver by mobile number and stores the first result's Name and DriverId in the
     * driverdetails preferences. The values are written with commit, so they are on disk before
     * the handler returns. A network error only shows a toast, and a malformed reply is printed
     * and ignored.
     */
    private void DriverDetails()
    {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, config.DRIVER_DETAILS + DriverMobileNo,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {

                        try {
                            JSONObject json = new JSONObject(response);
                            JSONArray jsonarray = json.getJSONArray("success");
                            // An empty "success" array leaves the stored details as they were, so
                            // a previous run's name and ID stay in use.
                            if(jsonarray.length()!=0) {
                                JSONObject object = jsonarray.getJSONObject(0);
                                String Name = object.getString("Name");
                                String driver_Id = object.getString("DriverId");

                                SharedPreferences.Editor details = getActivity().getSharedPreferences("driverdetails", Context.MODE_PRIVATE).edit();
                                details.putString("name", Name);
                                details.putString("driverid", driver_Id);
                                details.commit();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), error + "", Toast.LENGTH_SHORT).show();

                    }
                });

        RequestQueue queue = MyVolley.queue(getActivity());
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
    /**
     * Shows a pending offer with accept and reject buttons and an auto-reject countdown. Accept
     * closes the dialog and calls DriverAccept at once. Reject closes the offer and asks for
     * confirmation first, so choosing No leaves neither dialog open and sends nothing.
     */
    private void acceptDialog(final MyBookingModel model, long minutesLeft)
    {

        final Dialog dialog=new Dialog(getActivity());
        dialog.setContentView(R.layout.template_dr_newbooking);
        Typeface tf =   Typeface.createFromAsset(getActivity().getAssets(),"Abel-Regular.ttf");

        // The labels are looked up here to set the font and looked up again below to fill them.
        // Both lookups return the same views from the dialog's layout.
        TextView allo = (TextView)dialog.findViewById(R.id.allo);
        allo.setTypeface(tf);
        TextView round = (TextView)dialog.findViewById(R.id.round);
        round.setTypeface(tf);
        TextView pic = (TextView)dialog.findViewById(R.id.pic);
        pic.setTypeface(tf);
        TextView txt_pick = (TextView)dialog.findViewById(R.id.txt_pick);
        txt_pick.setTypeface(tf);
        TextView txt_drop_location = (TextView)dialog.findViewById(R.id.txt_drop_location);
        txt_drop_location.setTypeface(tf);
        TextView dur = (TextView)dialog.findViewById(R.id.dur);
        dur.setTypeface(tf);
        TextView txt_dur = (TextView)dialog.findViewById(R.id.txt_dur);
        txt_dur.setTypeface(tf);
        TextView start = (TextView)dialog.findViewById(R.id.start);
        start.setTypeface(tf);
        TextView txt_start = (TextView)dialog.findViewById(R.id.txt_start);
        txt_start.setTypeface(tf);
        TextView name = (TextView)dialog.findViewById(R.id.name);
        name.setTypeface(tf);
        TextView txt_name = (TextView)dialog.findViewById(R.id.txt_name);
        txt_name.setTypeface(tf);
        TextView txt_reject = (TextView)dialog.findViewById(R.id.txt_reject);
        txt_reject.setTypeface(tf);
        TextView txt_accept = (TextView)dialog.findViewById(R.id.txt_accept);
        txt_accept.setTypeface(tf);
        TextView txv_auto = (TextView)dialog.findViewById(R.id.txv_auto);
        txv_auto.setTypeface(tf);
        dialog.show();

        TextView txt_pick_location=(TextView)dialog.findViewById(R.id.txt_pick);
        TextView txt_drop_locatin=(TextView)dialog.findViewById(R.id.txt_drop_location);
        TextView txt_duration=(TextView)dialog.findViewById(R.id.txt_dur);
        TextView txt_start_time=(TextView)dialog.findViewById(R.id.txt_start);
        TextView txt_rider_name=(TextView)dialog.findViewById(R.id.txt_name);
        TextView txt_mob=(TextView)dialog.findViewById(R.id.txt_mobile);
        TextView txt_accept_ride=(TextView)dialog.findViewById(R.id.txt_accept);
        TextView txt_reject_ride=(TextView)dialog.findViewById(R.id.txt_reject);
        TextView txt_auto_reject=(TextView)dialog.findViewById(R.id.txv_auto);


        // The timer starts before the text is filled and holds the dialog, the countdown label and
        // the model. When it finishes it can close the dialog and recheck the booking.
        startTimer(minutesLeft,txt_auto_reject,dialog,model);

        txt_pick_location.setText(model.getPickupLocation());
        txt_drop_locatin.setText(model.getDropLocation());
        // The expected ride time is shown exactly as the server sent it, followed by "(approx)".
        txt_duration.setText(model.getExpectedRide() +"(approx)");
        txt_start_time.setText(model.getStartat());
        txt_rider_name.setText(model.getRiderName());
        txt_mob.setText(model.getRiderMobileNo()+"");

        txt_accept_ride.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                String Id=model.getId();
                String BookingId=model.getRideId();
                DriverAccept(Id, BookingId, DriverId);
            }
        });

        txt_reject_ride.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());
                builder1.setCancelable(false);
                builder1.setTitle("Reject");
                builder1.setMessage("Are you sure you want to reject this ride?");
                builder1.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Inside this listener, the dialog parameter shadows the outer
                                // offer dialog. This dismiss therefore closes only the
                                // confirmation, since the offer was already closed before the
                                // confirmation opened.
                                dialog.dismiss();
                                String Id=model.getId();
                                String BookingId=model.getRideId();
                                DriverBookingReject(Id, BookingId, DriverId);
                            }
                        });

                builder1.setNegativeButton(
                        "No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                builder1.show();


            }
        });
    }
    /**
     * Counts down from time minutes and updates the label once per second. The argument is
     * multiplied by 60 and 1000, so 5 gives 300000 ms. The timer is not stored anywhere, so
     * nothing here cancels it when the dialog closes early.
     */
    private void startTimer(long time, final TextView auto, final Dialog dialog, final MyBookingModel model)
    {

        new CountDownTimer(time * 60 *1000, 1000) {
            public void onTick(long millisUntilFinished) {

                // Formats the remaining milliseconds as hours:minutes:seconds. For 3725000 ms,
                // toHours gives 1. toMinutes gives 62, minus 60 leaves 2. toSeconds gives 3725,
                // minus 62*60 leaves 5. The label reads "Auto Rejected after : 01:02:05 min."
                auto.setText("Auto Rejected after : " + String.format("%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))) + " min.");
            }
            // When time runs out the dialog closes and the server is asked again. An empty reply
            // then shows the missed-booking toast and reloads the list.
            public void onFinish() {
                dialog.dismiss();
                auto.setText("TIME'S UP!!");
                bookingTimeCheck(DriverId,model.getRideId());
            }
        }.start();
    }
    /**
     * Posts the acceptance with the row Id, booking ID and driver ID as query values. The reply is
     * plain text compared after trimming. "true" shows a toast and reloads the list, "false" shows
     * an error, and any other text only closes the progress dialog.
     */
    private void DriverAccept(String Id, String BookingId, String DriverId) {


        final ProgressDialog progress = ProgressDialog.show(getActivity(), "Booking Accept", "please wait....", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, config.BOOKING_STATUS_UPDATE + Id + "&bookingid=" + BookingId + "&driverid=" + DriverId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        progress.dismiss();
                        if (response.trim().equals("true")) {
                            Toast.makeText(getActivity(), "Booking home update successfully.", Toast.LENGTH_SHORT).show();
                            init();
                        } else if (response.trim().equals("false")) {
                            Toast.makeText(getActivity(), "Error occured", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.dismiss();
                        Toast.makeText(getActivity(), error + "", Toast.LENGTH_SHORT).show();
                    }
                });
        RequestQueue queue = MyVolley.queue(getActivity());
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Built like DriverAccept, but both "true" and "false" reload the list, so the screen resyncs
     * with the server even when the rejection is refused. Other reply text only closes the
     * progress dialog.
     */
    private void DriverBookingReject(String Id, String BookingId, String DriverId) {


        final ProgressDialog progress = ProgressDialog.show(getActivity(), "Booking Reject", "please wait....", false, false);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, config.BOOKING_REJECT + Id + "&bookingid=" + BookingId + "&driverid=" + DriverId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        progress.dismiss();
                        if (response.trim().equals("true")) {
                            Toast.makeText(getActivity(), "Booking reject successfully.", Toast.LENGTH_SHORT).show();
                            init();
                        } else if (response.trim().equals("false")) {
                            Toast.makeText(getActivity(), "Error occured", Toast.LENGTH_SHORT).show();
                            init();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress.dismiss();
                        Toast.makeText(getActivity(), error + "", Toast.LENGTH_SHORT).show();
                    }
                });
        RequestQueue queue = MyVolley.queue(getActivity());
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
    /**
     * Sends the user to the launcher's home screen. FLAG_ACTIVITY_NEW_TASK lets the home activity
     * start in its own task instead of on top of this app's.
     */
    private void homebutton()
    {
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
    /**
     * Builds the start-ride dialog from the raw booking JSON. When DestinatinReached is "1" it
     * shows the OTP panel and start button, and otherwise only the mark-destination button. The
     * dialog is shown before the first getString, so a missing key throws out of this method with
     * the dialog already visible and its fields and buttons only partly set up.
     */
    private void startRideDialog(final MyBookingModel model) throws JSONException {

        final Dialog dialog1 = new Dialog(getActivity());
        dialog1.setContentView(R.layout.template_dr_accept_ride);

        final Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "Abel-Regular.ttf");

        final TextView allo = (TextView) dialog1.findViewById(R.id.allo);
        allo.setTypeface(tf);
        TextView round = (TextView) dialog1.findViewById(R.id.round);
        round.setTypeface(tf);
        TextView ride = (TextView) dialog1.findViewById(R.id.ride);
        ride.setTypeface(tf);
        TextView txt_rideid = (TextView) dialog1.findViewById(R.id.txt_rideid);
        txt_rideid.setTypeface(tf);
        TextView txt_pick = (TextView) dialog1.findViewById(R.id.txt_pick);
        txt_pick.setTypeface(tf);
        TextView txt_dur = (TextView) dialog1.findViewById(R.id.txt_dur);
        txt_dur.setTypeface(tf);
        TextView start = (TextView) dialog1.findViewById(R.id.start);
        start.setTypeface(tf);
        TextView txt_start = (TextView) dialog1.findViewById(R.id.txt_start);
        txt_start.setTypeface(tf);
        TextView name = (TextView) dialog1.findViewById(R.id.name);
        name.setTypeface(tf);
        TextView txt_name = (TextView) dialog1.findViewById(R.id.txt_name);
        txt_name.setTypeface(tf);
        TextView txt_mob = (TextView) dialog1.findViewById(R.id.txt_mob);
        txt_mob.setTypeface(tf);
        TextView txt_ride_fare = (TextView) dialog1.findViewById(R.id.txt_ride_fare);
        txt_ride_fare.setTypeface(tf);
        TextView txt_otp = (TextView) dialog1.findViewById(R.id.txt_otp);
        txt_otp.setTypeface(tf);
        TextView txt_cancel = (TextView) dialog1.findViewById(R.id.txt_cancel);
        txt_cancel.setTypeface(tf);
        TextView txt_accept = (TextView) dialog1.findViewById(R.id.txt_accept);
        txt_accept.setTypeface(tf);
        TextView txt_iv_add_photo = (TextView) dialog1.findViewById(R.id.txt_iv_add_photo);
        txt_iv_add_photo.setTypeface(tf);

        dialog1.show();

        TextView ride_type = (TextView) dialog1.findViewById(R.id.round);
        TextView txt_rideid1 = (TextView) dialog1.findViewById(R.id.txt_rideid);
        TextView txt_pick_location = (TextView) dialog1.findViewById(R.id.txt_pick);
        TextView duraton = (TextView) dialog1.findViewById(R.id.txt_dur);
        TextView start_time = (TextView) dialog1.findViewById(R.id.txt_start);
        TextView txt_name1 = (TextView) dialog1.findViewById(R.id.txt_name);
        TextView txt_mob1 = (TextView) dialog1.findViewById(R.id.txt_mob);
        TextView ride_fare = (TextView)dialog1.findViewById(R.id.txt_ride_fare);
        LinearLayout pnl_otp = (LinearLayout)dialog1.findViewById(R.id.pnl_otp);
        final EditText edt_otp = (EditText)dialog1.findViewById(R.id.edt_otp);
        ImageView iv_add = (ImageView)dialog1.findViewById(R.id.iv_add);
        // The field is pointed at this dialog's image view. The next crop result therefore lands
        // in the most recently opened start-ride dialog, and RideStart reads the photo from there.
        iv_number_plate = (ImageView)dialog1.findViewById(R.id.iv_numplate);
        TextView txt_accept_ride=(TextView)dialog1.findViewById(R.id.txt_accept);
        TextView txt_mark_destination=(TextView)dialog1.findViewById(R.id.txt_mark_destination);
        TextView txt_cancel_ride=(TextView)dialog1.findViewById(R.id.txt_cancel);
        TextView txt_date=(TextView)dialog1.findViewById(R.id.txt_date);
        TextView txt_distance=(TextView)dialog1.findViewById(R.id.txt_distance);
        TextView txt_car_name=(TextView)dialog1.findViewById(R.id.txt_ride_ype);
        TextView txt_vehicle=(TextView)dialog1.findViewById(R.id.txt_vehicle);
        ImageView img_car=(ImageView)dialog1.findViewById(R.id.img_car);

        TextView txt_drop_location=(TextView)dialog1.findViewById(R.id.txt_drop_location);
        LinearLayout line_droplocation=(LinearLayout)dialog1.findViewById(R.id.line_droplocation);

        final JSONObject obj =model.getJson();

        // The ride ID is set here from BookingID and again below from the model. The model's
        // RideId was read from the same key, so both give the same text.
        txt_rideid1.setText(obj.getString("BookingID"));
        txt_date.setText(obj.getString("bookedat"));
        txt_car_name.setText(obj.getString("RideTypeId"));
        // The vehicle line is the name followed by fuel and transmission in brackets. A vehicle
        // SUV with fuel Diesel and transmission Manual shows as SUV(Diesel,Manual).
        txt_vehicle.setText(obj.getString("VehicleName")+"("+obj.getString("FuelType")+","+obj.getString("TransmissionType")+ ")");
        // The car image is chosen by exact, case-sensitive name match. Any other name, such as
        // "Suv", leaves the layout's default image.
        if(obj.getString("VehicleName").equals("SUV"))
        {
            img_car.setImageResource(R.drawable.suv);
        }
        else if(obj.getString("VehicleName").equals("SEDAN"))
        {
            img_car.setImageResource(R.drawable.sedan);
        }
        else if(obj.getString("VehicleName").equals("HATCHBACK"))
        {
            img_car.setImageResource(R.drawable.hatch_back);
        }
        else if(obj.getString("VehicleName").equals("OTHER"))
        {
            img_car.setImageResource(R.drawable.other_cars);
        }
        final String DestinatinReached = obj.getString("DestinatinReached");
        // Only a reached pickup shows the OTP panel and start button. Before that, only the
        // mark-destination button is visible, so RideStart cannot be reached until the server sets
        // the flag.
        if(DestinatinReached.equals("1"))
        {
            txt_accept_ride.setVisibility(View.VISIBLE);
            pnl_otp.setVisibility(View.VISIBLE);
            txt_mark_destination.setVisibility(View.GONE);
        }
        else
        {
            txt_mark_destination.setVisibility(View.VISIBLE);
            pnl_otp.setVisibility(View.GONE);
            txt_accept_ride.setVisibility(View.GONE);
        }

        txt_drop_location.setText(obj.getString("droplocation"));

        txt_rideid1.setText(model.getRideId());
        txt_pick_location.setText(model.getPickupLocation());
        duraton.setText(model.getExpectedRide());
        start_time.setText(model.getStartat());
        txt_name1.setText(model.getRiderName());
        txt_mob1.setText(model.getRiderMobileNo()+"");
        ride_fare.setText(model.getNET_AMOUNT()+"");


        // 0 means one way, so the drop location and the server's Distance are shown. Any other
        // value is a round trip, which hides the drop row and shows N/A for distance.
        if(model.getIsRoundTrip()==0)
        {
            line_droplocation.setVisibility(View.VISIBLE);
            ride_type.setText("One Way");
            txt_distance.setText(obj.getString("Distance"));

        }
        else {

            line_droplocation.setVisibility(View.GONE);
            ride_type.setText("Round Trip");
            txt_distance.setText("N/A");

        }

        txt_cancel_ride.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                dialog1.dismiss();
            }
        });

        // The Camera and Gallery choice is offered only when My.checkPermission returns true. Both
        // choices start activities for a result, and that result comes back through
        // onActivityResult and the cropper.
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                boolean storage_read=My.checkPermission(getActivity());
                if(storage_read==true)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Choose Image");
                    builder.setMessage("Select an Image");
                    builder.setPositiveButton("Camera", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            selectImageFromCamera(getActivity(),CAMERA_REQUEST);
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            selectImageFromGallery(getActivity(),PICK_IMAGE);
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

        txt_accept_ride.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String OTP=edt_otp.getText().toString();

                // An empty OTP only marks the field and sends nothing. RideStart adds its own
                // check and refuses to send until the number-plate image tag holds a path.
                if(TextUtils.isEmpty(OTP))
                {
                    edt_otp.setError("please enter OTP");
                }
                else {
                    String Id=model.getId();
                    String BookingId=model.getRideId();
                    RideStart(Id,BookingId,DriverId,OTP,dialog1);
                }
            }
        });

        // Closes the dialog and sends the pickup coordinates and booking ID through My.webMathod
        // on a worker thread. A reply starting with "success" refreshes the list from the text
        // after the marker. Any other reply is passed to My.alert on the UI thread. A missing
        // coordinate key is caught before the dialog closes, so nothing visible happens in that
        // case.
        txt_mark_destination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                try {
                    JSONObject obj = model.getJson();
                    final String lat = obj.getString("PickLocationLatitude");
                    final String lng = obj.getString("PickLocationLongitude");

                    String drop_otp = edt_otp.getText().toString();
                    dialog1.dismiss();
                    // The activity is captured before the thread starts, so the worker can post
                    // back through it without calling getActivity from another thread.
                    final Activity act = getActivity();
                    final ProgressDialog prog = ProgressDialog.show(getActivity(), "", "please wait...", false, false);
                    // A one-element array lets the worker thread hand its result to the inner
                    // Runnables, which can only capture effectively final locals.
                    final String[] status = new String[1];
                    Map<String, Object> param = new HashMap<>();
                    param.put("Request_Id", "8541521A");
                    param.put("lat", lat);
                    param.put("lng", lng );
                    param.put("BookingId", model.getRideId());



                    // The request runs on its own thread. Only the list rebuild and the alert are
                    // posted to the UI thread, because views may only be changed on that thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                status[0] = My.webMathod(param);
                                // a successful reply carries the refreshed booking list after "#param#"
                                if (status[0].startsWith("success")) {
                                    // The text after the first "#param#" marker is parsed as the
                                    // booking list JSON. The reply must therefore hold that marker
                                    // followed by a JSON object with a "success" array, or parts[1]
                                    // fails.
                                    final String[] parts = status[0].split("#param#");
                                    act.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            try {
                                                if (modelList != null) {
                                                    modelList.clear();

                                                }
                                                {

                                                    JSONObject json = new JSONObject(parts[1]);
                                                    JSONArray jsonarray = json.getJSONArray("success");
                                                    // An empty array only stops the spinner. The list
                                                    // was already cleared above, so no rows are rebuilt.
                                                    if (jsonarray.length() == 0) {
                                                        swipeD.setRefreshing(false);

                                                    } else {
                                                        JSON_PARSE_DATA_AFTER_WEBCALL(jsonarray);

                                                    }
                                                }
                                            }
                                            catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                                } else {
                                    act.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            My.alert(act, status[0]);
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // The progress dialog is dismissed in finally on the worker
                                // thread. It therefore closes whether the reply succeeded, failed
                                // or threw.
                                prog.dismiss();
                            }
                        }
                    }).start();
                }
                catch (JSONException e)
                {
                }
            }
        });

    }


    private boolean within_range_drop(String lat,String lng){
        float[] results = new float[1];
        Location.distanceBetween(My.toDouble(lat), My.toDouble(lng), My.latitude, My.longitude, results);
        distanceInMeters = results[0];
        return distanceInMeters < 100;
    }


    /**
     * Opens the camera with a FileProvider URI as EXTRA_OUTPUT, so the full-size photo is written
     * to that file instead of returning as a small bitmap. imageUri is set before the camera
     * starts, so handle_image_request can crop it afterwards.
     */
    private void selectImageFromCamera(Activity context, int requestCode )
    {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Without a file to write to, the camera is not opened.
        File photoFile = createImageFile();
        if (photoFile == null) {
            Toast.makeText(context, "Unable to save a photo here", Toast.LENGTH_SHORT).show();
            return;
        }
        // The authority string must match a provider declared in the app manifest that covers this
        // directory. Otherwise getUriForFile throws and the camera is not opened.
        imageUri = FileProvider.getUriForFile(context,"com.pellavio.app.ridemedriver.provider",photoFile);

        try {
            // Each app that can handle the capture intent is granted read and write access to the
            // URI, because the camera runs in another app and cannot open the file otherwise. A
            // failure while granting is ignored and the camera still starts.
            List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                context.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION| Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        catch (Exception e)
        {

        }
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The camera opens only if some app can take the intent. If none can, nothing happens and
        // no message is shown.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null)
        {
            startActivityForResult(takePictureIntent, requestCode);
        }
    }

    /**
     * Creates rideme/images under the external storage root if needed, then creates an empty .jpg
     * there whose name starts with NAME_ and the current time in ms, followed by createTempFile's
     * own random digits. Any failure along the way, including a refused storage write, returns
     * null.
     */
    public File createImageFile() {
        try {
            String timestamp = "NAME_" + System.currentTimeMillis();
            File file = new File(Environment.getExternalStorageDirectory() + "/rideme/images/");
            if (!file.exists()) {
                file.mkdirs();
            }
            return File.createTempFile(timestamp, ".jpg", file);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }

    public void selectImageFromGallery(Activity context,int requestCode)
    {
        Intent pickPhoto = new Intent();
        pickPhoto.setType("image/*");
        pickPhoto.setAction(Intent.ACTION_GET_CONTENT);
        if (pickPhoto.resolveActivity(getActivity().getPackageManager()) != null)
        {
            startActivityForResult(Intent.createChooser(pickPhoto, "Select Picture"),requestCode);
        }

    }

    /**
     * Starts the crop screen with guidelines shown. Passing this fragment routes the crop result
     * to the fragment's onActivityResult under CropImage's request code.
     */
    public void beginCrop(Activity context,Uri source)
    {
        CropImage.activity(source).setGuidelines(CropImageView.Guidelines.ON).start(context,this);

    }


    /**
     * Requires a number-plate photo path in the image view's tag, then uploads it with the OTP and
     * IDs through webMathod on a worker thread. A reply starting with "true" closes the dialog,
     * calls My.session with startup_page and ongoing, switches the host's fragment and reloads.
     * Any other reply, including a network error or "Server Error", is reported as a wrong OTP.
     */
    private void RideStart( String Id, String BookingId, String DriverId, String otp,final Dialog dialog)

    {
        // A null or empty tag means no crop has finished for this dialog yet. The alert is shown
        // and nothing is sent.
        if (iv_number_plate.getTag() == null || iv_number_plate.getTag().equals("")) {
            My.alert(getActivity(), "please upload number plate photo first ");
            return;
        }
       final String image = iv_number_plate.getTag().toString();
        Map<String, Object> param = new HashMap<>();
        param.put("Request_Id", "854159");
        param.put("bookingid", BookingId);
        param.put("driverid", DriverId );
        param.put("otp", otp );
        param.put("id", Id);

        // The dialog cannot be closed by tapping outside it. It stays up until finally on the
        // worker thread dismisses it, whatever the reply.
        final ProgressDialog prog= new ProgressDialog(getActivity());
        prog.setMessage("Please wait...");
        prog.setCanceledOnTouchOutside(false);
        prog.show();

        new Thread(new Runnable() {


            @Override
            public void run()
            {
                try {
                    String reply = webMathod(param,image);
                    if(reply.startsWith("true"))
                    {
                        // getActivity is read on the worker thread when the reply arrives. If the
                        // fragment has been detached by then, it returns null, the call throws,
                        // and the catch below prints the error.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toast.makeText(getActivity(), "Ride start start successfully now. Wish you safe and happy journey. thank you", Toast.LENGTH_LONG).show();
                                My.session("startup_page","ongoing");
                                ((Status)getActivity()).startfragment();
                                init();
                            }
                        });

                    }
                    else
                    {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Toast.makeText(getActivity(), "OTP incorrect!. please enter correct OTP", Toast.LENGTH_LONG).show();
                            }
                        });

                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally {
                    prog.dismiss();
                }
            }
        }).start();

    }
    /**
     * Builds one multipart POST to BASE_URL with "?" appended. It adds an apikey part, then one
     * file part per non-empty image path, then one UTF-8 text part per map entry. It blocks until
     * the reply is read, so it must run off the main thread. A reply starting with an HTML doctype
     * becomes "Server Error", and any exception is returned as its toString text, so callers
     * decide by the prefix of the returned string.
     */
    public String webMathod(Map<String, Object> params,String image)
    {
        String url = config.BASE_URL + "?";
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        Iterator<Map.Entry<String, Object>> input = params.entrySet().iterator();
        MultipartEntity entity = new MultipartEntity();
        try {
            entity.addPart("apikey", new StringBody("YOUR_API_KEY"));
            // several image paths are joined with "#images#"; each may be a file URI or a plain path
            String[]imga=image.split("#images#");

            for (int i=0;i<imga.length;i++)
            {
                if(!imga[i].equals(""))
                {
                    try {
                        // A file: URI becomes a File. A plain path has no scheme, so File(URI)
                        // throws, and the catch uses the text directly as a path. The crop tag
                        // holds a plain path, so it takes this fallback.
                        URI uri = new URI(imga[i]);
                        File f = new File(uri);
                        FileBody fileBody = new FileBody(f);
                        entity.addPart("5125412515" + i, fileBody);
                    }catch (Exception e){
                        File f = new File(imga[i]);
                        FileBody fileBody = new FileBody(f);
                        entity.addPart("5125412515" + i, fileBody);
                    }
                }
            }

            // The values are sent as text with toString. A null value throws, which the outer
            // catch turns into the returned error string.
            while (input.hasNext()) {
                Map.Entry pair = input.next();
                entity.addPart(pair.getKey().toString(), new StringBody(pair.getValue().toString(), Charset.forName("UTF-8")));
            }
            httpPost.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPost);
            HttpEntity r_entity = response.getEntity();
            String responseString = EntityUtils.toString(r_entity);
            // Only a body that starts exactly with "<!DOCTYPE html>" counts as an error page.
            // Other HTML, or a lowercase doctype, is returned unchanged.
            if (responseString.startsWith("<!DOCTYPE html>")) {
                return "Server Error";
            } else {
                return responseString;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }
    }
    /**
     * Shows a finished ride's summary from a RideHistoryModel, with the fare taken from its
     * estimated amount. Tapping End Ride closes the dialog and opens Payment with the booking ID
     * as the BookingId extra.
     */
    private void endDialog(RideHistoryModel model)
    {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.template_dr_end_ride);

        final Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),"Abel-Regular.ttf");

        TextView allo = (TextView)dialog.findViewById(R.id.allo);
        allo.setTypeface(tf);
        TextView ride = (TextView)dialog.findViewById(R.id.ride);
        ride.setTypeface(tf);
        TextView txt_rideid = (TextView)dialog.findViewById(R.id.txt_rideid);
        txt_rideid.setTypeface(tf);
        TextView pic = (TextView)dialog.findViewById(R.id.pic);
        pic.setTypeface(tf);
        TextView txt_pick = (TextView)dialog.findViewById(R.id.txt_pick);
        txt_pick.setTypeface(tf);
        TextView start_time = (TextView)dialog.findViewById(R.id.start_time);
        start_time.setTypeface(tf);
        TextView txt_start_time = (TextView)dialog.findViewById(R.id.txt_start_time);
        txt_start_time.setTypeface(tf);
        TextView rider = (TextView)dialog.findViewById(R.id.rider);
        rider.setTypeface(tf);
        TextView txt_rider_name = (TextView)dialog.findViewById(R.id.txt_rider_name);
        txt_rider_name.setTypeface(tf);
        TextView mob = (TextView)dialog.findViewById(R.id.mob);
        mob.setTypeface(tf);
        TextView no = (TextView)dialog.findViewById(R.id.no);
        no.setTypeface(tf);
        TextView txt_mob = (TextView)dialog.findViewById(R.id.txt_mob);
        txt_mob.setTypeface(tf);
        TextView rs = (TextView)dialog.findViewById(R.id.rs);
        rs.setTypeface(tf);
        TextView txt_ride_fare = (TextView)dialog.findViewById(R.id.txt_ride_fare);
        txt_ride_fare.setTypeface(tf);
        TextView txt_end_ride = (TextView)dialog.findViewById(R.id.txt_end_ride);
        txt_end_ride.setTypeface(tf);

        dialog.show();

        TextView txt_rideid1 = (TextView)dialog.findViewById(R.id.txt_rideid);
        TextView txt_pick_location = (TextView)dialog.findViewById(R.id.txt_pick);
        TextView txt_start_time1 = (TextView)dialog.findViewById(R.id.txt_start_time);
        TextView txt_name1 = (TextView)dialog.findViewById(R.id.txt_rider_name);
        TextView txt_mob1 = (TextView)dialog.findViewById(R.id.txt_mob);
        TextView ride_fare = (TextView)dialog.findViewById(R.id.txt_ride_fare);
        TextView txt_endride = (TextView)dialog.findViewById(R.id.txt_end_ride);

        txt_rideid1.setText(model.getRideId());
        txt_pick_location.setText(model.getPickupLocation());
        txt_start_time1.setText(model.getStartat());
        txt_name1.setText(model.getRiderName());
        txt_mob1.setText(model.getRiderMobileNo()+"");
        ride_fare.setText(model.getEstimated()+"");


        txt_endride.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                Intent intent=new Intent(getActivity(),Payment.class);
                intent.putExtra("BookingId",model.getRideId());
                startActivity(intent);
            }
        });

    }
    /**
     * Opens FinalAmount with the row id and booking id as the extras id and bookingid.
     */
    private void SendToFinalAmountActivity(String id, String BookingId)
    {
        Intent i=new Intent(getActivity(),FinalAmount.class);
        i.putExtra("id",id);
        i.putExtra("bookingid",BookingId);
        startActivity(i);
    }
    /**
     * Every activity result is handed to handle_image_request, including results this fragment did
     * not start. Request codes it does not recognise are ignored there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        //and here you can set this path into image view .
        handle_image_request(getActivity(),requestCode,resultCode,data,iv_number_plate);

    }

    /**
     * Camera and gallery results both go through the cropper, and only a successful crop updates
     * the view. Its tag then gets the cropped file's path, which RideStart uploads. A cancelled
     * camera, gallery pick or crop leaves both the image and the tag unchanged.
     */
    public void handle_image_request(Activity context, int requestCode, int resultCode, Intent data, ImageView imageView)
    {
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK)
        {
            // imageUri was set in selectImageFromCamera before the camera opened, and the photo
            // has been written to that file.
            beginCrop(context,imageUri);
        }
        else if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null)
        {
            beginCrop(context,data.getData());
        }
        else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
        {
            // The crop result is read from data before resultCode is checked. Its URI is used only
            // when the crop succeeded.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK)
            {

                imageView.setImageURI(result.getUri());
                imageView.setTag(result.getUri().getPath());
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Collects each permission in the array that is not yet granted and requests them together
     * under code 100. It returns true only when everything was already granted. It does not wait
     * for the user's answer, so callers continue while the request is showing.
     */
    private boolean checkPermissions()
    {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions)
        {
            result = ContextCompat.checkSelfPermission(getActivity(), p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty())
        {
            ActivityCompat.requestPermissions(getActivity(), listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 100);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 100:
            {
                if (grantResults.length > 0)
                {
                    int a = grantResults[0];

                }
                return;
            }
        }
    }
}
