/*
 * Shows each Categories entry as a card holding its name in a bundled Nunito Sans Bold font and
 * its image loaded by URL through ImageLoader. The adapter keeps a reference to the caller's list,
 * not a copy, so the list must not change without the adapter being notified. RecyclerView calls
 * onCreateViewHolder to inflate cards and onBindViewHolder to fill them from the list position.
 * The last inflated view is kept in a field, and its context is used to load the font asset.
 */
package com.sydetro.supermarket.Fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydetro.supermarket.Activity.Categories;
import com.sydetro.supermarket.Activity.ImageLoader;
import com.sydetro.supermarket.R;

import java.util.ArrayList;

public class HomeCustomAdapter extends RecyclerView.Adapter<HomeCustomAdapter.MyViewHolder> {

    /**
     * Assigned directly from the constructor argument; Home passes its categoriesArray here.
     */
    private ArrayList<Categories> dataset;

    public static final String TAG = HomeCustomAdapter.class.getName();
    ImageLoader imageLoader;
    Activity activity;
    Context context;

    /**
     * Holds the most recently inflated card. onBindViewHolder reads its context for the font
     * asset, which works because RecyclerView always creates a holder before binding one.
     */
    View view;

    public HomeCustomAdapter(ArrayList<Categories> data)
    {
        this.dataset = data;
    }

    /**
     * Caches the name and image views so that each bind avoids findViewById.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView textView;
        ImageView imageViewIcon;

        public MyViewHolder(View itemView)
        {
            super(itemView);

            this.textView = (TextView) itemView.findViewById(R.id.home_text_category_name);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.home_image_category);

        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // create a new view
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_home_layout, parent, false);

        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {
        // activity is never assigned, so ImageLoader gets null here. A new loader and Typeface
        // are created on every bind.
        imageLoader = new ImageLoader(activity);
        TextView textView=holder.textView;
        Typeface custom_font = Typeface.createFromAsset(view.getContext().getAssets(),  "fonts/NunitoSans-Bold.ttf");
        textView.setTypeface(custom_font);
        // Position indexes the dataset directly, so item count and list size must agree, as
        // getItemCount guarantees.
        textView.setText(dataset.get(position).getName());
        String image_url=dataset.get(position).getImageurl();
        Log.d(TAG, "url:" +image_url);
        ImageView imageView=holder.imageViewIcon;
         imageLoader.DisplayImage(image_url,imageView);

    }


    @Override
    public int getItemCount() {
        return dataset.size();
    }

}
