/*
 * Verifies a phone number before signup. The get-OTP button checks the number, makes a random
 * 4-digit code in sms, and sends the number and code to the registration script in the background.
 * The next button compares the typed code with sms and, on a match, opens Signup with the number.
 * The sms and mobile fields are the state shared by these handlers, so getotp has to run before
 * any request URL is built. Resend makes a new code and sends it again for the last stored number.
 */
package com.sydetro.supermarket.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sydetro.supermarket.R;

import java.io.IOException;
import java.net.URISyntaxException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Otp_Reg extends AppCompatActivity {
    TextView resend;
    EditText otp, no;
    Button next;
    Button get_otp;
    /**
     * Holds the latest code from getotp and is null until the first request, so pressing next
     * before that never matches and shows the alert.
     */
    String sms;
    /**
     * Number stored by the get-OTP handler, reused by resend and passed to Signup as the "phone"
     * extra.
     */
    String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp__reg);
        resend = (TextView) findViewById(R.id.resend);
        otp = (EditText) findViewById(R.id.otp);
        no = (EditText) findViewById(R.id.num);
        next = (Button) findViewById(R.id.next);
        get_otp = (Button) findViewById(R.id.getotp);
        get_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobile = no.getText().toString();

                // Accepts only input of exactly 10 characters; for example "98765" or an
                // 11-character entry shows the toast and sends nothing.
                if (mobile.length() > 10 || mobile.length() < 10) {
                    Toast.makeText(Otp_Reg.this, "Mobile number is invalid", Toast.LENGTH_SHORT).show();

                } else {
                    // Replaces the get-OTP button with the code field, so any later request has to
                    // go through resend.
                    get_otp.setVisibility(View.GONE);
                    otp.setVisibility(View.VISIBLE);

                    // Has to run before the URL is built because the query reads sms; the return
                    // value is ignored since the field is already set.
                    getotp();
                    AsyncRunner asyncRunner = new AsyncRunner();
                    asyncRunner.execute(Global.Baseurl + "otp_registeration.php?mobile=" + mobile + "&otp=" + sms);

                }
            }

        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Compares plain text with sms, so only the code from the latest getotp call
                // matches; on a match the screen finishes, so back does not return here.
                if (otp.getText().toString().equals(sms)) {
                    Intent i = new Intent(Otp_Reg.this, Signup.class);
                    i.putExtra("phone", mobile);
                    startActivity(i);
                    finish();

                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Otp_Reg.this);
                    // Setting Dialog Title
                    alertDialogBuilder.setTitle("Alert");
                    // Setting Dialog Message
                    alertDialogBuilder.setMessage("Incorrect otp");
                    // Setting Positive "Ok" Button
                    alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    });
                    // Showing Alert Message
                    alertDialogBuilder.show();

                }
            }

        });

        resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Makes a fresh code and overwrites sms, so a code from an earlier request stops
                // matching; the request reuses mobile as last stored by the get-OTP handler.
                getotp();
                AsyncRunner asyncRunner = new AsyncRunner();
                asyncRunner.execute(Global.Baseurl + "otp_registeration.php?mobile=" + mobile + "&otp=" + sms);
                // Replaces next's listener with one that does the same comparison against sms.
                next.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (otp.getText().toString().equals(sms)) {
                            Intent i = new Intent(Otp_Reg.this, Signup.class);
                            i.putExtra("phone", mobile);
                            startActivity(i);
                            finish();

                        } else {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Otp_Reg.this);
                            // Setting Dialog Title
                            alertDialogBuilder.setTitle("Alert");
                            // Setting Dialog Message
                            alertDialogBuilder.setMessage("Incorrect otp");
                            // Setting Positive "Ok" Button
                            alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {


                                }
                            });
                            // Showing Alert Message
                            alertDialogBuilder.show();

                        }
                    }

                });


            }
        });


    }

    // Builds a 4-digit code from distinct shuffled digits
    public String getotp() {
        List<Integer> numbers = new ArrayList();
        int i;
        for (i = 0; i < 10; i++)
            numbers.add(i);

        // Shuffles the digits 0 to 9 with SecureRandom and takes the first four; the code may
        // start with 0, for example an order beginning 0,3,8,1 gives "0381", and sms is set as a
        // side effect.
        Collections.shuffle(numbers, new SecureRandom());
        sms = "";
        for (i = 0; i < 4; i++) {
            sms += numbers.get(i).toString();
        }
        return sms;
    }

    /**
     * Sends the registration request off the UI thread and blocks the screen with a progress
     * dialog until the server answers.
     */
    private class AsyncRunner extends AsyncTask<String, String, String> {

        /**
         * Built when the task is constructed, which happens on the UI thread inside the click
         * handlers.
         */
        ProgressDialog dialog = new ProgressDialog(Otp_Reg.this);
        String result;

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Registering...");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // No onProgressUpdate override exists here, so this message is not shown.
                publishProgress("Please Wait...");
                getResponse r = new getResponse();
                // If either exception is caught, result stays null and onPostExecute takes the
                // null branch.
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

            // A null reply means the request failed. Any reply other than exactly "success" (not
            // trimmed) is reported as an already registered number. "success" shows nothing, and
            // the user goes on to enter the code.
            if (s == null) {
                Toast.makeText(Otp_Reg.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            } else if (!"success".equals(s)) {
                Toast.makeText(Otp_Reg.this, "Mobile number is registered already", Toast.LENGTH_SHORT).show();


            }

            // Runs in every branch, so the progress dialog always closes.
            dialog.dismiss();

            super.onPostExecute(s);
        }

    }

}
