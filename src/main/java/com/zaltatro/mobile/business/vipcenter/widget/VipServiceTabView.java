/*
 * Tab shown in the VIP service tab strip. Its constructor inflates the tab layout into the view
 * itself and injects the name label. bind shows a right's name, and setSelectedState restyles the
 * label using colour strings taken from the bound right.
 */
package com.zaltatro.mobile.business.vipcenter.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.jalnedor.widgetslib.PagerSlidingTabStrip;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.vipcenter.VipServiceData;

/**
 * 车服详情顶部tab视图
 */
public class VipServiceTabView extends LinearLayout implements PagerSlidingTabStrip.SelectableTab {

    /**
     * Assigned by Injector.inject in the constructor, and null until then.
     */
    @From(R.id.mushroom_vip_id_service_tab_name)
    TextView name;

    private VipServiceData.VipService service;

    public VipServiceTabView(Context context) {
        this(context, (AttributeSet) null);
    }

    public VipServiceTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipServiceTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation has to come before injection, because the id is looked up among the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.mushroom_vip_layout_service_tab, this);
        Injector.inject(this);
    }

    public void bind(VipServiceData.VipService service, int position) {
        // A null service is ignored, and the previously bound right is kept.
        if (service == null) {
            return;
        }
        this.service = service;
        name.setText(service.rightsName);

    }

    @Override
    public void setSelectedState(boolean selected) {
        name.setSelected(selected);
        // Selected tabs get 5 px of bottom padding and unselected ones 10. The text appearance is
        // applied before the colour, so the right's colour overrides the style's colour. This
        // method reads service, so bind must have run first.
        if (selected) {
            name.setPadding(0, 0, 0,5);
            name.setTextAppearance(getContext(), R.style.mushroom_vip_service_tab_selected_style);
            setTextColorSafely(name, service.tabColor);
        } else {
            name.setPadding(0, 0, 0,10);
            name.setTextAppearance(getContext(), R.style.mushroom_vip_service_tab_unselected_style);
            setTextColorSafely(name, service.tabUnSelectedColor);
        }
    }

    private void setTextColorSafely(TextView target, String color) {
        if (target == null) {
            return;
        }
        // A colour that parseColor rejects, such as a null or malformed string, is swallowed and
        // the style's colour is kept.
        try {
            target.setTextColor(Color.parseColor(color));
        } catch (Exception ignored) {
        }
    }
}
