/*
 * Shows a four-column grid of car-life service shortcuts and a separate "other" label. setData
 * merges the icon menu and the other menu into the list handed to the adapter. Tapping a grid item
 * opens its service URL in WebViewClientActivity and tracks an event by its menu function. Tapping
 * the label opens the first other-menu entry. The refresh area forwards taps to the
 * RefreshCallback, and the host toggles the spinner and the refresh/list visibility.
 */
package com.zaltatro.mobile.business.mine.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.toast.ToastUtils;
import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.base.callback.OnItemClickListener;
import com.zaltatro.mobile.business.mine.callback.RefreshCallback;
import com.zaltatro.mobile.business.mine.adapter.CarLifeCustomFunAdapter;
import com.zaltatro.mobile.model.mine.CustomFuncData;
import com.zaltatro.mobile.webview.WebViewClientActivity;
import com.zaltatro.mobile.widget.RotateRefreshView;

import java.util.ArrayList;
import java.util.List;

public class CarLifeCustomFucView  extends RelativeLayout implements View.OnClickListener{

    /**
     * Number of grid columns in the GridLayoutManager.
     */
    public static final int SPAN_COUNT = 4;

    private List<CustomFuncData.CustomFuncModel> iconMenuList; //功能

    /**
     * Holds the last non-empty icon menu received, so a later response with an empty or missing
     * icon menu still shows the previous icons.
     */
    private List<CustomFuncData.CustomFuncModel> lastIconMenu = new ArrayList<>(); //功能(不含其他菜单)

    /**
     * Keeps the value from the latest data that carried a non-empty other menu. The label click
     * always opens its first entry.
     */
    private List<CustomFuncData.CustomFuncModel> otherMenuList; //其他菜单

    @From(R.id.zd_id_car_life_custom_rv)
    RecyclerView horListView;
    @From(R.id.zd_id_error_refresh)
    View refresh;
    @From(R.id.zd_id_progress_bar)
    RotateRefreshView rotateRefreshView; //dataloading data
    @From(R.id.zd_id_custom_func_other)
    TextView funcOther;

    private RefreshCallback dataGoneListener;

    public void setOnDataGoneListener(RefreshCallback onDataGoneListener){
        this.dataGoneListener = onDataGoneListener;
    }

    private CarLifeCustomFunAdapter funcAdapter;

    public CarLifeCustomFucView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(getContext(), R.layout.mushroom_mine_include_car_life_custom_func, this);
        // Injection must follow the inflate call so that the annotated children exist; initViews
        // then uses them.
        Injector.inject(this);
        initViews();
    }

    /**
     * init views
     */
    private void initViews() {
        refresh.setOnClickListener(this);
        funcOther.setOnClickListener(this);
        horListView.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
        iconMenuList = new ArrayList<>();
        // The adapter starts with the empty list; setData later passes it a freshly built list.
        funcAdapter = new CarLifeCustomFunAdapter(getContext(), iconMenuList);
        horListView.setAdapter(funcAdapter);
        funcAdapter.setOnItemClickListener(new OnItemClickListener<CustomFuncData.CustomFuncModel>() {
            @Override
            public void onItemClicked(RecyclerView.ViewHolder viewHolder, CustomFuncData.CustomFuncModel item, int position) {
                handleItemClick(viewHolder, item, position);
            }

            private void handleItemClick(RecyclerView.ViewHolder viewHolder, CustomFuncData.CustomFuncModel item, int position) {
                // The model is taken from the adapter by position, not from the item argument.
                CustomFuncData.CustomFuncModel model = funcAdapter.getFunc(position);
                if(model != null) {
                    // An entry without a service URL shows a toast instead of opening a page and
                    // is not tracked.
                    if(!TextUtils.isEmpty(model.getServiceUrl())){
                        WebViewClientActivity.startActivity(getContext(), model.getServiceUrl(), (String)null, true, true);
                        reportFunctionClick(model);
                    }else{
                        ToastUtils.show("无效链接");
                    }
                }
            }
        });
    }

    /**
     * hide loading
     */
    public void hideLoading() {
        rotateRefreshView.stopRotate();
        rotateRefreshView.setVisibility(View.GONE);
    }

    /**
     * show loading
     */
    public void showLoading() {
        rotateRefreshView.setVisibility(VISIBLE);
        rotateRefreshView.startRotate();
    }

    /**
     * set data and show them
     *
     * @param data
     */
    public void setData(CustomFuncData.CustomFuncResult data) {
        // Null data leaves the grid and the label unchanged.
        if(data == null) {
            return;
        }

        // For example, data with icons [A,B] and other [X] shows [A,B,X]. A later call with both
        // menus empty shows [A,B]. In that case otherMenuList still holds [X], but X is not
        // appended.
        if(data.getIconMenu() != null && !data.getIconMenu().isEmpty()) {
            lastIconMenu = data.getIconMenu();
        }
        iconMenuList = new ArrayList<>(lastIconMenu);

        if(data.getOtherMenu() != null && !data.getOtherMenu().isEmpty()) {
            otherMenuList = data.getOtherMenu();
            // Other-menu entries are appended to a copy of the icon menu, so the list returned by
            // data.getIconMenu() is not changed.
            iconMenuList.addAll(otherMenuList);
            // The label takes the first other-menu entry's name and falls back to fixed text when
            // that name is empty.
            CustomFuncData.CustomFuncModel model = otherMenuList.get(0);
            if(model != null) {
                funcOther.setText(!TextUtils.isEmpty(model.getServiceName())?model.getServiceName(): "汽车服务");
            }
        }

        funcAdapter.setFuncList(iconMenuList);
    }

    @Override
    public void onClick(View view) {
        if(view == refresh){
            if (dataGoneListener != null) {
                dataGoneListener.onRefresh();
            }
        }else if(funcOther == view) {
            // Returns early when no other menu has ever been received or the combined list is
            // empty.
            if(otherMenuList == null || iconMenuList.isEmpty()) {
                return;
            }
            CustomFuncData.CustomFuncModel model = otherMenuList.get(0);
            if(model != null && !TextUtils.isEmpty(model.getServiceUrl())) {
                // The click is tracked only when a URL exists and a page will be opened.
                EventTracker.track("300506");
                WebViewClientActivity.startActivity(this.getContext(), model.getServiceUrl(), (String)null, true, true);
            }
        }
    }

    /**
     * 设置错误刷新视图的可见性，列表与之相反
     * @param visible
     */
    public void setRefreshVisible(boolean visible){
        // The refresh view and the list are always shown in opposite states.
        refresh.setVisibility(visible ? VISIBLE : GONE);
        horListView.setVisibility(visible ? GONE : VISIBLE);
    }

    /**
     * Maps menu function codes 20, 30, 50, 40 and 70 to tracking events, where 40 and 70 send the
     * same event. An empty code or any other code sends nothing.
     */
    private void reportFunctionClick(CustomFuncData.CustomFuncModel model) {
        if(!TextUtils.isEmpty(model.getMenuFunction())) {
            if(model.getMenuFunction().equals(String.valueOf(20))) {
                EventTracker.track("300502");
            } else if(model.getMenuFunction().equals(String.valueOf(30))) {
                EventTracker.track("300503");
            } else if(model.getMenuFunction().equals(String.valueOf(50))) {
                EventTracker.track("300504");
            } else if(model.getMenuFunction().equals(String.valueOf(40))) {
                EventTracker.track("300505");
            } else if(model.getMenuFunction().equals(String.valueOf(70))) {
                EventTracker.track("300505");
            }
        }
    }

}
