/*
 * Shows the driver's ongoing rides in a swipe-to-refresh list and turns a tap on a ride into a
 * bill request. On view creation it reads the mobile number and the cached driver id and name from
 * shared preferences, and sends the Firebase token. It then calls init, which posts the driver id
 * to the ongoing-list endpoint. The reply's success array becomes RideHistoryModel objects in
 * modelList, behind a fresh adapter. Tapping a row whose accept field is "5" asks the backend for
 * the bill and, when one comes back, opens Payment with the booking id.
 */
package com.pellavio.app.ridemedriver.fragment;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.google.firebase.iid.FirebaseInstanceId;
import com.pellavio.app.ridemedriver.ExpandableHeightListView;
import com.pellavio.app.ridemedriver.FinalAmount;
import com.pellavio.app.ridemedriver.My;
import com.pellavio.app.ridemedriver.Payment;
import com.pellavio.app.ridemedriver.R;
import com.pellavio.app.ridemedriver.Status;
import com.pellavio.app.ridemedriver.adapter.OngoingModelAdapter;
import com.pellavio.app.ridemedriver.conn.config;
import com.pellavio.app.ridemedriver.model.RideHistoryModel;
import com.pellavio.app.ridemedriver.utils.ItemClickListner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

/**
 * Each load registers this fragment as the adapter's click listener, so onClick receives the
 * tapped row's position in modelList.
 */
public class OngoingFragment extends Fragment implements ItemClickListner {

    RecyclerView recyclerView;
    RecyclerView.LayoutManager recyclerViewlayoutManager;
    OngoingModelAdapter recyclerViewadapter;
    /**
     * The parser, the adapter and onClick all share this list, and onClick indexes it by the
     * adapter position. It has to hold exactly the rows the current adapter shows.
     */
    List<RideHistoryModel> modelList;
    /**
     * Only JSON_DATA_WEB_CALL sets this; the other requests fetch their own queue from MyVolley.
     */
    RequestQueue requestQueue;
    SwipeRefreshLayout swipeD;
    Dialog mydialog;
    /**
     * Request code passed with the location permission request and matched again in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    String FirebaseRegId, DriverMobileNo;
    String DriverName, DriverId;
    private TextView txtname;

    /**
     * Keys looked up in each ride object by JSON_PARSE_DATA_AFTER_WEBCALL. Changing a value here
     * changes which server field is read, and a key the server does not send makes getString
     * throw.
     */
    String
            JSON_ID = "Id",
            JSON_RIDE_ID = "BookingID",
            JSON_BOOKED_AT = "bookedat",
            JSON_RIDE_DATE = "dateride",
            JSON_RIDE_START_AT = "startat",
            JSON_RIDE_STATUS = "ridestatus",

    JSON_ESTIMATED_AMT = "examt",
            JSON_NET_AMOUNT = "netamount";

    String

