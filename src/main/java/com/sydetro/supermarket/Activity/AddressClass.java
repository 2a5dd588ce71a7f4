/*
 * A screen listing the user's saved addresses. onCreate starts AddressAsyn, which fetches
 * selectaddress.php for Global.userID, parses the JSON array into data on a background thread, and
 * then attaches AddressAdapter over that same list. The floating button opens AddAddress in add
 * mode. Continue goes on to DeliveryOption only when Global.Selectedaddress, set by the adapter's
 * radio buttons, is not empty. Going back clears that selection.
 */
package com.sydetro.supermarket.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sydetro.supermarket.R;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressClass extends AppCompatActivity {
    FloatingActionButton floatingActionButton;
    RelativeLayout relative;
    LinearLayout linearLayout;
    ListView listView;
    AddressAdapter addressAdapter;
    ArrayList<AddressArray> data;
    AddressArray datamodel;
    ImageButton back;
    Button continues;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        relative = (RelativeLayout) findViewById(R.id.relatives);
        floatingActionButton = findViewById(R.id.add_location);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is set before AddAddress opens. This screen finishes, and AddAddress
                // starts a new one when it returns.
                Global.process = "add";
                Intent i = new Intent(AddressClass.this, AddAddress.class);
                startActivity(i);
                finish();
            }
        });
        continues = (Button) findViewById(R.id.continues);
        continues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty string means no radio button has been chosen in the list.
                if (Global.Selectedaddress.equals("")) {
                    Snackbar snackbar = Snackbar
                            .make(relative, "Select address before placing order", Snackbar
                                    .LENGTH_LONG);
                    snackbar.setActionTextColor(Color.YELLOW);
                    snackbar.show();
                } else {
                    Intent intent = new Intent(AddressClass.this, DeliveryOption.class);
                    startActivity(intent);
                }
            }
        });
        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        listView = (ListView) findViewById(R.id.address_list);
        // The background task fills this list, and the adapter below wraps the same object.
        data = new ArrayList<>();
        AddressAsyn addressAsyn = new AddressAsyn();
        addressAsyn.execute(Global.Baseurl + "selectaddress.php?email=" + Global.userID);
        // The adapter is built now but set on the ListView only in onPostExecute, after every row
        // has been parsed.
        addressAdapter = new AddressAdapter(AddressClass.this, data);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The selection is cleared so that the next visit starts with nothing chosen.
        Global.Selectedaddress = "";
    }

    private class AddressAsyn extends AsyncTask<String, String, String> {
        ProgressDialog dialog = new ProgressDialog(AddressClass.this);
        String result;

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Loading..");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                publishProgress("Please Wait....");
                getResponse r = new getResponse();
                result = r.getResponseFromUrl(strings[0]);
                // The reply must be a JSON array. Text such as "failed" throws JSONException,
                // which is caught, and the raw text is still returned for onPostExecute to check.
                JSONArray obj = new JSONArray(result);
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject jsonObject = obj.getJSONObject(i);
                    // optString gives "" for any missing key, so an incomplete object still
                    // becomes a row.
                    datamodel = new AddressArray(jsonObject.optString("id"),
                            jsonObject.optString("customername"), jsonObject.optString("customerdoorno"),
                            jsonObject.optString("customeraddress"), jsonObject.optString("customerlandmark"),
                            jsonObject.optString("customercity"), jsonObject.optString("customerstate"),
                            jsonObject.optString("customerpincode"));
                    data.add(datamodel);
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
            // A null reply shows "Something went wrong", "[]" shows "No address found" and
            // "failed" shows an error. Any other reply shows the list. The reply is compared
            // without trimming.
            if (s != null && !s.equals("[]")) {
                if (s.equals("failed")) {
                    Toast.makeText(AddressClass.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    linearLayout.setVisibility(View.GONE);
                    dialog.dismiss();
                } else {
                    listView.setAdapter(addressAdapter);
                    linearLayout.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                }
            } else {
                if (s != null) {
                    Toast.makeText(AddressClass.this, "No address found", Toast.LENGTH_SHORT).show();
                    linearLayout.setVisibility(View.GONE);
                    dialog.dismiss();
                } else {
                    Toast.makeText(AddressClass.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    linearLayout.setVisibility(View.GONE);
                    dialog.dismiss();
                }
            }
            super.onPostExecute(s);
        }
    }
}
