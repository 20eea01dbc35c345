/*
 * Transforms pages of the VIP card pager. Pages between positions -1 and 1 scale linearly from 0.9
 * at the edges to 1.0 at the center and shift slightly toward the center. Pages farther out stay
 * at 0.9.
 */
package com.zaltatro.mobile.business.vipcenter.transformer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * VIP 卡片特效
 */
public class CardScaleTransformer implements ViewPager.PageTransformer {

  /**
   * 缩放最大比例
   */
  private static final float MAX_SCALE = 1.0f;

  /**
   * 缩放最小比例
   */
  private static final float MIN_SCALE = 0.9f;

  @Override
  public void transformPage(@NonNull View page, float position) {
    if (position < -1) {
      page.setScaleX(MIN_SCALE);
      page.setScaleY(MIN_SCALE);
    } else if (position <= 1) {
      // For example, position 0.5 gives 0.5*0.1+0.9 = 0.95, and position ±1 gives 0.9.
      float scale = (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE) + MIN_SCALE;
      page.setScaleX(scale);
      if (position > 0) {
        // Right-hand pages move left and left-hand pages move right by twice their scale in
        // pixels, which is 1.9 px at position 0.5. At position 0 the earlier translation is left
        // unchanged.
        page.setTranslationX(-scale * 2);
      } else if (position < 0) {
        page.setTranslationX(scale * 2);
      }
      page.setScaleY(scale);
    } else {
      page.setScaleX(MIN_SCALE);
      page.setScaleY(MIN_SCALE);
    }
  }

}
