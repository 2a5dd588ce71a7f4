/*
 * Expects its first child in the layout to be the ViewPager, which it picks up once inflation
 * ends; getViewPager returns null before that point. A tap on the container is passed to the
 * listener together with the pager's current page index.
 */
package com.sydetro.supermarket.CaroselView;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the carousel's ViewPager (its child in the layout) and lets the neighbouring pages show
 * beside the current one.
 */
public class PagerContainer extends FrameLayout {
    private ViewPager pager;

    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets children draw outside their own bounds, so pages lying beyond the pager's edges
        // stay visible inside this container.
        setClipChildren(false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        pager = (ViewPager) getChildAt(0);
    }

    public ViewPager getViewPager() {
        return pager;
    }

    public void setPageItemClickListener(final PageItemClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, pager.getCurrentItem());
            }
        });
    }
}
