/*
 * Manages two saved places, home and company, shown as a fixed two-row list. Opening the screen
 * first fetches user info. On success the list is built from addresses stored as JSON in
 * UserSettings; on failure a network-error state with a reload action is shown. Tapping a row with
 * a saved address offers to delete it through the API, while tapping an empty row opens the
 * address search screen, whose result returns through onActivityResult with request code 13. Home
 * stays at index 0 and company at index 1, and every update writes by those indexes.
 */
package com.zaltatro.mobile.business.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.toast.ToastUtils;
import com.mitador.injector.annotations.From;
import com.mitador.network.RequestOptions2;
import com.mitador.network.utils.GsonUtil;
import com.mitador.ui.views.TitleBar;
import com.jalnedor.utilslib.StatusBarUtil;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiErrorCode;
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.base.dialog.ConfirmDialog;
import com.zaltatro.mobile.business.mine.adapter.CommonAddressAdapter;
import com.zaltatro.mobile.helper.UserInfoManager;
import com.zaltatro.mobile.map.SearchAddressActivity;
import com.zaltatro.mobile.map.annotation.SearchAddressFrom;
import com.zaltatro.mobile.map.model.PoiSearchResult;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.widget.StateLayoutView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommonAddressActivity extends ZDBaseActivity implements View.OnClickListener {
    @From(R.id.title_bar)
    TitleBar titleBar;
    @From(R.id.common_address_recyclerview)
    RecyclerView mRecyclerView;
    @From(R.id.stateLayout)
    StateLayoutView stateLayout;
    private CommonAddressAdapter adapter;
    /**
     * Holds two entries once loadAddresses has run: index 0 is home (type 1) and index 1 is
     * company (type 2), and an empty slot holds a blank PoiSearchResult that carries only its
     * type. Stays null until the user-info fetch succeeds.
     */
    private List<PoiSearchResult> addresses;

    /**
     * Takes an Activity, so no new-task flag is needed before starting.
     */
    public static void start(Activity context) {
        Intent intent = new Intent(context, CommonAddressActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mushroom_mine_activity_common_address);
        // White status bar with dark icons; onDestroy turns the dark icons back off.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
        StatusBarUtil.setDarkStatusBarIcons(this, true);
        bindListeners();
        observeNetwork();
    }

    /**
     * Runs on create and on every reload. The list is built only after the user-info fetch
     * succeeds, so a failed fetch leaves addresses null and no adapter set.
     */
    private void observeNetwork() {
        new UserInfoManager().fetchUserInfo(new UserInfoManager.UserInfoCallback() {
            @Override
            public void onSuccess() {
                loadAddresses();
            }

            @Override
            public void onFailure() {
                // Each view is null-checked before the list is hidden and the error state, which
                // offers reload, is shown.
                if (mRecyclerView != null) {
                    mRecyclerView.setVisibility(View.GONE);
                }
                if (stateLayout != null) {
                    stateLayout.showNetworkError();
                }
            }
        });
    }

    private void bindListeners() {
        titleBar.getLeftImage().setOnClickListener(this);
        // A reload repeats the user-info fetch, which rebuilds the list if it succeeds.
        stateLayout.setOnReloadListener(this::reload);
    }

    private void reload() {
        observeNetwork();
    }

    /**
     * Each call rebuilds the list and a fresh adapter, so a reload replaces the previous adapter
     * and its listener.
     */
    private void loadAddresses() {
        mRecyclerView.setVisibility(View.VISIBLE);
        stateLayout.hideAll();
        addresses = new ArrayList<>();
        String homeAddress = UserSettings.getHomeAddress();
        String companyAddress = UserSettings.getCompanyAddress();
        // A stored home JSON string is parsed and its type forced to 1; an empty one yields a
        // placeholder, so the home row always exists at index 0.
        if (!TextUtils.isEmpty(homeAddress)) {
            PoiSearchResult poiSearchDataOfHome = GsonUtil.fromJson(UserSettings.getHomeAddress(), PoiSearchResult.class);
            poiSearchDataOfHome.setType(1);
            addresses.add(poiSearchDataOfHome);
        } else {
            PoiSearchResult poiSearchDataOfHome = new PoiSearchResult();
            poiSearchDataOfHome.setType(1);
            addresses.add(poiSearchDataOfHome);
        }
        // The company slot follows the same rule with type 2, which keeps it at index 1.
        if (!TextUtils.isEmpty(companyAddress)) {
            PoiSearchResult poiSearchDataOfCompany = GsonUtil.fromJson(UserSettings.getCompanyAddress(), PoiSearchResult.class);
            poiSearchDataOfCompany.setType(2);
            addresses.add(poiSearchDataOfCompany);
        } else {
            PoiSearchResult poiSearchDataOfCompany = new PoiSearchResult();
            poiSearchDataOfCompany.setType(2);
            addresses.add(poiSearchDataOfCompany);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonAddressAdapter(this, addresses);
        mRecyclerView.setAdapter(adapter);
        // The choice depends on what UserSettings holds, not on the list item. For example, type 2
        // with a stored company address opens the delete dialog for index 1; with none stored, the
        // search screen opens for the company slot with request code 13.
        adapter.setListener((type, pos) -> {
            // type 1-->家    2-->公司
            if (type == 1) {
                if (!TextUtils.isEmpty(UserSettings.getHomeAddress())) {
                    showDeleteDialog(0);
                } else {
                    SearchAddressActivity.start(CommonAddressActivity.this, SearchAddressFrom.COMMON_ADDRESS_HOME, 13);
                }
            } else if (type == 2) {
                if (!TextUtils.isEmpty(UserSettings.getCompanyAddress())) {
                    showDeleteDialog(1);
                } else {
                    SearchAddressActivity.start(CommonAddressActivity.this, SearchAddressFrom.COMMON_ADDRESS_COMPANY, 13);
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        if (view == titleBar.getLeftImage()) {// 返回
            finish();
        }
    }

    /**
     * addressType is the list index, 0 for home and 1 for company, and it is passed to
     * deleteAddress as is.
     */
    private void showDeleteDialog(int addressType) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitleText("确定删除此地址吗？");
        dialog.setCancelButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOkButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteAddress(addressType);
            }
        });
        dialog.show();
    }

    private void deleteAddress(int addressType) {
        // The server receives the slot index itself as addressType: 0 for home, 1 for company.
        Map<String, Object> params = new CommonParams.ParamsBuilder(this)
                .put("addressType", addressType)
                .build();
        ApiServices.getPrimaryService().deleteAddress(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(this).setMessage("删除中...")) {
                    @Override
                    protected void onSuccess(BaseData2 data) {
                        super.onSuccess(data);
                        // On success the slot is reset to a blank placeholder of the matching type
                        // and the stored JSON is cleared. For example, addressType 1 puts a type-2
                        // placeholder at index 1 and clears the company address, so the next tap
                        // on that row opens search instead of delete.
                        PoiSearchResult po = new PoiSearchResult();
                        if (addressType == 0) {
                            po.setType(1);
                            addresses.set(addressType, po);
                            adapter.notifyDataSetChanged();
                            UserSettings.clearHomeAddress();
                        }
                        if (addressType == 1) {
                            po.setType(2);
                            addresses.set(addressType, po);
                            adapter.notifyDataSetChanged();
                            UserSettings.clearCompanyAddress();
                        }
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // A network error gets a generic failure text; any other failure shows the
                        // server's message.
                        showToast4(code == ApiErrorCode.ERROR_NETWORK ? "删除失败" : message);
                    }
                });
    }

    private void showToast4(String str) {
        ToastUtils.show(str);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 13 is the request code used for both search launches, and only an OK result that carries
        // data is applied.
        if (requestCode == 13) {
            if (resultCode == RESULT_OK && data != null) {
                PoiSearchResult pos = (PoiSearchResult) data.getSerializableExtra("result_data");
                if (pos != null) {
                    // The result's type picks the slot: 1 writes index 0 and 2 writes index 1. Any
                    // other type leaves the list unchanged, though the adapter is still refreshed.
                    if (pos.getType() == 1) {
                        addresses.set(0, pos);
                    } else if (pos.getType() == 2) {
                        addresses.set(1, pos);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracked on every resume, which includes returning from the search screen.
        EventTracker.track("400516");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the dark status bar icons set in onCreate.
        StatusBarUtil.setDarkStatusBarIcons(this, false);
    }
}
