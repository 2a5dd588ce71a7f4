/*
 * Adapter for the cart list. Each row shows one TrolleyDatamodel and has buttons to add a unit,
 * remove a unit or delete the product. Every change updates the model, the shared totals
 * Global.GlobalCount and Global.totalprice, and the Trolley.price label. It then starts a
 * background request to a URL built from Global.Baseurl: cartinsert.php with the new quantity and
 * line total, or cartdelete.php to drop the product. Rows are removed from the list right after
 * the delete request starts, without waiting for the reply. The delete reply then decides whether
 * Trolley.checkoutLayout is shown.
 */
package com.sydetro.supermarket.Activity;

import android.content.Context;
import android.content.DialogInterface;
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
import com.sydetro.supermarket.Fragment.HomeCustomAdapter;
import com.sydetro.supermarket.Fragment.Trolley;
import com.sydetro.supermarket.R;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;

public class TrolleyAdapter extends BaseAdapter {


    int value = 0;
    Context mcontext;
    LayoutInflater layoutInflater;
    /**
     * Static, so the constructor's assignment makes the latest adapter's list the one every
     * instance and any outside reader of TrolleyAdapter.data sees.
     */
    public static List<TrolleyDatamodel> data;
    TrolleyDatamodel trolleyDatamodel;
    LinearLayout add;
    Products products;
    int total = 0;
    /**
     * Scratch value holding the quantity of the row last touched by a click handler. It is shared
     * across all rows.
     */
    int product;
    int count = 0;
    TextView product_numbers;
    private CounterFab counterFab;
    /**
     * Replaced with a new ImageLoader each time a row is built.
     */
    ImageLoader imageLoader;


