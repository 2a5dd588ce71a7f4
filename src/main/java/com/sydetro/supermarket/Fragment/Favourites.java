/*
 * Each time its view is created, it asks the server's selectfav page for the favourites of
 * Global.userID on a background task. FavAsync parses each JSON object into a fav_Datamodel in the
 * data list. onPostExecute then shows an error toast when the request failed, a "No favourites"
 * toast when nothing was parsed, or the list through a Favadapter.
 */
package com.sydetro.supermarket.Fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.sydetro.supermarket.Activity.Favadapter;
import com.sydetro.supermarket.Activity.Global;
import com.sydetro.supermarket.Activity.fav_Datamodel;
import com.sydetro.supermarket.Activity.getResponse;
import com.sydetro.supermarket.R;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the favourite products; Favadapter removes one or opens it.
 */
public class Favourites extends Fragment {
    ListView listView;
    /**
     * The list is filled on the background thread and handed to the adapter only in onPostExecute,
     * after the last add.
     */
    ArrayList<fav_Datamodel> data = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu_favourite, container, false);
        listView = (ListView) view.findViewById(R.id.fav_list);
        FavAsync favAsync = new FavAsync();
        favAsync.execute(Global.Baseurl + "selectfav.php?id=" + Global.userID);
        return view;
    }

    private class FavAsync extends AsyncTask<String, String, String> {
        String result;
        ProgressDialog dialog = new ProgressDialog(getContext());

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
                    // The JSON keys differ from the field names: productname feeds name,
                    // productprice feeds price, brandname feeds brand and imageurl feeds image.
                    // optInt gives 0 for a missing qty or fav.
                    data.add(new fav_Datamodel(jsonObject.optString("id"), jsonObject.optString("productname"),
                            jsonObject.optString("quantity"), jsonObject.optString("productprice"),
                            jsonObject.optString("brandname"), jsonObject.optString("imageurl"), jsonObject.optInt("qty"),
                            jsonObject.optString("spprice"), jsonObject.optInt("fav"), jsonObject.optString("discount")));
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
            // The dialog is dismissed first. The method then stops if the fragment was detached
            // while the request ran, because getContext would be null for the toast or the
            // adapter.
            if (!isAdded()) return;
            if (s == null) {
                Toast.makeText(getContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
            } else if (data.isEmpty()) {
                Toast.makeText(getContext(), "No favourites", Toast.LENGTH_SHORT).show();
            } else {
                listView.setAdapter(new Favadapter(getContext(), data));
            }
            super.onPostExecute(s);
        }
    }
}
