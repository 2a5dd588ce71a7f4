/*
 * Renders product rows for a ListView from a list it keeps by reference, so quantity and favourite
 * changes made here land on the same ProductDatamodel objects that Products holds. Each row's
 * favourite button toggles fav and reports it to fav.php. The plus and minus handlers change qty,
 * move Products' cart badge and Global.GlobalCount, and send the new quantity and line total to
 * cartinsert.php, or call cartdelete.php when the last unit is removed. Local values change before
 * each request is sent; the reply handlers only dismiss a dialog or show a toast.
 */
package com.sydetro.supermarket.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andremion.counterfab.CounterFab;
import com.sydetro.supermarket.R;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;

public class Searchadapter extends BaseAdapter {
    Context mContext;
    Activity activity;
    List<ProductDatamodel> data;
    LayoutInflater mInflater;
    ImageLoader imageLoader;
    /**
     * product, Id and fav are scratch values shared by all rows; each click handler overwrites
     * them just before use.
     */
    int product;
    LinearLayout add;
    private CounterFab counterFab;
    int Id;
    int fav;
    List<ProductAdapter>filter_data;
    Products products ;
    /**
     * mContext also builds the AlertDialog and ProgressDialogs below, so it must be an Activity
     * context; Products passes itself.
     */
    public Searchadapter(Context context, List<ProductDatamodel> items) {
        mContext = context;
        data = items;

        mInflater = (LayoutInflater) mContext
                .getSystemService (mContext.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(mContext.getApplicationContext());
    }
    @Override
    public int getCount() {
        return data.size ();
    }

    @Override
    public Object getItem(int position) {
        return data.get (position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }



    /**
     * Inflates a fresh row on every call without reusing convertView; each listener reads data
     * through the captured position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = mInflater.inflate (R.layout.list_products, parent, false);
        TextView name = (TextView) rowView.findViewById (R.id.product_name);
        TextView price = (TextView) rowView.findViewById (R.id.product_price);
        TextView quantity = (TextView) rowView.findViewById (R.id.product_quantity);
        final TextView product_numbers = (TextView)rowView.findViewById (R.id.numbers_quantity);
        TextView brand = (TextView) rowView.findViewById (R.id.brand_name);
        TextView sprice = (TextView) rowView.findViewById (R.id.strike_price);

        ImageButton add = (ImageButton) rowView.findViewById (R.id.minus_button);
        ImageButton minus = (ImageButton) rowView.findViewById (R.id.add_button);
        final ImageButton favour = (ImageButton)rowView.findViewById (R.id.fav);


        name.setText (data.get (position).name.toLowerCase ());
        quantity.setText (data.get (position).qunatity);
        // The selling price spprice is shown as the main price, with the list price struck through
        // beside it; both carry the rupee sign.
        price.setText ("\u20B9"+data.get (position).spprice);
        sprice.setText ("\u20B9"+data.get (position).price);
        sprice.setPaintFlags (sprice.getPaintFlags () | Paint.STRIKE_THRU_TEXT_FLAG);
        brand.setText (data.get (position).brand);

        product_numbers.setText (String.valueOf (data.get (position).qty));

        // Only a fav of exactly 1 shows the filled icon. The click handler treats 0 as off and any
        // other value as on.
        if (data.get (position).fav==1){
            favour.setImageResource (R.drawable.favon);
        }
        else {
            favour.setImageResource (R.drawable.favoff);
        }

        favour.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // Flips fav between 0 and 1 locally, updates the icon, then sends the new value;
                // an item with fav 0 sends fav=1. The id must parse as an int, or parseInt throws.
                if (data.get (position).fav==0){
                    favour.setImageResource (R.drawable.favon);

                    data.get (position).fav =1;
                    fav = data.get (position).fav;
                    Id = Integer.parseInt (data.get (position).id);

                    AsyncCartInsert asyncCartInsert = new AsyncCartInsert ();
                    asyncCartInsert.execute (Global.Baseurl + "fav.php?id="+ Id + "&fav=" + fav );
                }
                else{
                    favour.setImageResource (R.drawable.favoff);
                    data.get (position).fav =0;
                    fav = data.get (position).fav;
                    Id = Integer.parseInt (data.get (position).id);
                    AsyncCartInsert asyncCartInsert = new AsyncCartInsert ();
                    asyncCartInsert.execute (Global.Baseurl + "fav.php?id="+ Id + "&fav=" + fav );
                }
            }
        });


        add.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {
                // Bumps the badge and the shared count first, then raises qty by one and sends the
                // line total. Qty 2 with sprice "45.5" becomes qty 3 and price 136.5. An sprice
                // that is not a number makes Float.valueOf throw.
                Products.increasecounter ();
                Global.GlobalCount++;
                product = data.get (position).getQty ();

                product += 1;
                data.get (position).setQty (product);
                product_numbers.setText (String.valueOf (data.get (position).getQty ()));
                int qty = data.get (position).getQty ();
                float  pri = Float.valueOf(data.get(position).getSprice());
                float price =qty * pri;
                AsyncCartInsert asyncCartInsert = new AsyncCartInsert ();
                asyncCartInsert.execute (Global.Baseurl + "cartinsert.php?id=" + Global.userID + "&productid="+ data.get (position).id + "&quantity=" + String.valueOf (qty) + "&price=" + String.valueOf (price));
            }
        });
        minus.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View view) {

                product = data.get (position).getQty ();
                // At qty 0 nothing happens; at 1, removal needs confirmation; above 1, the
                // quantity drops straight away.
                if (product > 0) {
                    if (product == 1){

                        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(mContext);

                        alertDialogBuilder
                                .setMessage("Do you want to remove "+ data.get (position).getName () +" from the cart!")

                                .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,int id) {

                                        // Only Ok deletes the line on the server and lowers the
                                        // local qty to 0 along with the badge; Cancel changes
                                        // nothing.
                                        AsyncCartDelete asyncCartInsert = new AsyncCartDelete ();
                                        asyncCartInsert.execute (Global.Baseurl + "cartdelete.php?id=" + Global.userID + "&productid="+ data.get (position).id );
                                                            Products.decreasecounter ();
                                                            Global.GlobalCount -= 1;
                                                            product = product - 1;
                                                            data.get (position).setQty (product);
                                                            product_numbers.setText (String.valueOf (data.get (position).getQty ()));
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });

                        // create alert dialog
                        android.support.v7.app.AlertDialog alertDialog = alertDialogBuilder.create();

                        // show it
                        alertDialog.show();
                    }
                    else {
                        // Adding in reverse: qty 3 with sprice "20" becomes 2 and sends price
                        // 40.0, the updated total for the line.
                        Products.decreasecounter();
                        Global.GlobalCount -= 1;
                        product = product - 1;
                        data.get (position).setQty(product);
                        product_numbers.setText(String.valueOf(data.get(position).getQty()));
                        int qty = data.get(position).getQty();
                        float pri = Float.valueOf(data.get(position).getSprice());
                        float price = qty * pri;
                        AsyncCartInsert asyncCartInsert = new AsyncCartInsert();
                        asyncCartInsert.execute(Global.Baseurl + "cartinsert.php?id=" + Global.userID + "&productid=" + data.get(position).id + "&quantity=" + String.valueOf(qty) + "&price=" + String.valueOf(price));
                    }
                }
            }
        });

        return rowView;
    }





    /**
     * Sends a cart or favourite update and checks the trimmed reply for "success". Its dialog is
     * never shown, so feedback comes only as a toast for a null reply or any other text.
     */
    private class AsyncCartInsert extends AsyncTask<String,String,String> {

        String result ;
        ProgressDialog dialog = new ProgressDialog(mContext);
        @Override
        protected void onPreExecute() {
            super.onPreExecute ();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {

                getResponse r = new getResponse ();
                result = r.getResponseFromUrl (strings[0]);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // A null reply means the request threw before producing any text.
            if (s==null){
                Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
            else {

                if (s.trim().equals("success")) {
                    dialog.dismiss();

                } else {
                    dialog.dismiss();
                    Toast.makeText(mContext, "not updated to cart", Toast.LENGTH_SHORT).show();
                }
            }
            super.onPostExecute(s);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate (values);
        }
    }

    /**
     * Shows a blocking "Updating in cart..." dialog while the delete request runs. Any non-null
     * reply just closes it; a null reply also shows "Something went wrong".
     */
    private class AsyncCartDelete extends AsyncTask<String,String,String> {

        String result ;
        ProgressDialog dialog = new ProgressDialog(mContext);

        @Override
        protected void onPreExecute() {

            dialog.setMessage ("Updating in cart...");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            super.onPreExecute ();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                publishProgress("Please Wait...");
                getResponse r = new getResponse ();
                result = r.getResponseFromUrl (strings[0]);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if (s==null){
                Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
            else {
                if (s.trim().equals("success")) {
                    dialog.dismiss();

                } else {
                    dialog.dismiss();
                }
            }
            super.onPostExecute(s);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate (values);
        }
    }

}
