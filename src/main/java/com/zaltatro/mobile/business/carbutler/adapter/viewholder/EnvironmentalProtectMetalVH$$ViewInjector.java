/*
 * Fills EnvironmentalProtectMetalVH's image and text fields by looking up, in the source view, the
 * same ids its @From annotations name and casting each result; a missing id leaves null.
 */
package com.zaltatro.mobile.business.carbutler.adapter.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.mobile.R;

public class EnvironmentalProtectMetalVH$$ViewInjector {
  public EnvironmentalProtectMetalVH$$ViewInjector(com.zaltatro.mobile.business.carbutler.adapter.viewholder.EnvironmentalProtectMetalVH target, android.view.View source) {
    target.mEnvironmentalProtectMetalImage = (ImageView) source.findViewById(R.id.mushroom_environmental_protect_metal_image);
    target.mEnvironmentalProtectMetalTv = (TextView) source.findViewById(R.id.mushroom_environmental_protect_metal_tv);
  }
}
