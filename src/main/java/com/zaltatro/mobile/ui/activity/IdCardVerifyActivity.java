/*
 * Walks the user through capturing three ID photos: the front, the back, and the user holding the
 * front. Each photo is uploaded for recognition, and the next step opens only when all three are
 * recognized. Tapping a slot records it in currentSide and starts CaptureActivity.
 * onActivityResult decodes the returned image in the background, from a content Uri or from a file
 * path. showPicture then posts a task that puts the bitmap in the slot for currentSide and uploads
 * it. Upload callbacks set that side's done flag and tip. When all three flags are true, the next
 * button fetches the card info and hands it to IdCardEditActivity.
 */
package com.zaltatro.mobile.ui.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mitador.ui.BaseActivity;
import com.mitador.ui.helper.ToastHelper;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.DelayUtils;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.model.BaseData;
import com.zaltatro.mobile.model.IdCardInfoData;
import com.zaltatro.mobile.ui.view.IdCardView;
import com.zaltatro.mobile.utils.ImageUtils;
import com.zaltatro.mobile.utils.ThreadUtils;

import java.io.File;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * <p>身份证认证页面</p>
 */
public class IdCardVerifyActivity extends BaseActivity implements View.OnClickListener {
    /*身份证正面照*/
    private static final int SIDE_POSITIVE = 0;
    /*身份证反面照*/
    private static final int SIDE_NEGATIVE = 1;
    /*本人手持身份证正面照*/
    private static final int SIDE_WITH_PERSON = 2;

    /*识别中*/
    private static final int STATUS_RECOGNIZING = 0;
    /*识别失败*/
    private static final int STATUS_FAILED = 1;
    /*识别成功*/
    private static final int STATUS_SUCCESS = 2;

    /**
     * Every CaptureActivity launch uses this same request code. onActivityResult therefore knows
     * which slot an image belongs to only from currentSide.
     */
    private static final int REQUEST_CODE_CAPTURE = 1000;// 截取图像请求码

    @From(R.id.title_bar)
    private TitleBar titleBar;
    @From(R.id.btn_next)
    private Button nextButton;
    @From(R.id.positive_side)
    private IdCardView positiveView;
    @From(R.id.tv_positive_upload_tip)
    private TextView positiveTip;
    @From(R.id.negative_side)
    private IdCardView negativeView;
    @From(R.id.tv_negative_upload_tip)
    private TextView negativeTip;
    @From(R.id.photo_with_person)
    private IdCardView withPersonView;
    @From(R.id.tv_with_person_upload_tip)
    private TextView withPersonTip;
    /*是否正面已识别成功*/
    private boolean positiveDone;
    /*反面是否已识别成功*/
    private boolean negativeDone;
    /*本人拿着身份证正面照是否识别成功*/
    private boolean withPersonDone;

    /**
     * Holds the slot awaiting a captured image and is -1 until a slot is tapped. showPicture reads
     * it when its posted task runs, and the same value becomes the upload's type.
     */
    private int currentSide = -1;

    public static void start(Context context) {
        Intent intent = new Intent(context, IdCardVerifyActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.id_card_verify_layout);
        bindListeners();
    }

    private void bindListeners() {
        nextButton.setOnClickListener(this);
        positiveView.setOnClickListener(this);
        negativeView.setOnClickListener(this);
        withPersonView.setOnClickListener(this);
    }

    private String encodeImage(Bitmap bitmap) {
        // Builds a data URI: a JPEG mime prefix followed by the base64 text of the bitmap.
        return "data:image/jpg;base64," + ImageUtils.toBase64(bitmap);
    }

