/*
 * Loads the VIP rights list for the view and lets a tap on a right open either the order page or
 * that right's own page. unsubscribeAll builds the request from the view's values and, when the
 * request succeeds, bindServices picks the tab to select and saves the payload in result.
 * onServiceClick and openConfirmOrder read that saved result, so a load must have succeeded before
 * any click is handled. A click by a non-member sets pendingRefresh, and onResume then reloads.
 * onDestroy cancels the last request still in flight.
 */
package com.zaltatro.mobile.business.vipcenter.presenter;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.common.toast.ToastUtils;
import com.mitador.network.RequestOptions2;
import com.zaltatro.mobile.api.UrlConfig;
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.presenter.BasePresenter;
import com.zaltatro.mobile.business.vipcenter.contract.VipServiceView;
import com.zaltatro.mobile.model.vipcenter.VipServiceData;
import com.zaltatro.mobile.scheme.SchemeLauncher;

import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VipServicesPresenter extends BasePresenter<VipServiceView> {

    /**
     * Holds only the latest request. Each reload overwrites it, and onDestroy cancels whatever it
     * holds at that point.
     */
    private Subscription subscription;
    // set when the order page was opened, so the list is reloaded on return
    private boolean pendingRefresh;
    /**
     * Payload of the last successful load. bindServices sets it, and both click paths read it.
     */
    private VipServiceData.Result result;

    public VipServicesPresenter(VipServiceView view) {
        super(view);
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        super.onCreate(owner);
        // Starts the first load as soon as the presenter is created.
        unsubscribeAll();
    }

    @Override
    public void onResume(LifecycleOwner owner) {
        super.onResume(owner);
        // The flag is not cleared here, so every resume reloads until a member click sets it back
        // to false.
        if (pendingRefresh) {
            unsubscribeAll();
        }
    }

    public void unsubscribeAll() {
        // vipType is taken from getActionText and skuId from getDescription. The request runs on
        // the io scheduler and its results arrive on the main thread.
        Map<String, Object> params = new CommonParams.ParamsBuilder(getContext())
                .put("vipType", view.getActionText())
                .put("skuId", view.getDescription())
                .build();
        subscription = ApiServices.getAccountService().getVipRightsDetail(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<VipServiceData>(RequestOptions2.create(getContext())) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideLoading();
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        view.hideLoading();
                    }

                    @Override
                    protected void onSuccess(VipServiceData data) {
                        super.onSuccess(data);
                        // A missing result or an empty list counts as nothing to show. Loading is
                        // hidden and the list stays as it was.
                        if (data.result == null || data.result.vipRightsList == null || data.result.vipRightsList.isEmpty()) {
                            view.hideLoading();
                            return;
                        }

                        // Any exception thrown while binding is swallowed, and the only effect is
                        // that loading is hidden.
                        try {
                            bindServices(data);
                            view.showLoading();
                        } catch (Exception ignored) {
                            view.hideLoading();
                        }
                    }

                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                        view.hideLoading();
                    }
                });
    }

    private void bindServices(VipServiceData serviceData) {
        // The index stays 0 when there is no title. Otherwise it becomes the position of the first
        // item whose tabName equals the title; null items are counted but never match. For a list
        // [A, B, C], title "B" gives 1, while an unmatched title "D" ends the loop at 3.
        int selectIndex = 0;
        String serviceTitle = view.getServiceTitle();
        if (!TextUtils.isEmpty(serviceTitle)) {
            selectIndex = 0;
            for (VipServiceData.VipService item : serviceData.result.vipRightsList) {
                if (item != null && TextUtils.equals(item.tabName, serviceTitle)) {
                    break;
                }
                selectIndex++;
            }

        }
        view.showServiceList(serviceData.result.vipRightsList, selectIndex);
        result = serviceData.result;
        // A status of 0 shows buy text built from the price and SKU name; for example, priceStr
        // "199" and skuName "X" give "￥199/年 开通X". Any other status passes only the button colour
        // to showTitle. If either call throws, for instance on a null skuInfo, the exception is
        // swallowed and the button is left untouched.
        if (result.vipStatus == 0) {

            try {
                view.showBuyText(String.format("￥%s/年 开通%s",
                        serviceData.result.skuInfo.priceStr, serviceData.result.skuInfo.skuName
                ), serviceData.result.vipButtonColor);
            } catch (Exception ignored) {
            }
        } else {

            try {
                view.showTitle(serviceData.result.vipButtonColor);
            } catch (Exception ignored) {
            }
        }
    }

    public void onServiceClick(final VipServiceData.VipService service) {
        if (result.vipStatus == 0) {
            pendingRefresh = true;
            openConfirmOrder();
            return;
        }
        pendingRefresh = false;
        if (service == null) {
            return;
        }
        if (TextUtils.isEmpty(service.rightsUrl)) {
            ToastUtils.show("跳转连接为空");
            return;
        }

        StringBuilder sb = new StringBuilder(service.rightsUrl);
        if(service.rightsUrl.contains("?")) {
            if(!service.rightsUrl.endsWith("?") && !service.rightsUrl.endsWith("&") ) {
                sb.append("&");
            }
        }else{
            sb.append("?");
        }
        sb.append("page=").append(service.tabName).append("&vipType=").append(service.vipType);
        SchemeLauncher.launch(getContext(), sb.toString());
    }

    private void openConfirmOrder() {
        try {
            // An empty confirmOrderUrl falls back to the fixed local order address. The query is
            // always added with "?", and any exception, such as a null spuInfo, makes the click do
            // nothing.
            String url = result.confirmOrderUrl;
            if (TextUtils.isEmpty(url)) {
                url = UrlConfig.local("https://mall.example/app/mall/order/ConfirmOrder");
            }
            url += "?spuId=" + result.spuInfo.id + "&skuId=" + result.skuInfo.skuId + "&priceId=" + result.skuInfo.priceId;
            SchemeLauncher.launch(getContext(), url);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        super.onDestroy(owner);
        // Cancels the request only while it is still active, then drops the reference.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
