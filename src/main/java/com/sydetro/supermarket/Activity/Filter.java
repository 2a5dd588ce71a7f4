/*
 * Builds the filter screen over the products already loaded into Products.data. It lists each
 * distinct brand as a checkable row and offers fixed price and discount range checkboxes. Three
 * tab buttons each show one panel and record the active filter kind in Global's flags. The
 * checkbox listeners keep price_ranges and discount_ranges in step with what is ticked. The
 * buttons, checkboxes and list are static so FilterAdapter can attach the Apply and Reset
 * handlers, which read these ranges and flags and then reopen Products. onCreate must run before
 * any adapter renders, because the adapter reaches apply, reset and the checkboxes through this
 * class.
 */
package com.sydetro.supermarket.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.sydetro.supermarket.R;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Filter extends AppCompatActivity {

    public static final String TAG = "Filter";
    ImageButton back;
    Button brand, discount, price;
    LinearLayout pricel, discountl, brandl;
    /**
     * Static so FilterAdapter.getView can attach its click handlers to them. They always point at
     * the views of the most recently created Filter.
     */
    static Button apply, reset;

    /**
     * Static so the static refreshlist can swap the adapter on it.
     */
    static ListView filter_listview;
    /**
     * Price checkboxes, one per fixed range: 1–50, 51–100, 101–500, 501–1000 and 1001–5000. Reset
     * in FilterAdapter unticks them directly.
     */
    static CheckBox pf1, pf2, pf3, pf4, pf5;
    /**
     * Discount checkboxes for 0–10, 11–20 and 21–50.
     */
    static CheckBox df1, df2, df3;
    // Selected price ranges, stored as (upper, lower) pairs
    public static ArrayList<Integer> price_ranges;
    // Selected discount ranges, stored as (upper, lower) pairs
    public static ArrayList<Integer> discount_ranges;
    public static HashSet<ProductDatamodel> Brandarray;
    /**
     * One FilterDatamodel per distinct brand, sorted by name. It is the list the brand adapter
     * shows and toggles in place.
     */
    public static ArrayList<FilterDatamodel> Brand_data;
    public static ArrayList<String> brand_data;
    /**
     * PrductAsync appends parsed products here. onCreate starts it empty.
     */
    public static ArrayList<ProductDatamodel> data;
    ArrayList<String> brandstring;
    ProductDatamodel datamodel;
    FilterAdapter filterAdapter;
    ArrayAdapter<String> brandAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        // Both range lists are recreated on each onCreate, so pairs from an earlier visit do not
        // carry over.
        price_ranges = new ArrayList<>();
        discount_ranges = new ArrayList<>();
        Global.screen = "filter";
        // Brand is the filter Apply runs until another tab button is pressed.
        Global.brandfilter = true;
        data = new ArrayList<>();

        df1 = (CheckBox) findViewById(R.id.discountfilter1);
        df2 = (CheckBox) findViewById(R.id.discountfilter2);
        df3 = (CheckBox) findViewById(R.id.discountfilter3);

        pf1 = (CheckBox) findViewById(R.id.pricefilter1);
        pf2 = (CheckBox) findViewById(R.id.pricefilter2);
        pf3 = (CheckBox) findViewById(R.id.pricefilter3);
        pf4 = (CheckBox) findViewById(R.id.pricefilter4);
        pf5 = (CheckBox) findViewById(R.id.pricefilter5);


        back = (ImageButton) findViewById(R.id.back);
        brand = (Button) findViewById(R.id.brand);
        discount = (Button) findViewById(R.id.discount);
        price = (Button) findViewById(R.id.price);
        apply = (Button) findViewById(R.id.apply);
        reset = (Button) findViewById(R.id.reset);
        filter_listview = (ListView) findViewById(R.id.brand_list);
        if (!Products.filter_data.isEmpty()) {
            brand_data.clear();
        }
        Brand_data = new ArrayList<>();
        brand_data = new ArrayList<>();
        brandstring = new ArrayList<>();

        // Collects the brand of every loaded product, duplicates included. With no products the
        // brand list ends up empty.
        for (int i = 0; i < Products.data.size(); i++) {
            brandstring.add(Products.data.get(i).brand);
        }
        // The set removes duplicate brand names; the list is then sorted alphabetically.
        Set<String> hs = new HashSet<>();
        hs.addAll(brandstring);
        brandstring.clear();
        brandstring.addAll(hs);
        Collections.sort(brandstring);
        for (int j = 0; j < brandstring.size(); j++) {
            Log.d(TAG, "value " + j + " name :" + brandstring.get(j));
            // Every brand starts unticked.
            Brand_data.add(new FilterDatamodel(brandstring.get(j), false));
        }
        // This first adapter is replaced by refreshlist whenever a row tick or Reset changes the
        // list.
        filterAdapter = new FilterAdapter(this, Brand_data);
        filter_listview.setAdapter(filterAdapter);

        brandl = (LinearLayout) findViewById(R.id.brandl);
        pricel = (LinearLayout) findViewById(R.id.pricel);
        discountl = (LinearLayout) findViewById(R.id.discountl);

        // Each tab sets exactly one of the three Global filter flags and shows only its own panel,
        // so Apply acts on the panel last opened. Ticks in the hidden panels are kept but ignored
        // by Apply.
        brand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.brandfilter = true;
                Global.pricefilter = false;
                Global.discountfilter = false;
                brandl.setVisibility(View.VISIBLE);
                discountl.setVisibility(View.GONE);
                pricel.setVisibility(View.GONE);

            }
        });
        discount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.brandfilter = false;
                Global.pricefilter = false;
                Global.discountfilter = true;
                brandl.setVisibility(View.GONE);
                discountl.setVisibility(View.VISIBLE);
                pricel.setVisibility(View.GONE);
            }
        });
        price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.brandfilter = false;
                Global.pricefilter = true;
                Global.discountfilter = false;
                brandl.setVisibility(View.GONE);
                discountl.setVisibility(View.GONE);
                pricel.setVisibility(View.VISIBLE);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed below, not the default one.
                onBackPressed();
            }
        });
        pf1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking adds the pair 50 then 1, meaning prices 1 to 50 inclusive. If pf1 and
                // then pf3 are ticked, the list reads [50, 1, 500, 101].
                if (isChecked) {
                    price_ranges.add(50);
                    price_ranges.add(1);
                } else {
                    // indexOf returns the first match. Because remove(int) removes by position,
                    // the value is located before it is removed.
                    price_ranges.remove(price_ranges.indexOf(50));
                    // Each of the ten price values appears in only one box's pair. So these
                    // lookups hit this box's own entries, and the remaining pairs stay adjacent in
                    // (upper, lower) order.
                    price_ranges.remove(price_ranges.indexOf(1));
                }
            }
        });
        pf2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    price_ranges.add(100);
                    price_ranges.add(51);
                } else {
                    price_ranges.remove(price_ranges.indexOf(100));
                    price_ranges.remove(price_ranges.indexOf(51));
                }

            }
        });
        pf3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    price_ranges.add(500);
                    price_ranges.add(101);
                } else {
                    price_ranges.remove(price_ranges.indexOf(500));
                    price_ranges.remove(price_ranges.indexOf(101));
                }
            }
        });
        pf4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    price_ranges.add(1000);
                    price_ranges.add(501);
                } else {
                    price_ranges.remove(price_ranges.indexOf(1000));
                    price_ranges.remove(price_ranges.indexOf(501));
                }
            }
        });
        pf5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    price_ranges.add(5000);
                    price_ranges.add(1001);

                } else {
                    price_ranges.remove(price_ranges.indexOf(5000));
                    price_ranges.remove(price_ranges.indexOf(1001));
                }
            }
        });

        // Discount pairs follow the same (upper, lower) layout. The bounds are inclusive, so the
        // first pair also takes a discount of exactly 0.
        df1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    discount_ranges.add(10);
                    discount_ranges.add(0);
                } else {
                    discount_ranges.remove(discount_ranges.indexOf(10));
                    discount_ranges.remove(discount_ranges.indexOf(0));
                }
            }
        });
        df2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    discount_ranges.add(20);
                    discount_ranges.add(11);
                } else {
                    discount_ranges.remove(discount_ranges.indexOf(20));
                    discount_ranges.remove(discount_ranges.indexOf(11));

                }
            }
        });
        df3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The six discount values are all distinct, so the indexOf calls in the else
                // branch find this box's own pair. The else branch only runs after the same box
                // added that pair.
                if (isChecked) {
                    discount_ranges.add(50);
                    discount_ranges.add(21);
                } else {
                    discount_ranges.remove(discount_ranges.indexOf(50));
                    discount_ranges.remove(discount_ranges.indexOf(21));
                }
            }
        });


    }

    @Override
    public void onBackPressed() {
        // Marks the product screen as current before returning to it.
        Global.screen = "products";
        Global.home = true;
        Intent intent = new Intent(this, Products.class);
        // With CLEAR_TOP, an existing Products instance in the task is brought forward and the
        // activities above it, including this one, are finished. super is not called, so the
        // default back handling does not run.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Background loader that downloads a JSON array of products from the URL in params[0]. It
     * appends each parsed product to both data and Global.filter_list.
     */
    private class PrductAsync extends AsyncTask<String, String, String> {

        String result;
        /**
         * Created together with the task, so the dialog is tied to this activity instance.
         */
        ProgressDialog dialog = new ProgressDialog(Filter.this);

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Loading..");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                publishProgress("Please Wait....");
                getResponse r = new getResponse();
                result = r.getResponseFromUrl(params[0]);

                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject jsonObject = obj.getJSONObject(i);
                    // optString and optInt return an empty string or 0 for a missing key. A sparse
                    // object still yields a product instead of throwing.
                    datamodel = new ProductDatamodel(jsonObject.optString("id"), jsonObject.optString("productname"), jsonObject.optString("quantity"), jsonObject.optString("productprice"), jsonObject.optString("brandname"), jsonObject.optString("imageurl"), jsonObject.optInt("qty"),jsonObject.optString("spprice"),jsonObject.optInt("fav") ,jsonObject.optString("discount"));
                    Log.d(TAG, "productfetched: " + jsonObject.optString("productname"));

                    data.add(datamodel);
                    Global.filter_list.add(datamodel);


                }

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
            // null covers a download that failed before result was set. "[]" is an empty array in
            // the response.
            if (s == null || s.equals("[]")) {
                Toast.makeText(Filter.this, "Empty", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            } else if (!s.equals("failed")) {

                // Reattaches Products.productAdapter to Products.listView, which makes that list
                // query its adapter again.
                Products.listView.setAdapter(Products.productAdapter);
                Log.d(TAG, "ProductArraySize: " + data.size());

                dialog.dismiss();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Called after every tick change and after Reset. A fresh adapter over the same list makes
     * each row be rebuilt from the stored checked flags.
     */
    public static void refreshlist(ArrayList<FilterDatamodel> Brandcatdata, Context context) {
        FilterAdapter filterAdapter = new FilterAdapter(context, Brandcatdata);
        filter_listview.setAdapter(filterAdapter);
    }
}
