/*
 * Binds ride records to the same ride-history card layout, adding the actual start time, the
 * booked-for value read from the model's map, and a cash-collection code panel that shows only
 * when a code is present. Each ViewHolder caches its child views and applies the Abel font, and
 * onBindViewHolder resets colours and visibility on every bind because holders are reused. Taps
 * reach the listener set through setClickListner, along with the adapter position. A private
 * method builds a rate-chart dialog whose rows come from a JSON string via My.jsontoList and are
 * drawn by the nested GridAdapter. The context is an Activity because that dialog needs its layout
 * inflater.
 */
package com.pellavio.app.ridemedriver.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.pellavio.app.ridemedriver.ExpandableHeightListView;
import com.pellavio.app.ridemedriver.My;
import com.pellavio.app.ridemedriver.R;
import com.pellavio.app.ridemedriver.model.RideHistoryModel;
import com.pellavio.app.ridemedriver.utils.ItemClickListner;
import com.santalu.ticketview.TicketView;

import java.util.List;

public class OngoingModelAdapter extends RecyclerView.Adapter<OngoingModelAdapter.ViewHolder> {




    /**
     * Stored by reference; its size is the item count, and binding indexes it by position, so
     * changes need an adapter notify.
     */
    List<RideHistoryModel> modelList;

    /**
     * Must be an Activity because open_rate_chart calls getLayoutInflater on it; each holder also
     * loads the font through it.
     */
    Activity context;
    ImageLoader imageLoader;
    ProgressDialog pDialog;
    /**
     * Null until setClickListner runs, and while null, taps on cards do nothing.
     */
    ItemClickListner it;

