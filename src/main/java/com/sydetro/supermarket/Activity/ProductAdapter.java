/*
 * Fills a product list: each row shows one ProductDatamodel's name, pack quantity, selling price
 * and struck-through price, brand, image, cart quantity and favourite state. The row buttons
 * change the model in place and send the change to server scripts through background tasks. Plus
 * and minus keep Products' counter and Global.GlobalCount in step with the row quantity and post
 * the new quantity and line total; when a quantity drops from 1 to 0 after confirmation, the item
 * is deleted from the cart. The favourite button toggles the model's fav flag. The product, fav
 * and Id fields are scratch values written by these click handlers.
 */
package com.sydetro.supermarket.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andremion.counterfab.CounterFab;
import com.sydetro.supermarket.R;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;

public class ProductAdapter extends BaseAdapter {
    List<ProductDatamodel> data;
    LayoutInflater layoutInflater;
    Context mcontext;
    int product;
    TextView product_numbers;
    LinearLayout add;
    private CounterFab counterFab;
    Products products;
    List<ProductAdapter> filter_data;
    ImageLoader imageLoader;
    Activity activity;
    int fav,Id;

    public static final String TAG = ProductAdapter.class.getName();

    /**
     * Keeps the caller's list by reference, so the quantity and fav changes the row buttons make
     * show up in the caller's list too.
     */
    public ProductAdapter(Context c, List<ProductDatamodel> values) {
        this.mcontext = c;
        this.data = values;
        // initialising layoutInflater service

        layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
    /**
     * A single row layout serves every position.
     */
    @Override
    public int getViewTypeCount() {

        return 1;
    }

    /**
     * IGNORE_ITEM_VIEW_TYPE tells the list not to recycle rows, so getView normally gets a null
     * convertView and inflates a fresh row; the else branch covers any view passed back anyway.
     */
    @Override
    public int getItemViewType(int position) {

        return IGNORE_ITEM_VIEW_TYPE;
    }


    @Override
    public int getCount() {

        return data.size();
    }

    @Override
    public Object getItem(int position) {

        return data.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Uses the position as the id; the models' own id strings are not used here.
        return position;
    }

    /**
     * Caches a row's child views in the row's tag so a reused row skips the findViewById lookups.
     */
    public static class Holder {
        public TextView name, quantity, price, rupee, sprice, rupee1, product_numbers, brand;
        ImageButton add_product, minus_product,favour;
        public ImageView image,trolley,favourite;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder rowHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.list_products, null);
            rowHolder = new Holder();
            convertView.setTag(rowHolder);
            imageLoader = new ImageLoader(activity);
            rowHolder.minus_product = (ImageButton) convertView.findViewById(R.id.add_button);
            rowHolder.add_product = (ImageButton) convertView.findViewById(R.id.minus_button);
            rowHolder.product_numbers = (TextView) convertView.findViewById(R.id.numbers_quantity);
            add = (LinearLayout) convertView.findViewById(R.id.product_add_cart);
            rowHolder.name = (TextView) convertView.findViewById(R.id.product_name);
            rowHolder.quantity = (TextView) convertView.findViewById(R.id.product_quantity);
            rowHolder.price = (TextView) convertView.findViewById(R.id.product_price);
            rowHolder.sprice = (TextView) convertView.findViewById(R.id.strike_price);
            rowHolder.favour = (ImageButton) convertView.findViewById(R.id.fav);
            rowHolder.image = (ImageView) convertView.findViewById(R.id.product_img);
            rowHolder.brand = (TextView) convertView.findViewById(R.id.brand_name);
            // Picks the favourite icon from the model's fav flag (1 means on, any other value off)
            // only when the row is inflated; later changes go through the click handler.
            if (data.get(position).fav == 1) {
                rowHolder.favour.setImageResource(R.drawable.favon);
            } else {
                rowHolder.favour.setImageResource(R.drawable.favoff);
            }

        } else {

            rowHolder = (Holder) convertView.getTag();
        }
        // Shows the name in lower case, the selling price (getSprice) as the main price and
        // getPrice struck through, both with the rupee sign.
        rowHolder.name.setText(data.get(position).getName().toLowerCase());
        rowHolder.quantity.setText(data.get(position).getQunatity());
        rowHolder.price.setText("₹" + data.get(position).getSprice());
        rowHolder.sprice.setText("₹" + data.get(position).getPrice());
        rowHolder.sprice.setPaintFlags(rowHolder.sprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        rowHolder.brand.setText(data.get(position).getBrand());

        Log.d(TAG, "imgurl " + data.get(position).getImage());
        // Reads the cart quantity from the model's qty, so the row shows what the buttons last
        // set.
        rowHolder.product_numbers.setText(String.valueOf(data.get(position).qty));
        imageLoader.DisplayImage(data.get(position).getImage(), rowHolder.image);

        // Flips fav between 0 and 1 on the model and updates the icon at once, then posts the new
        // value with the product id parsed as an int; AsyncCartInsert handles the reply, so a
        // failure shows its cart toast.
        rowHolder.favour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (data.get(position).fav == 0) {
                    rowHolder.favour.setImageResource(R.drawable.favon);
                    data.get(position).fav = 1;
                    fav = data.get(position).fav;
                    // Integer.parseInt throws NumberFormatException if the model's id is not an
                    // integer string.
                    Id = Integer.parseInt(data.get(position).id);
                    AsyncCartInsert asyncCartInsert = new AsyncCartInsert();
                    asyncCartInsert.execute(Global.Baseurl + "fav.php?id=" + Id + "&fav=" + fav);
                } else {
                    rowHolder.favour.setImageResource(R.drawable.favoff);
                    data.get(position).fav = 0;
                    fav = data.get(position).fav;
                    Id = Integer.parseInt(data.get(position).id);
                    AsyncCartInsert asyncCartInsert = new AsyncCartInsert();
                    asyncCartInsert.execute(Global.Baseurl + "fav.php?id=" + Id + "&fav=" + fav);
                }
            }
        });

        rowHolder.add_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raises both shared counters, then the model quantity, then posts quantity and
                // line total; for example qty going from 2 to 3 with sprice "40.5" sends
                // quantity=3&price=121.5.
                Products.increasecounter();
                Global.GlobalCount++;
                product = data.get(position).getQty();
                product = product + 1;
                data.get(position).setQty(product);


                rowHolder.product_numbers.setText("" + data.get(position).getQty());


                int qty = data.get(position).getQty();
                // Float.valueOf throws NumberFormatException if the selling price string is not a
                // number.
                float pri = Float.valueOf(data.get(position).getSprice());

                float price = qty * pri;

                AsyncCartInsert asyncCartInsert = new AsyncCartInsert();

                asyncCartInsert.execute(Global.Baseurl + "cartinsert.php?id=" + Global.userID + "&productid=" + data.get(position).id + "&quantity=" + String.valueOf(qty) + "&price=" + String.valueOf(price));

            }
        });

        rowHolder.minus_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // At 0 nothing happens, at 1 removal must be confirmed first, and above 1 the
                // quantity drops at once.
                product = data.get(position).getQty();
                if (product > 0) {

                    if (product == 1) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mcontext);

                        // Setting Dialog Message
                        alertDialogBuilder.setMessage("Do you want to remove " + data.get(position).getName() + " from the cart!");
                        // Setting Positive "Ok" Button
                        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            // On confirm, the delete request starts and the counters and row drop
                            // to 0 without waiting for the server reply; Cancel leaves everything
                            // as it was.
                            public void onClick(DialogInterface dialog, int which) {
                                AsyncCartDelete asyncCartInsert = new AsyncCartDelete();

                                asyncCartInsert.execute(Global.Baseurl + "cartdelete.php?id=" + Global.userID + "&productid=" + data.get(position).id);
                                Products.decreasecounter();
                                Global.GlobalCount--;
                                product = product - 1;
                                data.get(position).setQty(product);

                                rowHolder.product_numbers.setText(String.valueOf(data.get(position).getQty()));


                            }
                        });

                        // Setting Negative "Cancel" Button
                        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });

                        // Showing Alert Message
                        alertDialogBuilder.show();
                    } else {
                        // Does the plus update in reverse; for example qty going from 3 to 2 with
                        // sprice "40.5" posts quantity=2&price=81.0.
                        Products.decreasecounter();
                        Global.GlobalCount--;
                        product = product - 1;
                        data.get(position).setQty(product);


                        rowHolder.product_numbers.setText(String.valueOf(data.get(position).getQty()));


                        int qty = data.get(position).getQty();
                        float pri = Float.valueOf(data.get(position).getSprice());
                        float price = qty * pri;
                        AsyncCartInsert asyncCartInsert = new AsyncCartInsert();


                        asyncCartInsert.execute(Global.Baseurl + "cartinsert.php?id=" + Global.userID + "&productid=" + data.get(position).id + "&quantity=" + String.valueOf(qty) + "&price=" + String.valueOf(price));

                    }

                }
            }
        });
        return convertView;
    }

    /**
     * Runs a cart or favourite request in the background without showing a dialog; onPostExecute
     * reports only failures, so a null reply or a trimmed reply other than "success" gives a
     * toast.
     */
    private class AsyncCartInsert extends AsyncTask<String, String, String> {
        String result;
        ProgressDialog dialog = new ProgressDialog(mcontext);

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {


                getResponse r = new getResponse();
                // A caught exception leaves result null, which onPostExecute reports as "Something
                // went wrong".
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

            // Trimming lets a reply such as "success\n" count as success.
            if (s == null) {
                Toast.makeText(mcontext, "Something went wrong", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            } else if (s.trim().equals("success")) {

                dialog.dismiss();


            } else {
                dialog.dismiss();
                Toast.makeText(mcontext, "not updated to cart", Toast.LENGTH_SHORT).show();

            }
            super.onPostExecute(s);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }

    /**
     * Runs the cart delete request behind a progress dialog that a touch outside cannot close; a
     * null reply shows a toast, and any other reply just closes the dialog.
     */
    private class AsyncCartDelete extends AsyncTask<String, String, String> {

        ProgressDialog dialog = new ProgressDialog(mcontext);
        String result;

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
                // Nothing overrides the progress display, so this message is not shown.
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

            if (s == null) {
                Toast.makeText(mcontext, "Something went wrong", Toast.LENGTH_SHORT).show();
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


}
