/*
 * Shows one order's progress as a four-stage timeline (received, confirmed, picked up, delivered).
 * Amount, item text, status and four time strings all come from the launching Intent's extras. The
 * status string picks one of four branches. Each stage up to the current one gets the accent
 * colour, 18dip text and its active icon, and the matching connector views are coloured. Only the
 * current stage is bolded. A status that matches none of the first three strings is drawn as fully
 * delivered.
 */
package com.sydetro.supermarket.Activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetro.supermarket.R;

public class TrackOrder extends AppCompatActivity {
    /**
     * time, ctime, ptime and dtime hold the received, confirmed, picked-up and delivered times,
     * judging by which labels each fills below.
     */
    String status,amount,item,time,ctime,ptime,dtime;
    TextView totalamount,items,received_text,confirmed_text,pickup_text,delivered_text,received_time
            ,confirmed_time,pickup_time,delivered_time;
    ImageButton back;
    View view1,view2,view3;
    ImageView trolley_image,received_icon,confirmed_icon,pickup_icon,delivered_icon;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_order);
        // getExtras must be non-null. getString returns null for a missing key, and the branches
        // below call equals, toUpperCase or length on these values, so status and every time read
        // by the chosen branch must be present.
        status = getIntent().getExtras().getString("status");
        amount = getIntent().getExtras().getString("amount");
        item = getIntent().getExtras().getString("items");
        time = getIntent().getExtras().getString("time");
        ctime = getIntent().getExtras().getString("ctime");
        dtime = getIntent().getExtras().getString("dtime");
        ptime = getIntent().getExtras().getString("ptime");

        trolley_image = (ImageView)findViewById(R.id.trolley_image);
        totalamount = (TextView)findViewById(R.id.totalamount);
        items = (TextView)findViewById(R.id.items);

        received_text = (TextView)findViewById(R.id.received_text);
        confirmed_text = (TextView)findViewById(R.id.confirmed_text);
        pickup_text =  (TextView)findViewById(R.id.pickup_text);
        delivered_text = (TextView)findViewById(R.id.delivered_text);

        received_icon = (ImageView)findViewById(R.id.received_icon);
        confirmed_icon = (ImageView)findViewById(R.id.confirmed_icon);
        pickup_icon  = (ImageView)findViewById(R.id.pickup_icon);
        delivered_icon = (ImageView)findViewById(R.id.delivered_icon);

        received_time = (TextView)findViewById(R.id.received_time);
        confirmed_time = (TextView)findViewById(R.id.confirmed_time);
        pickup_time =  (TextView)findViewById(R.id.pickup_time);
        // This label is looked up by the id delivery_time, not delivered_time.
        delivered_time =  (TextView)findViewById(R.id.delivery_time);

        // These three views are recoloured as the order advances: view1 from Confirmed on, view2
        // from Picked Up on, and view3 only in the final branch.
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);

        items.setText(item);
        // The amount is shown exactly as received, with the rupee sign put in front and no number
        // formatting.
        totalamount.setText("₹"+amount);
        back = (ImageButton)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The match is exact and case-sensitive. For example, "order received" matches none of the
        // three tests and falls through to the delivered branch.
        if(status.equals("Order Received"))
        {
            // "#3978d4" is the highlight colour used for every reached stage and connector.
            received_text.setTextColor(Color.parseColor("#3978d4"));
            received_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            received_time.setText("("+time.toUpperCase()+")");
            // Bold marks only the current stage. Later branches colour and enlarge earlier stages
            // but do not bold them.
            received_text.setTypeface(Typeface.DEFAULT_BOLD);
            received_icon.setImageResource(R.drawable.cart_active);
        }
        else if(status.equals("Order Confirmed"))
        {
            received_text.setTextColor(Color.parseColor("#3978d4"));
            confirmed_text.setTextColor(Color.parseColor("#3978d4"));
            received_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            confirmed_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            confirmed_text.setTypeface(Typeface.DEFAULT_BOLD);
            received_icon.setImageResource(R.drawable.cart_active);
            confirmed_icon.setImageResource(R.drawable.order_active);
            view1.setBackgroundColor(Color.parseColor("#3978d4"));
            received_time.setText("("+time.toUpperCase()+")");
            // The confirmed time is written only when non-empty, so an empty ctime leaves the
            // label as the layout defines it. For example, ctime "10:30 am" shows "(10:30 AM)".
            if(ctime.length()>0)
            confirmed_time.setText("("+ctime.toUpperCase()+")");

        }
        else if(status.equals("Order Picked Up"))
        {
            // Picked Up highlights the first three stages and colours view1 and view2.
            received_text.setTextColor(Color.parseColor("#3978d4"));
            confirmed_text.setTextColor(Color.parseColor("#3978d4"));
            pickup_text.setTextColor(Color.parseColor("#3978d4"));

            received_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            confirmed_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            pickup_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);

            pickup_text.setTypeface(Typeface.DEFAULT_BOLD);
            received_icon.setImageResource(R.drawable.cart_active);
            confirmed_icon.setImageResource(R.drawable.order_active);
            pickup_icon.setImageResource(R.drawable.pick_active);
            view1.setBackgroundColor(Color.parseColor("#3978d4"));
            view2.setBackgroundColor(Color.parseColor("#3978d4"));
            received_time.setText("("+time.toUpperCase()+")");
            // Unlike the confirmed branch, ctime is written here without a length check, so an
            // empty value shows "()".
            confirmed_time.setText("("+ctime.toUpperCase()+")");
            if(ptime.length()>0)
            pickup_time.setText("("+ptime.toUpperCase()+")");

        }
        else {
            // This branch handles every status other than the three above, including any
            // unexpected string, and highlights all four stages and all three connectors.
            received_text.setTextColor(Color.parseColor("#3978d4"));
            confirmed_text.setTextColor(Color.parseColor("#3978d4"));
            pickup_text.setTextColor(Color.parseColor("#3978d4"));
            delivered_text.setTextColor(Color.parseColor("#3978d4"));

            received_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            confirmed_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            pickup_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            delivered_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);

            delivered_text.setTypeface(Typeface.DEFAULT_BOLD);
            received_icon.setImageResource(R.drawable.cart_active);
            confirmed_icon.setImageResource(R.drawable.order_active);
            pickup_icon.setImageResource(R.drawable.pick_active);
            delivered_icon.setImageResource(R.drawable.deliver_active);
            view1.setBackgroundColor(Color.parseColor("#3978d4"));
            view2.setBackgroundColor(Color.parseColor("#3978d4"));
            view3.setBackgroundColor(Color.parseColor("#3978d4"));

            received_time.setText("("+time.toUpperCase()+")");
            confirmed_time.setText("("+ctime.toUpperCase()+")");
            pickup_time.setText("("+ptime.toUpperCase()+")");
            // In this branch only dtime is checked for length; time, ctime and ptime are written
            // as they are.
            if(dtime.length()>0)
            delivered_time.setText("("+dtime.toUpperCase()+")");
        }


    }

    /**
     * The header back button calls this, so both it and the system Back key close the screen the
     * same way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
