/*
 * Sets the name and care fields of a BlockVH from the views with ids name and care found under the
 * given view.
 */
package com.zaltatro.mobile.business.community.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.community.widget.AttentionButton;

/**
 * 注意：此类是自动生成的，请勿在此类中修改
 */

public class BlockVH$$ViewInjector {
    /**
     * An absent id leaves a field null, and a view of the wrong type makes the cast throw
     * ClassCastException.
     */
    public BlockVH$$ViewInjector (final com.zaltatro.mobile.business.community.adapter.viewholder.BlockVH target, View view) {
        target.name = (android.widget.TextView) view.findViewById(R.id.name);
        target.care = (com.zaltatro.mobile.business.community.widget.AttentionButton) view.findViewById(R.id.care);
    }
}
