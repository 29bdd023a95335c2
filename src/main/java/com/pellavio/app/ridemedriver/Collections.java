/*
 * Shows a driver's collection history. On start it reads the stored driver id, shows a blocking
 * progress dialog and calls the web method on a worker thread with a fixed request id and that
 * driver id. A reply starting with "success" is split on "#param#" into a total and a JSON row
 * list, which the UI thread binds through GridAdapter and the balance text. Any other reply is
 * shown in an alert, and the finally block closes the dialog once the worker ends.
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

public class Collections extends AppCompatActivity {
    TextView txt_wallet_balance;
    ListView lst_view;
    String DriverId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        lst_view = (ListView) findViewById(R.id.listview);
        txt_wallet_balance = (TextView) findViewById(R.id.txt_wallet_balance);
        // Falls back to an empty string when no driver id is stored, and that empty value is still
        // sent in the request.
        DriverId = getSharedPreferences("driverdetails", MODE_PRIVATE).getString("driverid", "");
        fetch_wallet_details();
    }

    private void fetch_wallet_details() {
        final ProgressDialog prog = ProgressDialog.show(this, "", "please wait...", false, false);
        final HashMap param = new HashMap();
        // One-element array so the reply can be read inside the later anonymous Runnables, which
        // may only capture final locals.
        final String[] status = new String[1];
        final Activity act = this;
        param.put("Request_Id", "854183");
        param.put("DriverId", DriverId);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    status[0] = My.webMathod(param);
                    if (status[0].startsWith("success")) {
                        // Example: "success#param#1200#param#[...]" gives total "1200" and rows
                        // "[...]"; a reply with fewer than three parts throws here.
                        final String parts[] = status[0].split("#param#");
                        final String total = parts[1], rows = parts[2];
                        // Views may only be touched on the UI thread, so adapter creation and text
                        // updates are posted there.
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GridAdapter lst = new GridAdapter(act);
                                lst.setRequestList(My.jsontoList(rows));
                                lst_view.setAdapter(lst);
                                txt_wallet_balance.setText("Total Collection : RS " + total);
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
                    // Errors are only printed; the user sees no message, just the dialog closing.
                    e.printStackTrace();
                } finally {
                    // Runs after success, failure or exception, so the dialog does not stay open
                    // once the worker ends.
                    prog.dismiss();
                }
            }
        });
        thread.start();
    }

    /**
     * Binds each row's Description, Date, Deducted and Deposited values, reusing recycled row
     * views through a ViewHolder kept in the view tag.
     */
    class GridAdapter extends My.DataAdapter {
        private Activity context;

        public GridAdapter(Activity context) {
            this.context = context;

        }

        class ViewHolder {
            public TextView txt_description;
            public TextView txt_date;
            public TextView txt_deduct;
            public TextView txt_deposit;
            My.RequestList obj;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                holder = new ViewHolder();
                convertView = vi.inflate(R.layout.template_collection, null);

                holder.txt_description = (TextView) convertView.findViewById(R.id.txt_description);
                holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
                holder.txt_deduct = (TextView) convertView.findViewById(R.id.txt_deduct);
                holder.txt_deposit = (TextView) convertView.findViewById(R.id.txt_deposit);
                // The font is loaded only when a new row view is inflated, not on each rebind.
                Typeface type = Typeface.createFromAsset(context.getAssets(), "Abel-Regular.ttf");
                holder.txt_description.setTypeface(type);
                holder.txt_date.setTypeface(type);
                holder.txt_deduct.setTypeface(type);
                holder.txt_deposit.setTypeface(type);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            My.RequestList obj = getRequestList().get(position);
            holder.obj = obj;
            holder.txt_description.setText(obj.hasmap.get("Description"));
            holder.txt_date.setText(obj.hasmap.get("Date"));
            holder.txt_deduct.setText(obj.hasmap.get("Deducted"));
            holder.txt_deposit.setText(obj.hasmap.get("Deposited"));
            // Only one amount is shown per row: a Deposited value of "0" shows the deducted amount
            // and hides the deposit, while "250" does the reverse. Both branches set both
            // visibilities because recycled views keep the previous row's state.
            if (My.toDouble(obj.hasmap.get("Deposited")) == 0) {
                holder.txt_deduct.setVisibility(View.VISIBLE);
                holder.txt_deposit.setVisibility(View.GONE);

            } else {
                holder.txt_deduct.setVisibility(View.GONE);
                holder.txt_deposit.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    public void finish_click(View vw) {
        finish();
    }
}
