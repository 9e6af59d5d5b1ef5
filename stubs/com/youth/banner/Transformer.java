/*
 * Stand-in for Banner 1.4.x (com.youth.banner), which no registry here serves: only the members this app calls,
 * written from its callers.
 */
package com.youth.banner;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Page animations; Default moves pages without an effect of its own. */
public class Transformer {
    public static Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }
}
