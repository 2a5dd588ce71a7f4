/*
 * Runs a two-step checkout screen. The first step shows the chosen address and a delivery type
 * spinner, and Continue sends insertorders.php to create or update the order. The second step
 * collects a payment mode, and Place Order sends updateorders.php. Each request runs in its own
 * AsyncTask, whose onPostExecute either switches panels or opens Navigation. The steps share
 * backbutton, which marks the payment step as showing, and Global.Orderid, which is filled from
 * the insert reply and cleared once the order is placed or cancelled.
 */
package com.sydetro.supermarket.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sydetro.supermarket.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class DeliveryOption extends AppCompatActivity {
    public static final String TAG="DeliveryOption";
    Button placeorder,itemsnum;
    /**
     * Choices offered after the "Select Type" prompt added in onCreate; each entry here becomes a
     * spinner item and is sent, URL-encoded, as the delivery parameter.
     */
    String []type={"Standard Delivery"};
    /**
     * Holds the spinner's current text as set by onItemSelected; Continue compares it with the
     * prompt text to decide whether a real type was picked.
     */
    String selectedvalue;
    ImageView payment_icon;
    TextView payment_text,order_items,sub_total,delivery_charges,total,total_discount,amount_paid;
    /**
     * False while the address step shows, set true only by DeliveryAsync when it switches to the
     * payment step; onBackPressed picks its branch on this flag.
     */
    boolean backbutton=false;
    Spinner deliverytype;
    TextView address_view,city_view,state_view;
     Button continues;
     ImageButton back;
    RadioGroup radio_payment;
    /**
     * Stays empty until a radio button is checked, and Place Order treats the empty value as no
     * choice made.
     */
    String paymentmode="";
    LinearLayout address_delivery,payment_delivery,continue_layout;
    LinearLayout first_delivery,second_delivery;
    RadioButton cash,cheque,online;
    View view1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_option);
        view1=findViewById(R.id.view1);
        placeorder=(Button)findViewById(R.id.placeorder);
        radio_payment=(RadioGroup)findViewById(R.id.radio_payment);
        cash=(RadioButton)findViewById(R.id.cash);
        cheque=(RadioButton)findViewById(R.id.cheque);
        online=(RadioButton)findViewById(R.id.online);
        radio_payment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Reads the group's checked id rather than checkedId; any id other than cash or
                // cheque falls through to online payment.
                int checkbox=radio_payment.getCheckedRadioButtonId();
                if(checkbox==cash.getId()){
                    paymentmode="CASH ON DELIVERY";
                }else if(checkbox==cheque.getId()) {
                    paymentmode="CARD ON DELIVERY";
                }else{
                    paymentmode="ONLINE PAYMENT";
                }

            }
        });
        address_delivery=(LinearLayout)findViewById(R.id.address_delivery);
        payment_delivery=(LinearLayout)findViewById(R.id.payment_delivery);
        continue_layout=(LinearLayout)findViewById(R.id.continue_layout);
        first_delivery=(LinearLayout)findViewById(R.id.first_delivery);
        second_delivery=(LinearLayout)findViewById(R.id.second_delivery);
        continue_layout.setVisibility(View.VISIBLE);
        payment_icon=(ImageView)findViewById(R.id.payment_icon);
         payment_text=(TextView)findViewById(R.id.payment_text);
        order_items=(TextView)findViewById(R.id.order_items);
        sub_total=(TextView)findViewById(R.id.sub_total);
        delivery_charges=(TextView)findViewById(R.id.delivery_charges);
        total=(TextView)findViewById(R.id.total);
        total_discount=(TextView)findViewById(R.id.total_discount);
        amount_paid=(TextView)findViewById(R.id.amount_paid);
        // The screen opens on the address step; only DeliveryAsync hides it and shows the payment
        // panels.
        address_delivery.setVisibility(View.VISIBLE);
        view1.setBackgroundColor(Color.parseColor("#cfcfcf"));
        itemsnum=(Button)findViewById(R.id.itemsnums);
        // The count is the size of the shared trolley list, read once when the activity is
        // created.
        itemsnum.setText(String.valueOf(TrolleyAdapter.data.size())+" Items");

        deliverytype=(Spinner)findViewById(R.id.deliverytype);
        address_view=(TextView)findViewById(R.id.address_view);
        city_view=(TextView)findViewById(R.id.city_view);
        state_view=(TextView)findViewById(R.id.state_view);
        continues=(Button)findViewById(R.id.continues);
back=(ImageButton)findViewById(R.id.back);
back.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        onBackPressed();
    }
});

