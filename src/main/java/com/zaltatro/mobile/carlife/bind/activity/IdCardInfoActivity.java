/*
 * onCreate binds the three views and calls fetchIdCardInfo, which requests the card and fills the
 * views when the result arrives. Nothing is sent back; the page only shows what the server
 * returns.
 */
package com.zaltatro.mobile.carlife.bind.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnedor.utilslib.PrivacyMasker;
import com.jalnedor.widgetslib.TitleBar;
import com.mitador.network.RequestOptions2;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.bind.model.IdCardInfoData;
import com.zaltatro.mobile.carlife.binding.CarLifeApiProvider;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The ID card of a user whose real name is verified (real-name status 2): name and number, masked,
 * and the front photo, as the server has them.
 */
public class IdCardInfoActivity extends ZDBaseActivity {

    private TextView nameText;
    private TextView idText;
    private ImageView frontImage;

    /**
     * Callers pass the application context, so the page then opens in a new task.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, IdCardInfoActivity.class);
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK. An Activity context keeps the page
        // in the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_life_id_card_info_layout);
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.str_bind_person_auth);
        titleBar.setLeftClickAreaClickListener(v -> finish());
        nameText = findViewById(R.id.tv_name_value);
        idText = findViewById(R.id.tv_idcard_number_value);
        frontImage = findViewById(R.id.iv_id_card);
        fetchIdCardInfo();
    }

    private void fetchIdCardInfo() {
        // Only the common parameters go into this request.
        Map<String, Object> params = new CommonParams.ParamsBuilder(this).build();
        // The call runs on the io scheduler, and the result is delivered on the main thread, where
        // the views can be set.
        addSubscription(CarLifeApiProvider.getAuthApi().getIdCardInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<IdCardInfoData>(RequestOptions2.create(this).setMessage("正在获取信息...")) {
                    @Override
                    protected void onSuccess(IdCardInfoData data) {
                        super.onSuccess(data);
                        // A missing result leaves the name, number and photo empty, with nothing
                        // shown for it here.
                        if (data != null && data.result != null) {
                            // Name and number are set only in masked form, so the full values
                            // never reach these views.
                            nameText.setText(PrivacyMasker.maskName(data.result.name));
                            idText.setText(PrivacyMasker.maskIdNum(data.result.idNum));
                            // Glide ties the photo load to this activity's lifecycle.
                            Glide.with(IdCardInfoActivity.this).load(data.result.imgUrlFront).into(frontImage);
                        }
                    }
                }));
    }
}