    public OngoingModelAdapter(List<RideHistoryModel> modelList, Activity context){

        super();

        this.modelList = modelList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_ride_history, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        /**
         * Runs before the constructor body, so the typeface is loaded from assets before any view
         * is styled, once per holder.
         */
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Abel-Regular.ttf");

        ImageView img_car;
        private TextView txt_ride_ype;
        private TextView txt_round_trip;
        private TextView txt_bookedfor;
        private TextView txt_estimated_amt;
        private TextView txt_distance;
        private TextView txtridedate;
        private TextView txt_time;
        private TextView txt_paid;
        private TextView txtrideid;
        private TextView txt_ride_status;
        private TextView txtbooked;
        private TextView txtstarttime;
        private TextView txt_estimated_bill;
        private TextView txt_pickupLocation;
        private TextView txt_droplocation;
        private RatingBar ratingBar;
        private TextView txt_givefeedback;

        private LinearLayout pnl_distance;
        private LinearLayout lineDropLocation;
        private TextView txt_cash_collect_otp;
        private TextView cash_collect_otp;
        TicketView cash_collect_view;
        /**
         * Caches the card's child views, including the rating bar, the feedback text and the
         * cash-code ticket; every id used below must exist in template_ride_history, or the
         * setTypeface calls throw on a null view.
         */
        public ViewHolder(View view) {

            super(view);
            this.cash_collect_otp = (TextView) view.findViewById(R.id.cash_collect_otp);
            this.txt_cash_collect_otp = (TextView) view.findViewById(R.id.txt_cash_collect_otp);
            this.cash_collect_view = (TicketView) view.findViewById(R.id.cash_collect_view);
            this.txt_ride_ype = (TextView) view.findViewById(R.id.txt_ride_ype);
            this.txt_bookedfor = (TextView) view.findViewById(R.id.txt_bookedfor);
            this.txt_distance = (TextView) view.findViewById(R.id.txt_distance);
            this.txtridedate = (TextView) view.findViewById(R.id.txt_date);
            this.txt_time = (TextView) view.findViewById(R.id.txt_time);
            this.txt_paid = (TextView) view.findViewById(R.id.txt_paid);
            this.pnl_distance = (LinearLayout) view.findViewById(R.id.pnl_distance);

            img_car = (ImageView)view.findViewById(R.id.img_car);

            this.txtrideid = (TextView) view.findViewById(R.id.txt_rideid);
            this.txt_ride_status = (TextView) view.findViewById(R.id.ride_status);
            this.txtbooked = (TextView) view.findViewById(R.id.booked);
            this.txtstarttime = (TextView) view.findViewById(R.id.txt_start);
            this.txt_estimated_bill = (TextView) view.findViewById(R.id.txt_ride_fire);
            this.txt_pickupLocation = (TextView) view.findViewById(R.id.txt_pickuplocation);
            this.txt_droplocation = (TextView) view.findViewById(R.id.txt_droplocation);

            lineDropLocation = (LinearLayout) view.findViewById(R.id.line_droplocation);
            this.txt_round_trip = (TextView) view.findViewById(R.id.txt_round_trip);

            ratingBar = (RatingBar) view.findViewById(R.id.simpleRatingBar);
            this.txt_givefeedback = (TextView) view.findViewById(R.id.txt_givefeedback);
            view.setTag(view);
            // The whole card is the click target and forwards to onClick below.
            view.setOnClickListener(this);

            txt_ride_ype.setTypeface(typeface);
            txt_bookedfor.setTypeface(typeface);
            txt_distance.setTypeface(typeface);
            txtridedate.setTypeface(typeface);
            txt_time.setTypeface(typeface);
            txt_paid.setTypeface(typeface);

            TextView textView;

            // Label views not kept as fields still get the font; ids already cached above are
            // fetched again, which only reapplies the same typeface.
            textView = (TextView)view.findViewById(R.id.ride);
            textView.setTypeface(typeface);

            textView = (TextView)view.findViewById(R.id.txt_rideid);
            textView.setTypeface(typeface);

            textView = (TextView)view.findViewById(R.id.booked);
            textView.setTypeface(typeface);

            textView = (TextView)view.findViewById(R.id.txt_date);
            textView.setTypeface(typeface);

            textView = (TextView)view.findViewById(R.id.txt_start);
            textView.setTypeface(typeface);


            textView = (TextView)view.findViewById(R.id.txt_ride_fire);
            textView.setTypeface(typeface);


            textView = (TextView)view.findViewById(R.id.txt_pickuplocation);
            textView.setTypeface(typeface);


            textView = (TextView)view.findViewById(R.id.txt_droplocation);
            textView.setTypeface(typeface);

            textView = (TextView)view.findViewById(R.id.txt_givefeedback);
            textView.setTypeface(typeface);


            textView = (TextView)view.findViewById(R.id.start);
            textView.setTypeface(typeface);

            textView = (TextView)view.findViewById(R.id.txt_round_trip);
            textView.setTypeface(typeface);


        }

        @Override
        public void onClick(View view) {

            if(it!=null){
                it.onClick(view,getAdapterPosition());
            }

        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Every varying view is set on each bind, because a recycled holder still shows its
        // previous row.
        RideHistoryModel model =  modelList.get(position);

        holder.txtrideid.setText(model.getRideId());
        // Show the booking date and time on separate lines
        String date = model.getBookedat();
        // The booked-at text must contain a space, or indexOf gives -1 and substring(0, -1)
        // throws; "D T" shows as "D" over "T", split at the first space only.
        int space = date.indexOf(' ');
        holder.txtridedate.setText(date.substring(0,space) + "\n" + date.substring(space+1));
        // The model's map must hold "ActualRideStrartTime" with a non-null value, or toString
        // throws. The text shows the estimated start, a blank line, then the actual start, each
        // under its own heading.
        holder.txtstarttime.setText("Estd. Start Time : \n" + model.getStartat() + "\n\nRide Start @ : \n" + model.getMap().get("ActualRideStrartTime").toString());
        // Concatenation hands setText the amount as text.
        holder.txt_estimated_bill.setText(model.getNET_AMOUNT() + "");
        holder.txt_pickupLocation.setText(model.getPickupLocation());
        holder.txt_droplocation.setText(model.getDropLocation());
        // Default label from the server; codes 1, 2, 5, 7 and 0 below replace it with fixed
        // wording.
        holder.txt_ride_status.setText(model.getRideStatus());

        // Any other vehicle keeps the image already on the holder, and a null vehicle throws.
        if(model.getVehicle().equals("SUV")){
            holder.img_car.setImageResource(R.drawable.suv);
        }
        else if(model.getVehicle().equals("SEDAN")){
            holder.img_car.setImageResource(R.drawable.sedan);
        }
        else if(model.getVehicle().equals("HATCHBACK")){
            holder.img_car.setImageResource(R.drawable.hatch_back);
        }
        else if(model.getVehicle().equals("OTHER")){
            holder.img_car.setImageResource(R.drawable.other_cars);
        }

        // The code view shows only for a non-empty code; otherwise it is hidden, so a recycled
        // holder never shows the earlier row's code.
        if (model.getCash_collect_otp() != null && !model.getCash_collect_otp().equals("")) {
            holder.cash_collect_view.setVisibility(View.VISIBLE);
            holder.txt_cash_collect_otp.setText(model.getCash_collect_otp());
        } else {
            holder.cash_collect_view.setVisibility(View.GONE);
        }

        holder.txt_droplocation.setText(model.getDropLocation());
        // Read from the model's map like the start time, so a missing "ActualRide" entry throws
        // here.
        holder.txt_bookedfor.setText(model.getMap().get("ActualRide").toString());
        holder.txt_distance.setText(model.getDistance());
        holder.txt_ride_ype.setText(model.getRideType());

        holder.txt_paid.setText(model.getPaymentStatus());



        // The label starts from the layout's colours, since a recycled holder keeps the last ones.
        holder.txt_ride_status.setBackgroundResource(R.color.colorAccent);
        holder.txt_ride_status.setTextColor(Color.parseColor("#212121"));
        // Codes 6 and 7 only change colours here; 7 gets "Completed" in the chain below, while 6
        // keeps the server text, white on red.
        if(model.getIsDriverAccept().equals("6")){
            holder.txt_ride_status.setBackgroundColor(Color.RED);
            holder.txt_ride_status.setTextColor(Color.WHITE);
        }
        else if(model.getIsDriverAccept().equals("7")){
            holder.txt_ride_status.setBackgroundColor(Color.parseColor("#FF00752D"));
            holder.txt_ride_status.setTextColor(Color.WHITE);
        }

        // Unmatched status values keep the layout's colours. A null status throws.
        if(model.getIsDriverAccept().equals("1")){
            holder.txt_ride_status.setBackgroundColor(Color.YELLOW);
            holder.txt_ride_status.setTextColor(Color.BLACK);
            holder.txt_ride_status.setText("Upcoming");
        }
        else if(model.getIsDriverAccept().equals("2")){
            holder.txt_ride_status.setBackgroundColor(Color.RED);
            holder.txt_ride_status.setTextColor(Color.WHITE);
            holder.txt_ride_status.setText("Canceled");
        }
        else if(model.getIsDriverAccept().equals("5")){
            holder.txt_ride_status.setBackgroundColor(Color.parseColor("#FF00752D"));
            holder.txt_ride_status.setTextColor(Color.WHITE);
            holder.txt_ride_status.setText("Ongoing");
        }

        else if(model.getIsDriverAccept().equals("7")){
            holder.txt_ride_status.setBackgroundColor(Color.parseColor("#FF00752D"));
            holder.txt_ride_status.setTextColor(Color.WHITE);
            holder.txt_ride_status.setText("Completed");
        }
        else if(model.getIsDriverAccept().equals("0")){
            holder.txt_ride_status.setBackgroundColor(Color.parseColor("#FF00752D"));
            holder.txt_ride_status.setTextColor(Color.WHITE);
            holder.txt_ride_status.setText("New Ride Assigned");
        }

        // 0 means one way and shows the distance panel and drop row; any other value hides them
        // and reads Round Trip. Both branches set visibility so recycled holders stay consistent.
        if (model.getIsRoundTrip() == 0) {
            holder.pnl_distance.setVisibility(View.VISIBLE);
            holder.lineDropLocation.setVisibility(View.VISIBLE);
            holder.txt_round_trip.setText("One Way");
        } else {
            holder.lineDropLocation.setVisibility(View.GONE);
            holder.pnl_distance.setVisibility(View.GONE);
            holder.txt_round_trip.setText("Round Trip");
        }

    }

    /**
     * Builds and shows a modal chart that cannot be dismissed by touching outside; it closes only
     * through the close icon. v_id "2" gets a single note, and any other id gets two notes.
     * vehicle_json supplies the rows, and a null v_id throws on equals.
     */
    private void open_rate_chart(String v_id, String vehicle_json) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = context.getLayoutInflater().inflate(R.layout.template_rate_chart,null);
        builder.setView(view);
        // alert is final so the close listener below can dismiss this same dialog.
        final AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);



