/*
 * Shows the end-of-ride bill for one booking and lets the driver either ask the customer for
 * payment or close the ride directly. onCreate reads the driver's stored details and the booking
 * id from the launching intent. It then passes the session string stored under "ride_details" to
 * biling_details_bind, which fills the rate chart and bill fields and picks the end-ride button
 * label. btn_end_ride_click branches on that label: "End Ride" leads to ride_end_process, which
 * posts the settlement and opens the success screen. Any other label leads to
 * send_confirmation_for_payment, which marks the booking "submitted" in My.param. While that entry
 * exists, it changes both the label on the next bind and the dialog shown on a click.
 */
package com.pellavio.app.ridemedriver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pellavio.app.ridemedriver.conn.config;
import com.pellavio.app.ridemedriver.utils.MyVolley;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Payment extends AppCompatActivity {
    RelativeLayout pnl_wallet;
    private TextView txt_end_ride;
    /**
     * Read from the "driverdetails" preferences in onCreate and sent with both the bill request
     * and the settlement.
     */
    private String DriverId;
    /**
     * Booking id from the launching intent; it is also the suffix of the My.param key
     * "booking_id_<id>" that records a submitted payment request.
     */
    private String BookingId;
    private String DriverName;
    private TextView txt_dname;
    private TextView txt_rideid;
    private TextView txt_start_time;
    private TextView txt_end_time;
    private TextView txt_wallet_amt;
    private TextView txt_final_amt;
    private TextView txt_actual_start_time;
    private TextView txt_actual_end_time;
    private TextView txt_pay;
    /**
     * These bill values are set only by a successful biling_details_bind; ride_end_process posts
     * whatever they hold at that moment.
     */
    private String Amount_pay;
    private String WalletAmt;
    private String Final_amt;
    private String CustomerName;
    private String CustomerMobileno;
    private String DiscountAmt;
    private String DriverMobileNo;
    private String CUserId;
    TextView txt_ride_end_message;
    RadioButton radioButtonDebit;
    RadioButton radioButtonNetbanking;
    RadioButton radioButtonCash;
    private TextView txt_cmob;
    private TextView txt_cname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // Missing preference keys fall back to empty strings, so these values are never null,
        // though they may be blank.
        SharedPreferences login_info = getSharedPreferences("driverdetails",MODE_PRIVATE);
        DriverId = login_info.getString("driverid","");
        DriverName = login_info.getString("name","");

        // getStringExtra returns null when the intent carries no "BookingId" extra.
        BookingId=getIntent().getStringExtra("BookingId");

        // The driver's mobile number comes from a separate "login" preferences file, not from
        // "driverdetails".
        SharedPreferences loginsharedPreferences = getSharedPreferences("login",MODE_PRIVATE);
        DriverMobileNo= loginsharedPreferences.getString("drivermobileno","");
        // One Typeface is loaded from assets here and reused for every styled view below.
        Typeface face = Typeface.createFromAsset(getAssets(), "Abel-Regular.ttf");

        pnl_wallet=(RelativeLayout)findViewById(R.id.pnl_wallet);

        txt_end_ride=(TextView)findViewById(R.id.txt_end_ride);

        txt_dname=(TextView)findViewById(R.id.driver_name);
        txt_ride_end_message=(TextView)findViewById(R.id.txt_ride_end_message);
        txt_ride_end_message.setTypeface(face);
        txt_dname.setText(DriverName);
        txt_rideid=(TextView)findViewById(R.id.txt_rideid);
        txt_actual_start_time=(TextView)findViewById(R.id.txt_actual_start_time);
        txt_actual_end_time=(TextView)findViewById(R.id.txt_actual_end_time);
        txt_start_time=(TextView)findViewById(R.id.txt_start_time);
        txt_end_time=(TextView)findViewById(R.id.txt_end_time);
        txt_wallet_amt=(TextView)findViewById(R.id.txt_wallet_amt);
        txt_final_amt=(TextView)findViewById(R.id.txt_final_amt);
        txt_pay=(TextView)findViewById(R.id.txt_pay);
        txt_cname=(TextView)findViewById(R.id.txt_cname);
        txt_cmob=(TextView)findViewById(R.id.txt_cmobileno);

        txt_actual_start_time.setTypeface(face);
        txt_actual_end_time.setTypeface(face);
        txt_rideid.setTypeface(face);
        txt_start_time.setTypeface(face);
        txt_end_time.setTypeface(face);
        txt_wallet_amt.setTypeface(face);
        txt_cname.setTypeface(face);
        txt_cmob.setTypeface(face);
        TextView txt_lebl;
        txt_lebl = (TextView) findViewById(R.id.ride);
        txt_lebl.setTypeface(face);

        txt_lebl = (TextView) findViewById(R.id.wallet);
        txt_lebl.setTypeface(face);
        txt_lebl = (TextView) findViewById(R.id.final_amount);
        txt_lebl.setTypeface(face);
        txt_lebl = (TextView) findViewById(R.id.txt_pay);
        txt_lebl.setTypeface(face);
        txt_lebl = (TextView) findViewById(R.id.txt_back);
        txt_lebl.setTypeface(face);
        txt_lebl = (TextView) findViewById(R.id.cname);
        txt_lebl.setTypeface(face);
        txt_lebl = (TextView) findViewById(R.id.cmob);
        txt_lebl.setTypeface(face);
        txt_lebl = (TextView) findViewById(R.id.txt_final_amt);
        txt_lebl.setTypeface(face);
        txt_lebl = (TextView) findViewById(R.id.txt_payvia);
        txt_lebl.setTypeface(face);

        radioButtonDebit=(RadioButton)findViewById(R.id.debit);
        radioButtonNetbanking=(RadioButton)findViewById(R.id.net_bank);
        radioButtonCash=(RadioButton) findViewById(R.id.pay_cash);

        // The bill is bound from the cached session value, so opening the screen makes no network
        // call. getBillAmount produces the same kind of string from a fresh POST and feeds it to
        // the same binder.
        biling_details_bind(My.session("ride_details"));
    }
    /**
     * Posts to the bill endpoint under a progress dialog that cannot be cancelled. The response
     * goes to biling_details_bind, and a failure shows the Volley error as a toast.
     */
    private void getBillAmount(){
        final ProgressDialog progressDialog=ProgressDialog.show(this,"Generate Bill Amount","please wait...",false,false);
        // The booking id and driver id are appended straight to the configured URL, so
        // GENERATE_RIDE_BILL_AMT must end exactly where the booking id value starts.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, config.GENERATE_RIDE_BILL_AMT+BookingId+"&driverid="+DriverId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();

                        biling_details_bind(response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(Payment.this,error.toString(),Toast.LENGTH_SHORT).show();
                    }
                });

        RequestQueue requestQueue = MyVolley.queue(this);
        stringRequest.setShouldCache(false);
        // The 30-second timeout with zero retries means Volley never resends this POST on its own.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
    /**
     * Expects "<bill JSON>#param#<rate chart JSON>". The rate chart list is filled from the second
     * part before the bill JSON is parsed, so the list can show even when the bill part then
     * fails.
     */
    private void biling_details_bind(String string){
        try {
            // Bill JSON comes first, the rate chart JSON after the "#param#" separator
            String originalString[]=string.split("#param#");
            ExpandableHeightListView mylist = (ExpandableHeightListView) findViewById(R.id.lst_view);
            mylist.setExpanded(true);
            GridAdapter gridadapter = new GridAdapter(Payment.this);
            gridadapter.setRequestList(My.jsontoList(originalString[1]));
            mylist.setAdapter(gridadapter);

            JSONObject jsonobj = new JSONObject(originalString[0]);
            // The first element of the "success" array is the bill. An empty array shows a toast
            // and leaves every field and label as it was.
            JSONArray jsonArray=jsonobj.getJSONArray("success");
            if(jsonArray.length()==0){
                Toast.makeText(Payment.this,"Genarate bill error occured",Toast.LENGTH_SHORT).show();
            }else{
                JSONObject object = jsonArray.getJSONObject(0);
                String BookingID = object.getString("BookingID");

                 Amount_pay = object.getString("ActualRideAmount");
                 DiscountAmt = object.getString("DiscountAmount");
                 WalletAmt = object.getString("WalletAdjustment");
                 Final_amt = object.getString("NetAmount");
                object.getString("ActualRide");
                 CustomerName = object.getString("Name");
                 CustomerMobileno = object.getString("MobileNo");
                 CUserId = object.getString("UserId");
                // The payable amount is NetAmount minus WalletAdjustment, formatted to two
                // decimals in the US locale so the separator is a dot. For example, NetAmount
                // "250" and WalletAdjustment "50.5" give "199.50".
                Final_amt= String.format(Locale.US,"%1$.2f",My.toDouble(Final_amt)-My.toDouble(WalletAmt));
                        // A positive amount such as 199.50 gets a payment-request label, or the
                        // resend label plus a waiting message if this booking is flagged
                        // "submitted". An amount of 0.00 or less gets the exact text "End Ride"
                        // that btn_end_ride_click tests for.
                        if (My.toDouble(Final_amt) > 0) {
                            if (My.param.get("booking_id_" + BookingID) != null) {
                                if (My.param.get("booking_id_" + BookingID).equals("submitted")) {
                                    txt_ride_end_message.setText("Ride end process request sent to User. Please wait for the payment process.");
                                    txt_end_ride.setText("Resend Payment Requset");
                                }else{
                                    txt_end_ride.setText("Payment Request(End Ride)");
                                }
                            }else{
                                txt_end_ride.setText("Payment Request(End Ride)");
                            }
                        } else if(My.toDouble(Final_amt) > 0){
                            txt_end_ride.setText("Payment Request(End Ride)");
                        }else{
                            txt_end_ride.setText("End Ride");
                        }

                txt_rideid.setText(BookingID);
                txt_start_time.setText(object.getString("RideStrartTime"));
                txt_end_time.setText(object.getString("RideEndTime"));
                txt_actual_start_time.setText(object.getString("ActualRideStrartTime"));
                txt_actual_end_time.setText(object.getString("ActualRideEndTime"));
                // The wallet panel is hidden only when the adjustment is exactly zero, and nothing
                // in this class makes it visible again.
                if(My.toDouble(WalletAmt) == 0){
                    pnl_wallet.setVisibility(View.GONE);
                }
                txt_wallet_amt.setText(WalletAmt);
                txt_final_amt.setText(Final_amt);
                txt_cname.setText(CustomerName);
                txt_cmob.setText(CustomerMobileno);

                txt_pay.setText("PAY "+Final_amt);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(Payment.this,"Genarate bill error occured",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Branches on the exact button text set by biling_details_bind, so any change to the label
     * wording there must be matched here.
     */
    public void btn_end_ride_click(View view){
        if(txt_end_ride.getText().equals("End Ride")){
            AlertDialog.Builder builder = new AlertDialog.Builder(Payment.this);
            builder.setTitle(R.string.confirmation);
            builder.setMessage("Are you sure want end this ride");
            builder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With nothing left to pay, the ride is settled directly without asking the
                    // customer.
                    ride_end_process();
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }else{
            // A booking flagged "submitted" gets a dialog that offers to resend the request. An
            // unflagged booking, whether its flag is absent or holds another value, gets the same
            // yes/no confirmation before the request is sent.
            if (My.param.get("booking_id_" + BookingId) != null) {
                if (My.param.get("booking_id_" + BookingId).equals("submitted")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Payment.this);
                    builder.setTitle(R.string.confirmation);
                    builder.setMessage("Ride end process request sent to User. Please wait for the payment process.");
                    builder.setNegativeButton("Resend", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            send_confirmation_for_payment();
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(Payment.this);
                    builder.setTitle(R.string.confirmation);
                    builder.setMessage("Are you sure want end this ride");
                    builder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            send_confirmation_for_payment();
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }else{
                AlertDialog.Builder builder = new AlertDialog.Builder(Payment.this);
                builder.setTitle(R.string.confirmation);
                builder.setMessage("Are you sure want end this ride");
                builder.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        send_confirmation_for_payment();
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }
    /**
     * Sends the payment request through MyVolley.request with a fixed Request_Id, the booking id
     * and the displayed final amount. Only a response exactly equal to "success", with no
     * trimming, flags the booking and closes the screen once the driver presses OK. Any other
     * response is shown in an alert.
     */
    private void send_confirmation_for_payment(){
        final HashMap<String, String> param = new HashMap<String, String>() {{
            put("Request_Id", "854184");
            put("BookingID", BookingId);
            // The amount is read from the text view, so it is the two-decimal string written by
            // biling_details_bind, not a recalculated value.
            put("TotalAmount", txt_final_amt.getText().toString());
        }};
        MyVolley.request(Payment.this, param, true, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if(response.equals("success")){
                    txt_ride_end_message.setText("Ride end Process request sent to User. Please wait for the payment process.");
                    // This flag is what biling_details_bind and btn_end_ride_click later read to
                    // switch to the resend label and dialog.
                    My.param.put("booking_id_" + BookingId,"submitted");
                    AlertDialog.Builder builder = new AlertDialog.Builder(Payment.this);
                    builder.setTitle(R.string.information);
                    builder.setMessage("Request for ride end submitted.");
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    builder.create().show();
                }else{
                    My.alert(Payment.this,response);
                }
            }
        });
    }

    /**
     * Settles at once without the confirmation dialog that btn_end_ride_click shows.
     */
    public void Lin_pay(View view){
        ride_end_process();

    }
    /**
     * Posts the bill values as form parameters. Only a trimmed response of "true" sets the startup
     * page to "home", opens SuccessfulTranjection with the amount and driver name, and finishes
     * this screen. Any other reply just dismisses the progress dialog.
     */
    private void ride_end_process(){
        final ProgressDialog progressDialog=ProgressDialog.show(this,"Ending Ride","please wait...",false,false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, config.BILL_AMOUNT_PAY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressDialog.dismiss();
                        String success = response.trim();
                        if(success.equals("true")){
                            My.session("startup_page","home");
                            Intent intent = new Intent(Payment.this,SuccessfulTranjection.class);
                            intent.putExtra("totalamt",Final_amt);
                            intent.putExtra("drivername",DriverName);
                            startActivity(intent);
                            finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        Toast.makeText(Payment.this,error.toString(),Toast.LENGTH_SHORT).show();
                    }
                }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<>();
                map.put("cuserid",CUserId);
                map.put("bookingid",BookingId);
                map.put("amount_pay",Amount_pay);
                map.put("walletamt",WalletAmt);
                map.put("final_amt",Final_amt);
                map.put("paymettype","Online");
                map.put("drivermobileno",DriverMobileNo);
                map.put("custmobileno",CustomerMobileno);
                map.put("driverid",DriverId);
                return map;
            }
        };
        RequestQueue requestQueue = MyVolley.queue(this);
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }
    public void backbtn(View v) {
        finish();
    }

    /**
     * Adapter for the rate chart rows. The row list comes from My.DataAdapter and is set by
     * biling_details_bind through setRequestList.
     */
    public static class GridAdapter extends My.DataAdapter {
        private Activity context;

        public GridAdapter(Activity context){
            this.context = context;
        }
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if(view == null){
                LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                holder = new ViewHolder();
                view = vi.inflate(R.layout.rate_chart_template, null);
                holder.particular = (TextView) view.findViewById(R.id.txt_particular);
                holder.rate = (TextView) view.findViewById(R.id.rate);
                Typeface face = Typeface.createFromAsset(context.getAssets(), "Abel-Regular.ttf");
                holder.particular.setTypeface(face);
                holder.rate.setTypeface(face);

                view.setTag(holder);
            }else{
                holder = (ViewHolder) view.getTag();
            }

            // Each row shows the "Particular" and "Total" entries of its item's map.
            My.RequestList requestlist = getRequestList().get(position);

            holder.obj = requestlist;

            holder.particular.setText(requestlist.hasmap.get("Particular"));
            holder.rate.setText(requestlist.hasmap.get("Total"));

            return view;
        }

        static class ViewHolder {
            My.RequestList obj;
            TextView txt_name;
            TextView particular;
            TextView rate;
        }
    }
}
