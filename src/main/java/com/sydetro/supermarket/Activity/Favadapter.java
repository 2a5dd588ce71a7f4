/*
 * Builds each row of the favourites list from a list of fav_Datamodel items and handles two
 * actions per row. The remove button asks for confirmation, drops the item locally, refreshes the
 * list and then sends favdelete.php with the item's id through FavDelete. Tapping a row copies
 * that item's values into static fields and starts Fav_Content. Fav_Content reads those statics
 * instead of intent extras, so they must be set before it starts.
 */
package com.sydetro.supermarket.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.sydetro.supermarket.R;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;

/*
  Displays the list of favourite products
 */
public class Favadapter extends BaseAdapter {
    public static final String TAG = Favadapter.class.getName();
    /**
     * Static, so the constructor's assignment replaces the list for every Favadapter instance; the
     * most recently built adapter decides what all of them show and remove.
     */
    public static List<fav_Datamodel> data;
    Context mcontext;

    LayoutInflater layoutInflater;
   //loads the favourites images into views
    ImageLoader imageLoader;
    //for permant add and subtract
    LinearLayout add;
    //for product increament and decreament
    int product;
    /**
     * Nothing in this class changes product, so every row's counter shows its default of 0.
     */
    int temp;
    static String Id;
    /**
     * Values of the last tapped row, read by Fav_Content outside pager mode. They stay set until
     * another row is tapped, even after that item is removed.
     */
    static  String productName,quants,salePrice,brand,price,imageUrl;


    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public Favadapter(Context mcontext, List<fav_Datamodel> data) {
        this.mcontext = mcontext;
        this.data = data;
        layoutInflater = (LayoutInflater) mcontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return  data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // a new row view is inflated on every call
        final View v = LayoutInflater.from(this.mcontext).inflate(R.layout.list_fav, null);
        // A fresh row and Holder are made on every call and convertView is never reused, so the
        // tag set here is not read back in this class.
        final Holder holder = new Holder();
        v.setTag(holder);
        imageLoader = new ImageLoader(IntroScreen.activity);
        //xml id
        holder.minus_product = (ImageButton) v.findViewById(R.id.add_button);
        holder.add_product = (ImageButton) v.findViewById(R.id.minus_button);
        holder.product_numbers = (TextView) v.findViewById(R.id.numbers_quantity);
        add = (LinearLayout) v.findViewById(R.id.product_add_cart);
        //to set integer value in textview use "+string.value"
        holder.product_numbers.setText(product + "");
        holder.favcontent = (LinearLayout) v.findViewById(R.id.favlayout);
        holder.name = (TextView) v.findViewById(R.id.product_name);
        holder.quantity = (TextView) v.findViewById(R.id.product_quantity);
        holder.price = (TextView) v.findViewById(R.id.product_price);
        holder.sprice = (TextView) v.findViewById(R.id.strike_price);
        holder.delete = (ImageButton) v.findViewById(R.id.fav);
        holder.image = (ImageView) v.findViewById(R.id.product_img);
        holder.brand = (TextView) v.findViewById(R.id.brand_name);

        holder.name.setText(data.get(position).getName().toLowerCase());
        holder.quantity.setText(data.get(position).getQunatity());
        // The main price shows the sale price and the struck-through text shows the regular price;
        // OR-ing in the strike flag keeps the paint flags already on the view.
        holder.price.setText("₹" + data.get(position).getSprice());
        holder.sprice.setText("₹" + data.get(position).getPrice());
        holder.sprice.setPaintFlags(holder.sprice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        holder.brand.setText(data.get(position).getBrand());

        Log.d(TAG,"imgurl "+data.get(position).getImage());
        imageLoader.DisplayImage(data.get(position).getImage(), holder.image);

        //Remove the product from Favourites
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mcontext);
                // position is fixed when the row is built; notifyDataSetChanged rebuilds all rows,
                // so later taps see the shifted positions.
                alertDialogBuilder.setMessage("Do you want to remove " + data.get(position).getName() + " from favourtes");
                alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        // The id is read before remove(position), because afterwards that index
                        // holds the next item or is past the end.
                        String del = data.get(position).getId();
                        data.remove(position);
                        // The row disappears at once, before the server replies; FavDelete only
                        // toasts on a null reply and never puts the item back.
                        notifyDataSetChanged();
                        //updating in API
                        FavDelete favDelete = new FavDelete();
                        favDelete.execute(Global.Baseurl + "favdelete.php?id=" + del);
                    }
                });

                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                alertDialogBuilder.show();

            }
        });

        //go to product view page
        holder.favcontent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Id = data.get(position).getId();
                productName =data.get(position).getName().toLowerCase();
                quants = data.get(position).getQunatity();
                salePrice = data.get(position).getSprice();
                price = data.get(position).getPrice();
                brand = data.get(position).getBrand();
                imageUrl = data.get(position).getImage();


                // No extras are attached; Fav_Content takes all product values from the static
                // fields set just above.
                Intent i = new Intent(mcontext, Fav_Content.class);
                mcontext.startActivity(i);

            }
        });
        return v;
    }

    //delete from favourites in API side
    private class FavDelete extends AsyncTask<String, String, String> {
        /**
         * Runs without a dialog, so removal does not block the list while the request is in
         * flight.
         */
        String result;
        @Override
        protected void onPreExecute() {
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
            if (s == null) {
                Toast.makeText(mcontext, "Something went wrong", Toast.LENGTH_SHORT).show();
            } else if (s.trim().equals("success")) {
            }

            super.onPostExecute(s);
        }


        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }

    //holds the views of a row
    public static class Holder {
        public TextView name, quantity, price, brand,product_numbers,rupee,rupee1,sprice;
        public ImageView image,favourite,trolley;
        ImageButton delete;
        LinearLayout favcontent;
        ImageButton minus_product, add_product;

    }


}
