/*
 * Lists the items of a gift pack in a dialog and claims the pack when the button text is tapped.
 * The constructor builds the list from the given gift data. claimGift sends the request off the
 * main thread and handles the result on it. Each request's Subscription is kept, so a successful
 * claim can cancel them all before it opens the coupon screen and dismisses.
 */
package com.zaltatro.mobile.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.common.toast.ToastUtils;
import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.mitador.network.RequestOptions2;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.business.community.adapter.GiftAdapter;
import com.zaltatro.mobile.business.mine.activity.CouponActivity;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.model.community.GiftDataResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewGiftPackDialog extends Dialog implements View.OnClickListener {

    @From(R.id.gift_pack_dialog_recycler_view)
    RecyclerView mGiftListRecyclerview;

    @From(R.id.get_gift_pack_tv)
    TextView mGetGiftTv;

    /**
     * Holds every claim request that has been started; unsubscribeAll empties it and then sets it
     * to null.
     */
    private List<Subscription> subscriptions = new ArrayList<>();

    private GiftDataResult.GiftData giftData;

    private GiftAdapter adapter;

    /**
     * Kept for the adapter and for starting CouponActivity after a claim.
     */
    private Context context;

    public NewGiftPackDialog(Context context, GiftDataResult.GiftData giftData) {
        super(context, R.style.AdvertisingDialog);

        setContentView(R.layout.dialog_new_gift_pack);

        // inject must follow setContentView, since the views come from that layout, and must come
        // before setupList, which uses them.
        Injector.inject(this);

        this.context = context;
        this.giftData = giftData;

        setupList();

        bindListeners();
    }

    private void setupList() {
        adapter = new GiftAdapter(giftData, context);
        mGiftListRecyclerview.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        mGiftListRecyclerview.setAdapter(adapter);
    }

    private void bindListeners() {
        mGetGiftTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mGetGiftTv) {
            claimGift();
        }
    }

    private void claimGift() {
        Map<String, Object> params = new CommonParams.ParamsBuilder(BaseApp.getAppContext())
                .put("giftPackageId", giftData != null ? Integer.valueOf(giftData.getGiftPackageId()) : "")
                .build();

        Subscription s = ApiServices.getAccountService().receiveGiftPackage(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(this).setMessage("请稍候...").setCancelable(false)) {
                    @Override
                    protected void onSuccess(BaseData2 data) {
                        // Only errno 0 counts as success; any other response is ignored here and
                        // leaves the dialog open with no message.
                        if (data != null && data.errno == 0) {
                            EventTracker.track("800000039");
                            ToastUtils.show(NewGiftPackDialog.this.getContext().getString(R.string.mushroom_common_get_gift_success));
                            CouponActivity.start(NewGiftPackDialog.this.context);
                            // Pending requests are unsubscribed before the dialog is dismissed.
                            unsubscribeAll();
                            NewGiftPackDialog.this.dismiss();
                        }
                    }

                    @Override
                    protected void onFailure(int errCode, String msg) {
                        // The base class handles the failure first, and then the server's message
                        // is shown as a toast.
                        super.onFailure(errCode, msg);
                        ToastUtils.show(msg);
                    }

                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                    }
                });

        this.subscriptions.add(s);
    }

    private void unsubscribeAll() {
        // Returns early when the list is already null or empty, so a second call does nothing.
        if (this.subscriptions == null || this.subscriptions.isEmpty()) {
            return;
        }

        for (Subscription sub : this.subscriptions) {
            if (sub != null && !sub.isUnsubscribed()) {
                sub.unsubscribe();
            }
        }

        this.subscriptions.clear();
        this.subscriptions = null;
    }
}
