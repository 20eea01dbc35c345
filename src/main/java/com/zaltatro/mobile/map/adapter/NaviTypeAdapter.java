/*
 * Backs a list of calculated routes with one row per NaviType, and highlights the row at
 * selectedIndex. When the list holds exactly one route a compact single-route layout is used;
 * otherwise each row shows hint, time, distance, a traffic light count and a divider. Rows are
 * recycled through holders stored as view tags, and the tag's class decides whether a recycled
 * view fits the current layout.
 */
package com.zaltatro.mobile.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.map.model.NaviType;

import java.util.List;

public class NaviTypeAdapter extends BaseAdapter {
    private List<NaviType> naviTypes;
    private Context context;
    /**
     * Index of the row drawn in the highlight colours; setNaviTypes resets it to 0.
     */
    private int selectedIndex = 0;
    private static int TYPE_SINGLE = 1;
    private static int TYPE_MULTI = 2;

    @Override
    public Object getItem(int i) {
        return getNaviType(i);
    }

    /**
     * 构造函数
     *
     * @param context
     */
    public NaviTypeAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置数据
     *
     * @param naviTypes
     */
    public void setNaviTypes(List<NaviType> naviTypes) {
        // Keeps the caller's list and selects the first route before redrawing.
        this.naviTypes = naviTypes;
        selectedIndex = 0;
        notifyDataSetChanged();
    }

    /**
     * 设置选中index
     *
     * @param index
     */
    public void setSelectedIndex(int index) {
        // Does not redraw; the caller must call notifyDataSetChanged for the highlight to move.
        this.selectedIndex = index;
    }

    /**
     * 获取选中index
     *
     * @return
     */
    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * 获取选中naviType
     *
     * @return
     */
    public NaviType getSelectedNaviType() {
        // Returns null only when no list was set; otherwise it expects selectedIndex to lie within
        // a non-empty list.
        if (naviTypes == null) return null;
        return naviTypes.get(selectedIndex);
    }

    @Override
    public int getCount() {
        return naviTypes == null ? 0 : naviTypes.size();
    }

    /**
     * 获取路径信息
     *
     * @param i 索引
     * @return
     */
    public NaviType getNaviType(int i) {
        return naviTypes == null ? null : naviTypes.get(i);
    }

    /**
     * 获取item类型
     *
     * @param index 索引
     * @return
     */
    public int getItemViewType(int index) {

        // The layout depends on the whole list, not the row: every row is TYPE_SINGLE when there
        // is exactly one route, and TYPE_MULTI otherwise, including when no list is set.
        return naviTypes == null ? TYPE_MULTI : naviTypes.size() == 1 ? TYPE_SINGLE : TYPE_MULTI;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MultiViewHolder multiViewHolder = null;
        SingleViewHolder singleViewHolder = null;

        if (getItemViewType(i) == TYPE_MULTI) {
            // A recycled view is reused only when its tag holds the matching holder type;
            // otherwise a new row is inflated, and each holder constructor stores itself as the
            // view's tag.
            if (view == null || !(view.getTag() instanceof MultiViewHolder)) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_navii_type, null);
                multiViewHolder = new MultiViewHolder(view);
            } else {
                multiViewHolder = (MultiViewHolder) view.getTag();
            }

            NaviType naviType = naviTypes.get(i);
            multiViewHolder.hintText.setText(naviType.getHint());
            multiViewHolder.costTimeText.setText(naviType.getCostTimeShow());
            multiViewHolder.distanceText.setText(naviType.getDistanceShow());
            // A zero light count hides the light text instead of showing 0.
            if (naviType.getLightSize() != 0) {
                multiViewHolder.lightsText.setText(naviType.getLightSize() + "");
                //是否有红绿灯
                multiViewHolder.lightsText.setVisibility(View.VISIBLE);
            } else {
                multiViewHolder.lightsText.setVisibility(View.GONE);
            }

            // Every text view of the selected row uses the theme blue, while other rows use the
            // grey font colours; the light icon is swapped only when the row shows lights.
            if (selectedIndex == i) {
                multiViewHolder.hintText.setTextColor(context.getResources().getColor(R.color.theme_color_blue));
                multiViewHolder.costTimeText.setTextColor(context.getResources().getColor(R.color.theme_color_blue));
                multiViewHolder.distanceText.setTextColor(context.getResources().getColor(R.color.theme_color_blue));
                multiViewHolder.lightsText.setTextColor(context.getResources().getColor(R.color.theme_color_blue));
                if (naviType.getLightSize() != 0) {
                    multiViewHolder.lightsText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_lights_selected),
                            null, null, null);
                }
            } else {
                multiViewHolder.hintText.setTextColor(context.getResources().getColor(R.color.font_9));
                multiViewHolder.costTimeText.setTextColor(context.getResources().getColor(R.color.font_3));
                multiViewHolder.distanceText.setTextColor(context.getResources().getColor(R.color.font_3));
                multiViewHolder.lightsText.setTextColor(context.getResources().getColor(R.color.font_3));
                if (naviType.getLightSize() != 0) {
                    multiViewHolder.lightsText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.icon_lights_normal),
                            null, null, null);
                }
            }

            // The divider is hidden under the last row only.
            if (i == naviTypes.size() - 1) {
                multiViewHolder.lineView.setVisibility(View.GONE);
            } else {
                multiViewHolder.lineView.setVisibility(View.VISIBLE);
            }

        } else {
            if (view == null || !(view.getTag() instanceof SingleViewHolder)) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_single_navi_type, null);
                singleViewHolder = new SingleViewHolder(view);
            } else {
                singleViewHolder = (SingleViewHolder) view.getTag();
            }
            NaviType naviType = naviTypes.get(i);
            singleViewHolder.costTimeText.setText(naviType.getCostTimeShow());
            singleViewHolder.distanceText.setText(naviType.getDistanceShow());
        }


        return view;
    }

    @Override
    public long getItemId(int i) {
        // Row ids are the positions themselves.
        return i;
    }

    /**
     * Holder for the one-route layout, which shows only time and distance.
     */
    public static class SingleViewHolder {
        TextView costTimeText;
        TextView distanceText;

        SingleViewHolder(View view) {
            costTimeText = (TextView) view.findViewById(R.id.txt_single_cost_time);
            distanceText = (TextView) view.findViewById(R.id.txt_single_distance);
            view.setTag(this);
        }

    }

    public static class MultiViewHolder {
        TextView hintText;
        TextView costTimeText;
        TextView distanceText;
        TextView lightsText;
        View lineView;

        MultiViewHolder(View view) {
            hintText = (TextView) view.findViewById(R.id.txt_hint);
            costTimeText = (TextView) view.findViewById(R.id.txt_cost_time);
            distanceText = (TextView) view.findViewById(R.id.txt_distance);
            lineView = view.findViewById(R.id.view_line);
            lightsText = (TextView) view.findViewById(R.id.txt_lights);
            view.setTag(this);
        }

    }

}