            JSON_PICKUP_LOCATION = "pickuplocation",
            JSON_DROP_LOCATION = "droplocation",
            JSON_ISROUND_TRIP = "IsRideTrip",
            JSON_IS_FEEDBACK = "isFeedback",
            JSON_RideType = "RideTypeId",
            JSON_ISACCEPT = "accept";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_driver_mybooking, container, false);
        ImageView ivmenu = (ImageView) view.findViewById(R.id.iv_rideme_logo);

        ivmenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Status.open_menu(v);
            }
        });

        mydialog = new Dialog(getActivity());
        // getToken returns null until Firebase has issued a token, which is why the token is
        // checked before UpdateFirebaseId is called.
        FirebaseRegId = FirebaseInstanceId.getInstance().getToken();
        SharedPreferences sf = getActivity().getSharedPreferences("login", MODE_PRIVATE);
        // Falls back to an empty string when no login was saved; DriverDetails and
        // UpdateFirebaseId then send an empty mobileno.
        DriverMobileNo = sf.getString("drivermobileno", "");

        // DriverDetails is asynchronous, so the preferences read just below still hold whatever an
        // earlier reply saved. A new name or id only shows up the next time this view is created.
        DriverDetails();
        SharedPreferences sf1 = getActivity().getSharedPreferences("driverdetails", MODE_PRIVATE);
        DriverId = sf1.getString("driverid", "");
        DriverName = sf1.getString("name", "");
        ///---------------------------------------------typeface------------------------------
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "Abel-Regular.ttf");

        txtname = (TextView) view.findViewById(R.id.user_name);
        // On a first run, before any DriverDetails reply has been cached, this shows "Welcome "
        // followed by an empty name.
        txtname.setText("Welcome " + DriverName);
        txtname.setTypeface(typeface);

        TextView txv_currently = (TextView) view.findViewById(R.id.txv_currently);
        txv_currently.setTypeface(typeface);

        TextView txt_online = (TextView) view.findViewById(R.id.txt_online);
        txt_online.setTypeface(typeface);

        TextView txt_ofline = (TextView) view.findViewById(R.id.txt_ofline);
        txt_ofline.setTypeface(typeface);


        modelList = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerViewlayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(recyclerViewlayoutManager);

        swipeD = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        swipeD.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        // Runs the first load with the spinner already showing. A pull-to-refresh later goes
        // straight to JSON_DATA_WEB_CALL, because the swipe layout shows its own spinner.
        init();

        swipeD.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                JSON_DATA_WEB_CALL();
            }
        });


        // The token is only sent when it is non-null and non-empty, so a missing token skips the
        // update entirely instead of posting "null".
        if(FirebaseRegId != null && !FirebaseRegId.equals(""))
        {
            UpdateFirebaseId(DriverMobileNo,FirebaseRegId);
        }

        return view;
    }

    /**
     * Posts to MY_ONGOING_LIST with the cached DriverId appended and rebuilds the list from the
     * reply. The list is cleared and hidden first, so nothing from the previous load stays visible
     * if this load fails or comes back empty.
     */
    public void JSON_DATA_WEB_CALL() {
        if (modelList!=null) {
            modelList.clear();
        }
        recyclerView.setVisibility(View.GONE);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                config.MY_ONGOING_LIST + DriverId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray array = jsonObject.getJSONArray("success");
                             // An empty success array means no ongoing rides: the spinner stops
                             // and the list stays hidden, and the parser is not called.
                             if (array.length()==0)
                            {
                                   swipeD.setRefreshing(false);
                                recyclerView.setVisibility(View.GONE);
                            }
                            else
                             {
                                 JSON_PARSE_DATA_AFTER_WEBCALL(array);
                             }
                        } catch (JSONException e) {
                            // A reply that is not JSON, or that has no success array, lands here,
                            // and the raw body is shown as a toast.
                            e.printStackTrace();
                            swipeD.setRefreshing(false);
                            Toast.makeText(swipeD.getContext(), response, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        // Network failures and timeouts only stop the spinner and toast the error
                        // text; the list stays hidden.
                        Toast.makeText(swipeD.getContext(), "" + volleyError, Toast.LENGTH_SHORT).show();
                        swipeD.setRefreshing(false);
                    }
                });

        requestQueue = MyVolley.queue(getActivity());
        stringRequest.setShouldCache(false);
        // 30000 ms timeout with 0 retries: one attempt, and after 30 seconds without a reply the
        // error listener fires. The backoff multiplier has no effect with zero retries.
        RetryPolicy policy = new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }


    /**
     * Turns each element of the success array into a RideHistoryModel, appends it to modelList,
     * then attaches a new adapter and shows the list.
     */
    public void JSON_PARSE_DATA_AFTER_WEBCALL(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            RideHistoryModel model = new RideHistoryModel();

            // All setters share one try. The first missing or mistyped key stops the rest of that
            // element. For example, if "Distance" is absent, everything up to the vehicle is set,
            // while distance through Cash_collect_otp and the map stay unset.
            try {
                JSONObject json = array.getJSONObject(i);
                model.setIsDriverAccept(json.getString(JSON_ISACCEPT));
                model.setId(json.getString(JSON_ID));
                model.setRideId(json.getString(JSON_RIDE_ID));
                model.setBookedat(json.getString(JSON_BOOKED_AT));
                model.setStartat(json.getString(JSON_RIDE_START_AT));
                model.setEstimated(json.getString(JSON_ESTIMATED_AMT));
                model.setNET_AMOUNT(json.getString(JSON_NET_AMOUNT));
                model.setPickupLocation(json.getString(JSON_PICKUP_LOCATION));
                model.setDropLocation(json.getString(JSON_DROP_LOCATION));
                model.setRideStatus(json.getString(JSON_RIDE_STATUS));
                // Read as an int rather than a string. A value org.json cannot coerce to an int
                // throws and ends the filling of this model.
                model.setIsRoundTrip(json.getInt(JSON_ISROUND_TRIP));
                model.setIsFeedback(json.getString(JSON_IS_FEEDBACK));
                model.setRideType(json.getString(JSON_RideType));
                model.setVehicle(json.getString("VehicleName"));
                model.setDistance(json.getString("Distance"));
                model.setExpectedRide(json.getString("ExpectedRide"));
                model.setPaymentStatus(json.getString("Payment_status"));
                model.setRiderName(json.getString("Name"));
                model.setRiderMobileNo(json.getString("MobileNo"));
                model.setCash_collect_otp(json.getString("Cash_collect_otp"));
                model.setMap(My.jsontoMap(json));

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The model is added even when the try failed, so a partly filled row still appears
            // and keeps positions aligned with the array.
            modelList.add(model);
        }

        // A new adapter is built on every load, which is why the click listener has to be attached
        // again each time.
        recyclerViewadapter = new OngoingModelAdapter(modelList, getActivity());

        recyclerView.setAdapter(recyclerViewadapter);
        swipeD.setRefreshing(false);
        recyclerView.setVisibility(View.VISIBLE);

        recyclerViewadapter.setClickListner(this);
    }

    @Override
    public void onClick(View v, int position) {
        // The position comes from the adapter, which was built on modelList, so it indexes the
        // same list.
        RideHistoryModel model = modelList.get(position);
        // The accept field decides the action. "5" requests the bill; "7" and every other value do
        // nothing on tap.
        if (model.getIsDriverAccept().equals("5"))
        {
            fatch_total(model);
        }else if(model.getIsDriverAccept().equals("7"))
        {

        }
    }

    /**
     * Asks the backend to generate the bill for the ride's booking id. If the success array holds
     * an entry, it opens Payment for that booking; if the array is empty, it reloads the ongoing
     * list.
     */
    private void fatch_total(final RideHistoryModel model) {

        // The last two arguments are indeterminate=false and cancelable=false, so the driver
        // cannot dismiss the dialog. Both listeners dismiss it, on success and on failure.
        final ProgressDialog pd = ProgressDialog.show(getContext(), "Generate Bill Amount", "please wait...", false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                config.GENERATE_RIDE_BILL_AMT + model.getRideId(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String Response) {

                        pd.dismiss();
                        try {
                            // The reply can carry several parts joined by "#param#", and only part
                            // 0 is parsed here. A reply without the separator is all part 0.
                            String[] response_pice = Response.split("#param#");
                            // The whole reply, separators included, goes to My.session under
                            // ride_details before any parsing, so it is stored even when parsing
                            // fails.
                            My.session("ride_details", Response);
                            Log.e("ride_details", Response);

                            JSONArray jsonArray = new JSONObject(response_pice[0]).getJSONArray("success");
                            JSONObject jsobj = null;

                            // An empty success array means no bill came back, so the list is
                            // reloaded through init instead of opening Payment.
                            if (jsonArray.length() == 0) {
                                init();
                            } else {

                                jsobj = jsonArray.getJSONObject(0);
                                // The value is discarded, but getString throws when NetAmount is
                                // missing. Control then goes to the catch, Payment is not opened,
                                // and the raw reply is toasted.
                                jsobj.getString("NetAmount");


                                Intent intent = new Intent(getActivity(), Payment.class);
                                intent.putExtra("BookingId", model.getRideId());
                                startActivity(intent);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(swipeD.getContext(), Response, Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        pd.dismiss();
                        Toast.makeText(swipeD.getContext(), "" + volleyError, Toast.LENGTH_SHORT).show();
                    }
                });

        RequestQueue requestQueue = MyVolley.queue(getContext());
        stringRequest.setShouldCache(false);
        // 300000 ms is five minutes, with 0 retries, so the progress dialog can stay up that long
        // before the error listener dismisses it.
        RetryPolicy policy = new DefaultRetryPolicy(300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    /**
     * Fills a bill dialog from a reply in the same "#param#"-separated form that fatch_total
     * receives. Part 1 feeds the item list through My.jsontoList and Payment.GridAdapter, and the
     * first entry of part 0's success array supplies the wallet and net amounts.
     */
    private void biling_details_bind(Dialog dialog, String response) {
        try {

            // With no separator in the reply, res has one element and res[1] throws. The catch
            // swallows that, leaving both the list and the amount labels unfilled.
            String[] res = response.split("#param#");

            ExpandableHeightListView list_veiw = (ExpandableHeightListView) dialog.findViewById(R.id.lst_view);
            list_veiw.setExpanded(true);
            Payment.GridAdapter adapter = new Payment.GridAdapter(getActivity());
            adapter.setRequestList(My.jsontoList(res[1]));
            list_veiw.setAdapter(adapter);

            JSONArray jsonArray = new JSONObject(res[0]).getJSONArray("success");
            JSONObject jsonObject = null;
            // An empty success array leaves the amount labels untouched, while the item list above
            // is still filled.
            if (jsonArray.length() != 0) {
                jsonObject = jsonArray.getJSONObject(0);
                // BookingID and ActualRide are read only as a presence check. If either key is
                // missing, getString throws and both amount labels stay unset.
                jsonObject.getString("BookingID");
                String WalletAdjustment = jsonObject.getString("WalletAdjustment");
                String NetAmount = jsonObject.getString("NetAmount");
                jsonObject.getString("ActualRide");


                TextView txt_wallet_amt = (TextView) dialog.findViewById(R.id.txt_wallet_amt);
                TextView txt_final_amt = (TextView) dialog.findViewById(R.id.txt_final_amt);


                txt_wallet_amt.setText(WalletAdjustment);
                txt_final_amt.setText(NetAmount);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the spinner and reloads. Hiding the list after the request is queued is fine, because
     * Volley delivers the reply in a later main-thread callback that shows the list again.
     */
    public void init() {
        swipeD.setRefreshing(true);
        if (modelList!=null){
            modelList.clear();
        }
        JSON_DATA_WEB_CALL();
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Sends the mobile number and token as query values. The reply body is ignored, and only a
     * network failure is reported, as a toast.
     */
    private void UpdateFirebaseId(String DriverMobileNo,String FirebaseId) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                config.UPDATE_FIREBASE_ID + DriverMobileNo+"&firebaseid="+FirebaseId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(swipeD.getContext(),volleyError.toString(),Toast.LENGTH_SHORT).show();
                    }
                });

        RequestQueue requestQueue = MyVolley.queue(getActivity());
        stringRequest.setShouldCache(false);
        // 20000 ms timeout and a single attempt; a failed update is not retried.
        RetryPolicy policy = new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    /**
     * Looks up the driver by mobile number. When the success array has an entry, its Name and
     * DriverId are cached in the driverdetails preferences that onCreateView reads; an empty array
     * or bad JSON changes nothing.
     */
    private void DriverDetails() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                config.DRIVER_DETAILS + DriverMobileNo,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray array = jsonObject.getJSONArray("success");
                            JSONObject json = null;
                            if (array.length() != 0) {

                                json = array.getJSONObject(0);
                                String Name = json.getString("Name");
                                String DriverId = json.getString("DriverId");

                                SharedPreferences details = getActivity().getSharedPreferences("driverdetails", MODE_PRIVATE);
                                SharedPreferences.Editor editor = details.edit();
                                editor.putString("name", Name);
                                editor.putString("driverid", DriverId);
                                // commit writes synchronously, so the values are stored before
                                // this callback returns and the next view creation reads them.
                                editor.commit();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(swipeD.getContext(), volleyError.toString(), Toast.LENGTH_SHORT).show();
                    }
                });

        RequestQueue requestQueue = MyVolley.queue(getActivity());
        stringRequest.setShouldCache(false);
        RetryPolicy policy = new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the user to the device home screen by starting the ACTION_MAIN activity with
     * CATEGORY_HOME in a new task.
     */
    private void homebutton() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    /**
     * Builds the end-of-ride dialog. It applies the Abel typeface to each label and fills the
     * billing section from response through biling_details_bind. It then shows the ride id,
     * pickup, start time, rider name and number from model, and amount as the fare. Its end button
     * closes the dialog and opens Payment for the booking.
     */
    private void endDialog(final RideHistoryModel model, final String amount, String response) {

        final Dialog dialog = new Dialog(getActivity());

        dialog.setContentView(R.layout.template_dr_end_ride);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "Abel-Regular.ttf");

        TextView allo = (TextView) dialog.findViewById(R.id.allo);
        allo.setTypeface(typeface);

        TextView ride = (TextView) dialog.findViewById(R.id.ride);
        ride.setTypeface(typeface);

        TextView txt_rideid = (TextView) dialog.findViewById(R.id.txt_rideid);
        txt_rideid.setTypeface(typeface);

        TextView pic = (TextView) dialog.findViewById(R.id.pic);
        pic.setTypeface(typeface);

        TextView txt_pick = (TextView) dialog.findViewById(R.id.txt_pick);
        txt_pick.setTypeface(typeface);

        TextView start_time = (TextView) dialog.findViewById(R.id.start_time);
        start_time.setTypeface(typeface);

        TextView txt_start_time = (TextView) dialog.findViewById(R.id.txt_start_time);
        txt_start_time.setTypeface(typeface);

        TextView rider = (TextView) dialog.findViewById(R.id.rider);
        rider.setTypeface(typeface);

        TextView txt_guest_name = (TextView) dialog.findViewById(R.id.txt_rider_name);
        txt_guest_name.setTypeface(typeface);

        TextView mob = (TextView) dialog.findViewById(R.id.mob);
        mob.setTypeface(typeface);

        TextView no = (TextView) dialog.findViewById(R.id.no);
        no.setTypeface(typeface);

        TextView txt_mob = (TextView) dialog.findViewById(R.id.txt_mob);
        txt_mob.setTypeface(typeface);

        TextView rs = (TextView) dialog.findViewById(R.id.rs);
        rs.setTypeface(typeface);

        TextView txt_ride_fare = (TextView) dialog.findViewById(R.id.txt_ride_fare);
        txt_ride_fare.setTypeface(typeface);

        TextView txt_end_ride = (TextView) dialog.findViewById(R.id.txt_end_ride);
        txt_end_ride.setTypeface(typeface);


        // Billing is bound before the ride fields are set, and failures in it are caught inside,
        // so the ride details below are filled either way.
        biling_details_bind(dialog, response);

        dialog.show();

        // These look up the same views as the typeface block above, by the same ids.
        final TextView txt_ride_id = (TextView) dialog.findViewById(R.id.txt_rideid);
        final TextView txt_pickup = (TextView) dialog.findViewById(R.id.txt_pick);
        final TextView txt_start = (TextView) dialog.findViewById(R.id.txt_start_time);
        final TextView txt_name = (TextView) dialog.findViewById(R.id.txt_rider_name);
        final TextView txt_contact = (TextView) dialog.findViewById(R.id.txt_mob);
        final TextView txt_fare = (TextView) dialog.findViewById(R.id.txt_ride_fare);
        final TextView txt_endride = (TextView) dialog.findViewById(R.id.txt_end_ride);

        txt_ride_id.setText(model.getRideId());
        txt_pickup.setText(model.getPickupLocation());
        txt_start.setText(model.getStartat());
        txt_name.setText(model.getRiderName());
        txt_contact.setText(model.getRiderMobileNo());
        txt_fare.setText(amount);

        txt_endride.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                Intent intent = new Intent(getActivity(), Payment.class);
                intent.putExtra("BookingId", model.getRideId());
                startActivity(intent);
            }
        });
    }

    /**
     * Opens FinalAmount with the row id under "id" and the booking id under "bookingid".
     */
    private void SendToFinalAmountActivity(String id,String rideId) {
        Intent intent = new Intent(getActivity(), FinalAmount.class);
        intent.putExtra("id",id);
        intent.putExtra("bookingid",rideId);
        startActivity(intent);
    }

    /**
     * Returns true only when fine location is already granted. Otherwise it starts a request, with
     * an explanation dialog first when the system asks for one, and returns false; the outcome
     * arrives later with request code 99.
     */
    public boolean checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {


            // True when the user has denied the permission before. The request is then only made
            // after the driver taps Ok.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                new AlertDialog.Builder(getActivity())
                        .setTitle("Required Permission")
                        .setMessage("please give permission")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                //Prompt the user once explanation has been shown
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        }).create().show();


            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOCATION);
            }
            // False means a request has been started or is waiting on the dialog, not that it was
            // refused.
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only request code 99 is handled, and all other codes fall through without action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                // grantResults is empty when the permission request was interrupted, so its length
                // is checked before index 0 is read.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {

                    }

                } else {

                }
                return;
            }

        }
    }
}
