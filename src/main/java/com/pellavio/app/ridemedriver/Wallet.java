/*
 * Shows the driver's wallet. onCreateView reads the driver id and name from the "driverdetails"
 * preferences, sets up the header, then calls fetch_wallet_details. That method calls My.webMathod
 * on a worker thread, splits a "success" reply into a balance and a set of rows, and passes both
 * to the UI thread, which fills the ListView through GridAdapter. GridAdapter labels each row as
 * earned or withdrawn. On a tap it opens a breakdown dialog built either from the row itself or
 * from a second MyVolley request keyed by BookingId, and ChartAdapter draws that breakdown with an
 * added total row.
 */
package com.pellavio.app.ridemedriver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.pellavio.app.ridemedriver.utils.MyVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Wallet extends Fragment {

    String DriverId,DriverName,DriverMobileNo;
    ListView lst_view;
    TextView txt_wallet_balance;
    private TextView txtname;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.activity_wallet, container, false);


        ImageView open_menu_icon=(ImageView)view.findViewById(R.id.iv_rideme_logo);
        open_menu_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Status.open_menu(view);
            }
        });

        // Missing keys fall back to "", so with no stored name the header reads "Welcome " with
        // nothing after it.
        SharedPreferences shred =getActivity().getSharedPreferences("driverdetails",Context.MODE_PRIVATE);
        DriverId=shred.getString("driverid","");
        DriverName=shred.getString("name","");
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Abel-Regular.ttf");
        txtname=(TextView)view.findViewById(R.id.user_name);
        txtname.setText("Welcome "+DriverName);
        txtname.setTypeface(font);
        lst_view=(ListView)view.findViewById(R.id.listview);

        txt_wallet_balance=(TextView)view.findViewById(R.id.txt_wallet_balance);
        // Called last, after lst_view and txt_wallet_balance are assigned, because the UI-thread
        // callback writes to both.
        fetch_wallet_details();
        return view;
    }

    public void fetch_wallet_details(){

        // Kept in a one-element array so the anonymous Runnable can reach it. The dialog is shown
        // as not cancelable, so it stays up until the finally block dismisses it.
        final ProgressDialog[] prog = {ProgressDialog.show(getContext(), "", "please wait...", false, false)};
        final HashMap param = new HashMap();
        // The Activity is taken once on the calling thread, and the worker and its UI callbacks
        // use act instead of calling getActivity() again.
        final Activity act=getActivity();
        // A one-element array lets the inner Runnables read the reply after the worker stores it.
        final String[] status = new String[1];
        param.put("Request_Id", "854183A");
        param.put("DriverId",getActivity().getSharedPreferences("driverdetails",Context.MODE_PRIVATE).getString("driverid", ""));
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The reply is produced inside this worker thread and used right away, so
                    // everything after it waits for My.webMathod to return.
                    final String result= My.webMathod(param);
                    status[0] = result;
                    if (result.startsWith("success"))
                    {
                        // Example: "success#param#250#param#rows" gives str[1]="250" for the
                        // balance and str[2] for the rows. A success reply with fewer than three
                        // fields throws ArrayIndexOutOfBoundsException, and the catch below
                        // handles it.
                        final String[] str = result.split("#param#");
                        final String balance = str[1], rows = str[2];

                        // The adapter and the balance text are set on the UI thread, because
                        // Android views may only be changed there.
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GridAdapter adapter=new GridAdapter(act);
                                ArrayList<My.RequestList> requestLists = My.jsontoList(rows);
                                adapter.setRequestList(requestLists);
                                lst_view.setAdapter(adapter);
                                txt_wallet_balance.setText("Wallet Balance:RS "+balance);
                            }
                        });


                    }
                    else {
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Any reply that does not start with "success" is shown word for
                                // word in an alert.
                                My.alert(act,status[0]);
                            }
                        });
                    }
                }
                catch (Exception ex)
                {
                    // Exceptions, including a NullPointerException when result is null, are only
                    // printed, and no alert is shown.
                    ex.printStackTrace();
                }
                finally {
                    // Runs after success, failure and exception alike, so the progress dialog is
                    // dismissed once the worker ends.
                    prog[0].dismiss();
                }
            }
        })).start();
    }

    /**
     * Binds each wallet transaction row and turns a tap on it into a breakdown dialog. It relies
     * on the keys Description, Date, Deducted, Deposited and BookingId in each row's hasmap.
     */
    class GridAdapter extends My.DataAdapter{

        private Activity context;

        public GridAdapter(Activity context) {
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder=null;
            // Inflates the row and looks up its views only when no view is being reused. A reused
            // view brings back its ViewHolder through the tag set below.
            if(convertView==null)
            {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.template_wellate, null);
                holder.txt_description = (TextView) convertView.findViewById(R.id.txt_description);
                holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
                holder.txt_type = (TextView) convertView.findViewById(R.id.txt_type);
                holder.txt_deduct = (TextView) convertView.findViewById(R.id.txt_deduct);
                holder.txt_deposit = (TextView) convertView.findViewById(R.id.txt_deposit);

                Typeface font = Typeface.createFromAsset(context.getAssets(), "Abel-Regular.ttf");
                holder.txt_type.setTypeface(font);
                holder.txt_description.setTypeface(font);
                holder.txt_date.setTypeface(font);
                holder.txt_deduct.setTypeface(font);
                holder.txt_deposit.setTypeface(font);
                convertView.setTag(holder);
            }
            else
            holder = (ViewHolder) convertView.getTag();

            final My.RequestList obj = this.getRequestList().get(position);
            holder.obj = obj;

            holder.txt_description.setText(obj.hasmap.get("Description"));
            holder.txt_date.setText(obj.hasmap.get("Date"));
            // Both amounts are set on every row, and the check below decides which one is visible.
            holder.txt_deduct.setText(getString(R.string.rs)+" "+obj.hasmap.get("Deducted"));
            holder.txt_deposit.setText(getString(R.string.rs)+" "+obj.hasmap.get("Deposited"));

            // A row whose Deposited value converts to 0 counts as a withdrawal. For example,
            // Deposited "0" with Deducted "50" shows a red "Withdrawn" label and the deducted
            // amount, and any other value shows a green "Earned" label with the deposit. Each
            // branch sets both visibilities, the text and the background, so a reused view keeps
            // nothing from its previous row.
            if(My.toDouble(obj.hasmap.get("Deposited"))==0)
            {
                holder.txt_deduct.setVisibility(View.VISIBLE);
                holder.txt_deposit.setVisibility(View.GONE);

                holder.txt_type.setText("Withdrawn");
                holder.txt_type.setBackgroundResource(R.color.red);
            }
            else {
                holder.txt_deduct.setVisibility(View.GONE);
                holder.txt_deposit.setVisibility(View.VISIBLE);
                holder.txt_type.setText("Earned");
                holder.txt_type.setBackgroundResource(R.color.green);
            }

            // A new listener is attached on each bind and captures this row's obj, so a reused
            // view opens the breakdown for the row it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When Deducted is above 0 the breakdown is built from the row alone.
                    // Otherwise it is fetched from the server by BookingId.
                    if(My.toDouble(obj.hasmap.get("Deducted"))>0)
                    open_rate_chart(obj);
                    else
                    {
                        final HashMap param = new HashMap();
                        param.put("Request_Id", "854183A1");
                        param.put("BookingId",obj.hasmap.get("BookingId"));

                        MyVolley.request(context, param, true, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Only a reply starting with "success" opens the dialog. Any other
                                // reply leaves the tap with no visible result here.
                                if(response.startsWith("success")) {
                                    String[] para = response.split("#param#");
                                    open_rate_chart(para);
                                }
                            }
                        });


                    }
                }
            });
            return convertView;
        }

        /**
         * Opens a dialog that lists the rows decoded from param[1], the second "#param#" field of
         * the reply, with their Total values added up into a closing row.
         */
        private void open_rate_chart(String[] param){
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.context);

            // Get the layout inflater
            LayoutInflater inflater = this.context.getLayoutInflater();

            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            View view=inflater.inflate(R.layout.template_rate_chart, null);
            alertDialog.setView(view);
            final AlertDialog alert = alertDialog.create();
            alert.setCanceledOnTouchOutside(false);
            ImageView img_close=(ImageView)view.findViewById(R.id.close);

            Typeface font = Typeface.createFromAsset(this.context.getAssets(), "Abel-Regular.ttf");

            TextView txt_rate=(TextView)view.findViewById(R.id.rate);
            txt_rate.setTypeface(font);

            TextView notes=(TextView)view.findViewById(R.id.txt_notes);

            TextView txt_rate_amt=(TextView)view.findViewById(R.id.rate);
            notes.setTypeface(font);


            txt_rate_amt.setText("Wallet Details");

            ExpandableHeightListView grd_rate_chart=(ExpandableHeightListView)view.findViewById(R.id.grd_view);
            grd_rate_chart.setExpanded(true);
            ChartAdapter chartAdapter=new ChartAdapter(this.context);
            ArrayList<My.RequestList> requestLists=My.jsontoList(param[1]);

            double total=0;
            for (My.RequestList obj:requestLists)
            {
                // Example: rows with Total "40" and "12.5" add up to 52.5, which is appended below
                // as "52.50".
                total+=My.toDouble(obj.hasmap.get("Total"));
            }
            // A sum of zero or less, including an empty row list, adds no Total row.
            if(total>0)
            {
                Map<String,String> hasmap=new HashMap<String,String>();
                hasmap.put("Particular","Total");
                hasmap.put("Total",String.format("%.2f",total));
                requestLists.add(new My.RequestList(hasmap));
            }



            chartAdapter.setRequestList(requestLists);
            grd_rate_chart.setAdapter(chartAdapter);



            // The close icon is the on-screen way out, because touches outside the dialog do not
            // dismiss it.
            img_close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    alert.dismiss();

                }
            });

            alert.show();
        }

        /**
         * Builds the breakdown from one transaction with no server call. Its Description is paired
         * with its Deducted amount, and a Total row repeats that amount when it is above zero.
         */
        private void open_rate_chart(My.RequestList obj){
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.context);

            // Get the layout inflater
            LayoutInflater inflater = this.context.getLayoutInflater();

            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            View view=inflater.inflate(R.layout.template_rate_chart, null);
            alertDialog.setView(view);
            final AlertDialog alert = alertDialog.create();
            alert.setCanceledOnTouchOutside(false);
            ImageView img_close=(ImageView)view.findViewById(R.id.close);

            Typeface font = Typeface.createFromAsset(this.context.getAssets(), "Abel-Regular.ttf");

            TextView txt_rate=(TextView)view.findViewById(R.id.rate);
            txt_rate.setTypeface(font);

            TextView notes=(TextView)view.findViewById(R.id.txt_notes);

            TextView txt_rate_amt=(TextView)view.findViewById(R.id.rate);
            notes.setTypeface(font);


            txt_rate_amt.setText("Wallet Details");

            ExpandableHeightListView grd_rate_chart=(ExpandableHeightListView)view.findViewById(R.id.grd_view);
            grd_rate_chart.setExpanded(true);
            ChartAdapter chartAdapter=new ChartAdapter(this.context);

            // Example: Deducted "30" converts to 30.0, and both rows then show "30.00".
            double total=My.toDouble(obj.hasmap.get("Deducted"));
            ArrayList<My.RequestList> requestLists=new ArrayList<My.RequestList>();


                Map<String,String> hasmap=new HashMap<String,String>();
                hasmap.put("Particular",obj.hasmap.get("Description"));
                hasmap.put("Total",String.format("%.2f",total));
                requestLists.add(new My.RequestList(hasmap));

            // From the tap handler this method runs only when Deducted is above 0, so on that path
            // the Total row is added.
            if(total>0)
            {
                hasmap=new HashMap<String,String>();
                hasmap.put("Particular","Total");
                hasmap.put("Total",String.format("%.2f",total));
                requestLists.add(new My.RequestList(hasmap));
            }



            chartAdapter.setRequestList(requestLists);
            grd_rate_chart.setAdapter(chartAdapter);



            img_close.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    alert.dismiss();

                }
            });

            alert.show();
        }


        /**
         * Holds the looked-up row views and is stored as each inflated row's tag. obj is the row
         * bound last.
         */
        class ViewHolder {
            My.RequestList obj;
            TextView txt_description;
            TextView txt_date;
            TextView txt_type;
            TextView txt_deduct;
            TextView txt_deposit;

        }
    }

    /**
     * Draws the breakdown rows that both open_rate_chart methods build, each holding a
     * "Particular" label and a "Total" amount, into the template_sample_rate_chart layout.
     */
    class ChartAdapter extends My.DataAdapter{

        private Activity context;

        public ChartAdapter(Activity context) {
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // As in GridAdapter, views are inflated and looked up only when no view is being
            // reused, and the holder travels in the view's tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.template_sample_rate_chart, null);
                holder.sl = (TextView) convertView.findViewById(R.id.sl);
                holder.particular= (TextView) convertView.findViewById(R.id.particular);
                holder.rate= (TextView) convertView.findViewById(R.id.rate);


                Typeface font = Typeface.createFromAsset(context.getAssets(), "Abel-Regular.ttf");
                holder.sl.setTypeface(font);
                holder.particular.setTypeface(font);

                holder.rate.setTypeface(font);


                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            My.RequestList requestList = this.getRequestList().get(position);
            holder.obj = requestList;


            // The sl column is cleared on every bind, so no row shows a serial number, whether the
            // view is new or reused.
            holder.sl.setText("");
            holder.particular.setText(requestList.hasmap.get("Particular"));
            // Total is shown as stored. Rows built by the open_rate_chart methods hold two-decimal
            // strings, while rows decoded from the server reply show their Total as received.
            holder.rate.setText(requestList.hasmap.get("Total"));


            return convertView;
        }

        /**
         * Holds the three looked-up column views of a breakdown row, stored as the row's tag.
         */
        class ViewHolder {
            My.RequestList obj;
            private TextView sl,particular,rate;
            private TextView txt_name;


        }
    }

}
