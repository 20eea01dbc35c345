/*
 * Lets the user pick a car model and hands it back to the screen that started this one. On create
 * it fetches all brands and shows them grouped under prefix letters in a fully expanded list, with
 * a letter side bar for jumping. Tapping a brand fetches that brand's models into a right-side
 * drawer, and tapping a model returns it with RESULT_OK and closes the screen. The two adapters
 * are replaced on each successful load and read by the click and side-bar listeners. Requests run
 * on the io scheduler and their callbacks run on the main thread.
 */
package com.zaltatro.mobile.license.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.common.toast.ToastUtils;
import com.mitador.network.RequestOptions2;
import com.mitador.ui.helper.SimpleToast;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.widgetslib.SideBar;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.license.R;
import com.zaltatro.mobile.license.adapter.CarBrandAdapter;
import com.zaltatro.mobile.license.adapter.CarModelAdapter;
import com.zaltatro.mobile.license.api.LicenseService;
import com.zaltatro.mobile.license.model.CarBrandData;
import com.zaltatro.mobile.license.model.CarBrandInfo;
import com.zaltatro.mobile.license.model.CarModelData;
import com.zaltatro.mobile.widget.ExceptionView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CarTypeActivity extends ZDBaseActivity implements View.OnClickListener {
    /**
     * Key under which the chosen model is stored in the result Bundle; callers read it back in
     * onActivityResult.
     */
    public static final String EXTRA_CAR_MODEL_INFO = "car_model_info";
    /**
     * Uses startActivityForResult, so the picked model reaches the caller's onActivityResult with
     * this requestCode; a back press returns no data.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CarTypeActivity.class);
        activity.startActivityForResult(intent, requestCode);


    }

    // 品牌列表
    ExpandableListView brandListView;

    // 品系列表
    ExpandableListView modelListView;
    TitleBar titleBar;
    SideBar sideBar;
    DrawerLayout drawerLayout;
    ExceptionView exceptionView;

    private CarBrandAdapter brandAdapter;
    private CarModelAdapter modelAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mushroom_license_activity_car_type);
        brandListView = findViewById(R.id.zd_id_car_type_elv);
        modelListView = findViewById(R.id.zd_id_car_type_model);
        titleBar = findViewById(R.id.title_bar);
        sideBar = findViewById(R.id.zd_id_car_brand_side_bar);
        drawerLayout = findViewById(R.id.zd_id_car_drawer);
        exceptionView = findViewById(R.id.zd_id_exception_view);
        initData();

        setupListeners();
    }

    private void setupListeners() {
        // 通过代码锁定，禁止往左侧滑出
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // A transparent scrim keeps the brand list visible and undimmed behind the open model
        // drawer.
        drawerLayout.setScrimColor(Color.TRANSPARENT);

        // 事件
        titleBar.getLeftImage().setOnClickListener(this);

        // 字母 SideBar
        sideBar.setOnTouchingLetterChangedListener(letterListener);

        brandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Consuming group clicks keeps letter headers from collapsing, so every group
                // stays expanded as showBrands sets it, which getPositionForLetter's flat-position
                // arithmetic assumes.
                return true;
            }
        });

        // 品牌子项点击，根据品牌 Id 获取对应品牌的品系
        brandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition,
                                        int childPosition, long id) {
                // 品牌 ID
                CarBrandInfo brandInfo = brandAdapter.getBrandInfo(groupPosition, childPosition);
                // getBrandInfo gives null when the brand has no child list or the entry is null;
                // such taps do nothing.
                if (brandInfo != null) {
                    String brandId = brandInfo.getBrandId();
                    loadModels(brandId);
                }

                // Returning false leaves the click unconsumed, so the list still handles it
                // normally.
                return false;
            }
        });

        modelListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });

        modelListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                CarModelData.CarModelInfo modelInfo = modelAdapter.getModelInfo(groupPosition, childPosition);
                // A null model means the entry is missing; the screen then stays open.
                if (modelInfo != null) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(EXTRA_CAR_MODEL_INFO, modelInfo);
                    intent.putExtras(bundle);
                    // The model is passed as a Serializable extra, so CarModelInfo must stay
                    // serializable for this result to work.
                    setResult(RESULT_OK, intent);
                    finish();
                }
                return false;
            }
        });

        exceptionView.setOnRefreshClickListener(new ExceptionView.RefreshClickListener() {
            @Override
            public void onClick(View v) {
                // A refresh repeats the whole brand request, and on success the side bar and
                // adapter are rebuilt.
                loadBrands();
            }
        });
    }

    private void initData() {
        loadBrands();
    }

    /**
     * 加载厂商，品牌
     */
    private void loadBrands() {
        // Only the common parameters are sent; the brand list needs no filter.
        Map<String, Object> params = new CommonParams.ParamsBuilder(this).build();
        LicenseService.getApi().getAllBrands(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<CarBrandData>(RequestOptions2.create(this).setShowLoading(true)) {
                    @Override
                    protected void onSuccess(CarBrandData data) {
                        super.onSuccess(data);
                        exceptionView.hide();
                        // A null or empty result counts as a failure: the bare exception view is
                        // shown and the server's errmsg is toasted.
                        if (data.result != null && data.result.size() > 0) {
                            showBrands(data.result);
                        } else {
                            exceptionView.showMessageOnly("");
                            SimpleToast.show(AppEnvironment.getAppContext(), data.errmsg);
                        }
                    }

                    @Override
                    protected void onFailure(int errCode, String errMsg) {
                        super.onFailure(errCode, errMsg);
                        exceptionView.showMessageOnly("");
                        // On failure the side bar is hidden so no letter jumps can be made against
                        // a list that did not load.
                        sideBar.setVisibility(View.GONE);
                        SimpleToast.show(AppEnvironment.getAppContext(), errMsg);
                    }

                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                        // Each time the loading indicator is hidden, the exception view gets the
                        // no-network text, default icon and refresh label.
                        exceptionView.showMessageWithIcon(getString(R.string.mushroom_license_no_net_text_tip), R.drawable.ic_exception_default, getString(R.string.mushroom_license_refresh));
                    }

                });
    }

    /**
     * 显示品牌
     *
     * @param brandResults 品牌数据集合
     */
    private void showBrands(List<CarBrandData.CarBrandResult> brandResults) {
        // 侧边栏的字母集合
        List<String> letters = new ArrayList<>();
        // Letters keep server order; null groups and empty prefixes are skipped, so the side bar
        // may list fewer letters than there are groups.
        for (int index = 0; index < brandResults.size(); index++) {
            if (brandResults.get(index) != null && !TextUtils.isEmpty(brandResults.get(index).getPrefix())) {
                letters.add(brandResults.get(index).getPrefix());
            }
        }
        sideBar.setLetters(letters);
        sideBar.setVisibility(View.VISIBLE);

        brandAdapter = new CarBrandAdapter(this, brandResults);
        brandListView.setAdapter(brandAdapter);
        // Every group is expanded so that flat list positions include all children.
        for (int i = 0; i < brandAdapter.getGroupCount(); i++) {
            brandListView.expandGroup(i);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.getLeftImage()) {
            onBackPressed();
        }
    }

    /**
     * 侧边栏字母改变监听事件
     */
    SideBar.OnTouchingLetterChangedListener letterListener = new SideBar.OnTouchingLetterChangedListener() {
        @Override
        public void onTouchingLetterChanged(String letter) {
            // 根据字符找到索引位置
            int position = brandAdapter.getPositionForLetter(letter.charAt(0));
            if (position != -1) {
                // setSelection scrolls to the flat position, counting headers and children, that
                // the adapter computed.
                brandListView.setSelection(position);
            }
        }
    };

    /**
     * 根据品牌 Id 加载品系数据
     *
     * @param brandId 品牌Id
     */
    private void loadModels(String brandId) {
        // An empty brand id shows an empty toast and sends no request.
        if (TextUtils.isEmpty(brandId)) {
            ToastUtils.show("");
            return;
        }

        // The common parameters plus brandId select the models of the tapped brand.
        Map<String, Object> params = new CommonParams.ParamsBuilder(this).put("brandId", brandId).build();
        LicenseService.getApi().getCarModels(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<CarModelData>(RequestOptions2.create(this).setShowLoading(true)) {
                    @Override
                    protected void onSuccess(CarModelData data) {
                        super.onSuccess(data);
                        // Null or empty results are filtered in showModels, which leaves the
                        // drawer closed.
                        showModels(data.result);
                    }

                    @Override
                    protected void onFailure(int errCode, String errMsg) {
                        super.onFailure(errCode, errMsg);
                        // A failed model load hides the letter side bar, even though the brand
                        // list is still on screen.
                        sideBar.setVisibility(View.GONE);
                        SimpleToast.show(AppEnvironment.getAppContext(), errMsg);
                    }
                });
    }

    /**
     * 显示品系数据
     *
     * @param modelResults 品系数据集合
     */
    private void showModels(List<CarModelData.CarModelResult> modelResults) {
        // With no models the drawer is not opened and the previous adapter, if any, stays
        // attached.
        if (modelResults == null || modelResults.size() == 0) {
            return;
        }

        // 打开第二个 drawer
        drawerLayout.openDrawer(Gravity.RIGHT);

        // A new adapter on each load replaces the previously tapped brand's models instead of
        // adding to them.
        modelAdapter = new CarModelAdapter(this, modelResults);
        modelListView.setAdapter(modelAdapter);

        for (int i = 0; i < modelAdapter.getGroupCount(); i++) {
            modelListView.expandGroup(i);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs an event with an empty name each time the screen resumes.
        EventTracker.track("");
    }
}
