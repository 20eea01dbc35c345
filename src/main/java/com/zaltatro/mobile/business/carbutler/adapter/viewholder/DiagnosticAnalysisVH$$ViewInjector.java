/*
 * Assigns the target's image and text fields by finding, in the source view, the ids named in its
 * @From annotations; an id not found leaves that field null.
 */
package com.zaltatro.mobile.business.carbutler.adapter.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.mobile.R;

public class DiagnosticAnalysisVH$$ViewInjector {
  public DiagnosticAnalysisVH$$ViewInjector(com.zaltatro.mobile.business.carbutler.adapter.viewholder.DiagnosticAnalysisVH target, android.view.View source) {
    target.mServiceImage = (ImageView) source.findViewById(R.id.mushroom_da_item_image);
    target.mServiceText = (TextView) source.findViewById(R.id.mushroom_da_item_tv);
  }
}
