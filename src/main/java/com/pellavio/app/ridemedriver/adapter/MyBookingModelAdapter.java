/*
 * Binds a list of booking records to ride-history cards in a RecyclerView. onCreateViewHolder
 * inflates one card, and its ViewHolder looks up the child views and applies the bundled Abel font
 * once. onBindViewHolder then fills those views from the model at a position, resetting the status
 * colours and visibility on every bind because holders are reused. A tap on a card goes through
 * the holder to the ItemClickListner last passed to setClickListner, along with the adapter
 * position. The list is stored by reference, so the caller must notify the adapter after changing
 * it.
 */
package com.pellavio.app.ridemedriver.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.pellavio.app.ridemedriver.R;
import com.pellavio.app.ridemedriver.model.MyBookingModel;
import com.pellavio.app.ridemedriver.utils.ItemClickListner;

import java.util.List;

public class MyBookingModelAdapter extends RecyclerView.Adapter<MyBookingModelAdapter.ViewHolder> {




    /**
     * Backing list read on every bind and count; its size is getItemCount's result, and
     * onBindViewHolder indexes it directly by the position it is given.
     */
    List<MyBookingModel> modelList;

    /**
     * Each ViewHolder reads the font asset through this context, so it must be non-null before the
     * first holder is built.
     */
    Context context;
    ImageLoader imageLoader;
    ProgressDialog pDialog;
    /**
     * Click callback; until setClickListner is called it is null and taps on cards do nothing.
     */
    ItemClickListner it;

    public MyBookingModelAdapter(List<MyBookingModel> modelList, Context context){

        super();

        this.modelList = modelList;
        this.context = context;
    }

    @Override
    public MyBookingModelAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // With attachToRoot false, RecyclerView attaches the card itself, while passing the parent
        // still lets the card's root layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_ride_history, parent, false);

        MyBookingModelAdapter.ViewHolder viewHolder = new MyBookingModelAdapter.ViewHolder(view);

        return viewHolder;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        /**
         * A field initializer runs before the constructor body, so the font is ready when the
         * views below receive it; every new holder loads it again from assets.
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

        private LinearLayout pnl_distance;
        private LinearLayout lineDropLocation;

        /**
         * Caches each child lookup so binding does not search the view tree; every id used below
         * must exist in template_ride_history, or the setTypeface calls throw on a null view.
         */
        public ViewHolder(View view) {

            super(view);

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

            view.setTag(view);
            // The whole card is the click target, routed to onClick below.
            view.setOnClickListener(this);

            txt_ride_ype.setTypeface(typeface);
            txt_bookedfor.setTypeface(typeface);
            txt_distance.setTypeface(typeface);
            txtridedate.setTypeface(typeface);
            txt_time.setTypeface(typeface);
            txt_paid.setTypeface(typeface);

            TextView textView;

            // Label views that are not kept as fields still get the font here; some ids already
            // cached above are fetched again, which only sets the same typeface twice.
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

            view.setTag(view);
            view.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {

            if(it!=null){
                it.onClick(view,getAdapterPosition());
            }

        }
    }

    @Override
    public void onBindViewHolder(MyBookingModelAdapter.ViewHolder holder, int position) {

        MyBookingModel model =  modelList.get(position);

        holder.txtrideid.setText(model.getRideId());
        // Show the booking date and time on separate lines
        String date = model.getBookedat();
        // The booked-at text must contain a space: with none, indexOf returns -1 and substring(0,
        // -1) throws. A value "D T" shows "D" over "T", and only the first space splits.
        int space = date.indexOf(' ');
        holder.txtridedate.setText(date.substring(0,space) + "\n" + date.substring(space+1));
        holder.txtstarttime.setText("Estd. Start Time : " + model.getStartat());
        // Concatenation turns the amount into text before it reaches setText.
        holder.txt_estimated_bill.setText(model.getNET_AMOUNT() + "");
        holder.txt_pickupLocation.setText(model.getPickupLocation());
        holder.txt_droplocation.setText(model.getDropLocation());
        // The server's text is the default label; codes 1, 2, 5, 7 and 0 below replace it with
        // fixed wording.
        holder.txt_ride_status.setText(model.getRideStatus());

        // A vehicle other than these four leaves the image as it was, and a null vehicle throws.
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
        holder.txt_droplocation.setText(model.getDropLocation());
        holder.txt_bookedfor.setText(model.getExpectedRide());
        holder.txt_distance.setText(model.getDistance());
        holder.txt_ride_ype.setText(model.getRideType());

        holder.txt_paid.setText(model.getPaymentStatus());




        // The label starts from the layout's colours, since a recycled holder keeps the last ones.
        holder.txt_ride_status.setBackgroundResource(R.color.colorAccent);
        holder.txt_ride_status.setTextColor(Color.parseColor("#212121"));
        // Codes 6 and 7 only recolour here. Code 7 also gets its wording in the chain below, while
        // 6 keeps the server text, so "6" shows the getRideStatus text in white on red.
        if(model.getIsDriverAccept().equals("6")){
            holder.txt_ride_status.setBackgroundColor(Color.RED);
            holder.txt_ride_status.setTextColor(Color.WHITE);
        }
        else if(model.getIsDriverAccept().equals("7")){
            holder.txt_ride_status.setBackgroundColor(Color.parseColor("#FF00752D"));
            holder.txt_ride_status.setTextColor(Color.WHITE);
        }

        // A status outside 0, 1, 2, 5, 6 and 7 keeps the layout's colours. A null status throws.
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

        // 0 means one way: the distance panel and drop row show. Any other value hides both and
        // labels the card Round Trip. Both branches set visibility so a recycled holder cannot
        // keep the other state.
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

    @Override
    public int getItemCount() {

        return modelList.size();

    }

    /**
     * Can be called after holders exist, since onClick reads the field at tap time.
     */
    public void setClickListner(ItemClickListner it){
        this.it = it;
    }

}
