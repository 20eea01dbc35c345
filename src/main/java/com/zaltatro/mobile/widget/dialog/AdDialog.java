/*
 * Shows an ad image as a dialog pinned near the top of the screen, optionally with an amount
 * label. The constructor lays out the window and wires both click handlers, and setAdContent must
 * then supply the bitmap and the link that an image tap opens. Both handlers dismiss first and
 * then report the tap with the same fields of the ad item.
 */
package com.zaltatro.mobile.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnedor.utilslib.DensityUtils;
import com.jalnedor.widgetslib.roundimage.RoundedImageView;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.common.ADItemData;
import com.zaltatro.mobile.scheme.SchemeLauncher;
import com.zaltatro.mobile.utils.AdTracker;

public class AdDialog extends Dialog {
    private RoundedImageView imageView;
    private ImageView closeView;
    private String adLink;
    private TextView moneyText;

    public AdDialog(Context context, final ADItemData adItem) {
        super(context, R.style.AdvertisingDialog);
        setContentView(R.layout.layout_advertising_image);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Because gravity is TOP, y is a downward offset from the top edge: 140 dp converted to
        // pixels for this screen's density.
        params.y = DensityUtils.dp2px(getContext(), 140.0F);
        getWindow().setAttributes(params);

        imageView = (RoundedImageView) findViewById(R.id.image);
        closeView = (ImageView) findViewById(R.id.close);
        moneyText = (TextView) findViewById(R.id.tv_money_num);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // adLink is whatever setAdContent last stored, so it is null if the image is
                // tapped before setAdContent runs.
                SchemeLauncher.launch(getContext(), adLink);
                // Tracking errors are caught and printed, so they cannot undo the dismiss and
                // launch that already happened.
                try {
                    AdTracker.reportClick(adItem.getEventId(), adItem.getAdId(), adItem.getAdsInfo(), adItem.getId(), adItem.getModelType(), adItem.getAdType(), adItem.getBizName(), adItem.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                try {
                    AdTracker.reportClose(adItem.getEventId(), adItem.getAdId(), adItem.getAdsInfo(), adItem.getId(), adItem.getModelType(), adItem.getAdType(), adItem.getBizName(), adItem.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void setAdContent(final Bitmap bitmap, String link, String num, String type) {
        adLink = link;
        imageView.setImageBitmap(bitmap);
        // The label is shown only for a non-empty amount; otherwise its visibility stays as the
        // layout sets it. Example: num "5" with type "x" displays "5x".
        if (!TextUtils.isEmpty(num)) {
            moneyText.setVisibility(View.VISIBLE);
            moneyText.setText(num + type);
        }
    }
}