    private void uploadImage(Bitmap bitmap, final int side) {
        final String encodeData = encodeImage(bitmap);
        // The side constant (0 front, 1 back, 2 with person) is sent as type, telling the server
        // which photo this is.
        Map<String, Object> paramsMap = new ApiParams.RequestParamsBuilder(this).put("type", side).put("img", encodeData).build();
        ApiService.getApi().recognizeIdCard(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseData>() {

                    // Unlike fetchIdCardInfo, this subscriber shows no loading dialog; onStart
                    // shows the recognizing tip instead. The callbacks use the captured side, not
                    // currentSide, so a later tap on another slot does not redirect this result.
                    @Override
                    public void onStart() {
                        super.onStart();
                        updateTip(side, STATUS_RECOGNIZING);
                    }

                    @Override
                    protected void onFailure(int errCode, String errMsg) {
                        super.onFailure(errCode, errMsg);
                        onRecognizeFailed(side);
                    }

                    @Override
                    protected void onSuccess(BaseData result) {
                        super.onSuccess(result);
                        onRecognizeSuccess(side);
                    }
                });
    }

    /**
     * A failure clears the side's flag, so a re-upload that fails after an earlier success blocks
     * the next button again.
     */
    private void onRecognizeFailed(int side) {
        if (side == SIDE_WITH_PERSON) {
            withPersonDone = false;
        } else if (side == SIDE_POSITIVE) {
            positiveDone = false;
        } else if (side == SIDE_NEGATIVE) {
            negativeDone = false;
        }
        updateTip(side, STATUS_FAILED);
    }

    private void onRecognizeSuccess(int side) {
        if (side == SIDE_WITH_PERSON) {
            withPersonDone = true;
        } else if (side == SIDE_POSITIVE) {
            positiveDone = true;
        } else if (side == SIDE_NEGATIVE) {
            negativeDone = true;
        }
        updateTip(side, STATUS_SUCCESS);
    }

    /**
     * Tip text and color depend on stat: success and recognizing are white, and failure is red.
     * For example, (SIDE_NEGATIVE, STATUS_FAILED) shows the re-upload message in red under the
     * back slot. An unknown side changes no view.
     */
    private void updateTip(int side, int stat) {
        String text = "";
        int color = getResources().getColor(R.color.white);
        if (stat == STATUS_SUCCESS) {
            text = "识别成功";
            color = getResources().getColor(R.color.white);
        } else if (stat == STATUS_FAILED) {
            text = "识别失败，请重新上传该图片...";
            color = getResources().getColor(R.color.red);
        } else if (stat == STATUS_RECOGNIZING) {
            text = "识别中，请稍等...";
            color = getResources().getColor(R.color.white);
        }

        if (side == SIDE_POSITIVE) {
            positiveTip.setVisibility(View.VISIBLE);
            positiveTip.setText(text);
            positiveTip.setTextColor(color);
        } else if (side == SIDE_NEGATIVE) {
            negativeTip.setVisibility(View.VISIBLE);
            negativeTip.setText(text);
            negativeTip.setTextColor(color);
        } else if (side == SIDE_WITH_PERSON) {
            withPersonTip.setVisibility(View.VISIBLE);
            withPersonTip.setText(text);
            withPersonTip.setTextColor(color);
        }
    }

    private void showError(String message) {
        ToastHelper.showError(this, message);
    }

    /**
     * Called only from the next button after all three images are recognized. It sends only the
     * builder's default parameters.
     */
    private void fetchIdCardInfo() {
        Map<String, Object> paramsMap = new ApiParams.RequestParamsBuilder(this).build();
        ApiService.getApi().getIdCardInfo(paramsMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<IdCardInfoData>(this, "正在获取身份证信息，请稍候...") {
                    @Override
                    protected void onFailure(int errCode, String errMsg) {
                        super.onFailure(errCode, errMsg);
                        // Code -1000 shows a fixed retry message, and any other code shows errMsg.
                        showError(errCode == -1000 ? "获取身份证信息失败，请您重试！" : errMsg);
                    }

                    @Override
                    protected void onSuccess(IdCardInfoData result) {
                        super.onSuccess(result);
                        openEditAndFinish(result.result);
                    }
                });
    }

