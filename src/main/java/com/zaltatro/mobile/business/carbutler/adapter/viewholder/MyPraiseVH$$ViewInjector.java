/*
 * Assigns MyPraiseVH's image, text and line fields from the source view by id; the line is kept as
 * a plain View without a cast, and ids not found give null.
 */
package com.zaltatro.mobile.business.carbutler.adapter.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.mobile.R;

public class MyPraiseVH$$ViewInjector {
  public MyPraiseVH$$ViewInjector(com.zaltatro.mobile.business.carbutler.adapter.viewholder.MyPraiseVH target, android.view.View source) {
    target.myPraiseImage = (ImageView) source.findViewById(R.id.mushroom_my_praise_image);
    target.myPraiseTv = (TextView) source.findViewById(R.id.mushroom_my_praise_tv);
    target.myPraiseLine = source.findViewById(R.id.mushroom_my_praise_line);
  }
}
