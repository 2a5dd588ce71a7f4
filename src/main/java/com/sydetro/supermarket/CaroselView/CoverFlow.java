/*
 * Supplies a ViewPager page transformer that is built through Builder. build also sets the pager's
 * page margin and installs the transformer, so with must be called before build. For each page,
 * transformPage shrinks it in proportion to its distance from the centre, capped at one page away.
 * It also shifts the page sideways by spaceSize for each page of distance.
 */
package com.sydetro.supermarket.CaroselView;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * A cover-flow look for a ViewPager: pages away from the centre shrink by the scale, and the
 * pages sit pagerMargin apart with spaceSize between the scaled pages.
 */
public class CoverFlow implements ViewPager.PageTransformer {
    private final float scale, spaceSize;

    CoverFlow(float scale, float spaceSize) {
        this.scale = scale;
        this.spaceSize = spaceSize;
    }

    @Override
    public void transformPage(View page, float position) {
        // scale is a percentage. With scale 20, a page at position 0.5 shrinks to 1 - 0.5*20/100 =
        // 0.9, and any page at position 1 or beyond shrinks to 0.8.
        float shrink = 1 - Math.min(1, Math.abs(position)) * scale / 100;
        page.setScaleX(shrink);
        page.setScaleY(shrink);
        // A page at position 1 moves left by spaceSize and a page at -1 moves right by spaceSize,
        // which pulls the neighbours towards the centre.
        page.setTranslationX(-position * spaceSize);
    }

    public static class Builder {
        private ViewPager pager;
        private float scale, spaceSize;
        private int pagerMargin;

        public Builder with(ViewPager pager) {
            this.pager = pager;
            return this;
        }

        public Builder scale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder pagerMargin(int pagerMargin) {
            this.pagerMargin = pagerMargin;
            return this;
        }

        public Builder spaceSize(float spaceSize) {
            this.spaceSize = spaceSize;
            return this;
        }

        public CoverFlow build() {
            CoverFlow coverFlow = new CoverFlow(scale, spaceSize);
            pager.setPageMargin(pagerMargin);
            pager.setPageTransformer(false, coverFlow);
            return coverFlow;
        }
    }
}
