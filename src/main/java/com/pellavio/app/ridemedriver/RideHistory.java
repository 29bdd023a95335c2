/*
 * Shows a swipe-refreshable list of the driver's rides loaded with Volley, reusing the bookings
 * layout. onCreateView reads the driver id and name stored in "driverdetails", sets up the list
 * and starts the first load; each pull repeats that load. JSON_DATA_WEB_CALL clears the rows,
 * hides the list and posts the driver id and My.type in the URL. On a good reply it passes the
 * "success" array to JSON_PARSE_DATA_AFTER_WEBCALL, which builds one model per element and
 * installs a fresh adapter.
 */
package com.pellavio.app.ridemedriver;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pellavio.app.ridemedriver.utils.MyVolley;
import com.pellavio.app.ridemedriver.adapter.RideHistoryAdapter;
import com.pellavio.app.ridemedriver.conn.config;
import com.pellavio.app.ridemedriver.model.RideHistoryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static android.content.Context.MODE_PRIVATE;

/**
 * The driver's finished rides of the kind in My.type ("RideHistory", "Completed" or "Missed").
 */
public class RideHistory extends Fragment {

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeD;
    /**
     * Shared with each adapter made in JSON_PARSE_DATA_AFTER_WEBCALL and cleared at the start of
     * every load, so a load that fails leaves it empty.
     */
    List<RideHistoryModel> modelList = new ArrayList<>();
    String DriverId, DriverName;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_driver_mybooking, container, false);
        view.findViewById(R.id.iv_rideme_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Status.open_menu(v);
            }
        });
        // Both default to "" when SplashScreen never stored them, so the request URL then ends
        // with an empty driver id.
        SharedPreferences details = getActivity().getSharedPreferences("driverdetails", MODE_PRIVATE);
        DriverId = details.getString("driverid", "");
        DriverName = details.getString("name", "");
        TextView txtname = (TextView) view.findViewById(R.id.user_name);
        txtname.setText("Welcome " + DriverName);
        txtname.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "Abel-Regular.ttf"));

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        swipeD = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        swipeD.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN);
        swipeD.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                JSON_DATA_WEB_CALL();
            }
        });
        // The first load is started from code rather than a pull, so the spinner is switched on by
        // hand; both the reply and the error branch switch it off.
        swipeD.setRefreshing(true);
        JSON_DATA_WEB_CALL();
        return view;
    }

    public void JSON_DATA_WEB_CALL() {
        // The old rows disappear while the request is out. The list comes back only once a reply's
        // "success" array is parsed, so after an error or an unparseable reply it stays hidden.
        modelList.clear();
        recyclerView.setVisibility(View.GONE);
        // The values are appended as they are: driver 7 with My.type "Completed" adds
        // 7&type=Completed, and a null My.type adds type=null.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                config.MY_RIDEHISTORY_LIST + DriverId + "&type=" + My.type,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        swipeD.setRefreshing(false);
                        try {
                            JSON_PARSE_DATA_AFTER_WEBCALL(new JSONObject(response).getJSONArray("success"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Toast.makeText(getActivity(), "" + volleyError, Toast.LENGTH_SHORT).show();
                        swipeD.setRefreshing(false);
                    }
                });
        // No cache, so every pull reaches the server.
        stringRequest.setShouldCache(false);
        // A 30-second timeout with zero retries, so a slow reply fails once rather than being sent
        // again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyVolley.queue(getActivity()).add(stringRequest);
    }

    public void JSON_PARSE_DATA_AFTER_WEBCALL(JSONArray array) {
        // Every element yields a row even when a field is missing or has the wrong type: the catch
        // swallows the error and the model keeps whatever setters ran before it. setMap runs last,
        // so the raw map is copied only when every named field parsed, and "IsRideTrip" must be
        // numeric for getInt.
        for (int i = 0; i < array.length(); i++) {
            RideHistoryModel model = new RideHistoryModel();
            try {
                JSONObject json = array.getJSONObject(i);
                model.setIsDriverAccept(json.getString("accept"));
                model.setId(json.getString("Id"));
                model.setRideId(json.getString("BookingID"));
                model.setBookedat(json.getString("bookedat"));
                model.setStartat(json.getString("startat"));
                model.setEstimated(json.getString("examt"));
                model.setNET_AMOUNT(json.getString("netamount"));
                model.setPickupLocation(json.getString("pickuplocation"));
                model.setDropLocation(json.getString("droplocation"));
                model.setRideStatus(json.getString("ridestatus"));
                model.setIsRoundTrip(json.getInt("IsRideTrip"));
                model.setIsFeedback(json.getString("isFeedback"));
                model.setRideType(json.getString("RideTypeId"));
                model.setVehicle(json.getString("VehicleName"));
                model.setDistance(json.getString("Distance"));
                model.setExpectedRide(json.getString("ExpectedRide"));
                model.setPaymentStatus(json.getString("Payment_status"));
                model.setRiderName(json.getString("Name"));
                model.setRiderMobileNo(json.getString("MobileNo"));
                model.setBookingStatus(json.getString("BookingStatus"));
                model.setMap(My.jsontoMap(json));
            } catch (Exception e) {
                e.printStackTrace();
            }
            modelList.add(model);
        }
        // A new adapter is built for each load over the same modelList.
        recyclerView.setAdapter(new RideHistoryAdapter(modelList, getActivity()));
        recyclerView.setVisibility(View.VISIBLE);
    }
}
