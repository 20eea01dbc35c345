/*
 * Shows a rescue-service product page: on every resume it requests the product and purchase status
 * for the selected area code, then fills the rights grid, header image, service text and price
 * button, and switches between the not-bought, waiting and bought panels. Buying runs through
 * three steps in order: the plate input dialog, an alert asking the user to confirm the plate, and
 * a web order page whose query carries the product ids and the plate. The last successful result
 * is kept in rescueDetail and the service phone in phone; the buy flow and the call button read
 * them. rightList and its adapter are created in onCreate, before onResume first calls loadData,
 * so the success callback always has a list to refill.
 */
package com.zaltatro.mobile.business.carbutler.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mitador.injector.annotations.From;
import com.mitador.network.RequestOptions2;
import com.mitador.network.utils.GsonUtil;
import com.mitador.web.WebTitleBar;
import com.jalnedor.base.glide.GlideHelper;
import com.jalnedor.utilslib.DateTimeUtils;
import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.mobile.api.UrlConfig;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.business.carbutler.adapter.RescueRightAdapter;
import com.zaltatro.mobile.business.carbutler.widget.PlateConfirmDialog;
import com.zaltatro.mobile.model.carbutler.RescueResultData;
import com.zaltatro.mobile.model.carbutler.RescueStateInfoData;
import com.zaltatro.mobile.model.carbutler.RightData;
import com.zaltatro.mobile.webview.WebViewClientActivity;
import com.zaltatro.mobile.widget.StateLayoutView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RescueActivity extends ZDBaseActivity {
    @From(R.id.web_title_bar)
    public WebTitleBar mWebTitleBar;
    @From(R.id.rescue_recycler_view)
    RecyclerView mRecyclerView;
    @From(R.id.rescue_save_buy_state_container)
    LinearLayout mBuyStateContainer;
    @From(R.id.rescue_save_have_buy_state_container)
    LinearLayout mHaveBuyStateContainer;
    @From(R.id.rescue_to_buy)
    TextView mToBuyBtn;
    @From(R.id.rescue_to_buy_container)
    LinearLayout mToBuyContainer;
    @From(R.id.rescue_main_bg)
    ImageView mMainImage;
    @From(R.id.rescue_not_buy_title_img)
    ImageView mNotBuyTitleImg;
    @From(R.id.rescue_not_buy_title)
    TextView mNotBuyTitle;
    @From(R.id.rescue_not_buy_content)
    TextView mNotBuyContent;
    @From(R.id.rescue_not_buy_desc)
    TextView mNotBuyDesc;
    @From(R.id.rescue_buy_state_title)
    TextView mBuyStateTitle;
    @From(R.id.rescue_buy_second_info)
    TextView mBuyStateInfo;
    @From(R.id.rescue_buy_call_img)
    ImageView mBuyStateCall;
    @From(R.id.rescue_state_layout_view)
    StateLayoutView mStateLayoutView;
    @From(R.id.rescue_service_info)
    TextView mServiceInfo;
    @From(R.id.rescue_inner_padding_container)
    LinearLayout mRescuePaddingContainer;

    /**
     * Shared by reference with rightsAdapter; the success path clears and refills this same list,
     * so reassigning it would leave the adapter showing a stale list.
     */
    private List<RightData> rightList;
    private RescueRightAdapter rightsAdapter;
    /**
     * Null until the first successful response; it decides whether loadData shows the loading view
     * and supplies the prefilled plate and the ids for the order page.
     */
    private RescueResultData.RescueDetailData rescueDetail;
    private PlateConfirmDialog confirmDialog;
    /**
     * Default area code, used unless the launching intent carries a non-empty SELECT_AD_CODE
     * extra; it is sent to the server as selectedAdCode.
     */
    private String adCode = "110100";
    /**
     * Rescue phone from the last response; stays null until one arrives, so the call button does
     * nothing before then.
     */
    private String phone;

    /**
     * Adds the extra only when the code is non-empty, so the default stays in effect otherwise; a
     * context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void start(Context context, String adCode) {
        Intent intent = new Intent(context, RescueActivity.class);
        if (!TextUtils.isEmpty(adCode)) {
            intent.putExtra("SELECT_AD_CODE", adCode);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because initViews works on the widget fields bound to it, and
        // initAdapter needs the layout manager set in initViews.
        setContentView(R.layout.mushroom_car_butler_activity_rescue);
        initViews();
        initAdapter();
    }

    private void initViews() {
        // The loading view stays until a response hides it or replaces it with the error view.
        mStateLayoutView.showLoading();
        mRecyclerView.setNestedScrollingEnabled(false);
        // Three rights are shown per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mWebTitleBar.setRightViewVisible(true);
        mWebTitleBar.setRootBackgroundColor(getResources().getColor(R.color.white));
        mWebTitleBar.setBackIcon(R.drawable.back_icon);
        mWebTitleBar.setCloseVisible(false);
        mWebTitleBar.setTitleVisible(true);
        mWebTitleBar.setTitleColor(Color.parseColor("#FF353C43"));
        mWebTitleBar.setTitleSize(17);
        mWebTitleBar.setTitleRes(R.string.mushroom_community_str_rescue_mushroom);
        mWebTitleBar.setTitleVisible(true);
        mWebTitleBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mToBuyBtn.setOnClickListener(view -> onBuyClick(view));

        // Reload from the error view repeats the same request with the current adCode.
        mStateLayoutView.setOnReloadListener(new StateLayoutView.ReloadListener() {
            @Override
            public void onReload() {
                loadData();
            }
        });

        mBuyStateCall.setOnClickListener(view -> onCallClick(view));

        // Any exception while reading the extra, such as a missing bundle, is caught and logged
        // and adCode keeps its default; getString also falls back to the default when the key maps
        // to null.
        try {
            if (mBundle.containsKey("SELECT_AD_CODE")) {
                adCode = mBundle.getString("SELECT_AD_CODE", "110100");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the plate dialog, then records the tracking event.
     */
    private void onBuyClick(View view) {
        showConfirmDialog();
        EventTracker.track("81100033");
    }

    private void onCallClick(View view) {
        // Guards against tapping before a response has set the phone.
        if (!TextUtils.isEmpty(phone)) {
            call(phone);
        }
    }

    private void initAdapter() {
        // Runs in onCreate, before onResume triggers the first loadData, so the success callback
        // can clear and refill this list.
        rightList = new ArrayList<>();
        rightsAdapter = new RescueRightAdapter(this, rightList);
        mRecyclerView.setAdapter(rightsAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from the order page refreshes the purchase
        // state.
        loadData();
        EventTracker.track("81100032");
    }

    private void showConfirmDialog() {
        try {
            // Closes any plate dialog still open before a new one replaces the field; errors while
            // dismissing are caught so the new dialog still opens.
            if (confirmDialog != null && confirmDialog.isShowing()) {
                confirmDialog.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Prefills the plate from the last response; stays empty before any successful load.
        String carPlate = "";
        if (rescueDetail != null) {
            if (rescueDetail.getRescueSpuInfo() != null) {
                carPlate = rescueDetail.getRescueSpuInfo().getCarLicense();
            }
        }
        // Kept in a field so that showPlateConfirm can close it after confirmation and onDestroy
        // can release it; the plate the user entered is passed on to the confirmation alert.
        confirmDialog = new PlateConfirmDialog(getString(R.string.mushroom_car_manager_rescue_tel_hint), carPlate, new PlateConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(String plate) {
                showPlateConfirm(plate);
            }
        });
        confirmDialog.show(getSupportFragmentManager(), "dialog");
    }

    // rescueState: -1 not bought, 0 waiting, 1 bought (expireTime is shown)
    private void updateBuyState(int rescueState, long expireTime, RescueStateInfoData.RescueStateInfo stateInfo) {
        // Any state other than -1, 0 or 1 leaves every panel as it is. The not-bought state adds
        // 58dp of bottom padding while the buy bar is shown; the other two states reset it to 0.
        if (rescueState == -1) {
            mHaveBuyStateContainer.setVisibility(View.GONE);
            mBuyStateContainer.setVisibility(View.VISIBLE);
            mToBuyContainer.setVisibility(View.VISIBLE);
            if (mRescuePaddingContainer != null)
                mRescuePaddingContainer.setPadding(0, 0, 0, DisplayUtils.dpToPx(this, 58.f));
        } else if (rescueState == 0) {
            // Without state info the panel texts are cleared, so text from an earlier response
            // does not linger.
            if (stateInfo != null) {
                mBuyStateTitle.setText(stateInfo.getRescueTitle() == null ? "" : stateInfo.getRescueTitle());
                mBuyStateInfo.setText(stateInfo.getRescueContent() == null ? "" : stateInfo.getRescueContent());
            } else {
                mBuyStateTitle.setText("");
                mBuyStateInfo.setText("");
            }

            mBuyStateContainer.setVisibility(View.GONE);
            mToBuyContainer.setVisibility(View.GONE);
            mRescuePaddingContainer.setPadding(0, 0, 0, 0);
            mHaveBuyStateContainer.setVisibility(View.VISIBLE);

            // The icon is loaded only when state info exists; the placeholder drawable is shown
            // while the image loads.
            if (stateInfo != null) {
                RequestOptions options = new RequestOptions()
                        .dontAnimate()
                        .placeholder(R.drawable.mushroom_car_butler_rescue_call_icon)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                GlideHelper.with(this).load(stateInfo.getRescueImg()).apply(options).into(mBuyStateCall);
            }
        } else if (rescueState == 1) {
            if (stateInfo != null) {
                mBuyStateTitle.setText(stateInfo.getRescueTitle() == null ? "" : stateInfo.getRescueTitle());
                // The formatted expiry date is appended right after the content; when the content
                // is null the whole text is empty and the date is left out as well.
                mBuyStateInfo.setText(stateInfo.getRescueContent() == null ? "" : stateInfo.getRescueContent() + DateTimeUtils.formatIsoDate(expireTime));
            } else {
                mBuyStateTitle.setText("");
                mBuyStateInfo.setText("");
            }
            mBuyStateContainer.setVisibility(View.GONE);
            mToBuyContainer.setVisibility(View.GONE);
            mRescuePaddingContainer.setPadding(0, 0, 0, 0);
            mHaveBuyStateContainer.setVisibility(View.VISIBLE);

            if (stateInfo != null) {
                RequestOptions options = new RequestOptions()
                        .dontAnimate()
                        .placeholder(R.drawable.mushroom_car_butler_rescue_call_icon)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                GlideHelper.with(this).load(stateInfo.getRescueImg()).apply(options).into(mBuyStateCall);
            }
        }
    }

    private void loadData() {
        // Parameters are rebuilt on each call, so a reload always sends the current adCode, or an
        // empty string if it is null.
        Map<String, Object> params = new CommonParams.ParamsBuilder(this)
                .put("selectedAdCode", adCode == null ? "" : adCode)
                .build();

        if (mStateLayoutView != null) {
            // The full loading view is shown only when no product has been loaded yet; later
            // refreshes keep the current content on screen.
            if (rescueDetail == null || rescueDetail.getRescueSpuInfo() == null) {
                mStateLayoutView.showLoading();
            }
        }

        ApiServices.getAccountService()
                .getRescueInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<RescueResultData>(RequestOptions2.create(RescueActivity.this).setShowLoading(false)) {
                    @Override
                    protected void onSuccess(RescueResultData rescueResultData) {
                        // Success needs a non-null body, errno 0 and a result; anything else shows
                        // the error view.
                        if (rescueResultData != null && rescueResultData.errno == 0 && rescueResultData.getResult() != null) {
                            mStateLayoutView.hideAll();
                            // Stored even if the product info below is missing, so the buy flow
                            // can still read the plate.
                            rescueDetail = rescueResultData.getResult();
                            final RescueResultData.RescueSpuInfoBean spuInfoBean = rescueResultData.getResult().getRescueSpuInfo();
                            // All further UI updates need both the product and its SKU; without
                            // them only the overlay is hidden and the panels keep their earlier
                            // content.
                            if (spuInfoBean != null && spuInfoBean.getSkuInfo() != null) {
                                final String price = spuInfoBean.getSkuInfo().getPriceStr();
                                // A null price is shown as an empty string in the button text.
                                mToBuyBtn.setText(String.format(getString(R.string.mushroom_car_manager_rescue_buy_btn), price == null ? "" : ("" + price)));

                                if (spuInfoBean.getSpuProperty() != null) {
                                    phone = spuInfoBean.getSpuProperty().getRescuePhone();
                                    String serviceInfo = spuInfoBean.getSpuProperty().getUsingInfo();
                                    // Turns each two-character backslash-n sequence into a real
                                    // line break, so "a\nb" as sent by the server shows as two
                                    // lines.
                                    mServiceInfo.setText(serviceInfo == null ? "" : serviceInfo.replace("\\n", "\n"));

                                    RequestOptions options = new RequestOptions()
                                            .placeholder(R.drawable.mushroom_car_butler_rescue_main_default_bg)
                                            .dontAnimate()
                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                                    GlideHelper.with(RescueActivity.this).applyDefaultRequestOptions(options).load(spuInfoBean.getSpuProperty().getRescueDescImg()).into(mMainImage);

                                    String dataString = spuInfoBean.getSpuProperty().getRights();
                                    if (!TextUtils.isEmpty(dataString)) {
                                        // Removes every backslash before parsing, turning escaped
                                        // JSON such as [{\"k\":1}] into [{"k":1}]; this also drops
                                        // any backslash inside the values. When the rights string
                                        // is empty the grid keeps its previous items.
                                        List<RightData> arrayList = GsonUtil.fromJsonList(dataString.replace("\\", ""), RightData.class);
                                        rightList.clear();
                                        rightList.addAll(arrayList);
                                        rightsAdapter.notifyDataSetChanged();
                                    }

                                    // Stays null when no state info is sent; the panels then
                                    // receive null and show empty text.
                                    RescueStateInfoData rescueStateInfoData = null;

                                    String info = spuInfoBean.getSpuProperty().getStateInfo();
                                    if (!TextUtils.isEmpty(info)) {
                                        rescueStateInfoData = GsonUtil.fromJson(info.replace("\\", ""), RescueStateInfoData.class);
                                        // The not-bought texts are filled on every response,
                                        // whatever the purchase status, so they are ready if that
                                        // panel is shown.
                                        showNotBuyState(rescueStateInfoData);
                                    }

                                    RescueResultData.RescueInfoBean infoBean = rescueResultData.getResult().getRescueInfo();
                                    // No rescue info means the service has not been bought. Status
                                    // 0 shows the waiting panel and 1 shows the bought panel with
                                    // its expiry time; any other status leaves the panels
                                    // unchanged.
                                    if (infoBean == null) {
                                        updateBuyState(-1, 0, null);
                                    } else {
                                        if (infoBean.getServiceStatus() == 0) {
                                            updateBuyState(0, 0, rescueStateInfoData == null ? null : rescueStateInfoData.getStateWait());
                                        } else if (infoBean.getServiceStatus() == 1) {
                                            updateBuyState(1, infoBean.getExpireTime(), rescueStateInfoData == null ? null : rescueStateInfoData.getStateHaveBuy());
                                        }
                                    }
                                }
                            }
                        } else {
                            showErrorState();
                        }
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        // On a request failure the server message is shown as a toast and the
                        // error view replaces the content.
                        showToast(message);
                        showErrorState();
                    }

                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                        showErrorState();
                    }
                });
    }

    /**
     * Fills the not-bought header from stateNotBuy; if that part is missing it returns early and
     * the earlier texts stay. The image URL is trimmed before loading and is skipped when empty;
     * null texts become empty strings.
     */
    private void showNotBuyState(RescueStateInfoData rescueStateInfo) {
        if (rescueStateInfo != null) {
            RescueStateInfoData.RescueStateInfo stateInfo = rescueStateInfo.getStateNotBuy();
            if (stateInfo == null) return;
            if (!TextUtils.isEmpty(stateInfo.getRescueImg())) {
                String url = stateInfo.getRescueImg().trim();
                RequestOptions options = new RequestOptions()
                        .dontAnimate()
                        .placeholder(R.drawable.mushroom_mine_about_us_icon)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                GlideHelper.with(this).load(url).apply(options).into(mNotBuyTitleImg);
            }
            mNotBuyTitle.setText(stateInfo.getRescueTitle() == null ? "" : stateInfo.getRescueTitle());
            mNotBuyContent.setText(stateInfo.getRescueContent() == null ? "" : stateInfo.getRescueContent());
            mNotBuyDesc.setText(stateInfo.getRescueDes() == null ? "" : stateInfo.getRescueDes());
        }
    }

    /**
     * Null-guarded, since it can be reached from network callbacks.
     */
    private void showErrorState() {
        if (mStateLayoutView != null) {
            mStateLayoutView.showNetworkError();
        }
    }

    /**
     * Called by the plate dialog after the user enters a plate. "Back to edit" closes only this
     * alert, so the plate dialog stays open for changes; "Confirm" closes the plate dialog and
     * opens the order page.
     */
    public void showPlateConfirm(String carPlate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("请确认救援车牌号\n\n" + carPlate);
        builder.setNegativeButton("返回修改", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton("确认正确", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The plate dialog is closed only if it is still showing, and beforeDismiss runs
                // before the dismissal.
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.beforeDismiss();
                    confirmDialog.dismissAllowingStateLoss();
                }

                // The order page opens only when the product and SKU from the last response are
                // present; otherwise the confirmation only records the event.
                if (rescueDetail != null) {
                    if (rescueDetail.getRescueSpuInfo() != null) {
                        if (rescueDetail.getRescueSpuInfo().getSkuInfo() != null) {
                            RescueResultData.RescueSpuInfoBean spuInfoBean = rescueDetail.getRescueSpuInfo();
                            long spuId = spuInfoBean.getId();
                            long skuId = spuInfoBean.getSkuInfo().getId();
                            long priceId = spuInfoBean.getSkuInfo().getPriceId();
                            String confirmUrl = rescueDetail.getRescueSpuInfo().getConfirmOrderUrl();
                            // Falls back to the built-in order page when the response gives no
                            // confirmation URL.
                            confirmUrl = TextUtils.isEmpty(confirmUrl) ? UrlConfig.local("https://shop.example/app/mall/order/ConfirmOrder") : confirmUrl;
                            // Example: spuId 12, skuId 34, priceId 56 and plate AB123 append
                            // ?spuId=12&skuId=34&priceId=56&remark={"carLicense":"AB123"}.
                            confirmUrl += "?spuId=" + spuId + "&skuId=" + skuId + "&priceId=" + priceId + "&remark=" + String.format("{\"carLicense\":\"%s\"}", carPlate);
                            if (!TextUtils.isEmpty(confirmUrl)) {
                                WebViewClientActivity.startActivity(RescueActivity.this, confirmUrl);
                            }
                        }
                    }
                }
                // Recorded on every confirmation, whether or not the order page was opened.
                EventTracker.track("81100034");
            }
        });

        builder.show();
    }

    private void call(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the plate dialog kept in the field; the dialog is not touched if none was ever
        // opened.
        if (confirmDialog != null) {
            confirmDialog.release();
        }
    }
}
