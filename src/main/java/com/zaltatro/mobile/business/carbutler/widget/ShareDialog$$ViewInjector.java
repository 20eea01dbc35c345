/*
 * Sets ShareDialog's three annotated fields by finding their ids in the given source view; only
 * the brief text is cast, to TextView, and ids not found stay null.
 */
package com.zaltatro.mobile.business.carbutler.widget;

import android.widget.TextView;

import com.zaltatro.mobile.R;

public class ShareDialog$$ViewInjector {
  public ShareDialog$$ViewInjector(com.zaltatro.mobile.business.carbutler.widget.ShareDialog target, android.view.View source) {
    target.mShareToContacts = source.findViewById(R.id.share_show_rl_contact);
    target.mShareToComments = source.findViewById(R.id.share_show_rl_comments);
    target.mShareBriefTv = (TextView) source.findViewById(R.id.mushroom_share_rule_tv);
  }
}
