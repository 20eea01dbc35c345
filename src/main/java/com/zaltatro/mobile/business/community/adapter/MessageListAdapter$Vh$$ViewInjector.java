/*
 * Looks up five views of a message row in source by their ids and assigns them to the matching
 * fields of a MessageListAdapter.Vh.
 */
package com.zaltatro.mobile.business.community.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.mobile.R;

public class MessageListAdapter$Vh$$ViewInjector {
    public MessageListAdapter$Vh$$ViewInjector(MessageListAdapter.Vh target, View source) {
        target.imageView = (ImageView) source.findViewById(R.id.iv);
        target.txtTitle = (TextView) source.findViewById(R.id.txt_title);
        target.txtContent = (TextView) source.findViewById(R.id.txt_content);
        target.ivDot = (ImageView) source.findViewById(R.id.iv_dot);
        target.botLine = source.findViewById(R.id.zdc_id_msg_center_line);
    }

}
