/*
 * Lets a user photograph three identity-card images (front, back, and one holding the card) and
 * upload each as a base64 data URI. Only after all three uploads succeed does it fetch the parsed
 * card info and open the edit screen. Tapping a card view stores the slot in selectedType and
 * launches the capture screen; onActivityResult sends the returned Uri or path through a
 * background decode to postProcessImage, which previews the bitmap on the UI thread and starts the
 * upload. Upload callbacks set the per-slot verified flags and, through setUploadState, update
 * both the card view and its row of status icons. The "from" extra picks which server notes load
 * at creation; for sources other than "2" a permitted title-bar skip action opens a dialog whose
 * "later" choice activates traffic and closes the page.
 */
package com.zaltatro.mobile.carlife.bind.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mitador.network.RequestOptions2;
import com.jalnedor.utilslib.ThreadUtils;
import com.jalnedor.utilslib.UiThreadUtils;
import com.jalnedor.utilslib.DisplayUtils;
import com.jalnedor.widgetslib.TitleBar;
import com.zaltatro.mobile.activity.CaptureActivity;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.base.dialog.ConfirmDialog;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.bind.model.IdCardInfoData;
import com.zaltatro.mobile.carlife.bind.model.OpenStateData;
import com.zaltatro.mobile.carlife.bind.widget.IdCardView;
import com.zaltatro.mobile.carlife.model.AllowSkipRealNameAuthData;
import com.zaltatro.mobile.carlife.model.SkipRealNameAuthBottomData;
import com.zaltatro.mobile.carlife.model.event.IdCardVerifyResultEvent;
import com.zaltatro.mobile.carlife.binding.CarLifeApiProvider;
import com.zaltatro.mobile.constants.H5Urls;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.linkage.LinkageManager;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.model.UserStatusData;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.utils.BitmapUtils;
import com.zaltatro.mobile.utils.FileUtils;
import com.zaltatro.mobile.webview.WebViewClientActivity;

import java.io.File;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Every click goes through the single onClick dispatcher, which compares the clicked view against
 * the stored view fields to decide what to do.
 */
public class IdCardVerifyActivity extends ZDBaseActivity implements View.OnClickListener {

    /**
     * One request code serves all three capture launches and the result does not carry the slot,
     * so selectedType must still hold the tapped slot when onActivityResult runs.
     */
    private static final int REQUEST_CODE_CAPTURE = 1000;

    /**
     * Slot ids. They are sent to the server as the upload "type" parameter and also choose which
     * card view and which icon row setUploadState, setPreviewPicture and updateStatusIcons touch.
     */
    private static final int TYPE_FRONT = 0;
    private static final int TYPE_BACK = 1;
    private static final int TYPE_PERSON = 2;

    /**
     * Internal upload states. setUploadState maps success, failed, uploading and invalid format
     * onto the card view calls and onto the icon codes 3, 1, 2 and 1 of updateStatusIcons.
     */
    private static final int STATE_SUCCESS = 2;
    private static final int STATE_FAILED = 1;
    private static final int STATE_UPLOADING = 0;
    private static final int STATE_INVALID_FORMAT = 3; // 无效状态

    /**
     * Starts at -1, which matches no slot, so the card views and icons ignore a result handled
     * before any card view was tapped.
     */
    private int selectedType = -1;
    /**
     * Set only by the upload callbacks and by the front-image event. The next button fetches card
     * info only when all three are true.
     */
    private boolean frontVerified;
    private boolean backVerified;
    private boolean personVerified;

    /**
     * Rebuilt on every showUploadTipDialog call and dismissed in onDestroy if it is still showing.
     */
    private ConfirmDialog tipDialog;

    /**
     * Written only when a skip-note response has a result. Its message is copied into
     * skipPromptText inside the same callback.
     */
    private SkipRealNameAuthBottomData skipAuthInfo;

    /**
     * Filled by loadSkipAuthTip. showUploadTipDialog reads it and uses its message, when
     * non-empty, in place of the default dialog text.
     */
    private SkipRealNameAuthBottomData skipAuthTipInfo;

    /**
     * Keeps the last allow-skip response. Only its isAllow flag is acted on, and only at arrival
     * time, to show the skip action.
     */
    private AllowSkipRealNameAuthData allowSkipData;

    private TextView lawText;

    private TitleBar titleBar;

    private View nextButton;

    private View submitProgress;

    private IdCardView frontCardView;
    private IdCardView backCardView;
    private IdCardView personCardView;

    private ScrollView scrollView;

    private TextView snText;

    private TextView skipPromptText;

    private LinearLayout frontDescLayout;

    private LinearLayout followDescLayout;

    private LinearLayout allDescLayout;

    private ImageView frontFlagImage;
    /**
     * The progress flag and the end flag are shown together while a slot uploads and are hidden
     * together otherwise.
     */
    private View frontProgressFlag, frontEndFlag;

    private ImageView followFlagImage;
    private View followProgressFlag, followEndFlag;

