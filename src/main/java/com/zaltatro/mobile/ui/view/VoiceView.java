/*
 * A row with an icon, a title and an info text that shows either voice or text mode, each drawn as
 * selected or unselected. The constructor inflates the layout into itself and looks up the three
 * children once. Each mode setter rewrites both labels, sets the selected state and picks the
 * matching icon and colors, so one call fully switches the row.
 */
package com.zaltatro.mobile.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.mobile.R;

public class VoiceView extends RelativeLayout
{

    /**
     * Assigned once in initViews; the mode setters need them to be non-null.
     */
    private ImageView iconView;
    private TextView  titleText;
    private TextView  infoText;


    public VoiceView(Context context)
    {
        this(context, null);
    }


    public VoiceView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }


    public VoiceView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews()
    {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With this view as root, the layout is attached and the root is returned, so the lookups
        // below search this view.
        View view = inflater.inflate(R.layout.layout_voice, this);
        iconView = (ImageView) view.findViewById(R.id.act_motorcade_create_vocie_iv);
        titleText = (TextView) view.findViewById(R.id.act_motorcade_create_voice);
        infoText = (TextView) view.findViewById(R.id.act_motorcade_create_vocie_info);
    }

    /**
     * 设置语音对讲模式
     */
    public void setVoiceMode(boolean select)
    {

        // Selection is also passed to child views, so selectors in the layout follow it along with
        // the explicit colors below.
        this.setSelected(select);
        // The labels are rewritten on every call, so switching from text to voice mode needs only
        // this one call.
        titleText.setText(R.string.motorcade_voice);
        infoText.setText(R.string.motorcade_voice_info);
        if (select)
        {
            iconView.setImageResource(R.drawable.voice_select);
            titleText.setTextColor(getResources().getColor(R.color.voice_selct));
            infoText.setTextColor(getResources().getColor(R.color.voice_selct_info));
        }
        else
        {
            iconView.setImageResource(R.drawable.voice_unselect);
            titleText.setTextColor(getResources().getColor(R.color.voice_unselct));
            infoText.setTextColor(getResources().getColor(R.color.voice_unselct_info));
        }

    }

    /**
     * 设置文字模式
     */
    public void setMessMode(boolean select)
    {

        // Mirrors setVoiceMode but with the text-mode labels and icons.
        this.setSelected(select);
        titleText.setText(R.string.motorcade_mess);
        infoText.setText(R.string.motorcade_mess_info);
        if (select)
        {
            iconView.setImageResource(R.drawable.mess_select);
            titleText.setTextColor(getResources().getColor(R.color.voice_selct));
            infoText.setTextColor(getResources().getColor(R.color.voice_selct_info));
        }
        else
        {
            // Here title and info share one color, unlike voice mode, which uses a separate info
            // color.
            iconView.setImageResource(R.drawable.mess_unselect_temp);
            titleText.setTextColor(getResources().getColor(R.color.voice_unselct_info_temp));
            infoText.setTextColor(getResources().getColor(R.color.voice_unselct_info_temp));
        }

    }


}
