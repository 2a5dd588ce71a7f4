/*
 * Shows the amount from the "amount" intent extra at once, then fetches the lines of the order
 * whose id comes in the "orderid" extra. DetailsAsync.doInBackground turns each JSON object in the
 * answer into one text line in the shared lines list. onPostExecute then hands that list to a
 * simple ArrayAdapter. The back button in the header acts like the system back key.
 */
package com.sydetro.supermarket.Activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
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
  Shows the lines of one order and its amount
 */
public class ViewDetails extends AppCompatActivity {
    TextView totalamount;
    ListView listView;
    ImageButton back;
    /**
     * The list is filled on the background thread and read only in onPostExecute, after the last
     * add, so the adapter always receives the complete list. The task runs once per activity
     * instance.
     */
    ArrayList<String> lines = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_details);
        totalamount = (TextView) findViewById(R.id.totalamount);
        listView = (ListView) findViewById(R.id.details_list);
        back = (ImageButton) findViewById(R.id.back);
        // If the extra is missing, the amount shows as ₹null.
        totalamount.setText("₹" + getIntent().getStringExtra("amount"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        DetailsAsync detailsAsync = new DetailsAsync();
        detailsAsync.execute(Global.Baseurl + "orderdetails.php?orderid=" + getIntent().getStringExtra("orderid"));
    }

    private class DetailsAsync extends AsyncTask<String, String, String> {
        ProgressDialog dialog = new ProgressDialog(ViewDetails.this);
        String result;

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
                getResponse r = new getResponse();
                result = r.getResponseFromUrl(params[0]);
                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject jsonObject = obj.getJSONObject(i);
                    // For example, productname Milk, productquantity 500 ml, quantity 2 and price
                    // 50 become "Milk (500 ml) x 2  ₹50". A missing key becomes an empty piece of
                    // the text.
                    lines.add(jsonObject.optString("productname") + " (" + jsonObject.optString("productquantity") + ") x "
                            + jsonObject.optString("quantity") + "  ₹" + jsonObject.optString("price"));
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
            dialog.dismiss();
            // Only a failed request shows the error. A body that is not a JSON array still leaves
            // s set, so it reaches the else branch and shows whatever lines were parsed before the
            // exception, which may be none.
            if (s == null) {
                Toast.makeText(ViewDetails.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            } else {
                listView.setAdapter(new ArrayAdapter<>(ViewDetails.this, android.R.layout.simple_list_item_1, lines));
            }
            super.onPostExecute(s);
        }
    }
}
