/*
 * Renders a user's orders as cards showing the amount, city, delivery and payment type, date and
 * time, with buttons to track, view details or cancel. Each bind fills the card from the
 * OrderArray at its position. The cancel button is hidden once the status is picked up or
 * delivered. Track and detail start TrackOrder and ViewDetails with intent extras taken from that
 * order. Cancel first asks for confirmation, then Cancelasync calls the cancelorder endpoint with
 * the order id. On any non-null response it sets Global.home and returns to Navigation.
 */
package com.sydetro.supermarket.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sydetro.supermarket.Activity.Global;
import com.sydetro.supermarket.Activity.Navigation;
import com.sydetro.supermarket.Activity.OrderArray;
import com.sydetro.supermarket.Activity.TrackOrder;
import com.sydetro.supermarket.Activity.ViewDetails;
import com.sydetro.supermarket.Activity.getResponse;
import com.sydetro.supermarket.R;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {

    /**
     * The caller's list, held by reference; positions passed to binds and click handlers index
     * into it.
     */
    private ArrayList<OrderArray> orders;
    /**
     * Used to build intents, dialogs and toasts. Because ProgressDialog and AlertDialog need a
     * window, this must be an Activity context.
     */
    Context mcontext;
    public static final String TAG = "OrderAdapter";
    /**
     * A single field shared by every card. It is overwritten on each bind and each track click,
     * and is read only for the cancel-button check just after it is set.
     */
    String status;
    public OrderAdapter(Context context, ArrayList<OrderArray> orders) {
        this.orders = orders;
        this.mcontext = context;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_card, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.name.setText(orders.get(position).getName());
        // The amount string must parse as a float, or Float.valueOf throws. It is rounded to the
        // nearest whole rupee for display; for example "149.50" becomes 150 and "149.49" becomes
        // 149.
        float amount=Float.valueOf(orders.get(position).getAmount());
        holder.amount.setText("₹"+String.valueOf(Math.round(amount)));
        holder.city.setText(orders.get(position).getCity());
        holder.order_type.setText("Order ID: " + orders.get(position).getId());
        holder.delivery_type.setText("Delivery Type: " + orders .get(position).getDelivery());
        holder.items.setText("No of Items: " + orders.get(position).getItems());
        holder.payment.setText("Payment Type: " + orders.get(position).getPayment());
        holder.date.setText("Date: " + orders.get(position).getDate());
        holder.time.setText("Time: " + orders.get(position).getTime());

        status = orders.get(position).getStatus();

        // Only these two exact strings hide the button; any other status, including unexpected
        // text, leaves cancel available. INVISIBLE keeps the button's space, so the card layout
        // does not shift.
        if (status.equals("Order Picked Up") || status.equals("Order Delivered"))
        {
            holder.cancel.setVisibility(View.INVISIBLE);
        }
        else
        {
            // This must be reset on every bind, because a recycled holder may still carry
            // INVISIBLE from a delivered order.
            holder.cancel.setVisibility(View.VISIBLE);
        }

        // TrackOrder receives the status, the totals and each stage's time under short keys:
        // "ctime" for confirm, "ptime" for pick-up and "dtime" for delivery.
        holder.track.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.d(TAG, orders.get(position).getId()+" , "+orders.get(position).getStatus());
                Intent intent = new Intent(mcontext, TrackOrder.class);
                status = orders.get(position).getStatus();
                intent.putExtra("status", orders.get(position).getStatus());
                intent.putExtra("amount", orders.get(position).getAmount());
                intent.putExtra("items", orders.get(position).getItems());
                intent.putExtra("time",orders.get(position).getTime());
                intent.putExtra("ctime",orders.get(position).getConfirmtime());
                intent.putExtra("ptime",orders.get(position).getPicktime());
                intent.putExtra("dtime",orders.get(position).getDeliverytime());
                mcontext.startActivity(intent);
            }
        });

        // ViewDetails receives only the amount and the order id, and looks up the rest itself.
        holder.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mcontext, ViewDetails.class);
                intent.putExtra("amount", orders.get(position).getAmount());
                intent.putExtra("orderid", orders.get(position).getId());
                mcontext.startActivity(intent);
            }
        });

        // Cancelling takes two steps: this dialog, then the network call. Choosing "No" runs an
        // empty handler, and the dialog closes as the button is pressed.
        holder.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mcontext);

                // set alert dialog message
                alertDialogBuilder.setMessage("Do you want to cancel order");

                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        Cancelasync cancelasync = new Cancelasync();
                        // The order id is appended as the "order" query parameter; for example
                        // order 57 requests cancelorder.php?order=57.
                        cancelasync.execute(Global.Baseurl + "cancelorder.php?order="+orders.get(position).getId());
                    }
                });

                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

                alertDialogBuilder.show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    private class Cancelasync extends AsyncTask<String, String, String>
    {
        /**
         * Created with the task so that onPreExecute can show it and onPostExecute can dismiss it
         * on either path.
         */
        ProgressDialog dialog = new ProgressDialog(mcontext);
        String result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Loading...");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                publishProgress("Please Wait...");
                getResponse r = new getResponse();
                // If the request throws, result stays null, and onPostExecute reports that as a
                // connection problem.
                result = r.getResponseFromUrl(params[0]);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {

            // Only null counts as a failure. Any body returned by the server, including an error
            // message, is handled as a successful cancel.
            if (s == null) {
                Toast.makeText(mcontext, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            } else {
                // The flag is set before Navigation starts so that it can open on its home screen.
                Global.home=true;
                Intent intent = new Intent(mcontext, Navigation.class);
                // CLEAR_TOP brings an existing Navigation to the front and finishes the activities
                // above it, so the order screen leaves the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mcontext.startActivity(intent);
                dialog.dismiss();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Looks up every card view once when the holder is created, so that binding only sets text,
     * visibility and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView name, amount, city, delivery_type, items, payment, date, time, order_type;
        Button track, detail, cancel, pay;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.name);
            amount = (TextView) view.findViewById(R.id.amount);
            city = (TextView) view.findViewById(R.id.city);
            delivery_type = (TextView) view.findViewById(R.id.delivery_type);
            items = (TextView) view.findViewById(R.id.items);
            payment = (TextView) view.findViewById(R.id.payment);
            date = (TextView) view.findViewById(R.id.date);
            time = (TextView) view.findViewById(R.id.time);
            track = (Button) view.findViewById(R.id.track);
            detail = (Button) view.findViewById(R.id.detail);
            order_type = (TextView) view.findViewById(R.id.order_type);
            cancel = (Button) view.findViewById(R.id.cancel);
            pay = (Button) view.findViewById(R.id.pay);
        }
    }
}
