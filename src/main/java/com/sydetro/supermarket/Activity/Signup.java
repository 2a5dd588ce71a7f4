/*
 * Shows the phone number from the "phone" intent extra as read-only text, then sends it with the
 * typed name, email and password to the server's signup page on a background task. Only the exact
 * body "success" counts as a registration, and it opens Login. Any other answer, including a
 * failed request, leaves the user on this screen with a toast.
 */
package com.sydetro.supermarket.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.sydetro.supermarket.R;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URLEncoder;

/*
  Registers the user's details for the phone number verified by Otp_Reg
 */
public class Signup extends AppCompatActivity {
    EditText name, email, password;
    TextView phone;
    Button signup;
    String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // This is null when the starting intent lacks the extra; string concatenation then puts
        // the text null into the URL.
        mobile = getIntent().getStringExtra("phone");
        phone = (TextView) findViewById(R.id.num);
        name = (EditText) findViewById(R.id.name);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        signup = (Button) findViewById(R.id.signup);
        phone.setText(mobile);
        signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name and email count as empty when only spaces were typed, but a password made
                // only of spaces passes, because the password is not trimmed.
                if (name.getText().toString().trim().length() == 0 || email.getText().toString().trim().length() == 0
                        || password.getText().toString().length() == 0) {
                    Toast.makeText(Signup.this, "Fields are empty", Toast.LENGTH_SHORT).show();
                } else {
                    AsyncRunner asyncRunner = new AsyncRunner();
                    asyncRunner.execute(Global.Baseurl + "signup.php?name=" + URLEncoder.encode(name.getText().toString().trim())
                            + "&email=" + URLEncoder.encode(email.getText().toString().trim()) + "&mobile=" + mobile
                            + "&password=" + URLEncoder.encode(password.getText().toString()));
                }
            }
        });
    }

    private class AsyncRunner extends AsyncTask<String, String, String> {
        ProgressDialog dialog = new ProgressDialog(Signup.this);
        /**
         * result stays null if the request throws, and onPostExecute treats that the same way as
         * an unexpected body.
         */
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
            dialog.dismiss();
            // Writing "success".equals(s) copes with a null s. The body must match exactly, so a
            // trailing space or newline from the server counts as a failure.
            if ("success".equals(s)) {
                Toast.makeText(Signup.this, "Registered successfully", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(Signup.this, Login.class));
                // finish removes this screen, so pressing Back in Login does not return to the
                // filled-in form.
                finish();
            } else {
                Toast.makeText(Signup.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(s);
        }
    }
}