placeorder.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        // The branches match the three literals set by the radio listener. Cash and card send the
        // same request and differ only in the encoded mode, so cash goes out as
        // paymentmode=CASH+ON+DELIVERY, while amount and order are appended unencoded.
        if(paymentmode=="CASH ON DELIVERY"){
            try{
                // A fresh task is built on each click because an AsyncTask instance can be
                // executed only once.
                OrderAsync o   =new OrderAsync();
                o.execute(Global.Baseurl + "updateorders.php?id=" + Global.userID +"&paymentmode="+ URLEncoder.encode(paymentmode, "UTF-8")+"&amount="+Global.totalprice+"&order="+Global.Orderid);

            }catch (UnsupportedEncodingException e){
                e.printStackTrace();
            }
        }else if(paymentmode=="CARD ON DELIVERY"){
                    try {
                        OrderAsync o = new OrderAsync();
                        o.execute(Global.Baseurl + "updateorders.php?id=" + Global.userID + "&paymentmode=" + URLEncoder.encode(paymentmode, "UTF-8") + "&amount=" + Global.totalprice + "&order=" + Global.Orderid);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

        }else if(paymentmode=="ONLINE PAYMENT"){
            // Online payment sends nothing and leaves the order as it is.
            Toast.makeText(DeliveryOption.this, "option is currently unavailable", Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(DeliveryOption.this, "Select payment options", Toast.LENGTH_SHORT).show();
        }
    }
});

        order_items.setText(String.valueOf(TrolleyAdapter.data.size())+" Products");
        // Subtotal, total and amount paid all show Global.totalprice, with free delivery and a
        // zero discount, so the figures match the amount sent by Place Order.
        sub_total.setText("\u20b9"+Global.totalprice);
        delivery_charges.setText("Free");
        total.setText("\u20b9"+Global.totalprice);
        total_discount.setText("\u20b9"+"0");
        amount_paid.setText("\u20b9"+Global.totalprice);
        ArrayAdapter<String> aa = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
        // Drop down layout style - list view with radio button
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The prompt is added first so it sits at position 0 as the initial selection, which
        // Continue then rejects.
        aa.add("Select Type");
        aa.addAll(type);
        deliverytype.setAdapter(aa);
        deliverytype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedvalue=deliverytype.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Both address lines index the shared address list with Global.SelectedAddressPosition,
        // which must be a valid position in that list when this screen opens.
        address_view.setText("No: "+ AddressAdapter.data.get(Global.SelectedAddressPosition).getCustomerdoorno()+" , "+AddressAdapter.data.get(Global.SelectedAddressPosition).getCustomeraddress());
        city_view.setText(AddressAdapter.data.get(Global.SelectedAddressPosition).getCustomercity()+" , "+AddressAdapter.data.get(Global.SelectedAddressPosition).getCustomerstate()+"-"+AddressAdapter.data.get(Global.SelectedAddressPosition).getCustomerpincode());
        continues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedvalue.equals("Select Type")){
                    Toast.makeText(DeliveryOption.this, "Specify a delivery type", Toast.LENGTH_SHORT).show();
                }else{
                    try {
                        DeliveryAsync orderdelivery = new DeliveryAsync();
                        // With no order id the server is asked to create an order. Otherwise the
                        // id is passed as orderid, so the same order is updated rather than a
                        // second one made. "Standard Delivery" is sent as
                        // delivery=Standard+Delivery, while the address value is appended without
                        // encoding.
                        if(Global.Orderid.equals("")){
                            orderdelivery.execute(Global.Baseurl + "insertorders.php?id=" + Global.userID + "&address=" + Global.Selectedaddress + "&delivery=" +  URLEncoder.encode(selectedvalue, "UTF-8"));
                        }else{
                            orderdelivery.execute(Global.Baseurl + "insertorders.php?id=" + Global.userID + "&address=" + Global.Selectedaddress + "&delivery=" +  URLEncoder.encode(selectedvalue, "UTF-8")+"&orderid="+ Global.Orderid);
                        }
                    }catch (UnsupportedEncodingException e){
                        e.printStackTrace();
                    }
                }
            }
        });

    }
    @Override
    public void onBackPressed() {
        // Back leaves at once only when no order id is set; whenever an order exists, in either
        // step, the user must confirm, and Yes asks the server to delete the order.
        if(backbutton==false){
            if(Global.Orderid.equals("")){
                super.onBackPressed();
            }else{
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("Alert");
                alertDialogBuilder.setMessage("Do you want to cancel the order");
                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                       //call asyncstask for cancelling order
                        CancelAsync c=new CancelAsync();
                        // The dialog only starts the request; CancelAsync decides from the reply
                        // whether to clear the order id and leave.
                        c.execute(Global.Baseurl+"deleteorder.php?orderid="+Global.Orderid);
                    }
                });

                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                alertDialogBuilder.show();
            }

        }else{
            // On the payment step with no order id, back returns to the address step in place
            // instead of leaving the activity.
            if(Global.Orderid.equals("")){
                address_delivery.setVisibility(View.VISIBLE);
                continue_layout.setVisibility(View.VISIBLE);
                payment_delivery.setVisibility(View.GONE);
                view1.setBackgroundColor(Color.parseColor("#cfcfcf"));
                backbutton=false;
            }else{
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("Alert");
                alertDialogBuilder.setMessage("Do you want to cancel the order");
                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        //call asyncstask for cancelling order
                        CancelAsync c=new CancelAsync();
                        c.execute(Global.Baseurl+"deleteorder.php?orderid="+Global.Orderid);
                    }
                });

                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                alertDialogBuilder.show();
            }

        }

    }

    /**
     * Sends the delete request and, on a success reply, returns to Navigation with the order id
     * cleared; any other reply keeps the id and the screen.
     */
    private class CancelAsync extends AsyncTask<String, String, String> {
        /**
         * Built with the activity as context when the task is constructed, so each task owns one
         * progress dialog, shown in onPreExecute and dismissed on every path of onPostExecute.
         */
        ProgressDialog dialog = new ProgressDialog(DeliveryOption.this);
        String result ;
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            dialog.setMessage("Loading...");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        }
        @Override
        protected String doInBackground(String... urls) {
            try {
                publishProgress("Please Wait...");
                getResponse g=new getResponse();
                // Stays null if either exception is caught, because the field starts null, and
                // onPostExecute reports null as a connection problem.
                result = g.getResponseFromUrl(urls[0]);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
        @Override
        protected  void onPostExecute(String result){
            if(result==null){
                Toast.makeText(DeliveryOption.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }else{
                // The reply must equal success exactly here; unlike DeliveryAsync, no spaces are
                // removed first.
                if(result.equals("success")){
                    dialog.dismiss();
                    // Raises the trolley flag, opens Navigation with CLEAR_TOP so activities above
                    // an existing Navigation in the task are closed, clears the order id, and then
                    // finishes this activity.
                    Global.trolley=true;
                    Intent i=new Intent(DeliveryOption.this,Navigation.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    Global.Orderid="";
                    finish();
                }else{
                    // not dropped on the server: the order id is kept and the screen stays
                    dialog.dismiss();
                }

            }
            super.onPostExecute(result);
        }
    }

    /**
     * Sends the payment mode, amount and order id for the current order; a success reply opens
     * Navigation, and anything else only hides the progress dialog.
     */
    private class OrderAsync extends AsyncTask<String, String, String> {
        ProgressDialog dialog = new ProgressDialog(DeliveryOption.this);
        String result ;
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            dialog.setMessage("Loading...");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        }
        @Override
        protected String doInBackground(String... urls) {
            try {
                publishProgress("Please Wait...");
                getResponse g=new getResponse();
                // A caught exception leaves result null, which onPostExecute shows as a connection
                // message.
                result = g.getResponseFromUrl(urls[0]);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
        @Override
        protected  void onPostExecute(String result){
            if(result==null){

                Toast.makeText(DeliveryOption.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }else{
                if(result.equals("success")){
                    //proceed to from checkout
                    Global.order=true;
                    Intent i=new Intent(DeliveryOption.this,Navigation.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    Global.Orderid="";
                    dialog.dismiss();

                }else{
                    // not placed: the order id is kept, so the order can be placed again or cancelled
                    dialog.dismiss();
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Sends the delivery request and reads three kinds of reply: success keeps the current order
     * id, failed changes nothing, and any other text is taken as a new order id. Both success and
     * a new id switch to the payment step.
     */
    private class DeliveryAsync extends AsyncTask<String, String, String> {
        ProgressDialog dialog = new ProgressDialog(DeliveryOption.this);
        String result ;
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            dialog.setMessage("Loading...");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
        }
        @Override
        protected String doInBackground(String... urls) {
            try {
                publishProgress("Please Wait...");
                getResponse g=new getResponse();
                result = g.getResponseFromUrl(urls[0]);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
        @Override
        protected  void onPostExecute(String result){
            if(result==null){
                Toast.makeText(DeliveryOption.this, "Check Internet Connection", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }else{
                // All spaces are removed before the compare, so " success " also counts; the order
                // id already held is kept.
                if(result.replaceAll(" ","").trim().equals("success")){
                    address_delivery.setVisibility(View.GONE);
                    continue_layout.setVisibility(View.GONE);
                    first_delivery.setVisibility(View.GONE);
                    payment_delivery.setVisibility(View.VISIBLE);
                    second_delivery.setVisibility(View.VISIBLE);
                    view1.setBackgroundColor(Color.parseColor("#30cf91"));
                        dialog.dismiss();
                    backbutton=true;
                }else if(!result.equals("failed")){
                    Global.Orderid=result;
                    address_delivery.setVisibility(View.GONE);
                    continue_layout.setVisibility(View.GONE);
                    first_delivery.setVisibility(View.GONE);
                    payment_delivery.setVisibility(View.VISIBLE);
                    second_delivery.setVisibility(View.VISIBLE);
                    view1.setBackgroundColor(Color.parseColor("#30cf91"));
                    dialog.dismiss();
                    backbutton=true;
                }
                // A failed reply only hides the progress dialog, leaving the address step and
                // backbutton unchanged.
                dialog.dismiss();
            }
            super.onPostExecute(result);
        }
    }
}
