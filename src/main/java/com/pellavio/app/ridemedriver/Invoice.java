/*
 * Invoice screen for one booking. Header texts come straight from Intent extras. The line items
 * come from a JSON list that bind_invoice either takes from the session cache or fetches once over
 * the web method and then caches. The fetch runs on a worker thread behind a spinner dialog and
 * posts either list binding or an error alert back to the UI thread. GridAdapter turns each JSON
 * row into a line showing its Particular and Total values.
 */
package com.pellavio.app.ridemedriver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

public class Invoice extends AppCompatActivity {
    TextView txt_booking_id;
    TextView txt_payment_type;
    TextView txt_date;
    TextView txt_ridedetails;
    TextView txt_ride_type;
    /**
     * Filled from the "WalletAdjustment" extra; null when that extra is absent.
     */
    String wallet = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        String booking_id = getIntent().getStringExtra("bookingid");
        txt_booking_id = (TextView) findViewById(R.id.txt_booking_id);
        txt_payment_type = (TextView) findViewById(R.id.txt_payment_type);
        txt_date = (TextView) findViewById(R.id.txt_date);
        txt_ridedetails = (TextView) findViewById(R.id.txt_ridedetails);
        txt_ride_type = (TextView) findViewById(R.id.txt_ride_type);

        // A missing extra is concatenated as "null"; for example, no "date" extra shows "Date :
        // null".
        txt_booking_id.setText("Invoice No : " + booking_id);
        txt_date.setText("Date : " + getIntent().getStringExtra("date"));
        txt_payment_type.setText("Payment Type : " + getIntent().getStringExtra("payment_type"));
        txt_ridedetails.setText("Ride Details : " + getIntent().getStringExtra("remark"));
        TextView txt_details = (TextView) findViewById(R.id.txt_details);
        txt_details.setText("Ride Start @ " + getIntent().getStringExtra("start_time") + "\nRide End @ " + getIntent().getStringExtra("end_time"));
        // Shown without a label prefix, unlike the header lines above.
        txt_ride_type.setText(getIntent().getStringExtra("RideType"));
        wallet = getIntent().getStringExtra("WalletAdjustment");
        bind_invoice(booking_id);
    }

    private void bind_invoice(final String booking_id) {
        // invoice rows are cached in the session per booking
        if (!My.session("invoice_data" + booking_id).equals("")) {
            ListView lst_view = (ListView) findViewById(R.id.lst_view);
            GridAdapter lst = new GridAdapter(this);
            lst.setRequestList(My.jsontoList(My.session("invoice_data" + booking_id)));
            lst_view.setAdapter(lst);
        } else {

            // Spinner that ignores touches outside it; it is dismissed in the worker's finally
            // block.
            final ProgressDialog prog = new ProgressDialog(this);
            prog.setMessage(getString(R.string.please_wait));
            final String[] status = new String[1];
            prog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            prog.setIndeterminate(true);
            prog.setCanceledOnTouchOutside(false);
            prog.show();
            final Invoice context = this;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Without connectivity nothing is requested and no message is shown; the
                        // dialog simply closes and the list stays empty.
                        if (My.isInternetAvailable()) {
                            HashMap<String, Object> param = new HashMap<String, Object>();
                            param.put("Request_Id", "854181");
                            param.put("booking_id", booking_id);
                            status[0] = My.webMathod(param);
                            if (status[0].startsWith("success")) {
                                // Only a reply starting with "success" reaches this split, and
                                // parts[1] holds its JSON row list.
                                String[] parts = status[0].split("#param#");
                                // Cached before binding, so opening the same invoice again later
                                // in the session takes the cached branch above.
                                My.session("invoice_data" + booking_id, parts[1]);
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ListView lst_view = (ListView) findViewById(R.id.lst_view);
                                        GridAdapter lst = new GridAdapter(context);
                                        // Reads back from the session instead of using parts
                                        // directly, keeping the cached and displayed data
                                        // identical.
                                        lst.setRequestList(My.jsontoList(My.session("invoice_data" + booking_id)));
                                        lst_view.setAdapter(lst);
                                    }
                                });

                            } else {
                                // A non-success reply is shown in full as the alert text and is
                                // not cached, so the next open asks the server again.
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        My.alert(context, status[0]);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions, such as a success reply with no second part, are only
                        // printed.
                        e.printStackTrace();
                    } finally {
                        prog.dismiss();
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * Static, so it keeps no hidden reference to an Invoice; the Activity it needs for inflating
     * and reading assets is passed in explicitly.
     */
    static class GridAdapter extends My.DataAdapter {
        private Activity context;

        public GridAdapter(Activity context) {
            this.context = context;

        }

        static class ViewHolder {
            public TextView particular;
            public TextView rate;
            public TextView txt_name;
            My.RequestList obj;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                holder = new ViewHolder();
                convertView = vi.inflate(R.layout.invoice_template, null);
                holder.particular = (TextView) convertView.findViewById(R.id.txt_particular);
                holder.rate = (TextView) convertView.findViewById(R.id.rate);
                // Loaded only for newly inflated rows; recycled rows keep the font already set.
                Typeface type = Typeface.createFromAsset(context.getAssets(), "Abel-Regular.ttf");
                holder.particular.setTypeface(type);
                holder.rate.setTypeface(type);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            My.RequestList obj = getRequestList().get(position);
            holder.obj = obj;
            // Each row shows its Particular text, with its Total value as the rate.
            holder.particular.setText(obj.hasmap.get("Particular"));
            holder.rate.setText(obj.hasmap.get("Total"));
            return convertView;
        }
    }
}
