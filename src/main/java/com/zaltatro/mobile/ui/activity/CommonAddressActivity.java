/*
 * Shows two fixed common-address slots, home at index 0 and company at index 1, built from
 * addresses stored on the device. Tapping an empty slot opens address search for that slot, and
 * tapping a filled one asks to delete it. After a confirmed delete succeeds on the server, the
 * slot is reset to an empty placeholder and the stored address is cleared. A picked search result
 * comes back through onActivityResult, where its type chooses the slot to replace.
 */
package com.zaltatro.mobile.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.mitador.network.utils.JsonUtils;
import com.mitador.ui.BaseActivity;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.Analytics;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.model.BaseData;
import com.zaltatro.mobile.ui.adapter.AddressAdapter;
import com.zaltatro.mobile.ui.dialog.ConfirmDialog3;
import com.zaltatro.mobile.utils.db.entity.PoiSearchResult;
import com.zaltatro.mobile.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommonAddressActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Activity activity) {
        Intent i = new Intent(activity, CommonAddressActivity.class);
        activity.startActivity(i);
    }

    @From(R.id.title_bar)
    TitleBar titleBar;
    @From(R.id.common_address_recyclerview)
    private RecyclerView addressList;

    private AddressAdapter addressAdapter;
    /**
     * Always holds exactly two entries after loadAddresses, so index 0 and index 1 can be set
     * directly.
     */
    private List<PoiSearchResult> addresses;

    /**
     * Key under which the search screen returns the picked address in the result intent.
     */
    private final String resultKey = "result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_address);
        initTitleBar();
        loadAddresses();
    }

    private void initTitleBar() {
        titleBar.getLeftImage().setOnClickListener(this);
    }

    private void loadAddresses() {

        // Each slot is filled either from its stored JSON or with a blank entry that carries only
        // its type, so the adapter always sees two rows.
        addresses = new ArrayList<>();
        String homeAddr = DeviceUtils.getHomeAddress();
        String company = DeviceUtils.getCompanyAddress();

        if (!TextUtils.isEmpty(homeAddr)) {
            // The stored home value is read again and parsed as a PoiSearchResult; its type is
            // then forced to 1 whatever the JSON held.
            PoiSearchResult result = JsonUtils.fromJson(DeviceUtils.getHomeAddress(), PoiSearchResult.class);
            result.setType(1);
            addresses.add(result);
        } else {
            PoiSearchResult result = new PoiSearchResult();
            result.setType(1);
            addresses.add(result);
        }

        if (!TextUtils.isEmpty(company)) {
            PoiSearchResult result = JsonUtils.fromJson(DeviceUtils.getCompanyAddress(), PoiSearchResult.class);
            result.setType(2);
            addresses.add(result);
        } else {
            PoiSearchResult result = new PoiSearchResult();
            result.setType(2);
            addresses.add(result);
        }

        // The adapter shares the addresses list, so later set calls followed by
        // notifyDataSetChanged update the rows in place.
        addressList.setLayoutManager(new LinearLayoutManager(this));
        addressAdapter = new AddressAdapter(this, addresses);
        addressList.setAdapter(addressAdapter);
        addressAdapter.setOnAddressClickListener(new AddressAdapter.AddressClickListener() {
            @Override
            public void onAddressClick(int type, int position) {
                // The decision uses the stored address, not the row's contents. The first argument
                // is the slot index: 0 for home, 1 for company.
                if (type == 1) {
                    if (!TextUtils.isEmpty(DeviceUtils.getHomeAddress())) {
                        confirmDelete(0);
                    } else {
                        // An empty home slot opens search for slot 0; the company branch below
                        // passes 1.
                        SearchAddressActivity.start12(CommonAddressActivity.this, "", 0, true);
                    }
                } else if (type == 2) {
                    if (!TextUtils.isEmpty(DeviceUtils.getCompanyAddress())) {
                        confirmDelete(1);
                    } else {
                        SearchAddressActivity.start12(CommonAddressActivity.this, "", 1, true);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == titleBar.getLeftImage()) {
            finish();
        }
    }

    /**
     * 确认删除地址
     *
     * @param addressType 0 表示家，1表示公司
     */
    private void confirmDelete(final int addressType) {
        // Cancel only dismisses the dialog; confirm starts the delete request.
        final ConfirmDialog3 dialog = new ConfirmDialog3(this);
        dialog.setMessage("确定删除此地址吗？");
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setConfirmButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteAddress(addressType);
            }
        });
        dialog.show();
    }

    /**
     * 删除常用地址
     *
     * @param addressType 0 表示家，1表示公司
     */
    private void deleteAddress(final int addressType) {
        // addressType doubles as the list index. For example, company is sent as 1 and resets
        // addresses[1] with type 2.
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(this)
                .put("addressType", addressType)
                .build();

        ApiService.getInstance()
                .deleteCommonAddress(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseData>(this, "删除中...") {
                    @Override
                    protected void onSuccess(BaseData data) {
                        super.onSuccess(data);
                        PoiSearchResult result = new PoiSearchResult();

                        // The list and the local store change only after the server reports
                        // success, so a failed delete leaves the row and the stored address as
                        // they were.
                        if (addressType == 0) {
                            result.setType(1);
                            addresses.set(addressType, result);
                            addressAdapter.notifyDataSetChanged();

                            DeviceUtils.clearHomeAddress();
                        }
                        if (addressType == 1) {
                            result.setType(2);
                            addresses.set(addressType, result);
                            addressAdapter.notifyDataSetChanged();

                            DeviceUtils.clearCompanyAddress();
                        }
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);

                        // Code -1000 shows the generic failure text; any other code shows the
                        // server's message.
                        String info = code == -1000 ? "删除失败" : message;
                        showToast(info);
                    }
                });
    }

    private void showToast(String message) {
        ToastHelper.show(this, message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request/result pair is handled. The returned type picks the slot: 1 replaces
        // index 0 and 2 replaces index 1.
        if (requestCode == 13 && resultCode == 12 && data != null) {
            PoiSearchResult result = (PoiSearchResult)data.getSerializableExtra(resultKey);
            if (result != null) {
                int type = result.getType();

                if (type == 1) {
                    addresses.set(0, result);
                } else if (type == 2) {
                    addresses.set(1, result);
                }
                // Runs even when the type is neither 1 nor 2, in which case no slot has changed.
                addressAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.onEvent("40000061");
    }

}