    private ImageView personFlagImage;
    private View personProgressFlag, personEndFlag;

    private View submitTopView;

    /**
     * Defaults to "2", the same value start() puts in the intent, so a missing or empty extra
     * takes the same branch in onCreate as start().
     */
    private String fromSource = "2";

    /**
     * Always tags the launch with source "2". FLAG_ACTIVITY_NEW_TASK is added when the context is
     * not an Activity, because Android requires it to start an activity from outside an activity
     * task.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, IdCardVerifyActivity.class);
        intent.putExtra("from", "2");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Works like start but takes a caller-supplied source. An empty source is left out of the
     * intent, so onCreate keeps the default "2".
     */
    public static void startWithSource(Context context, String from) {
        Intent intent = new Intent(context, IdCardVerifyActivity.class);
        if (!TextUtils.isEmpty(from)) {
            intent.putExtra("from", from);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the unregister in onDestroy. Without that pairing, the bus would keep a
        // reference to the destroyed activity and keep delivering events to it.
        EventBus.getDefault().register(this);

        setContentView(R.layout.id_card_verify_layout);

        initViews();

        // Reading the extra is guarded, so any failure leaves fromSource at its default.
        try {
            String from = getIntent().getStringExtra("from");
            if (!TextUtils.isEmpty(from)) {
                this.fromSource = from;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Source "2" loads only the annotation text. Every other source also loads the skip-dialog
        // tip and the allow-skip state, so only those sources can ever show the skip action.
        if (fromSource.equals("2")) {
            loadSkipDescByFrom();
        } else {
            loadSkipDesc();
            loadSkipAuthTip();
            loadAllowSkipState();
        }
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        nextButton = findViewById(R.id.btn_next);
        submitProgress = findViewById(R.id.submit_btn_progress);
        // Next starts half transparent as a visual disabled cue only. It still receives clicks,
        // and onClick checks the verified flags itself.
        if (nextButton != null) {
            nextButton.setAlpha(0.5f);
        }
        // Kept hidden until fetchIdCardInfo starts its request.
        submitProgress.setVisibility(View.GONE);

        frontCardView = findViewById(R.id.positive_side);
        backCardView = findViewById(R.id.negative_side);
        personCardView = findViewById(R.id.photo_with_person);

        scrollView = findViewById(R.id.zd_id_scrollview);

        snText = findViewById(R.id.id_card_verify_sn_text);
        skipPromptText = findViewById(R.id.skip_prompt_desc_info);

        frontDescLayout = findViewById(R.id.id_card_verify_front_desc);
        followDescLayout = findViewById(R.id.id_card_verify_follow_desc);
        allDescLayout = findViewById(R.id.id_card_verify_all_desc);

        lawText = findViewById(R.id.law_textView);
        // The whole TextView, including the coloured trailing fragment, is one click target;
        // onClick opens the legal page URL for it.
        lawText.setText(Html.fromHtml("提示：您正在办理的是物联网SIM卡使用人实名认证手续，该认证手续系依据《全国人民代表大会常务委员会关于加强网络信息保护的决定》第六条、《中华人民共和国网络安全法》第二十四条、《中华人民共和国电信条例》第五十八条以及工信部和电信运营商的要求而实施，其目的是为了保障网络安全，保护包括您在内的公民、法人和其他组织的合法权益，促进经济社会信息化健康发展。请您按上面的指示提交相关证件照片进行认证，感谢您的理解和支持！<font color='#00BFFF'>详细法律条律</font>"));

        // All three slots begin idle and leave that state only through setUploadState or
        // setPreviewPicture.
        frontCardView.showIdle();
        backCardView.showIdle();
        personCardView.showIdle();

        frontFlagImage = findViewById(R.id.front_img_flag);
        frontProgressFlag = findViewById(R.id.front_progress_flag);
        frontEndFlag = findViewById(R.id.front_end_flag);

        followFlagImage = findViewById(R.id.follow_img_flag);
        followProgressFlag = findViewById(R.id.follow_progress_flag);
        followEndFlag = findViewById(R.id.follow_end_flag);

        personFlagImage = findViewById(R.id.person_img_flag);
        personProgressFlag = findViewById(R.id.person_progress_flag);
        personEndFlag = findViewById(R.id.person_end_flag);

        submitTopView = findViewById(R.id.submit_top_view);

        // The SN line keeps its layout text when no SN is stored.
        if (!TextUtils.isEmpty(UserSettings.getSn())) {
            snText.setText(UserSettings.getSn());
        }

        try {
            // Left margin for the three description rows is half the screen width minus 162 dp.
            // For example, a 1080 px screen where dp2px(162) gives 486 px yields 540 - 486 = 54
            // px. A 720 px screen gives 360 - 486 = -126 px.
            int wLeft = DisplayUtils.getScreenWidth(this);
            int hLeft = wLeft / 2 - DisplayUtils.dp2px(this, 162f);

            // If any of these layout params is not a LinearLayout.LayoutParams, the cast throws,
            // the catch swallows it, and the remaining rows keep their layout margins.
            LinearLayout.LayoutParams frontParams = (LinearLayout.LayoutParams) frontDescLayout.getLayoutParams();
            frontParams.leftMargin = hLeft;
            frontDescLayout.setLayoutParams(frontParams);

            LinearLayout.LayoutParams followParams = (LinearLayout.LayoutParams) followDescLayout.getLayoutParams();
            followParams.leftMargin = hLeft;
            followDescLayout.setLayoutParams(followParams);

            LinearLayout.LayoutParams allParams = (LinearLayout.LayoutParams) allDescLayout.getLayoutParams();
            allParams.leftMargin = hLeft;
            allDescLayout.setLayoutParams(allParams);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // All clickable views share this activity as their listener; onClick tells them apart.
        nextButton.setOnClickListener(this);
        frontCardView.setOnClickListener(this);
        backCardView.setOnClickListener(this);
        personCardView.setOnClickListener(this);
        lawText.setOnClickListener(this);

        titleBar.setLeftIconRes(R.drawable.back_icon);
        titleBar.setLeftClickAreaClickListener(this);
        titleBar.setTitle(getResources().getString(R.string.str_bind_person_auth));
        titleBar.setTitleColor(getResources().getColor(R.color.car_life_auth_page_title_color));
        // The title size is passed as pixels converted from 17 dp.
        titleBar.setTitleTextSize(DisplayUtils.dp2px(this, 17f));
        titleBar.setUnderLineEnable(true);
    }

    /**
     * Builds the "img" upload value as a data URI: a fixed jpg header followed by BitmapUtils'
     * base64 text of the bitmap. It runs on the calling thread, which is the UI thread when
     * reached from postProcessImage.
     */
    private String buildBase64DataUri(Bitmap bmp) {
        return "data:image/jpg;base64," + BitmapUtils.bitmapToBase64(bmp);
    }

    private void uploadImage(final Bitmap bmp, final int type) {
        // The slot id goes into "type" next to the image, so the server knows which side or photo
        // this is.
        Map<String, Object> params = new CommonParams.ParamsBuilder(this)
                .put("type", type)
                .put("img", buildBase64DataUri(bmp))
                .build();
        CarLifeApiProvider.getAuthApi().uploadIdCard(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(this)) {
                    // Each callback captures its own type, so uploads for different slots that
                    // overlap update only their own slot. onStart switches the slot to its loading
                    // look before the response arrives.
                    @Override
                    public void onStart() {
                        super.onStart();
                        setUploadState(type, STATE_UPLOADING); // 开始启动
                    }

                    @Override
                    protected void onFailure(int errNo, String reason) {
                        super.onFailure(errNo, reason);
                        // Any failed response, whatever its error number, marks this slot failed.
                        onUploadFailed(type);
                    }

                    @Override
                    protected void onSuccess(BaseData2 data) {
                        super.onSuccess(data);
                        onUploadSucceeded(type);
                    }
                });
    }

    /**
     * Clears only the flag of the failed slot. A later failed retry therefore turns a previously
     * verified slot back to unverified. Opacity is then recomputed from all three flags, the same
     * way as on success.
     */
    private void onUploadFailed(int type) {
        if (type == TYPE_PERSON) {
            personVerified = false;
        } else if (type == TYPE_FRONT) {
            frontVerified = false;
        } else if (type == TYPE_BACK) {
            backVerified = false;
        }

        setUploadState(type, STATE_FAILED);

        if (personVerified && frontVerified && backVerified) {
            nextButton.setAlpha(1f);
            scrollView.scrollTo(0, scrollView.getHeight()); // 到底
        } else {
            nextButton.setAlpha(0.5f);
        }
    }

    /**
     * Also reached from the front-image event without any upload. Once the third flag turns true,
     * Next becomes fully opaque and the view scrolls down by one viewport height, which ScrollView
     * clamps to the end of its content.
     */
    private void onUploadSucceeded(int type) {
        if (type == TYPE_PERSON) {
            personVerified = true;
        } else if (type == TYPE_FRONT) {
            frontVerified = true;
        } else if (type == TYPE_BACK) {
            backVerified = true;
        }

        setUploadState(type, STATE_SUCCESS);

        if (personVerified && frontVerified && backVerified) {
            nextButton.setAlpha(1f);
            scrollView.scrollTo(0, scrollView.getHeight());
        } else {
            nextButton.setAlpha(0.5f);
        }
    }

    /**
     * Works in three steps: a toast for an unsupported format, the card view look, then the icon
     * row. An invalid format leaves the verified flags untouched, so a slot verified earlier stays
     * counted as verified even while its view goes back to idle.
     */
    private void setUploadState(int type, int state) {
        if (state == STATE_INVALID_FORMAT) {
            showToast("图片仅支持PNG,JPG,JPEG,BMP,若是其他格式请转码或更换图片");
        }

        if (type == TYPE_FRONT) {
            if (state == STATE_SUCCESS) {
                frontCardView.showSuccess();
            } else if (state == STATE_FAILED) {
                frontCardView.showFail();
            } else if (state == STATE_UPLOADING) {
                frontCardView.showLoading();
            } else if (state == STATE_INVALID_FORMAT) {
                frontCardView.showIdle();
            }
        } else if (type == TYPE_BACK) {
            if (state == STATE_SUCCESS) {
                backCardView.showSuccess();
            } else if (state == STATE_FAILED) {
                backCardView.showFail();
            } else if (state == STATE_UPLOADING) {
                backCardView.showLoading();
            } else if (state == STATE_INVALID_FORMAT) {
                backCardView.showIdle();
            }
        } else if (type == TYPE_PERSON) {
            if (state == STATE_SUCCESS) {
                personCardView.showSuccess();
            } else if (state == STATE_FAILED) {
                personCardView.showFail();
            } else if (state == STATE_UPLOADING) {
                personCardView.showLoading();
            } else if (state == STATE_INVALID_FORMAT) {
                personCardView.showIdle();
            }
        }

        // Icon codes: success maps to 3, which updateStatusIcons treats as success because it is
        // neither 1 nor 2. Failed and invalid format both map to 1, the failure icon, and
        // uploading maps to 2.
        if (state == STATE_SUCCESS) {
            updateStatusIcons(type, 3);
        } else if (state == STATE_FAILED) {
            updateStatusIcons(type, 1);
        } else if (state == STATE_UPLOADING) {
            updateStatusIcons(type, 2);
        } else if (state == STATE_INVALID_FORMAT) {
            updateStatusIcons(type, 1);
        }

        // An unsupported pick also clears the preview, so the slot looks empty again.
        if (state == STATE_INVALID_FORMAT) {
            setPreviewPicture(null, type);
        }
    }

    /**
     * Sends only the common parameters and, on success, hands the parsed result to the edit
     * screen. While the request runs, Next is dimmed and the progress and top views are shown.
     * Each exit path restores all three.
     */
    private void fetchIdCardInfo() {
        Map<String, Object> params = new CommonParams.ParamsBuilder(this).build();
        CarLifeApiProvider.getAuthApi().getIdCardInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<IdCardInfoData>(RequestOptions2.create(this).setMessage("正在获取信息...")) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        nextButton.setAlpha(0.5f);
                        submitProgress.setVisibility(View.VISIBLE);
                        // Shown and hidden together with submitProgress throughout this request.
                        submitTopView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    protected void onFailure(int errNo, String reason) {
                        super.onFailure(errNo, reason);
                        // The toast says the user is not yet verified for any failure, whatever
                        // errNo or reason is.
                        showToast("您还未实名认证，请用ACME用户端小程序实名认证～");
                        nextButton.setAlpha(1f);
                        submitProgress.setVisibility(View.GONE);
                        submitTopView.setVisibility(View.GONE);
                    }

                    // Also restores Next and hides both views whenever the base subscriber hides
                    // its loading indicator, on top of the explicit resets in onFailure and
                    // onSuccess.
                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                        nextButton.setAlpha(1f);
                        submitProgress.setVisibility(View.GONE);
                        submitTopView.setVisibility(View.GONE);
                    }

                    @Override
                    protected void onSuccess(IdCardInfoData data) {
                        super.onSuccess(data);
                        // The edit screen opens before the button and progress views are reset.
                        openIdCardEdit(data.result);

                        nextButton.setAlpha(1f);
                        submitProgress.setVisibility(View.GONE);
                        submitTopView.setVisibility(View.GONE);
                    }
                });
    }