        ImageView close = (ImageView) view.findViewById(R.id.close);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Abel-Regular.ttf");

        TextView txt = (TextView)view.findViewById(R.id.rate);
        txt.setTypeface(typeface);

        txt = (TextView)view.findViewById(R.id.txt_notes);
        txt.setTypeface(typeface);
        if (v_id.equals("2")) {
            txt.setText("* Driver Fix charge extra.");
        } else{
            txt.setText("* Ride fare will change according to Slot.\n* Driver Fix charge extra.");
        }

        ExpandableHeightListView gridView = (ExpandableHeightListView) view.findViewById(R.id.grd_view);
        // Expanded mode is set before the adapter so the list takes its full height inside the
        // dialog.
        gridView.setExpanded(true);

        GridAdapter dataAdaptere = new GridAdapter(context);

        // The JSON is turned into rows before the adapter is attached, so the first layout already
        // has the data.
        dataAdaptere.setRequestList(My.jsontoList(vehicle_json));

        gridView.setAdapter(dataAdaptere);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });

        alert.show();

    }

    /**
     * List adapter for the chart rows, reusing row views through the classic tag-held holder; rows
     * come from getRequestList on My.DataAdapter.
     */
    public static class GridAdapter extends My.DataAdapter {
        private Activity context;
        public GridAdapter(Activity context) {
            this.context = context;
        }


        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A fresh row is inflated and styled once, and its holder is stored in the view's tag;
            // a reused row just takes its holder back from the tag.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                holder = new ViewHolder();
                view  = inflater.inflate(R.layout.template_sample_rate_chart, null);
                holder.sl = (TextView) view.findViewById(R.id.sl);
                holder.particular = (TextView) view.findViewById(R.id.particular);
                holder.rate = (TextView) view.findViewById(R.id.rate);

                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Abel-Regular.ttf");
                holder.sl.setTypeface(typeface);
                holder.particular.setTypeface(typeface);
                holder.rate.setTypeface(typeface);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The cast requires every entry in the request list to be a My.RequestList, or it
            // throws.
            My.RequestList requestList = (My.RequestList) getRequestList()
                    .get(position);

            holder.obj = requestList;
            // Rows are numbered from one, so position 0 shows "1. ".
            holder.sl.setText((position+1)+". ");
            // Description and Rate come from the row's map, so a missing key yields a null value
            // for the text view.
            holder.particular.setText(requestList.hasmap.get("Description"));
            holder.rate.setText(requestList.hasmap.get("Rate"));

            return view;
        }


        /**
         * Per-row cache of the row's views and its current data object, kept in the row view's
         * tag.
         */
        static class ViewHolder {
            My.RequestList obj;
            TextView sl;
            TextView particular;
            TextView rate;
            TextView txt_name;
        }
    }

    @Override
    public int getItemCount() {

        return modelList.size();

    }

    /**
     * Takes effect for existing holders too, because onClick reads the field when tapped.
     */
    public void setClickListner(ItemClickListner it){
        this.it = it;
    }

}
