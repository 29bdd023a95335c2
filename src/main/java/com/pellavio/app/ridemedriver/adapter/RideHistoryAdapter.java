/*
 * Shows a driver's ride history as RecyclerView cards, binding each RideHistoryModel from the
 * shared list into a row holder. The row's status label colours, vehicle picture and time texts
 * are chosen by the model's driver-accept code, reading extra values from the model's map. Tapping
 * the cost panel of a completed ride opens the Invoice screen with extras from that map, and a tap
 * on the whole row goes to the listener set through setClickListner. The nested GridAdapter fills
 * the rate chart list shown by the dialog in open_rate_chart, parsing the rate JSON through
 * My.jsontoList.
 */
package com.pellavio.app.ridemedriver.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.androidquery.AQuery;
import com.pellavio.app.ridemedriver.ExpandableHeightListView;
import com.pellavio.app.ridemedriver.Invoice;
import com.pellavio.app.ridemedriver.My;
import com.pellavio.app.ridemedriver.R;
import com.pellavio.app.ridemedriver.model.RideHistoryModel;
import com.pellavio.app.ridemedriver.utils.ItemClickListner;

import java.util.List;
import java.util.Map;

public class RideHistoryAdapter extends RecyclerView.Adapter<RideHistoryAdapter.ViewHolder> {
    /**
     * Holds the caller's list by reference, so getItemCount and binding always read the caller's
     * current contents.
     */
    List<RideHistoryModel> modelList;
    /**
     * Activity used for font assets, AQuery image loading, the Invoice intent and the rate chart
     * dialog.
     */
    Activity context;
    ImageLoader imageLoader;
    ProgressDialog pDialog;
    public RideHistoryAdapter(List<RideHistoryModel> modelList, Activity context) {
        super();
        this.modelList = modelList;
        this.context = context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_ride_history, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(ViewHolder Viewholder, int position) {
        final RideHistoryModel model = modelList.get(position);
        Viewholder.txtrideid.setText(model.getRideId());

        // Splits the booking time at its first space onto two lines, so "day time" shows as "day"
        // then "time", and "a b c" as "a" then "b c"; a value with no space gives index -1, and
        // substring(0, -1) throws StringIndexOutOfBoundsException.
        String date=model.getBookedat();int index=date.indexOf(' ');
        Viewholder.txtridedate.setText(date.substring(0,index)+"\n"+date.substring(index+1));
        // Concatenating with the empty string hands setText text built from the amount, whatever
        // type the getter returns; code "7" below replaces it with the map's NetAmount.
        Viewholder.txt_estimated_bill.setText(""+model.getNET_AMOUNT());
        Viewholder.txt_pickupLocation.setText(model.getPickupLocation());
        Viewholder.txt_droplocation.setText(model.getDropLocation());
        Viewholder.txt_ride_status.setText(model.getRideStatus());
        // Raw map of extra ride fields, declared final so the cost panel's click listener can read
        // it after binding.
        final Map m=model.getMap();

        // A vehicle value outside these four sets no image, so a recycled row keeps the previous
        // row's picture; code "7" later replaces it with the number plate picture.
        if (model.getVehicle().equals("SUV")) {
            Viewholder.img_car.setImageResource(R.drawable.suv);
        } else if (model.getVehicle().equals("SEDAN")) {
            Viewholder.img_car.setImageResource(R.drawable.sedan);
        } else if (model.getVehicle().equals("HATCHBACK")) {
            Viewholder.img_car.setImageResource(R.drawable.hatch_back);
        } else if (model.getVehicle().equals("OTHER")) {
            Viewholder.img_car.setImageResource(R.drawable.other_cars);
        }
        Viewholder.txt_droplocation.setText(model.getDropLocation());
        Viewholder.txt_bookedfor.setText(model.getExpectedRide());
        Viewholder.txt_distance.setText(model.getDistance());
        Viewholder.txt_ride_ype.setText(model.getRideType());
        Viewholder.txt_paid.setText(model.getPaymentStatus());

        // Default start text; code "7" overwrites it with the actual start time.
        Viewholder.txtstarttime.setText("Estd. Start time : " + model.getStartat());
        // A recycled holder keeps what the previous row set, so the label's colours and the
        // missed-at and end texts start from the layout's defaults.
        Viewholder.txt_ride_status.setBackgroundResource(R.color.colorAccent);
        Viewholder.txt_ride_status.setTextColor(Color.parseColor("#212121"));
        Viewholder.txt_missed_at.setText("");
        Viewholder.txt_end.setText("");
        // Driver status: "6" missed, "1" accepted, "7" ride finished
        if (model.getIsDriverAccept().equals("6")) {
            Viewholder.txt_ride_status.setBackgroundColor(Color.RED);
            Viewholder.txt_ride_status.setTextColor(Color.WHITE);
            Viewholder.txt_missed_at.setText("Missed at : " + model.getMap().get("Allocation_intime").toString());
        } else if (model.getIsDriverAccept().equals("1")) {
            // An accepted ride is restyled only when its booking was cancelled, and then the
            // status text itself is replaced.
            if (model.getBookingStatus().equals("Canceled")) {
                Viewholder.txt_ride_status.setText("Canceled By User");
                Viewholder.txt_ride_status.setBackgroundColor(Color.RED);
                Viewholder.txt_ride_status.setTextColor(Color.WHITE);
            }
        } else if (model.getIsDriverAccept().equals("7")) {
            // Loads the image at the number_platepic value into the vehicle ImageView, replacing
            // the vehicle icon chosen above.
            AQuery aq = new AQuery(context);
            aq.id(Viewholder.img_car).image(m.get("number_platepic").toString());
            Viewholder.txtstarttime.setText("Start @ : \n" + m.get("ActualRideStrartTime").toString());
            Viewholder.txt_end.setText("End @ : \n" + m.get("ActualRideEndTime").toString());
            // ARGB hex with alpha FF, so the label background is fully opaque.
            Viewholder.txt_ride_status.setBackgroundColor(Color.parseColor("#FF00752D"));
            Viewholder.txt_ride_status.setTextColor(Color.WHITE);
            // A finished ride shows the actual ride and net amount from the map in place of the
            // expected ride and NET_AMOUNT.
            Viewholder.txt_bookedfor.setText(model.getMap().get("ActualRide").toString());
            Viewholder.txt_estimated_bill.setText(model.getMap().get("NetAmount").toString());
        }
        // Only 0 counts as one way; any other value hides the distance panel and drop line and
        // shows Round Trip.
        if (model.getIsRoundTrip() == 0) {
            Viewholder.pnl_distance.setVisibility(View.VISIBLE);
            Viewholder.lineDropLocation.setVisibility(View.VISIBLE);
            Viewholder.txt_round_trip.setText("One Way");
        } else {
            Viewholder.lineDropLocation.setVisibility(View.GONE);
            Viewholder.pnl_distance.setVisibility(View.GONE);
            Viewholder.txt_round_trip.setText("Round Trip");
        }

        // A new listener is set on every bind, replacing the one from the holder's previous row,
        // so a tap always uses this position's model.
        Viewholder.pnl_cost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rides whose status is not exactly "Completed" ignore the tap; the invoice extras
                // need PaymentType and the actual start and end times in the map.
                if (model.getRideStatus().equals("Completed")) {
                    Intent intent = new Intent(context, Invoice.class);
                    intent.putExtra("bookingid", model.getRideId());
                    intent.putExtra("payment_type", model.getMap().get("PaymentType").toString());
                    intent.putExtra("RideType", model.getRideType());
                    intent.putExtra("date", model.getBookedat());
                    intent.putExtra("start_time", m.get("ActualRideStrartTime").toString());
                    intent.putExtra("end_time", m.get("ActualRideEndTime").toString());
                    // Here only 1 gives the round-trip remark, so a value other than 0 or 1 shows
                    // Round Trip on the card but gets the drop remark, e.g. pickup "P" and drop
                    // "D" give "P to D(Drop)", while 1 gives "P(Round Trip)".
                    if (model.getIsRoundTrip() == 1) {
                        intent.putExtra("remark", model.getPickupLocation() + "(Round Trip)");
                    } else {
                        intent.putExtra("remark", model.getPickupLocation() + " to " + model.getDropLocation() + "(Drop)");
                    }
                    context.startActivity(intent);
                }
            }
        });
    }
    /**
     * Builds a dialog showing a rate chart: type "2" gets only the driver-charge note, any other
     * type also gets the slot note, and rateJson is turned by My.jsontoList into the rows the
     * GridAdapter shows.
     */
    private void open_rate_chart(String type, String rateJson) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = context.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.template_rate_chart, null);
        builder.setView(dialogView);
        final AlertDialog alert = builder.create();
        // A tap outside does not close the dialog; the close icon's listener dismisses it.
        alert.setCanceledOnTouchOutside(false);
        ImageView close = (ImageView) dialogView.findViewById(R.id.close);
        // The font is loaded from assets again on each call.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Abel-Regular.ttf");
        TextView txt_rate = (TextView) dialogView.findViewById(R.id.rate);
        txt_rate.setTypeface(typeface);
        TextView txt_notes = (TextView) dialogView.findViewById(R.id.txt_notes);
        txt_notes.setTypeface(typeface);
        if (type.equals("2")) {
            txt_notes.setText("* Driver Fix charge extra.");
        } else {
            txt_notes.setText("* Ride fare will change according to Slot.\n* Driver Fix charge extra.");
        }

        ExpandableHeightListView list = (ExpandableHeightListView) dialogView.findViewById(R.id.grd_view);
        list.setExpanded(true);
        GridAdapter da = new RideHistoryAdapter.GridAdapter(context);
        da.setRequestList(My.jsontoList(rateJson));
        list.setAdapter(da);

        close.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.dismiss();
                    }
                }
        );

        alert.show();
    }
    @Override
    public int getItemCount() {
        return modelList.size();
    }
    /**
     * Null until setClickListner is called; ViewHolder.onClick checks it first, so row taps are
     * dropped until then.
     */
    ItemClickListner it;
    public void setClickListner(ItemClickListner it) {
        this.it = it;
    }
    /**
     * Non-static inner class so it can reach the adapter's context and its listener it.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView txt_ride_ype;
        private TextView txt_bookedfor;
        private TextView txt_distance;
        private TextView txtridedate;
        private TextView txt_time;
        private TextView txt_missed_at;
        private TextView txt_paid;
        private TextView txt_end;
        private LinearLayout pnl_distance;
        private LinearLayout pnl_cost;
        ImageView img_car;
        private TextView txtrideid;
        private TextView txt_ride_status;
        private TextView txtbooked;
        private TextView txtstarttime;
        private TextView txt_estimated_bill;
        private TextView txt_pickupLocation;
        private TextView txt_droplocation;
        private LinearLayout lineDropLocation;
        private TextView txt_round_trip;
        private RatingBar ratingBar;
        private TextView txt_givefeedback;
        private TextView txt_estimated_amt;
        Typeface typeface;

        public ViewHolder(View view) {
            super(view);
            // Each holder loads its own copy of the font from assets when it is created.
            typeface = Typeface.createFromAsset(context.getAssets(), "Abel-Regular.ttf");
            txt_ride_ype = (TextView) view.findViewById(R.id.txt_ride_ype);
            txt_bookedfor = (TextView) view.findViewById(R.id.txt_bookedfor);
            txt_distance = (TextView) view.findViewById(R.id.txt_distance);
            txtridedate = (TextView) view.findViewById(R.id.txt_date);
            txt_time = (TextView) view.findViewById(R.id.txt_time);
            txt_missed_at = (TextView) view.findViewById(R.id.txt_missed_at);
            txt_paid = (TextView) view.findViewById(R.id.txt_paid);
            txt_end = (TextView) view.findViewById(R.id.txt_end);
            pnl_distance = (LinearLayout) view.findViewById(R.id.pnl_distance);
            pnl_cost = (LinearLayout) view.findViewById(R.id.pnl_cost);
            img_car = (ImageView) view.findViewById(R.id.img_car);
            txtrideid = (TextView) view.findViewById(R.id.txt_rideid);
            txt_ride_status = (TextView) view.findViewById(R.id.ride_status);
            txtbooked = (TextView) view.findViewById(R.id.booked);
            txtstarttime = (TextView) view.findViewById(R.id.txt_start);
            txt_estimated_bill = (TextView) view.findViewById(R.id.txt_ride_fire);
            txt_pickupLocation = (TextView) view.findViewById(R.id.txt_pickuplocation);
            txt_droplocation = (TextView) view.findViewById(R.id.txt_droplocation);
            lineDropLocation = (LinearLayout) view.findViewById(R.id.line_droplocation);
            txt_round_trip = (TextView) view.findViewById(R.id.txt_round_trip);
            ratingBar = (RatingBar) view.findViewById(R.id.simpleRatingBar);
            txt_givefeedback = (TextView) view.findViewById(R.id.txt_givefeedback);
            // Tags the row with itself, so the view's tag points back to the view rather than to a
            // holder.
            view.setTag(view);
            // The row forwards its own clicks, separate from the cost panel listener set in
            // onBindViewHolder.
            view.setOnClickListener(this);
            txt_ride_ype.setTypeface(typeface);
            txt_missed_at.setTypeface(typeface);
            txt_bookedfor.setTypeface(typeface);
            txt_distance.setTypeface(typeface);
            txtridedate.setTypeface(typeface);
            txt_time.setTypeface(typeface);
            txt_paid.setTypeface(typeface);
            txt_end.setTypeface(typeface);
            TextView ride = (TextView) view.findViewById(R.id.ride);
            ride.setTypeface(typeface);
            TextView ride_id = (TextView) view.findViewById(R.id.txt_rideid);
            ride_id.setTypeface(typeface);
            TextView booked = (TextView) view.findViewById(R.id.booked);
            booked.setTypeface(typeface);
            TextView txt_date = (TextView) view.findViewById(R.id.txt_date);
            txt_date.setTypeface(typeface);
            TextView txt_start_date = (TextView) view.findViewById(R.id.txt_start);
            txt_start_date.setTypeface(typeface);
            TextView txt_ride_fire = (TextView) view.findViewById(R.id.txt_ride_fire);
            txt_ride_fire.setTypeface(typeface);
            TextView pickup_location = (TextView) view.findViewById(R.id.txt_pickuplocation);
            pickup_location.setTypeface(typeface);
            TextView droplocation = (TextView) view.findViewById(R.id.txt_droplocation);
            droplocation.setTypeface(typeface);
            TextView feedback = (TextView) view.findViewById(R.id.txt_givefeedback);
            feedback.setTypeface(typeface);
            TextView txt_start = (TextView) view.findViewById(R.id.start);
            txt_start.setTypeface(typeface);
            TextView round_trip = (TextView) view.findViewById(R.id.txt_round_trip);
            round_trip.setTypeface(typeface);
        }
        @Override
        public void onClick(View view) {
            if (it != null){
                // getAdapterPosition is RecyclerView.NO_POSITION (-1) while the item is being
                // removed, and that value is passed on unchecked.
                it.onClick(view, getAdapterPosition());
            }
        }
    }
    /**
     * Static nested list adapter for the rate chart rows, reading its items from getRequestList
     * and treating each one as a My.RequestList.
     */
    public static class GridAdapter extends My.DataAdapter {
        private Activity context;
        public GridAdapter(Activity c) {
            this.context = c;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // View-holder pattern: lookups and font setup run only when a new row is inflated, and
            // the holder stored in the tag is reused afterwards.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
                holder = new ViewHolder();
                // Inflated with a null parent, so the layout's root layout parameters are not
                // applied.
                convertView = inflater.inflate(R.layout.template_sample_rate_chart, null);
                holder.sl = (TextView) convertView.findViewById(R.id.sl);
                holder.particular = (TextView) convertView.findViewById(R.id.particular);
                holder.rate = (TextView) convertView.findViewById(R.id.rate);
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Abel-Regular.ttf");
                holder.sl.setTypeface(typeface);
                holder.particular.setTypeface(typeface);
                holder.rate.setTypeface(typeface);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each item must be a My.RequestList or the cast throws ClassCastException; the number
            // is one-based, so position 0 shows "1. ".
            My.RequestList r = (My.RequestList) getRequestList().get(position);
            holder.obj = r;
            holder.sl.setText((position + 1) + ". ");
            // Description and Rate come from the row's hasmap; a missing key gives null, which
            // setText shows as empty text.
            holder.particular.setText(r.hasmap.get("Description"));
            holder.rate.setText(r.hasmap.get("Rate"));
            return convertView;
        }
        static class ViewHolder {
            /**
             * Item last bound to this recycled row view, set on every getView.
             */
            My.RequestList obj;
            TextView sl;
            TextView txt_name;
            TextView particular;
            TextView rate;
        }
    }
}
