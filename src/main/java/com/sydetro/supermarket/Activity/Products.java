/*
 * Shows the product list for one category, whose name comes from the "TITLE" intent extra or, when
 * that is absent, from Global.title_name. When Global.screen is "products", onCreate downloads the
 * list through PrductAsync into the static data list. Otherwise it shows a list the filter screen
 * left in shared state, picked by Global's brand, price and discount flags, and clears the flag it
 * used. Search, the sort dialog and the filter button all work by swapping the ListView adapter
 * over data or a list derived from it. The static counterFab shows the cart count, set by
 * CartAsync and moved by increasecounter and decreasecounter from the row adapters.
 */
package com.sydetro.supermarket.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.andremion.counterfab.CounterFab;
import com.sydetro.supermarket.Fragment.Home;
import com.sydetro.supermarket.R;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Products extends AppCompatActivity {
    String title_name ;
    TextView title ;
    ImageButton back,search ;
    ImageView closeButton ;
    /**
     * Static so the row adapters can change the cart badge through increasecounter and
     * decreasecounter. It is only assigned in onCreate, so those helpers need this activity to
     * have been created first.
     */
    public static CounterFab counterFab ;
    Fragment fragment = null ;
    Button filter ;
    ProductDatamodel datamodel;
    /**
     * Products kept by the brand filter; rebuilt empty in every onCreate.
     */
    public static ArrayList<ProductDatamodel>filter_data;

    public static ProductAdapter productAdapter ;
    public static Searchadapter searchadapter;

    /**
     * Shared list of fetched products. PrductAsync replaces its contents in place, so any adapter
     * already built over it shows the new items.
     */
    public static ArrayList<ProductDatamodel> data ;
    /**
     * Search matches, cleared and refilled on every query change.
     */
    public static ArrayList<ProductDatamodel>searcharray = new ArrayList<>();
    public static final String TAG = Products.class.getName();

    /**
     * Static so the search listener and the PrductAsync callback can swap its adapter.
     */
    static ListView listView;

    SearchView editsearch;

    // sort

    String option = null;
    Button sort ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView (R.layout.activity_products);
        // Reset before CartAsync reports the real cart count, so the badge starts at zero.
        Global.GlobalCount=0 ;

        search = (ImageButton)findViewById (R.id.searching) ;

        filter_data = new ArrayList<> ();
        editsearch = (SearchView) findViewById (R.id.search);

        // The SearchView's close button has no constant in the app's R class, so its id is looked
        // up by its framework resource name.
        int searchCloseButtonId = editsearch.getContext ()
                .getResources ()
                .getIdentifier( "android:id/search_close_btn", null, null );

        closeButton = (ImageView) editsearch.findViewById (searchCloseButtonId);


        search.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // Tapping the search icon opens and focuses the SearchView and makes it and its
                // close button visible.
                editsearch.performClick ();
                editsearch.requestFocus ();
                editsearch.onActionViewExpanded ();
                closeButton.setVisibility (View.VISIBLE);
                editsearch.setVisibility (View.VISIBLE);
            }
        });
        editsearch.setOnQueryTextListener( new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Rebuilds the matches from scratch on every keystroke with a case-sensitive
                // substring test on name. For example, "Rice" matches "Basmati Rice" but not "rice
                // flakes".
                searcharray.clear();
                if(!newText.equals("")) {
                    for (int i = 0; i<data.size(); i++) {
                        if (data.get(i).name.contains(newText)) {
                            searcharray.add(data.get(i));
                        }

                    }

                    Searchadapter adapter = new Searchadapter(Products.this, searcharray);
                    listView.setAdapter(adapter);
                }else {
                    closeButton.setVisibility (View.VISIBLE);
                    searcharray.clear ();
                    ProductAdapter productAdapter = new ProductAdapter (Products.this,data);
                    listView.setAdapter (productAdapter);
                }
                // Re-registered on every text change. Closing clears the matches and the query,
                // hides the search box and restores the full list.
                closeButton.setOnClickListener (new View.OnClickListener () {
                    @Override
                    public void onClick(View v) {
                        searcharray.clear ();
                        editsearch.setQuery ("", false);
                        editsearch.clearFocus ();
                        editsearch.setVisibility (View.GONE);
                        ProductAdapter productAdapter = new ProductAdapter (Products.this,data);
                        listView.setAdapter (productAdapter);
                    }
                });
                return false;
            }
        });


        title_name = getIntent ().getStringExtra ("TITLE");
        // A non-null extra is saved in Global so that later launches without it, such as the one
        // made after Filter finishes this activity, still know the category.
        if (title_name!= null){
        Global.title_name = title_name ;
        Global.ProductName = title_name ;
        }
        else {
            title_name = Global.title_name ;
        }

        title = (TextView)findViewById (R.id.title_name) ;

        title.setText (Global.title_name);

        listView = (ListView)findViewById (R.id.product_listview);


        // Any screen value other than "products" means the list was prepared by the filter screen,
        // so nothing is fetched. Only the first flag found true, in the order brand, price,
        // discount, is applied; with none set, no adapter is assigned here.
        if (!Global.screen.equals ("products")){
            if (Global.brandfilter) {

            // keep only the products whose brand was selected in the filter
            for(int i = 0;i<FilterAdapter.checked_brands.size();i++){
                for (int j= 0;j<Global.filter_list.size();j++){
                    if(FilterAdapter.checked_brands.get (i).equals(Global.filter_list.get(j).brand)) {

                        filter_data.add(new ProductDatamodel (Global.filter_list.get(j).getId(),
                                Global.filter_list.get(j).getName(),
                                Global.filter_list.get(j).getQunatity(),
                                Global.filter_list.get(j).getPrice(),
                                Global.filter_list.get(j).getBrand(),
                                Global.filter_list.get(j).getImage(),
                                Global.filter_list.get(j).getQty(),
                                Global.filter_list.get(j).getSprice(),
                                Global.filter_list.get(j).getfav(),
                                Global.filter_list.get(j).getDiscount()

                        ));

                    }
                }
            }

                productAdapter = new ProductAdapter (Products.this,filter_data );
                listView.setAdapter (productAdapter);
                // Cleared so the next onCreate does not apply this filter again.
                Global.brandfilter = false ;
            }

            else if (Global.pricefilter){

                productAdapter = new ProductAdapter (Products.this,FilterAdapter.price_data );
                listView.setAdapter (productAdapter);

                Global.pricefilter = false ;

            }
            else if (Global.discountfilter){

                productAdapter = new ProductAdapter (Products.this,FilterAdapter.discount_data );
                listView.setAdapter (productAdapter);

                Global.discountfilter = false ;

            }


        }else {


            // Fresh lists for this fetch; PrductAsync refills Global.filter_list, which the filter
            // path above reads later. Setting screen here makes the next onCreate fetch again
            // unless Global.screen is changed in between.
            data = new ArrayList<> ();
            Global.filter_list = new ArrayList<> ();
            Global.screen = "products";
            PrductAsync prductAsync = new PrductAsync ();
            // Uri.encode escapes the category name for the query string; a space becomes %20.
            prductAsync.execute (Global.Baseurl + "selectproduct.php?name=" + Uri.encode (Global.ProductName));
            // Created over data before the download ends. PrductAsync fills data in place and then
            // sets this adapter on the list.
            productAdapter = new ProductAdapter (Products.this, data);
            new Searchadapter(Products.this,data);
        }
        counterFab = (CounterFab) findViewById(R.id.fab);
        counterFab.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                // Sets the shared trolley flag and the screen name before opening Navigation.
                Global.trolley = true ;
                Global.GlobalScreen = "products";
                final Intent intent = new Intent (Products.this, Navigation.class);
                startActivity (intent);
            }
        });

        back = (ImageButton)findViewById (R.id.back);
        back.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                onBackPressed ();
            }
        });

        // sort the following

        sort = (Button)findViewById (R.id.sort_trolley);
        sort.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {

                final Dialog dialog = new Dialog (Products.this);
                dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);
                dialog.setContentView (R.layout.sortby);
                dialog.setCanceledOnTouchOutside (false);
                RadioGroup radioGroup = (RadioGroup)dialog.findViewById (R.id.radio_sortby);

                Button sort = (Button)dialog.findViewById (R.id.sort_button);
                Button cancel = (Button)dialog.findViewById (R.id.cancel_button);



                // Maps the checked radio id to a sort option. Any id other than popularity, low
                // and high falls through to "alphabetical".
                radioGroup.setOnCheckedChangeListener (new RadioGroup.OnCheckedChangeListener () {
                    @Override
                    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                        if (i == R.id.popularity){
                            option = "popularity";
                        }
                        else if (i == R.id.low){
                            option = "low";
                        }
                        else if (i == R .id.high){
                            option = "high";
                        }
                        else {
                            option = "alphabetical";
                        }
                    }
                });

                sort.setOnClickListener (new View.OnClickListener () {
                    @Override
                    public void onClick(View view) {
                        // With no option picked, Sort only closes the dialog.
                        if (option!=null) {
                            // PrductAsync appends to Global.filter_list, so it is emptied first;
                            // otherwise the previous result would stay alongside the sorted one.
                            Global.filter_list.clear ();
                            // New adapter over data, which PrductAsync refills and then attaches
                            // to the list.
                            productAdapter = new ProductAdapter (Products.this, data);
                            if (option.equals ("low")) {

                                PrductAsync prductAsync = new PrductAsync ();
                                // Each sort order is a separate server script, queried with the
                                // current category name.
                                prductAsync.execute (Global.Baseurl + "sortlow.php?name=" + Uri.encode (title_name));


                            } else if (option.equals ("high")) {

                                PrductAsync prductAsync = new PrductAsync ();
                                prductAsync.execute (Global.Baseurl + "sorthigh.php?name=" + Uri.encode (title_name));

                            } else if (option.equals ("alphabetical")) {

                                PrductAsync prductAsync = new PrductAsync ();
                                prductAsync.execute (Global.Baseurl + "sortalpha.php?name=" + Uri.encode (title_name));

                            } else {


                                // "popularity" lands here and reloads the default, unsorted list.
                                PrductAsync prductAsync = new PrductAsync ();
                                prductAsync.execute (Global.Baseurl + "selectproduct.php?name=" + Uri.encode (title_name));

                            }
                        }
                        dialog.dismiss ();
                        // Reset so a later dialog does not reuse this choice.
                        option = null;

                    }
                });
                cancel.setOnClickListener (new View.OnClickListener () {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss ();
                    }
                });

                dialog.show ();
            }
        });

        // Requests the user's cart item count; CartAsync puts it on the badge when the reply
        // arrives.
        CartAsync c = new CartAsync ();
        c.execute (Global.Baseurl + "cartcount.php?id=" + Global.userID);

        // Runs before CartAsync's onPostExecute, so it shows the zero set at the top of onCreate
        // until the reply replaces it.
        if (Global.GlobalCount>=0) {
            counterFab.setCount(Global.GlobalCount);
        }
        filter = (Button)findViewById (R.id.filter);
        filter.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // This activity finishes, so returning from Filter creates a new Products whose
                // onCreate reads the filter flags.
                final Intent intent = new Intent (Products.this,Filter.class);
                startActivity (intent);
                finish ();
            }
        });
    }

    /**
     * Static bridges for the row adapters; they throw a NullPointerException if onCreate has not
     * yet set counterFab.
     */
    public static void increasecounter(){
        counterFab.increase();
    }

    public static void decreasecounter(){
        counterFab.decrease();
    }

    @Override
    public void onBackPressed() {
        // Marks the screen as "products" so the next Products launch fetches fresh data, and sets
        // Global.home before returning to Navigation. CLEAR_TOP drops any activities above an
        // existing Navigation.
        Global.screen = "products";
        Global.home = true ;
        Intent intent = new Intent (Products.this,Navigation.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish ();
    }
    /**
     * Downloads a product JSON array from the given URL, parses it into fetched off the UI thread,
     * and copies it into data on the UI thread. Each item is also appended to Global.filter_list,
     * which callers empty first when they want only this result.
     */
    private class PrductAsync extends AsyncTask<String,String,String> {

        ProgressDialog dialog = new ProgressDialog (Products.this);
        String result ;
        ArrayList<ProductDatamodel> fetched = new ArrayList<> ();

        @Override
        protected void onPreExecute() {
            dialog.setMessage ("Loading..");
            dialog.show ();
            dialog.setCanceledOnTouchOutside (false);
            super.onPreExecute ();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                publishProgress("Please Wait....");
                getResponse r = new getResponse ();
                result = r.getResponseFromUrl (strings[0]);
                JSONArray obj = new JSONArray(result);

                for (int i = 0; i <obj.length(); i++) {
                    JSONObject jsonObject = obj.getJSONObject(i);

                    // optString yields "" and optInt yields 0 for missing keys, so absent fields
                    // become empty text or zero instead of throwing.
                    datamodel = new ProductDatamodel(jsonObject.optString("id"),
                            jsonObject.optString("productname"),
                            jsonObject.optString("quantity"),
                            jsonObject.optString("productprice"),
                            jsonObject.optString("brandname"),
                            jsonObject.optString("imageurl"),
                            jsonObject.optInt("qty"),
                            jsonObject.optString("spprice"),
                            jsonObject.optInt("fav"),
                            jsonObject.optString("discount")

                    );

                    Log.d(TAG, "productfetched: " + jsonObject.optString("productname"));

                    fetched.add(datamodel);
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
            // A null or "[]" reply leaves data unchanged, so the previous list stays on screen.
            if (s==null || s.equals ("[]")){
                Toast.makeText (Products.this, "Empty",Toast.LENGTH_SHORT).show ();
                dialog.dismiss ();
            }
            else {
                // Any reply other than "failed" replaces data, even one whose JSON did not parse;
                // in that case data ends up holding only what was parsed.
                if (!s.equals("failed")) {
                    data.clear();
                    data.addAll(fetched);
                    listView.setAdapter(searchadapter);

                    // productAdapter wraps data, so setting it on the list redraws it with the new
                    // contents.
                    listView.setAdapter(productAdapter);

                    Log.d(TAG, "ProductArraySize: " + data.size());
                }
                dialog.dismiss();

            }
            super.onPostExecute (s);
        }
    }

    /**
     * Fetches the cart item count as plain text and shows it on the badge.
     */
    private class CartAsync extends AsyncTask<String,String,String>{

        ProgressDialog dialog = new ProgressDialog (Products.this);
        String result ;

        @Override
        protected void onPreExecute() {
            dialog.setMessage ("Loading..");
            dialog.show ();
            dialog.setCanceledOnTouchOutside (false);
            super.onPreExecute ();
        }

        @Override
        protected String doInBackground(String... strings) {

            // Empties Home's shared banner list before the request.
            Home.bannerArray.clear ();
            try {
                publishProgress("Please Wait....");
                getResponse r = new getResponse ();
                result = r.getResponseFromUrl (strings[0]);

            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if (s==null){
                Toast.makeText (Products.this,"Something went wrong",Toast.LENGTH_SHORT).show ();
                dialog.dismiss ();
            }
            else{
                // \d* accepts only digits, including the empty string. "" sets the badge to 0; "4"
                // sets Global.GlobalCount and the badge to 4; any other text leaves both as they
                // were. A digit string beyond int range makes parseInt throw.
                if (s.trim ().matches ("\\d*")){
                    if (s.trim().equals ("")){
                        counterFab.setCount (0);
                        dialog.dismiss ();

                    }
                    else{
                        Global.GlobalCount = Integer.parseInt (s.trim());
                        counterFab.setCount (Global.GlobalCount);
                        dialog.dismiss ();
                    }
                }
                else {
                    dialog.dismiss ();
                }
            }
            super.onPostExecute (s);
        }
    }
}