    /**
     * The caller's list is used directly, so removals made here change the caller's list too.
     */
    public TrolleyAdapter(Context context, List<TrolleyDatamodel> data) {
        this.mcontext = context;
        this.data = data;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Together with getItemViewType returning the position, every row is its own view type, so a
     * view passed back as convertView can only come from the same position.
     */
    @Override
    public int getViewTypeCount() {
        return getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return  position;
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
        // Ids are positions, so after a removal every later row's id shifts down by one.
        return position;
    }

   /**
    * Holds one row's views. Each click listener captures its own row's Holder, so it updates only
    * that row's quantity label.
    */
   public static  class Holder {
       TextView pricetrolley;
        public TextView price,brand,quantity;
        public ImageView image,trolley,favourite;
        public TextView product_numbers;
        ImageButton add_product,minus_product,delete_product;
        public TextView name;



    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
            final Holder holder;
        // a fresh row is inflated every time; rows are never recycled
        if (true) {
            convertView = LayoutInflater.from(mcontext).inflate(R.layout.list_trolley, null);
            holder = new Holder();
            imageLoader = new ImageLoader(mcontext);
            holder.minus_product = (ImageButton) convertView.findViewById(R.id.add_button_trolley);
            holder.add_product = (ImageButton) convertView.findViewById(R.id.minus_button_trolley);
            holder.delete_product = (ImageButton) convertView.findViewById(R.id.delete_trolley);
            holder.product_numbers = (TextView)convertView.findViewById(R.id.numbers_quantity_trolley);
            add = (LinearLayout)convertView.findViewById(R.id.trolley_add_cart);

            // At this point product still holds the last clicked row's quantity; it is replaced
            // two statements later by this row's own noofitems.
            holder.product_numbers.setText(product+"");

            holder. name = (TextView) convertView.findViewById(R.id.product_name_trolley);

            holder.quantity = (TextView) convertView.findViewById(R.id.product_quantity_trolley);
            holder.price = (TextView) convertView.findViewById(R.id.product_price_trolley);
            holder.image = (ImageView) convertView.findViewById(R.id.product_img_trolley);
            holder.brand = (TextView) convertView.findViewById(R.id.brand_name_trolley);
            holder.product_numbers.setText(String.valueOf(data.get(position).noofitems));
            // The name is shown lowercased, whatever case the model stores.
            holder.name.setText(data.get(position).getName().toLowerCase());
            holder.quantity.setText(data.get(position).quantity);
            holder.price.setText("₹" + data.get(position).getSprice());
            holder.brand.setText(data.get(position).getBrand());
            imageLoader.DisplayImage(data.get(position).getImage(),holder.image);

        } else {
            holder = (Holder) convertView.getTag();
        }

        // Listeners capture the final position. After a removal, notifyDataSetChanged rebuilds the
        // rows, so the captured positions match the list again.
        holder.add_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The quantity is read from the model rather than the label, so the model is what
                // the label and the request both follow.
                product = data.get(position).getNoofitems();
                Global.GlobalCount = Global.GlobalCount+1;
                count = count+1;
                product = product + 1;
                data.get(position).setNoofitems(product);
                holder.product_numbers.setText(String.valueOf(data.get(position).getNoofitems()));
                //price

                Global.totalprice = Global.totalprice+Float.valueOf(data.get(position).getSprice());
                // Trolley.price is a static label, so the running total shows on the Trolley
                // screen. The unrounded unit price is added here.
                Trolley.price.setText("₹"+String.valueOf(Global.totalprice));
                //line total
                int qty = data.get(position).getNoofitems();
                float pri = Float.valueOf(data.get(position).getSprice());
                // The line total sent to the server uses the rounded unit price. For example,
                // sprice "12.60" rounds to 13, and with qty 3 the price is 39.0, while
                // Global.totalprice grew by the unrounded 12.6.
                pri = Math.round(pri);

                float price = qty*pri;

                AsyncCartInsert asyncCartInsert = new AsyncCartInsert();
                // The request carries the user id, product id, new quantity and line total, so the
                // server gets the row's full new state, not a delta.
                asyncCartInsert.execute(Global.Baseurl+"cartinsert.php?id="+Global.userID+"&productid="+data.get(position).productid+"&quantity="+String.valueOf(qty)+"&price="+String.valueOf(price));


            }
        });
        //Minus button
        holder.minus_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                product = data.get(position).getNoofitems();
                // A quantity of zero or below does nothing.
                if(product>0){

                    // With one unit left, removing it would reach zero, so the user is asked to
                    // confirm and the product is deleted instead of being sent with quantity 0.
                    if(product ==1)
                    {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mcontext);
                        alertDialogBuilder.setMessage("Do you want to remove "+data.get(position).getName()+" from the cart!");
                        alertDialogBuilder.setPositiveButton("Ok",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {

                                        // Only one unit's count and price are taken off, matching
                                        // the single unit left.
                                        Global.GlobalCount = Global.GlobalCount-1;
                                        float prices = Float.valueOf(data.get(position).getSprice());
                                        Global.totalprice =Global.totalprice- prices;
                                        // Math.abs changes only the shown text; Global.totalprice
                                        // keeps its signed value.
                                        Trolley.price.setText("₹"+String.valueOf(Math.abs(Global.totalprice)));
                                        TrolleyAsync asyncCartInsert = new TrolleyAsync();
                                        asyncCartInsert.execute(Global.Baseurl+"cartdelete.php?id="+Global.userID+"&productid="+data.get(position).productid);
                                        // The request has only been started here, so the row
                                        // disappears locally whatever the server later replies.
                                        data.remove(position);
                                        notifyDataSetChanged();
                                    }
                                });

                        alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0,int arg1) {

                            }
                        });

                    alertDialogBuilder.show();

                    }
                    else {
                        // Quantity is 2 or more: one unit is taken off and the row stays.
                        product = data.get(position).getNoofitems();
                        Global.GlobalCount = Global.GlobalCount-1;
                        float prices = Float.valueOf(data.get(position).getSprice());
                        Global.totalprice =Global.totalprice -prices;
                        Trolley.price.setText("₹"+String.valueOf(Math.abs(Global.totalprice)));
                        product = product - 1;
                        data.get(position).setNoofitems(product);
                        holder.product_numbers.setText(String.valueOf(data.get(position).getNoofitems()));

                        int qty = data.get(position).getNoofitems();
                        float pri = Float.valueOf(data.get(position).getSprice());

                        // Same rounding as the add path: for example, 2 units at 9.40 sends price
                        // 18.0.
                        pri = Math.round(pri);

                        float price = qty*pri;
                        AsyncCartInsert asyncCartInsert = new AsyncCartInsert();
                        asyncCartInsert.execute(Global.Baseurl+"cartinsert.php?id="+Global.userID+"&productid="+data.get(position).productid+"&quantity="+String.valueOf(qty)+"&price="+String.valueOf(price));

                    }

                }
            }
        });
        //delete button
        holder.delete_product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delete removes the whole product at once, whatever its quantity.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mcontext);
                alertDialogBuilder.setMessage("Do you want to remove "+data.get(position).getName()+" from the cart!");
                alertDialogBuilder.setPositiveButton("Ok",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                                float prices = Float.valueOf(data.get(position).getSprice());
                                int num = data.get(position).noofitems;
                                // For example, 3 units at 12.6 take 37.8 off the total.
                                prices = num*prices;
                                Global.totalprice =Global.totalprice-prices;

                                Trolley.price.setText("₹"+String.valueOf(Math.abs(Global.totalprice)));

                                Global.GlobalCount = Global.GlobalCount - num;
                                // The count is forced non-negative after taking off this row's
                                // units.
                                Global.GlobalCount= Math.abs(Global.GlobalCount);
                                TrolleyAsync asyncCartInsert = new TrolleyAsync();
                                asyncCartInsert.execute(Global.Baseurl+"cartdelete.php?id="+Global.userID+"&productid="+data.get(position).productid);

                                data.remove(position);
                                notifyDataSetChanged();

                            }
                        });

                alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0,int arg1) {

                    }
                });

                alertDialogBuilder.show();
            }
        });
        return convertView;
    }

    /**
     * Runs a cartdelete request and reacts to the reply. A null reply shows an error. "[]" or
     * "empty" hides the checkout area. "failed" changes nothing. Any other reply shows the
     * checkout area.
     */
    private class TrolleyAsync extends AsyncTask<String,String,String>{

        int count= 1;
        String result;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                publishProgress("Please Wait....");
                getResponse r = new getResponse();
                // An IOException or URISyntaxException leaves result null, which onPostExecute
                // reports as "Something went wrong".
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
            if(s == null)
            {
                Toast.makeText(mcontext,"Something went wrong",Toast.LENGTH_SHORT).show();
            }
            else if(s.equals("[]")||s.trim().equals("empty"))
            {
                Toast.makeText(mcontext,"Trolley is empty",Toast.LENGTH_SHORT).show();
                Trolley.checkoutLayout.setVisibility(View.GONE);
                // The row was already removed locally, so this refresh redraws the current list
                // without changing it.
                notifyDataSetChanged();
            }
            else {
                if(s.equals("failed"))
                {
                    //not updated to the table
                }
                else{
                    Log.d(HomeCustomAdapter.TAG, "TrolleyArraySize: "+data.size());
                    Trolley.checkoutLayout.setVisibility(View.VISIBLE);
                    notifyDataSetChanged();
                }
            }

            super.onPostExecute(s);
        }
    }

    /**
     * Runs a cartinsert request. The reply only controls a message: trimmed "success" is silent,
     * null or any other text shows a toast, and the list is never changed here.
     */
    private class AsyncCartInsert extends AsyncTask<String,String,String>{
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
                // On an exception, result stays null and the null branch in onPostExecute shows
                // the error toast.
                result =r.getResponseFromUrl(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            if(s == null)
            {
                Toast.makeText(mcontext,"Something went wrong",Toast.LENGTH_SHORT).show();
            }

            else {
                if (s.trim().equals("success"))
                {
                    //cart updated
                }
                else {
                    // The local quantity and totals were already changed before the request, so
                    // they are kept even when this message appears.
                    Toast.makeText(mcontext,"not updated to cart",Toast.LENGTH_SHORT).show();

                }
            }
            super.onPostExecute(s);
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }

}
