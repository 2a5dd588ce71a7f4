/*
 * Loads the orders for the user id in Global.userID from the server and shows them in a vertical
 * RecyclerView. onCreateView sets up the list and starts OrderAsync, which shows a loading dialog,
 * downloads a JSON array in the background, turns each element into an OrderArray with its date
 * reworded, collects them in the static orderArray and builds the adapter. Back on the UI thread,
 * onPostExecute attaches that adapter or shows a toast for an empty answer, then closes the
 * dialog.
 */
package com.sydetro.supermarket.Fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sydetro.supermarket.Activity.Global;
import com.sydetro.supermarket.Activity.OrderArray;
import com.sydetro.supermarket.Activity.getResponse;
import com.sydetro.supermarket.R;

import java.io.IOException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Orders extends Fragment {
    OrderArray data;
    /**
     * Static, so it is shared by every Orders instance; each fetch clears it before refilling, so
     * it holds only the latest answer.
     */
    public static ArrayList<OrderArray> orderArray = new ArrayList<OrderArray>();
    /**
     * Static and reassigned on every onCreateView, so onPostExecute sets the adapter on whichever
     * view was inflated last.
     */
    private static RecyclerView order_list_recycler;

    /**
     * Scratch fields overwritten for each JSON element; after the loop they hold the last order's
     * values.
     */
    String id, userid, addressid, delivery, payment, status, amount, date, time, name, items, city, confirmtime, picktime, deliverytime;
    Date dateformat;
    private RecyclerView.LayoutManager layoutManager;
    RecyclerView.Adapter adapter;
    private ArrayList countries;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_orders, container, false);

        order_list_recycler = (RecyclerView) view.findViewById(R.id.order_list_recycler);
        order_list_recycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getContext());
        order_list_recycler.setLayoutManager(layoutManager);
        order_list_recycler.setNestedScrollingEnabled(false);
        // Taps and long presses on rows reach these callbacks through RecyclerTouchListener.
        order_list_recycler.addOnItemTouchListener(new RecyclerTouchListener(getContext(), order_list_recycler, new

                RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {

                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));
        OrderAsync orderAsync = new OrderAsync();
        // The request URL is Global.Baseurl followed by "selectorder.php?id=" and the user id; for
        // user id 42 it ends in "selectorder.php?id=42".
        orderAsync.execute(Global.Baseurl + "selectorder.php?id=" + Global.userID);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /*---checking order table empty or not and details----*/

    private class OrderAsync extends AsyncTask<String, String, String> {
        String result;
        /**
         * Built when the task object is created, so the task must be constructed while the
         * fragment still has a context.
         */
        ProgressDialog dialog = new ProgressDialog(getContext());

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Loading..");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false); // touches outside the dialog do not close it
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Clearing here on the worker thread means a failed request leaves the list empty, not
            // stale.
            orderArray.clear();
            try {
                publishProgress("Please Wait....");
                getResponse r = new getResponse();
                // If this throws, result stays null, and onPostExecute takes the "Order Empty"
                // branch.
                result = r.getResponseFromUrl(params[0]);
                // A body that is not a JSON array throws JSONException, which is caught below with
                // orderArray left empty.
                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject jsonObject = obj.getJSONObject(i);
                    // optString gives an empty string for a missing key, so absent fields never
                    // throw.
                    id = jsonObject.optString("id");
                    userid = jsonObject.optString("userid");
                    addressid = jsonObject.optString("addressid");
                    delivery = jsonObject.optString("delivery");
                    payment = jsonObject.optString("payment");
                    status = jsonObject.optString("status");
                    amount = jsonObject.optString("amount");
                    date = jsonObject.optString("date");
                    time = jsonObject.optString("time");
                    name = jsonObject.optString("name");
                    items = jsonObject.optString("items");
                    city = jsonObject.optString("city");
                    confirmtime = jsonObject.optString("confirmtime");
                    picktime = jsonObject.optString("picktime");
                    deliverytime = jsonObject.optString("deliverytime");
                    Date dateObj = null;
                    // Created per element as a local instance rather than shared, because
                    // SimpleDateFormat keeps mutable state.
                    SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        dateObj = curFormater.parse(date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    SimpleDateFormat postFormater = new SimpleDateFormat("MMM dd, yyyy");
                    // an unparseable date is shown as received
                    String newDateStr = dateObj != null ? postFormater.format(dateObj) : date;

                    // Arguments must follow OrderArray's constructor order; the reformatted date
                    // replaces the raw one.
                    data = new OrderArray(id, userid, addressid, delivery, payment, status, amount, newDateStr, time, name, items, city, confirmtime, picktime, deliverytime);
                    orderArray.add(data);


                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Built even after an exception, over whatever orderArray holds at this point.
            adapter = new OrderAdapter(getContext(), orderArray);
            return result;

        }

        @Override
        protected void onPostExecute(String s) {
            // If the fragment has been detached by the time the download finishes, no UI work is
            // done.
            if (!isAdded()) return;
            // "[]" is the server's empty array; null means the request itself failed.
            if (s != null && !s.equals("[]")) {
                // On "failed" the list is left unset and only the loading dialog is closed.
                if (!s.equals("failed")) {
                    order_list_recycler.setAdapter(adapter);
                }
                dialog.dismiss();

            } else {
                Toast.makeText(getContext(), "Order Empty", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

            super.onPostExecute(s);
        }
    }

}
