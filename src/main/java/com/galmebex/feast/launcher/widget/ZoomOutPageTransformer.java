/*
 * Animates ViewPager pages so the centred page is full size with an opaque title, while pages a
 * full page away shrink to 80% and their title fades.
 */
package com.galmebex.feast.launcher.widget;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.galmebex.feast.launcher.R;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
   private static final float MAX_SCALE = 1.0f;
   private static final float MIN_SCALE = 0.80f;
   private static final float MIN_ALPHA = 0f;

   @Override
   public void transformPage(View view, float position) {
       TextView mTitleExView = (TextView)view.findViewById(R.id.mode_title);
       // Covers the centred page and all pages to its left, with |position| clamped to 1. For
       // example, 0.5 gives scale 0.9 and title alpha 0.5, and -3 gives 0.8 and 0.
       if (position <= 1) {
           float scaleFactor = MIN_SCALE
                   + (1 - Math.min(1, Math.abs(position))) * (MAX_SCALE - MIN_SCALE);

           float alphaFactor = MIN_ALPHA
                   + (1 - Math.min(1, Math.abs(position))) * (1 - MIN_ALPHA);

           view.setScaleX(scaleFactor);
           // Nudges side pages about 2px toward the centre; at exactly 0 the previous translation
           // stays.
           if (position > 0) {
               view.setTranslationX(-scaleFactor * 2);
           } else if (position < 0) {
               view.setTranslationX(scaleFactor * 2);
           }
           view.setScaleY(scaleFactor);
           mTitleExView.setAlpha(alphaFactor);
       } else { // (1,+Infinity]
           // This page is way off-screen to the right.
           view.setScaleX(MIN_SCALE);
           view.setScaleY(MIN_SCALE);
           mTitleExView.setAlpha(0.1f);
       }
   }
}