    private void openIdCardEdit(IdCardInfoData.IdCardInfoResult result) {
        IdCardEditActivity.start(this, result);
    }

    @Override
    public void onClick(View view) {
        // Views are compared with equals, except the title bar's back area, which is compared by
        // identity.
        if (view.equals(nextButton)) {// 下一步
            EventTracker.track("87013005");
            // Missing slots are checked in the order front, back, person, and only the first one
            // gets a toast. For example, with front and person verified but back failed, the
            // back-side message appears.
            if (frontVerified && backVerified && personVerified) {
                fetchIdCardInfo();
            } else if (!frontVerified) {// 正面
                showToast("身份证头像面无法识别，请上传真实身份证照片");
            } else if (!backVerified) {// 反面
                showToast("身份证国徽面无法识别，请上传真实身份证照片");
            } else {// 个人与本人
                showToast("本人手持身份证照片无法识别，，请您重新提交！");
            }

        } else if (view.equals(frontCardView)) {// 证件正面
            // selectedType is set before the capture screen opens, because the result does not say
            // which slot it belongs to.
            selectedType = TYPE_FRONT;
            CaptureActivity.startCaptureWithFrom(
                    this,
                    REQUEST_CODE_CAPTURE,
                    1,
                    getString(R.string.str_camera_idcard_bottom_tip),
                    getString(R.string.str_camera_id_card_verify_positive_tip)
            );
            EventTracker.track("87013001");

        } else if (view.equals(backCardView)) {// 证件反面
            // Same flow as the front side, with the mode argument 2 and the back-side tip.
            selectedType = TYPE_BACK;
            CaptureActivity.startCaptureWithFrom(
                    this,
                    REQUEST_CODE_CAPTURE,
                    2,
                    getString(R.string.str_camera_idcard_bottom_tip),
                    getString(R.string.str_camera_id_card_verify_negative_tip)
            );
            EventTracker.track("87013002");

        } else if (view.equals(personCardView)) {// 手持证件
            // The hand-held photo uses the plain capture entry, without the mode argument that the
            // two card sides pass.
            selectedType = TYPE_PERSON;
            CaptureActivity.startCapture(
                    this,
                    REQUEST_CODE_CAPTURE,
                    getString(R.string.str_camera_default_bottom_tip),
                    getString(R.string.str_camera_id_card_verify_with_person_tip)
            );
            EventTracker.track("87013003");

        } else if (view == titleBar.getLeftClickArea()) {// 返回
            // The title bar's back area behaves like the system back key.
            onBackPressed();

        } else if (view.equals(lawText)) {// 法律条文
            WebViewClientActivity.startActivity(this, H5Urls.getLegalUrl());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data or extras, including a cancelled capture that returns no data, are
        // ignored. resultCode is not checked.
        if (data == null || data.getExtras() == null) return;

        if (requestCode == REQUEST_CODE_CAPTURE) {
            // pic_type 1 means a content Uri under "bitmap_uri". Any other value, including a
            // missing one that reads as 0, means a file path under "bitmap_path".
            int from = data.getIntExtra("pic_type", 0);
            if (from == 1) {
                loadImageFromUri((Uri) data.getExtras().get("bitmap_uri"), selectedType);
            } else {
                loadImageFromPath((String) data.getExtras().get("bitmap_path"), selectedType);
            }
        }
    }

    private void loadImageFromPath(final String path, final int type) {
        // An empty path is ignored without any feedback. An unsupported format is reported at once
        // on the UI thread, before any decoding.
        if (TextUtils.isEmpty(path)) return;
        // 过滤不支持的图片格式
        if (!FileUtils.isSupportedImage(path)) {
            setUploadState(type, STATE_INVALID_FORMAT);
            return;
        }

        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Decodes at full size off the main thread. BitmapFactory returns null for an
                // unreadable file, and setPreviewPicture treats null as a reset to idle.
                Bitmap bmp = BitmapFactory.decodeFile(path);
                postProcessImage(bmp, type); // 开始上传
            }
        });
    }

    private void loadImageFromUri(final Uri uri, final int type) {
        // A null Uri is ignored. The format check resolves the Uri to a file path and runs on the
        // UI thread.
        if (uri == null) return;
        // 过滤不支持的图片格式
        if (!FileUtils.isSupportedImage(BitmapUtils.getPathFromUri(getApplicationContext(), uri))) {
            setUploadState(type, STATE_INVALID_FORMAT);
            return;
        }

        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // The stream is opened twice: once so BitmapUtils can derive decode options,
                    // and once for the actual decode.
                    ContentResolver cr = getContext().getContentResolver();
                    Bitmap bmp = BitmapFactory.decodeStream(
                            cr.openInputStream(uri),
                            null,
                            BitmapUtils.getDecodeOptions(cr.openInputStream(uri), false)
                    );

                    // Rotates by the degree BitmapUtils reads from the file behind the Uri, then
                    // compresses at quality 100 and decodes the result again into a separate
                    // bitmap for preview and upload.
                    Bitmap rotateBitmap = BitmapUtils.rotateBitmap(
                            BitmapUtils.readPictureDegree(
                                    new File(BitmapUtils.getPathFromUri(getContext(), uri))
                            ),
                            bmp
                    );
                    Bitmap compressedBitmap = BitmapUtils.decodeBitmap(BitmapUtils.compressBitmap(rotateBitmap, 100));

                    // The decoded and rotated bitmaps are recycled only after the compressed copy
                    // exists. If rotateBitmap returned the same object as bmp, the isRecycled
                    // guard skips the second recycle.
                    recycleBitmap(bmp);
                    recycleBitmap(rotateBitmap);
                    postProcessImage(compressedBitmap, type); // 开始上传

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null bitmap resets the slot to idle, otherwise the bitmap is shown. A type matching no
     * slot changes nothing.
     */
    private void setPreviewPicture(Bitmap bmp, int type) {
        if (type == TYPE_FRONT) {
            if (bmp == null) {
                frontCardView.showIdle();
            } else {
                frontCardView.setPicture(bmp);
            }
        } else if (type == TYPE_BACK) {
            if (bmp == null) {
                backCardView.showIdle();
            } else {
                backCardView.setPicture(bmp);
            }
        } else if (type == TYPE_PERSON) {
            if (bmp == null) {
                personCardView.showIdle();
            } else {
                personCardView.setPicture(bmp);
            }
        }
    }

    /**
     * Decoding runs on a background thread, so this switches back to the UI thread before touching
     * views or starting the request. The preview is set first, so the loading look from the
     * upload's onStart replaces it.
     */
    private void postProcessImage(final Bitmap bmp, final int type) {
        UiThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setPreviewPicture(bmp, type);
                uploadImage(bmp, type);
            }
        });
    }

    /**
     * Skips null and already-recycled bitmaps, so calling it twice on the same bitmap does no
     * harm.
     */
    private void recycleBitmap(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports a page-view event every time the page comes to the foreground, the second one
        // carrying the stored SN.
        EventTracker.track("400539");
        EventTracker.trackPairs("87013000", "sn", UserSettings.getSn());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        // A dialog still showing is dismissed here so it does not outlive the activity's window.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageResultEvent(IdCardVerifyResultEvent event) {
        // A null event or type 0 is ignored.
        if (event == null || event.eventType == 0) {
            return;
        }

        // Type 1 closes the page. Type 2 with a non-empty image URL marks the front side verified
        // through onUploadSucceeded, so its icons and the Next button update as if it had been
        // uploaded, and then shows the remote image. Other types, and type 2 without a URL, do
        // nothing.
        if (event.eventType == 1) {
            finish();
        } else if (event.eventType == 2) {
            if (!TextUtils.isEmpty(event.imageUrl)) {
                onUploadSucceeded(TYPE_FRONT);
                frontCardView.setPictureUrl(event.imageUrl);
            }
        }
    }

    private void showUploadTipDialog() {
        // Any visible dialog is dismissed and a fresh one is built on every call, so the text
        // reflects the latest skipAuthTipInfo.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        tipDialog = null;

        if (tipDialog == null) {
            tipDialog = new ConfirmDialog(this);
            String message = "请及时上传身份证信息进行实名认证，超时未上传车机将无法使用。";
            try {
                // The server text replaces the default only when it is non-empty. Literal
                // backslash-n pairs in it become real line breaks; for example "A\nB" written with
                // a literal backslash shows as two lines.
                if (skipAuthTipInfo != null && skipAuthTipInfo.getResult() != null && !TextUtils.isEmpty(skipAuthTipInfo.getResult().getMessage())) {
                    message = skipAuthTipInfo.getResult().getMessage().replace("\\n", "\n");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            tipDialog.setContentText(message);
            // The confirm button keeps the user on this page; the cancel button activates traffic.
            tipDialog.setOkButton("现在上传", view -> onUploadNowClick(view));
            tipDialog.setCancelButton("以后上传", view -> onUploadLaterClick(view));
        }

        tipDialog.show();
        EventTracker.track("87013006");
    }

    /**
     * Only dismisses and records the choice, leaving the user on the upload page.
     */
    private void onUploadNowClick(View view) {
        tipDialog.dismiss();
        EventTracker.track("87013008");
    }

    private void onUploadLaterClick(View view) {
        // Activation starts before the dismiss. The page closes only if activation later returns
        // code 0.
        activateTraffic();
        tipDialog.dismiss();
        EventTracker.track("87013007");
    }

    // status: 1 失败, 2 上传中, 其他 成功
    public void updateStatusIcons(int flag, int status) {
        // Each slot's row has three views. Failure shows only the flag image with the failure
        // drawable. Uploading shows the progress and end views and hides the image. Any other
        // status shows the image with the success drawable. A flag matching no slot changes
        // nothing.
        if (flag == TYPE_FRONT) {
            if (status == 1) {
                frontProgressFlag.setVisibility(View.GONE);
                frontFlagImage.setVisibility(View.VISIBLE);
                frontFlagImage.setImageResource(R.drawable.id_card_verify_img_upload_unsuccess);
                frontEndFlag.setVisibility(View.GONE);

            } else if (status == 2) {
                frontProgressFlag.setVisibility(View.VISIBLE);
                frontFlagImage.setVisibility(View.GONE);
                frontEndFlag.setVisibility(View.VISIBLE);

            } else {
                frontProgressFlag.setVisibility(View.GONE);
                frontFlagImage.setVisibility(View.VISIBLE);
                frontFlagImage.setImageResource(R.drawable.id_card_verify_img_upload_success);
                frontEndFlag.setVisibility(View.GONE);
            }

        } else if (flag == TYPE_BACK) {
            if (status == 1) {
                followProgressFlag.setVisibility(View.GONE);
                followFlagImage.setVisibility(View.VISIBLE);
                followFlagImage.setImageResource(R.drawable.id_card_verify_img_upload_unsuccess);
                followEndFlag.setVisibility(View.GONE);

            } else if (status == 2) {
                followProgressFlag.setVisibility(View.VISIBLE);
                followFlagImage.setVisibility(View.GONE);
                followEndFlag.setVisibility(View.VISIBLE);

            } else {
                followProgressFlag.setVisibility(View.GONE);
                followFlagImage.setVisibility(View.VISIBLE);
                followFlagImage.setImageResource(R.drawable.id_card_verify_img_upload_success);
                followEndFlag.setVisibility(View.GONE);
            }

        } else if (flag == TYPE_PERSON) {
            if (status == 1) {
                personProgressFlag.setVisibility(View.GONE);
                personFlagImage.setVisibility(View.VISIBLE);
                personFlagImage.setImageResource(R.drawable.id_card_verify_img_upload_unsuccess);
                personEndFlag.setVisibility(View.GONE);

            } else if (status == 2) {
                personProgressFlag.setVisibility(View.VISIBLE);
                personFlagImage.setVisibility(View.GONE);
                personEndFlag.setVisibility(View.VISIBLE);

            } else {
                personProgressFlag.setVisibility(View.GONE);
                personFlagImage.setVisibility(View.VISIBLE);
                personFlagImage.setImageResource(R.drawable.id_card_verify_img_upload_success);
                personEndFlag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fetches the user status, optionally with a loading message. The response is ignored once
     * isDead() reports true. Fields are copied into UserSettings only when errno is 0.
     */
    private void refreshUserStatus(boolean showLoading) {
        addSubscription(CarLifeApiProvider.getUserInfo(new ResultSubscriber<UserStatusData>(
                RequestOptions2.create(this).setMessage("验证中").setShowLoading(showLoading)
        ) {
            @Override
            protected void onFailure(int errNo, String reason) {
                super.onFailure(errNo, reason);
            }

            @Override
            protected void onSuccess(UserStatusData data) {
                super.onSuccess(data);

                if (isDead()) {
                    return;
                }

                if (data.errno == 0) {
                    UserSettings.setIccid(data.result.iccid);
                    UserSettings.setSn(data.result.sn);
                    UserSettings.setVin(data.result.vin);
                    UserSettings.setSimStatus(data.result.simStatus);
                    UserSettings.setUserCarStatus(data.result.status);
                    // machineType 0 is stored as 0 and any other value as 1. Car license status
                    // becomes 2 only when both the driver and vehicle statuses are 2; otherwise
                    // the stored value is left as it was.
                    UserSettings.setMachineType(data.result.machineType == 0 ? 0 : 1);
                    UserSettings.getCarLicenseStatus();
                    if (data.result.driverLicnseStatus == 2 && data.result.vehicleLicnseStatus == 2) {
                        UserSettings.setCarLicenseStatus(2);
                    }
                }
            }
        }));
    }

    private void loadAllowSkipState() {
        // Runs only when an SN is stored, so a device without an SN never shows the skip action.
        // The request sends the stored SN and ICCID.
        if (!TextUtils.isEmpty(UserSettings.getSn())) {
            Map<String, Object> params = new CommonParams.ParamsBuilder(this)
                    .put("sn", UserSettings.getSn())
                    .put("iccid", UserSettings.getIccid())
                    .build();
            addSubscription(CarLifeApiProvider.getAuthApi().allowSkipRealNameAuth(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber<AllowSkipRealNameAuthData>(RequestOptions2.create(this).setMessage("获取状态").setShowLoading(true)) {
                        @Override
                        protected void onSuccess(AllowSkipRealNameAuthData data) {
                            super.onSuccess(data);
                            // The response is stored even when it does not allow skipping.
                            // showSkipButton runs only when isAllow is true.
                            allowSkipData = data;
                            if (data != null && data.getResult() != null && data.getResult().isAllow()) {
                                showSkipButton();
                            }
                        }

                        @Override
                        protected void onFailure(int errNo, String reason) {
                            super.onFailure(errNo, reason);
                        }

                        @Override
                        protected void hideLoading() {
                            super.hideLoading();
                        }
                    }));
        }
    }

    private void loadSkipDesc() {
        // Runs only with a stored SN. A response with a result shows its message, or the fixed
        // fallback when that message is empty. A null result or a failure leaves the prompt text
        // unchanged.
        if (!TextUtils.isEmpty(UserSettings.getSn())) {
            Map<String, Object> params = new CommonParams.ParamsBuilder(this)
                    .put("sn", UserSettings.getSn())
                    .put("iccid", UserSettings.getIccid())
                    .build();
            addSubscription(CarLifeApiProvider.getAuthApi().getSkipRealNameAuthMessage(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber<SkipRealNameAuthBottomData>(RequestOptions2.create(this)
                            .setShowLoading(false)) {
                        @Override
                        protected void onSuccess(SkipRealNameAuthBottomData data) {
                            super.onSuccess(data);
                            if (data != null && data.getResult() != null) {
                                skipAuthInfo = data;
                                String message = skipAuthInfo.getResult().getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    skipPromptText.setText(message);
                                } else {
                                    skipPromptText.setText("所需证件为运营商所需,保证不对外公开或向第三方提供");
                                }
                            }
                        }

                        @Override
                        protected void onFailure(int errNo, String reason) {
                            super.onFailure(errNo, reason);
                        }

                        @Override
                        protected void hideLoading() {
                            super.hideLoading();
                        }
                    }));
        }
    }

    private void loadSkipDescByFrom() {
        // Same handling as loadSkipDesc but against the annotation endpoint. It is used for source
        // "2" in place of the other three loads.
        if (!TextUtils.isEmpty(UserSettings.getSn())) {
            Map<String, Object> params = new CommonParams.ParamsBuilder(this)
                    .put("sn", UserSettings.getSn())
                    .put("iccid", UserSettings.getIccid())
                    .build();
            addSubscription(CarLifeApiProvider.getAuthApi().getRealNameAuthAnnotation(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber<SkipRealNameAuthBottomData>(RequestOptions2.create(this)
                            .setShowLoading(false)) {
                        @Override
                        protected void onSuccess(SkipRealNameAuthBottomData data) {
                            super.onSuccess(data);
                            if (data != null && data.getResult() != null) {
                                skipAuthInfo = data;
                                String message = skipAuthInfo.getResult().getMessage();
                                if (!TextUtils.isEmpty(message)) {
                                    skipPromptText.setText(message);
                                } else {
                                    skipPromptText.setText("所需证件为运营商所需,保证不对外公开或向第三方提供");
                                }
                            }
                        }

                        @Override
                        protected void onFailure(int errNo, String reason) {
                            super.onFailure(errNo, reason);
                        }

                        @Override
                        protected void hideLoading() {
                            super.hideLoading();
                        }
                    }));
        }
    }

    private void loadSkipAuthTip() {
        // Only stores the response. If skip is tapped before this returns, or it fails, the dialog
        // falls back to its built-in message.
        if (!TextUtils.isEmpty(UserSettings.getSn())) {
            Map<String, Object> params = new CommonParams.ParamsBuilder(this)
                    .put("sn", UserSettings.getSn())
                    .put("iccid", UserSettings.getIccid())
                    .build();
            addSubscription(CarLifeApiProvider.getAuthApi().getSkipRealNameAuthAnnotation(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber<SkipRealNameAuthBottomData>(RequestOptions2.create(this)
                            .setShowLoading(false)) {
                        @Override
                        protected void onSuccess(SkipRealNameAuthBottomData data) {
                            super.onSuccess(data);
                            if (data != null && data.getResult() != null) {
                                skipAuthTipInfo = data;
                            }

                        }

                        @Override
                        protected void onFailure(int errNo, String reason) {
                            super.onFailure(errNo, reason);
                        }

                        @Override
                        protected void hideLoading() {
                            super.hideLoading();
                        }
                    }));
        }
    }

    private void showSkipButton() {
        // Turns the title bar's right side into a text action with a grey colour, a size in pixels
        // converted from 14 dp, and a click that opens the upload tip dialog.
        if (titleBar != null) {
            titleBar.setRightRightVisible(false);
            titleBar.setRightText("跳过");
            titleBar.setRightTextColor(Color.parseColor("#6D7278"));
            titleBar.setRightTextSize(DisplayUtils.dp2px(this, 14f));
            titleBar.setRightClickAreaClickListener(view -> onSkipClick(view));
        }
    }

    private void onSkipClick(View view) {
        // The dialog opens first, then the tracking event is sent.
        showUploadTipDialog();
        EventTracker.track("87013004");
    }


    private void activateTraffic() {
        // Sends the stored SN and ICCID as they are, even when empty.
        Map<String, Object> params = new CommonParams.ParamsBuilder(this)
                .put("sn", UserSettings.getSn())
                .put("iccid", UserSettings.getIccid())
                .build();
        CarLifeApiProvider.getAuthApi().activate(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<OpenStateData>(RequestOptions2.create(this).setMessage("正在激活流量...")) {
                    @Override
                    protected void onFailure(int errNo, String reason) {
                        super.onFailure(errNo, reason);
                        showToast("流量激活失败，请稍后重试!");
                    }

                    @Override
                    protected void hideLoading() {
                        super.hideLoading();
                    }

                    @Override
                    protected void onSuccess(OpenStateData data) {
                        super.onSuccess(data);

                        // Only code 0 counts as activated: the linkage state is refreshed, the
                        // notice screen opens when a notice is present, and the page closes. Any
                        // other code leaves the page open without a message.
                        if (data != null && data.code == 0) {
                            LinkageManager.getInstance().getLinkageHandler().refreshState();
                            if (data.result != null && data.result.notice != null) {
                                OpenSkipStateActivity.start(IdCardVerifyActivity.this, data.result.notice);
                            }
                            finish();
                        }
                    }
                });
    }

}
