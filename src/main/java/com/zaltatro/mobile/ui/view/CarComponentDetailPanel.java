/*
 * Shows a component's status title and a column of detail rows, both taken from a DetailProvider,
 * and fades them in. bind sets the title text, selects the title when the status is non-zero, asks
 * the provider for each row, and starts one combined animation. The title fades after the given
 * delay, and row i fades after 100*i ms. createItemAnimator both adds the row to the container and
 * returns its fade.
 */
package com.zaltatro.mobile.ui.view;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitador.utils.inject.From;
import com.mitador.utils.inject.Injector;
import android.animation.Animator;
import com.zaltatro.mobile.R;
import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.mobile.utils.AnimationHelper;

public class CarComponentDetailPanel extends LinearLayout {

    @From(R.id.zdc_id_detail_panel_component_status)
    private TextView statusText;
    @From(R.id.zdc_id_detail_panel_information)
    private LinearLayout infoContainer;

    public CarComponentDetailPanel(Context context) {
        this(context, null);
    }

    public CarComponentDetailPanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarComponentDetailPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_car_component_detail_panel, this, true);

        // Injection has to follow the inflate above, so the @From ids resolve against the inflated
        // children.
        Injector.inject(this);
    }

    /**
     * A null provider leaves the panel as it was. Otherwise the panel alpha is reset to 1 and the
     * old rows are removed before the new ones are built.
     */
    public void bind(DetailProvider detail, int delay) {
        if (detail == null) {
            return;
        }
        statusText.setText(detail.getTitle());
        int status = detail.getStatus();
        if (status == 0) {
            statusText.setSelected(false);
        } else {
            statusText.setSelected(true);
        }
        setAlpha(1.0f);
        statusText.setAlpha(0.0f);
        infoContainer.removeAllViews();
        int count = detail.getCount();
        Animator statusAnimator = AnimationHelper.ofAlpha(statusText, 0.0f, 1.0f);
        statusAnimator.setStartDelay(delay);
        // Slot 0 holds the title fade and slot i+1 holds row i. A row for which createView returns
        // null leaves its slot null: with count 3 and row 1 null, the array is [title, row0, null,
        // row2].
        Animator[] infoAnimators = new Animator[count + 1];
        infoAnimators[0] = statusAnimator;
        for (int i = 0; i < count; i++) {
            final View item = detail.createView(infoContainer, i);
            Animator itemAnimator = createItemAnimator(item, 100 * i);
            if (item != null) {
                infoAnimators[i + 1] = itemAnimator;
            }
        }
        AnimationHelper.AnimatorBuilder sequence = new AnimationHelper.AnimatorBuilder(
                AnimationHelper.combine(infoAnimators), null);
        sequence.start();
    }

    /**
     * Adds the row with wrap-content size and a 5dp top margin, starting fully transparent; a null
     * row adds nothing and yields null.
     */
    public Animator createItemAnimator(View item, int delay) {
        if (item == null) return null;
        LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        lp.topMargin = (DisplayUtils.dip2px(getContext(), 5.0f));
        infoContainer.addView(item, lp);
        item.setAlpha(0.0f);
        Animator itemAnimator = AnimationHelper.ofAlpha(item, 0.0f, 1.0f);
        itemAnimator.setStartDelay(delay);
        return itemAnimator;
    }

    /**
     * The panel is driven by this contract: getCount rows are built, createView builds row index
     * (null skips it), and getStatus 0 shows the title unselected.
     */
    public interface DetailProvider {
        /**
         * 数量
         */
        int getCount();

        /**
         * 根据index创建view
         */
        View createView(ViewGroup container, int index);

        String getTitle();

        int getStatus();
    }
}