    /**
     * This screen finishes, so going back from the edit screen does not return to the photo slots.
     */
    private void openEditAndFinish(IdCardInfoData.IdCardInfoResult idCard) {
        IdCardEditActivity.start(this, idCard);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(nextButton)) {
            // All three flags must be true. Each flag is set only by a successful recognition of
            // its own side.
            if (positiveDone && negativeDone && withPersonDone) {
                fetchIdCardInfo();
            } else {
                showToast("您有图片未识别成功，请您重新提交！");
            }
        } else if (v.equals(positiveView)) {
            currentSide = SIDE_POSITIVE;
            // Each slot tap records the side before CaptureActivity starts, and passes the title
            // shown for that photo.
            CaptureActivity.start(this, REQUEST_CODE_CAPTURE, "身份证正面照");
        } else if (v.equals(negativeView)) {
            currentSide = SIDE_NEGATIVE;
            CaptureActivity.start(this, REQUEST_CODE_CAPTURE, "身份证反面照");
        } else if (v.equals(withPersonView)) {
            currentSide = SIDE_WITH_PERSON;
            CaptureActivity.start(this, REQUEST_CODE_CAPTURE, "本人手持身份正面照");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data or extras is ignored.
        if (data == null || data.getExtras() == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_CAPTURE) {
            // pic_type 1 means the image came back as a content Uri under bitmap_uri. Any other
            // value, including the default 0 when the extra is absent, reads a file path from
            // bitmap_path.
            int imageType = data.getIntExtra("pic_type", 0);
            if (imageType == 1) {
                Uri photoUri = (Uri) data.getExtras().get("bitmap_uri");
                loadPictureFromUri(photoUri);
            } else {
                String photoPath = (String) data.getExtras().get("bitmap_path");
                loadPictureFromPath(photoPath);
            }

        }
    }

    private void loadPictureFromPath(final String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // Decoding runs through ThreadUtils.runInBackground. Unlike the Uri branch, the file is
        // decoded as it is, with no rotation fix or compression, and then passed to showPicture.
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                Bitmap originBitmap = BitmapFactory.decodeFile(path);
                showPicture(originBitmap);
            }
        });
    }

    private void loadPictureFromUri(final Uri uri) {
        if (uri == null) {
            return;
        }
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentResolver resolver = getContext().getContentResolver();
                    // The stream is opened twice: once for ImageUtils.getDecodeOptions, and once
                    // for the decode that uses those options.
                    Bitmap originBitmap = BitmapFactory.decodeStream(resolver.openInputStream(uri), null,
                            ImageUtils.getDecodeOptions(resolver.openInputStream(uri), false));
                    // 纠正旋转
                    Bitmap rotatedBitmap = ImageUtils.rotate(ImageUtils.readRotation(new File(ImageUtils.getPath(getContext(), uri))),
                            originBitmap);
                    // 压缩图片
                    Bitmap bitmap = ImageUtils.toBitmap(ImageUtils.compress(rotatedBitmap, 100));
                    // The intermediate bitmaps are recycled once the compressed copy exists. Only
                    // that copy is shown and uploaded.
                    recycleBitmap(originBitmap);
                    recycleBitmap(rotatedBitmap);

                    showPicture(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showPicture(final Bitmap bmp) {
        DelayUtils.post(new Runnable() {
            @Override
            public void run() {
                if (currentSide == SIDE_POSITIVE) {
                    positiveView.setPicture(bmp);
                } else if (currentSide == SIDE_NEGATIVE) {
                    negativeView.setPicture(bmp);
                } else if (currentSide == SIDE_WITH_PERSON) {
                    withPersonView.setPicture(bmp);
                }

                // The upload starts right after the picture is set, for whichever side currentSide
                // holds when this task runs.
                uploadImage(bmp, currentSide);
            }
        });
    }

    private void recycleBitmap(Bitmap bitmap) {
        // Skips null or already recycled bitmaps, so recycling the same bitmap twice does nothing
        // the second time.
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
