/*
 * Sends the entered mobile number and password to the server's login page on a background task.
 * The click handler builds the URL, LoginAsync.doInBackground fetches the answer and parses its
 * first row, and onPostExecute either shows an error toast or stores the user in Global and in the
 * session. On success it opens Navigation as a fresh task. The register link opens Otp_Reg
 * instead.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
  Logs a registered user in with mobile number and password and keeps them in the session
 */
public class Login extends AppCompatActivity {
    EditText mobile, password;
    Button login;
    TextView register;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sessionManager = new SessionManager(getApplicationContext());
        mobile = (EditText) findViewById(R.id.num);
        password = (EditText) findViewById(R.id.password);
        login = (Button) findViewById(R.id.login);
        register = (TextView) findViewById(R.id.register);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginAsync loginAsync = new LoginAsync();
                // The mobile number is trimmed but the password is not, so spaces in a password
                // are sent as part of it. Both values are URL-encoded so that symbols survive the
                // query string.
                loginAsync.execute(Global.Baseurl + "login.php?mobile=" + URLEncoder.encode(mobile.getText().toString().trim())
                        + "&password=" + URLEncoder.encode(password.getText().toString()));
            }
        });
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Login.this, Otp_Reg.class));
            }
        });
    }

    private class LoginAsync extends AsyncTask<String, String, String> {
        ProgressDialog dialog = new ProgressDialog(Login.this);
        /**
         * result stays null when the request throws, and user stays null when the body does not
         * hold an object at index 0 of a JSON array. onPostExecute tells these two cases apart.
         */
        String result;
        JSONObject user;

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Logging in...");
            dialog.show();
            dialog.setCanceledOnTouchOutside(false);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                getResponse r = new getResponse();
                result = r.getResponseFromUrl(params[0]);
                // An empty array or a non-JSON body throws JSONException here. That leaves result
                // set and user null, which onPostExecute reports as an invalid number or password.
                user = new JSONArray(result).getJSONObject(0);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            dialog.dismiss();
            if (s == null) {
                Toast.makeText(Login.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            } else if (user == null) {
                Toast.makeText(Login.this, "Invalid mobile number or password", Toast.LENGTH_SHORT).show();
            } else {
                // optString gives "" for a missing key rather than throwing, so a row with some
                // keys missing still logs the user in.
                Global.userID = user.optString("id");
                Global.name = user.optString("name");
                Global.email = user.optString("email");
                Global.phone = user.optString("phone");
                sessionManager.createLoginSession(Global.userID, Global.name, Global.email, Global.phone);
                Intent intent = new Intent(Login.this, Navigation.class);
                // NEW_TASK together with CLEAR_TASK removes Login and every screen beneath it, so
                // pressing Back in Navigation leaves the app instead of returning here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
            super.onPostExecute(s);
        }
    }
}
