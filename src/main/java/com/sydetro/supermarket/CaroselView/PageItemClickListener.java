package com.sydetro.supermarket.CaroselView;

import android.view.View;

/**
 * Told of a tap on the carousel with the page that was showing.
 */
public interface PageItemClickListener {
    /**
     * position is the pager's current item when the tap happens, not the page under the finger.
     */
    void onItemClick(View view, int position);
}
