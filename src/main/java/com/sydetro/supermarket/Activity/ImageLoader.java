package com.sydetro.supermarket.Activity;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.sydetro.supermarket.R;

/**
 * Loads an image URL into a view off the main thread through Picasso, showing the placeholder
 * meanwhile. The view's own context is used, so the context given here may be null.
 */
public class ImageLoader {

    /**
     * The context is ignored.
     */
    public ImageLoader(Context context) {
    }

    /**
     * imageView must not be null, because its context is read before Picasso gets the URL.
     */
    public void DisplayImage(String url, ImageView imageView) {
        Picasso.with(imageView.getContext()).load(url).placeholder(R.drawable.placeholder).into(imageView);
    }
}
