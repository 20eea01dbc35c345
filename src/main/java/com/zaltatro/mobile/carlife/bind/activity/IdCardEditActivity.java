/*
 * start puts the recognised card into the intent. onCreate reads it into cardInfo and fills the
 * name, number and front photo, and the submit button sends the edited card to the activate
 * endpoint. The response picks the next screen: success opens OpenStateActivity with the server
 * message and closes this page. Failure opens it in its failed state, except for code -1000, which
 * only shows a toast.
 */
package com.zaltatro.mobile.carlife.bind.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jalnedor.widgetslib.TitleBar;
import com.mitador.network.RequestOptions2;
import com.mitador.network.utils.GsonUtil;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.bind.model.IdCardInfoData;
import com.zaltatro.mobile.carlife.bind.model.OpenStateData;
import com.zaltatro.mobile.carlife.binding.CarLifeApiProvider;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * <p>身份证信息编辑页面</p>
 * The ID card read from the photos, for the user to correct name and number; submitting it
 * activates the car's SIM and shows the result in OpenStateActivity.
 * The same page as ui.activity.IdCardEditActivity of the older version, on this package's models.
 */
public class IdCardEditActivity extends ZDBaseActivity implements View.OnClickListener {

    private TitleBar titleBar;
    private ImageView frontImage;
    private EditText nameItem;
    private EditText idItem;
    private Button submitButton;

    /**
     * Null when the intent has no "idCard" extra. The fields then stay empty, and submit sends a
     * new card holding only the typed values.
     */
    private IdCardInfoData.IdCardInfoResult cardInfo;

    /**
     * The card goes in under the key "idCard"; loadCardInfo reads the same key.
     */
    public static void start(Context context, IdCardInfoData.IdCardInfoResult idCard) {
        // No FLAG_ACTIVITY_NEW_TASK is added here, so this start is meant to be called with an
        // Activity as context.
        Intent intent = new Intent();
        intent.putExtra("idCard", idCard);
        intent.setClass(context, IdCardEditActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_life_id_card_edit_layout);
        titleBar = findViewById(R.id.title_bar);
        frontImage = findViewById(R.id.iv_id_card);
        nameItem = findViewById(R.id.name_view);
        idItem = findViewById(R.id.id_view);
        submitButton = findViewById(R.id.btn_submit);
        titleBar.setTitle(R.string.str_bind_person_auth);
        titleBar.setLeftClickAreaClickListener(v -> finish());
        // loadCardInfo must run before fillData, because fillData reads cardInfo.
        loadCardInfo();
        fillData();
    }

    private void fillData() {
        // The listener is set even when no card came in, so the form can still be sent.
        submitButton.setOnClickListener(this);
        if (cardInfo != null) {
            nameItem.setText(cardInfo.name);
            idItem.setText(cardInfo.idNum);
            // Glide.with(this) ties the photo load to this activity's lifecycle.
            Glide.with(this).load(cardInfo.imgUrlFront).into(frontImage);
        }
    }

    private void loadCardInfo() {
        // The extra must be an IdCardInfoResult; any other Serializable stored under "idCard"
        // fails this cast.
        cardInfo = (IdCardInfoData.IdCardInfoResult) getIntent().getSerializableExtra("idCard");
    }

    @Override
    public void onClick(View v) {
        if (v.equals(submitButton)) {
            // Edits go into a clone, so the card received at start stays unchanged. Only name and
            // idNum are taken from the fields; the others keep their received values.
            IdCardInfoData.IdCardInfoResult one = cardInfo != null ? cardInfo.clone() : new IdCardInfoData.IdCardInfoResult();
            // Values are only trimmed, so an empty field goes out as an empty string.
            one.idNum = idItem.getText().toString().trim();
            one.name = nameItem.getText().toString().trim();
            submitCardInfo(one);
        }
    }

    private void submitCardInfo(IdCardInfoData.IdCardInfoResult card) {
        // The whole card is sent as one JSON string, together with sn and iccid.
        Map<String, Object> params = new CommonParams.ParamsBuilder(this)
                .put("assetIdCardEntity", GsonUtil.toJson(card))
                .put("sn", UserSettings.getSn())
                .put("iccid", UserSettings.getIccid())
                .build();
        addSubscription(CarLifeApiProvider.getAuthApi().activate(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<OpenStateData>(RequestOptions2.create(this).setMessage("正在提交信息，请稍候...")) {
                    @Override
                    protected void onFailure(int errCode, String errMsg) {
                        // The base subscriber's own failure handling runs first, before the page
                        // chooses where to go.
                        super.onFailure(errCode, errMsg);
                        // For code -1000 the user stays here to submit again; other codes open
                        // the failed result, and back returns to this form.
                        if (errCode == -1000) {
                            showToast("提交信息失败，请您重新提交！");
                        } else {
                            OpenStateActivity.launch(IdCardEditActivity.this, false, null);
                        }
                    }

                    @Override
                    protected void onSuccess(OpenStateData result) {
                        super.onSuccess(result);
                        // When result.result is null, OpenStateActivity receives a null message.
                        OpenStateActivity.launch(IdCardEditActivity.this, true, result.result != null ? result.result.message : null);
                        // Only success finishes this page, so back from the success screen does
                        // not return to the form.
                        finish();
                    }
                }));
    }
}
