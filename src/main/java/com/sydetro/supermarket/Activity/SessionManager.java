/*
 * Stores the user in a private preferences file named Session. createLoginSession writes the login
 * flag and four user strings in one edit, getUserDetails reads those strings back, and checkLogin
 * chooses the first screen from the flag.
 */
package com.sydetro.supermarket.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Keeps the logged-in user in SharedPreferences and opens the first screen for them.
 */
public class SessionManager {
    private static final String PREF_NAME = "Session";
    private static final String IS_LOGIN = "IsLoggedIn";
    SharedPreferences pref;
    Context context;

    public SessionManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void createLoginSession(String id, String name, String email, String phone) {
        // apply updates the in-memory values at once and writes them to disk later, so a read made
        // right after this call already sees the new user.
        pref.edit()
                .putBoolean(IS_LOGIN, true)
                .putString("id", id)
                .putString("name", name)
                .putString("email", email)
                .putString("phone", phone)
                .apply();
    }

    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<>();
        // A key that was never written comes back as null, so before any login all four values in
        // the map are null.
        user.put("id", pref.getString("id", null));
        user.put("name", pref.getString("name", null));
        user.put("email", pref.getString("email", null));
        user.put("phone", pref.getString("phone", null));
        return user;
    }

    // Opens the home screen for a logged-in user, else the log-in screen
    public void checkLogin() {
        Intent intent = new Intent(context, pref.getBoolean(IS_LOGIN, false) ? Navigation.class : Login.class);
        // NEW_TASK is required because context may be a non-activity context, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
