/*
 * Loads the user's trolley items from the server into a ListView, sums their prices, and allows
 * checkout only above a minimum total. onCreateView clears Global.Selectedaddress, starts
 * TrolleyAsync and wires the checkout button, which opens AddressClass only when Global.totalprice
 * exceeds 99. TrolleyAsync fills the data list and computes total_price and Global.totalprice in
 * the background; onPostExecute then shows the list and total or hides the checkout bar. The
 * static cartadd, cartminus and cartdelete adjust Global.totalprice and rewrite the static price
 * label, so they need onCreateView to have run first.
 */
package com.sydetro.supermarket.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sydetro.supermarket.Activity.AddressClass;
import com.sydetro.supermarket.Activity.Global;
import com.sydetro.supermarket.Activity.TrolleyAdapter;
import com.sydetro.supermarket.Activity.TrolleyDatamodel;
import com.sydetro.supermarket.Activity.getResponse;
import com.sydetro.supermarket.R;

import java.io.IOException;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Trolley extends Fragment {
    ListView listView;
    static TrolleyAsync trolleyAsync;
    View view;
    ArrayList<TrolleyDatamodel> data;
    /**
     * Sum of the "price" fields from the latest fetch.
     */
    public static int total_price;
    TrolleyDatamodel trolleyDatamodel;
    TrolleyAdapter trolleyAdapter;
    /**
     * Static so the static cart methods can update it; assigned in onCreateView.
     */
    public static TextView price;
    Context mcontext;
    public static RelativeLayout checkoutLayout;
    Button checkout;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_menu_trolley, container, false);
        listView = (ListView) view.findViewById(R.id.trolley_list);
        Global.Selectedaddress = "";
        data = new ArrayList<>();
        checkoutLayout = view.findViewById(R.id.checkoutLayout);
        // The task starts before price and the adapter are assigned; this works because they are
        // only read in onPostExecute, which runs on the UI thread after onCreateView returns.
        trolleyAsync = new TrolleyAsync();
        trolleyAsync.execute(Global.Baseurl + "selecttrolley.php?id=" + Global.userID);
        // Wraps the same list the background task fills; it is attached to listView only in
        // onPostExecute.
        trolleyAdapter = new TrolleyAdapter(getContext(), data);
        price = (TextView) view.findViewById(R.id.price);
        checkout = view.findViewById(R.id.checkout);
        checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A total of 99 is refused and 100 is accepted.
                if(Global.totalprice>99.00){
                    Intent intent =new Intent(getActivity(),AddressClass.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(getActivity(),"Order must be above ₹100",Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private class TrolleyAsync extends AsyncTask<String, String, String> {
        String result;
        ProgressDialog dialog = new ProgressDialog(getContext());
        Activity activity;
        Context context;
        /**
         * count marks the first element seen during this task's lifetime.
         */
        int count=1, temp;

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Loading..");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false); // touches outside the dialog do not close it
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Reset so a repeated fetch does not add onto the previous total.
            total_price = 0;

            try {
                publishProgress("Please Wait....");

                getResponse r = new getResponse();
                result = r.getResponseFromUrl(params[0]);

                JSONArray obj = new JSONArray(result);

                for (int i = 0; i < obj.length(); i++) {
                    JSONObject jsonObject = obj.getJSONObject(i);

                    trolleyDatamodel = new TrolleyDatamodel(jsonObject.optString("productid"), jsonObject.optString("productname"), jsonObject.optString("productquantity"), jsonObject.optString("price"), jsonObject.optString("brandname"), jsonObject.optString("image"), jsonObject.optInt("quantity"), jsonObject.optInt("total"), jsonObject.optString("productprice"), jsonObject.optString("Sprice"));
                    // The first element assigns and later ones add, which equals a plain sum:
                    // prices 40, 25 and 60 give 125. optInt yields 0 for a missing price.
                    if(count==1){
                        total_price=jsonObject.optInt("price");
                        count++;
                    }else {
                        total_price =total_price + jsonObject.optInt("price");
                    }
                    Log.d(HomeCustomAdapter.TAG, "Trolleyfetched: "+jsonObject.optString("productname"));


                    // Items are appended on the worker thread; the ListView sees them only once
                    // the adapter is set.
                    data.add(trolleyDatamodel);

                }
                // Copied into Global.totalprice, the value the checkout check and the cart methods
                // use.
                Global.totalprice = Math.round(total_price);
                Log.d(HomeCustomAdapter.TAG, "total price:"+total_price);

            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;

        }

        @Override
        protected void onPostExecute(String s) {
            // Skips all UI work if the fragment is no longer attached.
            if (!isAdded()) return;
            // Only a non-empty array shows the list, total and checkout bar; "failed" or no answer
            // is reported and hides the checkout bar.
            if (s != null && !s.equals("[]")) {
                if (!s.equals("failed")) {
                    listView.setAdapter(trolleyAdapter);
                    checkoutLayout.setVisibility(View.VISIBLE);
                    Log.d(HomeCustomAdapter.TAG, "TrolleyArraySize: "+data.size());
                    // The "#########.##" pattern prints a whole total with no decimals, so 125
                    // shows as "₹125".
                    price.setText("₹"+new DecimalFormat("#########.##").format(total_price));
                    dialog.dismiss();
                } else {
                    Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    checkoutLayout.setVisibility(View.GONE);
                    dialog.dismiss();
                }

            } else if(s == null || data.size()>0) {
                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                checkoutLayout.setVisibility(View.GONE);
                dialog.dismiss();
            }else {
                Toast.makeText(getContext(), "Trolley is Empty", Toast.LENGTH_SHORT).show();
                checkoutLayout.setVisibility(View.GONE);
                dialog.dismiss();
            }

            super.onPostExecute(s);
        }
    }

    /**
     * A total of 120 with rate 30 becomes 150, shown as "₹150" without the DecimalFormat used on
     * first load.
     */
    public static void cartadd(int rate) {
        Global.totalprice += rate;
        price.setText("₹" + String.valueOf(Global.totalprice));
    }

    /**
     * The reverse of cartadd: a total of 150 with rate 30 drops back to 120.
     */
    public static void cartminus(int rate) {
        Global.totalprice -= rate;
        price.setText("₹" + String.valueOf(Global.totalprice));
    }

    /**
     * Removes a whole line at once: rate 30 with nos 3 takes 90 off the total.
     */
    public static void cartdelete(int rate, int nos) {
        int temp = rate * nos;
        Global.totalprice -= temp;
        price.setText("₹" + String.valueOf(Global.totalprice));
    }

}
