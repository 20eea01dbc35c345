/*
 * Binds the four child views of CarLifeCustomFucView by looking up each id in the source view and
 * casting it to the field type. The ids match the @From annotations on the target fields.
 */
package com.zaltatro.mobile.business.mine.widget;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.widget.RotateRefreshView;

public class CarLifeCustomFucView$$ViewInjector {
    public CarLifeCustomFucView$$ViewInjector(CarLifeCustomFucView target, View source) {
        target.horListView = (RecyclerView)source.findViewById(R.id.zd_id_car_life_custom_rv);
        target.refresh = source.findViewById(R.id.zd_id_error_refresh);
        target.rotateRefreshView = (RotateRefreshView)source.findViewById(R.id.zd_id_progress_bar);
        target.funcOther = (TextView)source.findViewById(R.id.zd_id_custom_func_other);
    }
}
