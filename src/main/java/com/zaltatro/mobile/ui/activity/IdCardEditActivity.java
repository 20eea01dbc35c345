/*
 * Shows ID card data (name, number and front image) received through the "idCard" extra set by
 * start, and lets the user correct the name and number before submitting. On submit, the two
 * edited values are copied into a clone of the card, or into a new card when none was received.
 * The card is then sent as JSON, together with the device sn and iccid, through submitIdCard.
 * Success opens OpenStateActivity with the server's message, records open state 2 and closes this
 * screen. Failure shows either a retry toast or OpenStateActivity's failure view.
 */
package com.zaltatro.mobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mitador.network.utils.JsonUtils;
import com.mitador.ui.BaseActivity;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.model.IdCardInfoData;
import com.zaltatro.mobile.model.OpenStateData;
import com.zaltatro.mobile.ui.view.LicenseItemView;
import com.zaltatro.mobile.utils.DeviceUtils;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * <p>身份证信息编辑页面</p>
 */
public class IdCardEditActivity extends BaseActivity implements View.OnClickListener {
    @From(R.id.title_bar)
    private TitleBar titleBar;
    @From(R.id.iv_id_card)
    private ImageView frontImage;
    @From(R.id.name_view)
    private LicenseItemView nameItem;
    @From(R.id.id_view)
    private LicenseItemView idItem;

    @From(R.id.btn_submit)
    private Button submitButton;

    /**
     * fillData handles a null card by leaving the fields empty, but it still wires up the submit
     * button.
     */
    private IdCardInfoData.IdCardInfoResult cardInfo;

    public static void start(Context context, IdCardInfoData.IdCardInfoResult idCard) {
        Intent intent = new Intent();
        intent.putExtra("idCard", idCard);
        intent.setClass(context, IdCardEditActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.id_card_edit_layout);
        // Order matters: fillData reads cardInfo, so loadCardInfo has to run first.
        loadCardInfo();
        fillData();
    }

    private void fillData() {
        submitButton.setOnClickListener(this);
        if (cardInfo != null) {
            nameItem.setData(cardInfo.name);
            idItem.setData(cardInfo.idNum);
            Glide.with(this).load(cardInfo.imgUrlFront).into(frontImage);
        }
    }

    private void loadCardInfo() {
        cardInfo = (IdCardInfoData.IdCardInfoResult) mBundle.get("idCard");
    }

    @Override
    public void onClick(View v) {
        if (v.equals(submitButton)) {
            // Edits go into a clone when a card was received, or into a new empty card otherwise.
            // Only idNum and name come from the inputs; other fields, such as imgUrlFront, are
            // whatever the clone carries.
            IdCardInfoData.IdCardInfoResult one = this.cardInfo != null ? this.cardInfo.clone() : new IdCardInfoData.IdCardInfoResult();
            one.idNum = this.idItem.getData();
            one.name = this.nameItem.getData();

            this.submitCardInfo(one);
        }
    }

    private void submitCardInfo(IdCardInfoData.IdCardInfoResult card) {
        // The whole card is sent as one JSON string, alongside the device's sn and iccid.
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(this)
                .put("assetIdCardEntity", JsonUtils.toJson(card))
                .put("sn", DeviceUtils.getSn())
                .put("iccid", DeviceUtils.getIccid()).build();

        ApiService.getApi().submitIdCard(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<OpenStateData>(this, "正在提交信息，请稍候...") {
                    @Override
                    protected void onFailure(int errCode, String errMsg) {
                        super.onFailure(errCode, errMsg);
                        // Code -1000 shows a retry toast and keeps the user on this screen. Any
                        // other code opens the failure state screen without finishing this one.
                        if (errCode == -1000) {
                            IdCardEditActivity.this.showToast("提交信息失败，请您重新提交！");
                        } else {
                            IdCardEditActivity.this.showSubmitFailure();
                        }
                    }

                    @Override
                    protected void onSuccess(OpenStateData result) {
                        super.onSuccess(result);
                        IdCardEditActivity.this.showSubmitSuccess(result.result.message);
                    }
                });
    }

    private void showSubmitSuccess(String message) {
        OpenStateActivity.start(this, true, message);
        // Open state is set to 2 only on success, just before this screen closes.
        DeviceUtils.setOpenState(2);
        finish();
    }

    private void showSubmitFailure() {
        OpenStateActivity.start(this, false, null);
    }
}
