/*
 * Icon-and-label item whose icon, text and text colour are set together from resource ids;
 * CustomVoiceView uses it for its sound and chat entries. setSoundState changes only the icon,
 * switching between the open and closed sound images.
 */
package com.zaltatro.mobile.ui.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitador.utils.inject.From;
import com.mitador.utils.inject.Injector;
import com.zaltatro.mobile.R;

public class MessView extends LinearLayout {
    @From(R.id.mess_iv) ImageView iconView;
    @From(R.id.mess_tv) TextView textView;

    public MessView(Context context) {
        this(context, null);
    }

    public MessView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.mess_select, this);
        Injector.inject(this);
    }

    /**
     * Leaves the label and its colour as they were last set.
     */
    public void setSoundState(boolean isOpen){
        if (isOpen){
            iconView.setImageResource(R.drawable.open_sound);
        }else{
            iconView.setImageResource(R.drawable.close_sound);
        }
    }

    /**
     * All three arguments are resource ids (a drawable, a string and a colour), and the colour is
     * resolved through the view's resources on every call; applyStyle below does exactly the same
     * steps.
     */
    public void setIconAndText(int imgId, int stringId, int colorId) {
        String string = getResources().getString(stringId);

        iconView.setImageResource(imgId);
        textView.setText(stringId);
        textView.setTextColor(getResources().getColor(colorId));
    }

    public void applyStyle(int imgId, int stringId, int colorId) {
        String string = getResources().getString(stringId);

        iconView.setImageResource(imgId);
        textView.setText(stringId);
        textView.setTextColor(getResources().getColor(colorId));
    }
}
