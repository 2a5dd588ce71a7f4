/*
 * Shows one product's details with a quantity counter, and keeps the server cart in step with that
 * counter. When Global.screen is "pager", onCreate fetches the details through PagerAsync from
 * pagerdetails.php. Otherwise it reads the static fields that Favadapter set just before starting
 * this activity. The plus and minus buttons change the local count and Global.GlobalCount, then
 * send cartinsert.php with the new quantity and quantity times sale price. Going down from one
 * instead asks for confirmation and sends cartdelete.php. The screen flag also picks which product
 * id is sent and which Global flag onBackPressed raises before returning to Navigation.
 */
package com.sydetro.supermarket.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sydetro.supermarket.R;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
  Displays the favourites with increment and decrement button
 */
public class Fav_Content extends AppCompatActivity {
    public TextView
            name,
            quantity,
            price,
            brand,
            title_name;
    ImageView imgview;
    /**
     * Shared list that Fav_async clears and refills from its response; it must already be assigned
     * when that task runs, because clear() is called on it without a null check.
     */
    public static ArrayList<fav_Datamodel> fav_content;
    ImageButton minus_product, add_product;
    public TextView product_numbers;
    ImageButton back;
    /**
     * Product values from the pager response. psprice is the sale price that every cart update
     * multiplies by the count; in pager mode it stays null until PagerAsync has finished.
     */
    String pid, pname, pquantity, pprice, bname, pimage, psprice;
    //loads product images into views
    ImageLoader imageLoader;
    /**
     * Count of this product as this screen knows it. It starts at zero each time the activity is
     * created and is not read from the server.
     */
    int product = 0;
    fav_Datamodel fav_datamodel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav__content);
        imageLoader = new ImageLoader(IntroScreen.activity);

        //id for front xml
        minus_product = (ImageButton) findViewById(R.id.add_button);
        add_product = (ImageButton) findViewById(R.id.minus_button);
        name = (TextView) findViewById(R.id.product_name);
        title_name = (TextView) findViewById(R.id.title_name);
        quantity = (TextView) findViewById(R.id.product_quantity);
        price = (TextView) findViewById(R.id.product_price);
        product_numbers = (TextView) findViewById(R.id.numbers_quantity);
        brand = (TextView) findViewById(R.id.brand_name);
        imgview = (ImageView) findViewById(R.id.imgview);

        //to set integer value in textview use "+string.value"
        product_numbers.setText(product + "");
        back = (ImageButton)findViewById(R.id.back);
        // Opens ImagePreview without passing any extras.
        imgview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Fav_Content.this, ImagePreview.class));
            }
        });

        // loading product details depending on screen
      if (Global.screen == "pager") {
            title_name.setText("Product");
            pid = getIntent().getStringExtra("id");
            PagerAsync pagerAsync = new PagerAsync();
            // Details arrive asynchronously, so until PagerAsync fills psprice the add handler
            // below returns without changing anything.
            pagerAsync.execute(Global.Baseurl + "pagerdetails.php?id=" + pid);

        } else {
            title_name.setText("favourites");
            name.setText(Favadapter.productName );
            quantity.setText(Favadapter.quants);
            psprice = Favadapter.salePrice ;
            price.setText("₹" + psprice);
            brand.setText(Favadapter.brand);
            imageLoader.DisplayImage(Favadapter.imageUrl, imgview);

        }

        //Increment button to add cart updating in numbers textview
        add_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any increment re-enables the minus button, which disables itself once a tap
                // finds the count at zero or below.
                minus_product.setEnabled(true);
                if (Global.screen.equals("pager")) {
                    // Guards taps made before PagerAsync has filled psprice; without it
                    // Float.valueOf would throw on the null string.
                    if (psprice == null) {
                        return;
                    }
                    Global.GlobalCount++;
                    product = product + 1;
                    product_numbers.setText(String.valueOf(product));
                    // The server gets the new total quantity and the line total, not an increment.
                    // For example, with psprice "40.5" and the count going from 2 to 3, it sends
                    // quantity=3 and price=121.5.
                    int qty = product;
                    float pri=Float.valueOf(psprice);
                    float price = qty * pri;


                    AsyncCartInsert asyncCartInsert = new AsyncCartInsert();
                    asyncCartInsert.execute(Global.Baseurl + "cartinsert.php?id=" + Global.userID + "&productid=" + pid + "&quantity=" + String.valueOf(qty) + "&price=" + String.valueOf(price));

                }else {

                    // Non-pager mode has no null guard because psprice was copied from
                    // Favadapter.salePrice in onCreate; a sale price that does not parse still
                    // makes Float.valueOf throw.
                    Global.GlobalCount++;
                    product = product + 1;
                    product_numbers.setText(String.valueOf(product));
                    int qty = product;
                    float pri=Float.valueOf(psprice);
                    float price = qty * pri;

                    AsyncCartInsert asyncCartInsert = new AsyncCartInsert();
                    // The product id here comes from Favadapter.Id, the row last tapped in the
                    // favourites list.
                    asyncCartInsert.execute(Global.Baseurl + "cartinsert.php?id=" + Global.userID + "&productid=" + Favadapter.Id + "&quantity=" + String.valueOf(qty) + "&price=" + String.valueOf(price));
                }
            }
        });

        //Decrement button to delete cart update product into numbers textview
        minus_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three cases: at zero or below the button just disables itself; at exactly one a
                // confirmation precedes a cart delete; above one the lower quantity is sent as an
                // update.
                if (product <= 0) {

                    minus_product.setEnabled(false);
                }else if (product==1){
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Fav_Content.this);
                    alertDialogBuilder.setMessage("Do you want to remove product from the cart!");
                    alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            AsyncCartDelete asyncCartDelete = new AsyncCartDelete();
                            // Deletion sends only the user and product ids; the id is chosen by
                            // screen mode, as in the update calls.
                            asyncCartDelete.execute(Global.Baseurl + "cartdelete.php?id=" + Global.userID + "&productid=" + (Global.screen.equals("pager") ? pid : Favadapter.Id));
                            // Both counters drop only when Ok is pressed; Cancel leaves the count
                            // and GlobalCount unchanged.
                            Global.GlobalCount--;
                            product = product - 1;
                            product_numbers.setText(String.valueOf(product));

                        }
                    });

                    alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    alertDialogBuilder.show();
                }
                else {
                    // GlobalCount is decremented before the branch, so each mode lowers it exactly
                    // once. For example, a count of 3 becomes 2, and the request carries
                    // quantity=2 and price=2 times psprice.
                    Global.GlobalCount--;
                    if (Global.screen.equals("pager")) {
                        product = product - 1;
                        product_numbers.setText(String.valueOf(product));
                        int qty = product;
                        // The boxed Float concatenates into the URL as the same text that
                        // String.valueOf produces in the add handler.
                        Float pri= Float.valueOf(psprice);
                        Float price = qty * pri;

                        AsyncCartInsert asyncCartInsert = new AsyncCartInsert();
                        asyncCartInsert.execute(Global.Baseurl + "cartinsert.php?id=" + Global.userID + "&productid=" + pid+ "&quantity=" + String.valueOf(qty) + "&price=" + price);


                    } else {

                        product = product - 1;
                        product_numbers.setText(String.valueOf(product));
                        int qty = product;
                        Float pri= Float.valueOf(psprice);
                        Float price = qty * pri;

                        AsyncCartInsert asyncCartInsert = new AsyncCartInsert();
                        asyncCartInsert.execute(Global.Baseurl + "cartinsert.php?id=" + Global.userID + "&productid=" + Favadapter.Id + "&quantity=" + String.valueOf(qty) + "&price=" + price);

                    }
                }



            }
        });

        //back to previous page
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    //back based on screen
   @Override
    public void onBackPressed() {
      // Both branches raise a Global flag, then open Navigation with FLAG_ACTIVITY_CLEAR_TOP and
      // finish this activity. CLEAR_TOP removes the activities stacked above an existing
      // Navigation instance in the task.
      if (Global.screen.equals("pager")){
          Global.home = true;
          Intent intent=new Intent(Fav_Content.this,Navigation.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
          finish();
      }else {
          Global.favourite = true;
          Intent intent=new Intent(Fav_Content.this,Navigation.class);
          intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          startActivity(intent);
          finish();
      }
    }
    //fetch pager data in async back
    private class PagerAsync extends AsyncTask<String, String, String> {
        String result;
        /**
         * The dialog is created along with the task, which happens in onCreate on the UI thread.
         */
        ProgressDialog dialog = new ProgressDialog(Fav_Content.this);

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
                // Each array element overwrites the same fields, so when the reply holds several
                // objects the last one is displayed.
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject jsonObject = obj.getJSONObject(i);
                    // These fields are written on the worker thread and read in onPostExecute;
                    // AsyncTask makes writes done in doInBackground visible to onPostExecute.
                    pname = jsonObject.optString("productname");
                    pquantity = jsonObject.optString("quantity");
                    pprice = jsonObject.optString("productprice");
                    bname = jsonObject.optString("brandname");
                    pimage = jsonObject.optString("imageurl");
                    psprice = jsonObject.optString("spprice");


                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A reply that is not a JSON array still returns its text here. onPostExecute then
            // takes its else branch and shows whatever the fields already held.
            return result;
        }
        @Override
        protected void onPostExecute(String s) {
            // Null means the request threw before any reply was stored, and "[]" means no rows.
            // The literal "failed" only closes the dialog, and any other reply fills the views.
            if (s == null || s.equals("[]")) {
                Toast.makeText(Fav_Content.this, "Empty", Toast.LENGTH_SHORT).show();
                dialog.dismiss();

            } else if (s.equals("failed")) {
                dialog.dismiss();
            } else {
                name.setText(pname);
                quantity.setText(pquantity);
                price.setText("₹" + psprice);
                brand.setText(bname);
                imageLoader.DisplayImage(pimage, imgview);
                dialog.dismiss();

            }
            super.onPostExecute(s);
        }
    }

    //Deletes the product from the cart
    private class AsyncCartDelete extends AsyncTask<String, String, String> {
        String result;
        ProgressDialog dialog = new ProgressDialog(Fav_Content.this);

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Updating in cart...");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                publishProgress("Please Wait...");
                getResponse r = new getResponse();
                result = r.getResponseFromUrl(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // Every branch dismisses the blocking dialog; only a null reply, meaning the request
            // threw, shows an error toast.
            if (s == null) {
                Toast.makeText(Fav_Content.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            } else if (s.trim().equals("success")) {
                dialog.dismiss();

            } else {
                dialog.dismiss();
            }

            super.onPostExecute(s);
        }


        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }

    //Updates the product quantity in the cart
    private class AsyncCartInsert extends AsyncTask<String, String, String> {
        String result;
        /**
         * This dialog is never shown because onPreExecute does not call show, so quantity updates
         * run without blocking the screen; the later dismiss calls do nothing visible. Since
         * execute() runs AsyncTasks one at a time in submission order, rapid taps send their
         * quantities in tap order.
         */
        ProgressDialog dialog = new ProgressDialog(Fav_Content.this);

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                getResponse r = new getResponse();
                result = r.getResponseFromUrl(params[0]);

            } catch (IOException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if (s == null) {
                Toast.makeText(Fav_Content.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            } else if (s.trim().equals("success")) {
                dialog.dismiss();
            } else {
                // Any reply other than "success", after trimming whitespace, is reported as not
                // updated, but the local count already changed and is not rolled back.
                dialog.dismiss();
                Toast.makeText(Fav_Content.this, "not updated to cart", Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(s);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }

    //Fetch the data of favourites
    private class Fav_async extends AsyncTask<String, String, String> {
        String result;
        ProgressDialog dialog = new ProgressDialog(Fav_Content.this);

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
                // The list is cleared only after the reply has parsed as a JSON array, so a parse
                // failure leaves the previous contents in place.
                fav_content.clear();
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject jsonObject = obj.getJSONObject(i);

                    // optString falls back to an empty string and optInt falls back to 0 when a
                    // key is missing, so incomplete rows are still added rather than skipped.
                    fav_datamodel = new fav_Datamodel(
                            jsonObject.optString("id"),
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


                    Log.d("OrderAdapter", "productfetched: " + jsonObject.optString("productname"));
                    fav_content.add(fav_datamodel);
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
            // The outcomes are the same as in PagerAsync; here nothing is bound to views, because
            // the results live only in fav_content.
            if (s == null || s.equals("[]")) {
                Toast.makeText(Fav_Content.this, "Empty", Toast.LENGTH_SHORT).show();
                dialog.dismiss();

            } else if (s.equals("failed")) {
                dialog.dismiss();
            } else {
                dialog.dismiss();

            }
            super.onPostExecute(s);
        }
    }


}
