/*
 * Bottom sheet for tipping an author with gold. The constructor stores the balance and listener,
 * then lays out a three-column grid, wires the pay and close clicks, and loads six fixed amount
 * tiers. Tapping a tier records it as the chosen amount, highlights only that tier and enables the
 * pay label. Tapping pay reports the amount, or -1 when it exceeds the balance. The dialog stays
 * open after a report, so the caller decides when to dismiss it.
 */
package com.zaltatro.mobile.business.community.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.jalnedor.utilslib.DisplayUtils;
import com.jalnedor.widgetslib.decoration.SpaceItemDecoration;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.community.adapter.GoldAdapter;
import com.zaltatro.mobile.model.community.GoldData;
import com.zaltatro.mobile.model.community.GoldListData;

import java.util.ArrayList;

public class RewardAuthorDialog extends Dialog  implements View.OnClickListener, GoldAdapter.GoldClickListener {

    @From(R.id.community_reward_dialog_recycler_view)
    RecyclerView mGoldListRecyclerview;

    @From(R.id.community_reward_pay)
    TextView mRewardPayTv;

    @From(R.id.community_account_gold)
    TextView mAccountGoldTv;

    @From(R.id.mushroom_reward_close_image)
    ImageView mCloseImage;

    private Context context;
    private OnGoldSelectedListener listener;
    private GoldListData.GoldListDataResult goldListResult;
    private GoldAdapter adapter;
    /**
     * Amount from the last tier tapped; it stays 0 until one is, which is why pay starts disabled.
     */
    private long selectedGold;
    /**
     * Gold the user holds, set at construction and only compared here, never reduced.
     */
    private long balance;

    public RewardAuthorDialog(Context context, long gold, OnGoldSelectedListener listener) {
        super(context, R.style.BottomPopupDialog);
        setContentView(R.layout.mushroom_community_dialog_reward);
        Injector.inject(this);

        this.context = context;
        this.balance = gold;
        this.listener = listener;

        // Order matters: initData attaches the adapter and sets labels on views that injection and
        // init have already prepared.
        init();
        initListener();
        initData();
    }

    private void init() {
        // Three columns, so the six tiers below fill two rows.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        mGoldListRecyclerview.setLayoutManager(layoutManager);
        SpaceItemDecoration decoration = new SpaceItemDecoration(9f, 10f, 15f);
        mGoldListRecyclerview.addItemDecoration(decoration);

        if (getWindow() != null && null != getWindow().getAttributes()) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = DisplayUtils.getScreenWidth(context);
            getWindow().setAttributes(params);
            getWindow().setWindowAnimations(R.style.BottomPopupDialogAnim);
        }
    }

    private void initListener() {
        mRewardPayTv.setOnClickListener(this);
        mCloseImage.setOnClickListener(this);
    }

    private void initData() {

        final GoldData data1 = new GoldData();
        data1.num = 1;
        final GoldData data2 = new GoldData();
        data2.num = 5;
        final GoldData data3 = new GoldData();
        data3.num = 10;
        final GoldData data4 = new GoldData();
        data4.num = 30;
        final GoldData data5 = new GoldData();
        data5.num = 50;
        final GoldData data6 = new GoldData();
        data6.num = 100;
        goldListResult = new GoldListData.GoldListDataResult();
        goldListResult.goldDataList = new ArrayList<>();
        goldListResult.goldDataList.add(data1);
        goldListResult.goldDataList.add(data2);
        goldListResult.goldDataList.add(data3);
        goldListResult.goldDataList.add(data4);
        goldListResult.goldDataList.add(data5);
        goldListResult.goldDataList.add(data6);

        adapter = new GoldAdapter(goldListResult.goldDataList, this);
        mGoldListRecyclerview.setAdapter(adapter);

        // Disabled until a tier is tapped, since selectedGold is still 0.
        mRewardPayTv.setEnabled(false);
        mRewardPayTv.setText(context.getString(R.string.mushroom_community_confirm_payment));
        mAccountGoldTv.setText(context.getString(R.string.mushroom_community_remaining_balance_gold, "" + balance));
    }

    @Override
    public void onClick(View v) {
        if (mRewardPayTv == v) {
            // Example: a balance of 20 with the 30 tier chosen reports -1, the insufficient-funds
            // signal, instead of the amount.
            if (balance < selectedGold) {
                // 余额不足
                if (listener != null) {
                    listener.onGoldSelected(-1);
                }
            } else {
                if (listener != null) {
                    listener.onGoldSelected(selectedGold);
                }
            }
        } else if (mCloseImage == v) {
            dismiss();
        }
    }

    @Override
    public void onGoldSelected(long gold, int position) {
        selectedGold = gold;
        if (balance < selectedGold) {
            mRewardPayTv.setText(context.getString(R.string.mushroom_community_not_enough_gold));
        } else {
            mRewardPayTv.setText(context.getString(R.string.mushroom_community_confirm_payment));
        }

        // Enabled even when funds fall short, so the label reads not enough gold and a pay click
        // can still report -1.
        mRewardPayTv.setEnabled(true);
        // Sets the mask flag on the tapped position only and clears it on every other tier, then
        // asks the adapter to redraw.
        for (int i = 0; i < goldListResult.goldDataList.size(); i++) {
            if (i == position) {
                final GoldData data = goldListResult.goldDataList.get(i);
                data.isShowMask = true;
            } else {
                goldListResult.goldDataList.get(i).isShowMask = false;
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives the chosen amount, or -1 when it exceeds the balance.
     */
    public interface OnGoldSelectedListener {
        void onGoldSelected(long gold);
    }
}
