/*
 * Displays one car photo full screen, either a car-location snapshot with its street name or a
 * plain image URL, chosen by the type extra set through the two static start methods. handleIntent
 * routes to showCarLoc or loadImage, and the Glide callback keeps the loaded Bitmap in a field.
 * The download and share icons ask for storage permission; on success saveImage writes that bitmap
 * to disk and then either notifies the media scanner or builds a ShareLayout and opens
 * ShareDialog2. The ShareListener callbacks then render that layout to a cache file for
 * ShareFacade, or publish the saved or freshly downloaded file as a moment.
 */
package com.zaltatro.mobile.carlife.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.common.toast.ToastUtils;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mitador.network.RequestOptions2;
import com.mitador.ui.helper.SimpleToast;
import com.jalnedor.base.glide.GlideHelper;
import com.jalnedor.widgetslib.TitleBar;
import com.github.chrisbanes.photoview.PhotoView;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.c.SaveCallback;
import com.zaltatro.mobile.callback.ShareDialog2;
import com.zaltatro.mobile.carlife.R;
import com.zaltatro.mobile.carlife.binding.CarLifeApiProvider;
import com.zaltatro.mobile.carlife.model.CarLocData;
import com.zaltatro.mobile.carlife.util.ModeLayout;
import com.zaltatro.mobile.carlife.widget.ShareLayout;
import com.zaltatro.mobile.constants.enums.PublishType;
import com.zaltatro.mobile.helper.FileDownloader;
import com.zaltatro.mobile.linkage.LinkageManager;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.model.PublishParameterData;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.utils.BitmapUtils;
import com.zaltatro.mobile.utils.DeviceUtils;
import com.zaltatro.mobile.utils.FileUtils;
import com.zaltatro.mobile.utils.permissiongen.PermissionFail;
import com.zaltatro.mobile.utils.permissiongen.PermissionMessages.PermissionGroups;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequest;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequester;
import com.zaltatro.mobile.utils.permissiongen.PermissionSuccess;
import com.zaltatro.mobile.utils.statusbar.StatusBarUtil;
import com.zaltatro.share.ShareFacade;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CarPhotoBrowserActivity extends ZDBaseActivity implements View.OnClickListener, ShareDialog2.ShareListener {

    private static final String TAG = "CarPhotoBrowserActivity";
    public static final String LOC_EXTRA_KEY = "";
    public static final String TYPE_KEY = "type";
    public static final String URL_KEY = "url";
    public static final String SHOW_COMMUNITY_SHARE_KEY = "show_community_share";

    private static final int TYPE_CAR_LOC = 1;
    private static final int TYPE_URL = 2;

    /**
     * Non-Activity contexts get FLAG_ACTIVITY_NEW_TASK, since Android refuses to start an activity
     * from outside an activity task without it. The type must be TYPE_CAR_LOC (1) and the location
     * non-null for handleIntent to show anything.
     */
    public static void startWithLocation(Context context, CarLocData.CarLoc carLoc, int type) {
        Intent intent = new Intent(context, CarPhotoBrowserActivity.class);
        intent.putExtra(LOC_EXTRA_KEY, carLoc);
        intent.putExtra(TYPE_KEY, type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The type must be TYPE_URL (2) and the URL non-empty for handleIntent to load it;
     * showCommunityShare decides whether ShareDialog2 offers the community option.
     */
    public static void startWithUrl(Context context, String url, int type, boolean showCommunityShare) {
        Intent intent = new Intent(context, CarPhotoBrowserActivity.class);
        intent.putExtra(URL_KEY, url);
        intent.putExtra(TYPE_KEY, type);
        intent.putExtra(SHOW_COMMUNITY_SHARE_KEY, showCommunityShare);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    TitleBar titleBar;
    View locInfoView;
    PhotoView photoView;
    TextView locStreetView;
    ImageView cameraButton;
    LinearLayout emptyLayout;
    ProgressBar progressBar;
    private CarLocData.CarLoc carLoc;
    private String url;
    /**
     * Set only by the Glide callback, so it stays null until an image has arrived; saveImage
     * writes whatever it holds.
     */
    private Bitmap bitmap;
    private boolean showCommunityShare = false;

    /**
     * Path of the last saved or downloaded image; shareToCommunity reuses it while the file still
     * exists instead of downloading again.
     */
    private String imagePath = "";
    private String imageFileName;
    /**
     * Built only after a successful save with action 1; shareImage shows a toast and stops while
     * it is null.
     */
    private ShareLayout shareDialog;
    /**
     * Defaults to -1 when the extra is missing, in which case neither display branch in
     * handleIntent runs.
     */
    private int type;
    /**
     * Analytics codes sent as "action" or "share_type"; they are unrelated to the permission
     * request codes 1 and 2.
     */
    private static final int ACTION_SHARE_ONE = 1;
    private static final int ACTION_SHARE_TWO = 2;
    private static final int ACTION_SHARE_THREE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentLayout(this, false, false);
        setContentView(R.layout.activity_car_photo_browser);
        titleBar = findViewById(R.id.title_bar);
        locInfoView = findViewById(R.id.zdc_id_loc_info);
        photoView = findViewById(R.id.zdc_id_photo_view);
        locStreetView = findViewById(R.id.zdc_id_loc_street);
        cameraButton = findViewById(R.id.zdc_id_camera);
        emptyLayout = findViewById(R.id.layout_empty);
        progressBar =  findViewById(R.id.zd_id_location_progressbar);

        // Views must be looked up before handleIntent, because it changes their visibility and the
        // title bar.
        bindClickListeners();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void bindClickListeners() {
        titleBar.setLeftIconRes(R.drawable.mushroom_car_photo_brow_close);
        titleBar.getLeftClickArea().setOnClickListener(this);
        titleBar.getIvRightIcon().setOnClickListener(this);
        titleBar.getRightRightIcon().setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        photoView.setOnPhotoTapListener((view, x, y) -> {
            onPhotoTap(view, x, y);
        });
    }

    /**
     * Any tap on the photo closes the screen; the tap coordinates are ignored.
     */
    private void onPhotoTap(ImageView view, float x, float y) {
        finish();
    }

    /**
     * locInfoView is first shown, then hidden again when the location has no name. With no image
     * URL, the empty layout replaces the photo and the title bar's right actions are hidden, so
     * nothing can be saved or shared.
     */
    private void showCarLoc(CarLocData.CarLoc carLoc) {
        if (carLoc != null) {
            locInfoView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(carLoc.getUrl())) {
                photoView.setVisibility(View.VISIBLE);
                loadImage(carLoc.getUrl());
            } else {
                photoView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                titleBar.getRightClickArea().setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(carLoc.getImgLocationName())) {
                locInfoView.setVisibility(View.GONE);
            } else {
                locInfoView.setVisibility(View.VISIBLE);
                locStreetView.setTextColor(ContextCompat.getColor(getContext(), R.color.title_bar_color));
                locStreetView.setText(carLoc.getImgLocationName());
            }
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            locInfoView.setVisibility(View.GONE);
            photoView.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the application context, so the load is not bound to this activity's lifecycle; each
     * callback checks isFinishing before touching views. thumbnail(0.3f) asks Glide for a 30%-size
     * preview first, so onResourceReady may run twice and bitmap ends up holding the last image
     * delivered.
     */
    private void loadImage(String url) {
        if (TextUtils.isEmpty(url)) return;
        progressBar.setVisibility(View.VISIBLE);
        GlideHelper.with(AppEnvironment.getAppContext())
                .asBitmap()
                .load(url)
                .thumbnail(0.3f)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        showBitmap(resource, transition);
                    }

                    public void showBitmap(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (!isFinishing()) {
                            progressBar.setVisibility(View.GONE);
                            bitmap = resource;
                            photoView.setImageBitmap(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        if (!isFinishing()) {
                            SimpleToast.show(CarPhotoBrowserActivity.this, "");
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
        // These run right after the load starts, not when it finishes, so the download and share
        // icons appear while bitmap may still be null.
        emptyLayout.setVisibility(View.GONE);
        titleBar.getRightClickArea().setVisibility(View.VISIBLE);
        titleBar.getRightRightIcon().setVisibility(View.VISIBLE);
        titleBar.getRightRightIcon().setVisibility(View.VISIBLE);
        titleBar.setRightRightIconRes(R.drawable.mushroom_car_photo_brow_download_icon_normal);
        titleBar.setRightIconRes(R.drawable.mushroom_car_photo_brow_share_iocn);
    }

    /**
     * Runs again from onNewIntent and overwrites every field it reads. The file name comes from
     * the location's URL when that is non-empty, otherwise from the URL extra. For example, a
     * location with an image URL wins even if a URL extra is also present. Type 1 with a null
     * location shows nothing.
     */
    private void handleIntent(Intent intent) {
        carLoc = (CarLocData.CarLoc) intent.getSerializableExtra(LOC_EXTRA_KEY);
        url = intent.getStringExtra(URL_KEY);
        showCommunityShare = intent.getBooleanExtra(SHOW_COMMUNITY_SHARE_KEY, false);
        imageFileName = FileUtils.getFileName(carLoc != null && !TextUtils.isEmpty(carLoc.getUrl()) ? carLoc.getUrl() : url);
        type = intent.getIntExtra(TYPE_KEY, -1);
        if (type == TYPE_CAR_LOC && carLoc != null) {
            showCarLoc(carLoc);
            titleBar.setTitleColor(Color.WHITE);
            titleBar.setTitle(R.string.str_title_car_loc);
        } else if (type == TYPE_URL && !TextUtils.isEmpty(url)) {
            loadImage(url);
        }
    }

    /**
     * Views are matched by identity. Only TYPE_URL screens send analytics. The download icon
     * reports ACTION_SHARE_ONE and requests permission with code 2; the share icon reports
     * ACTION_SHARE_TWO and uses code 1.
     */
    @Override
    public void onClick(View view) {
        if (view == cameraButton) {
            EventTracker.track("");
            sendPhotoCommand();
        } else if (view == titleBar.getLeftClickArea()) {
            onBackPressed();
        } else if (view == titleBar.getRightRightIcon()) {
            if (type == TYPE_URL) {
                reportAction(ACTION_SHARE_ONE);
            }
            PermissionRequester.request(this, 2, PermissionGroups.STORAGE_PERMISSIONS);
        } else if (view == titleBar.getIvRightIcon()) {
            if (type == TYPE_URL) {
                reportAction(ACTION_SHARE_TWO);
            }
            PermissionRequester.request(this, 1, PermissionGroups.STORAGE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the permission helper so it can invoke the methods marked
        // @PermissionSuccess or @PermissionFail.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    // Request code 1 opens the share dialog, 2 saves the image to the gallery
    @PermissionSuccess
    public void saveImage(final int action) {
        // The save runs on every grant; the action only decides what happens after it. A failed
        // save is silent when sharing and shows a toast only for the download action.
        FileUtils.saveBitmap(bitmap, imageFileName, new SaveCallback() {
            @Override
            public void saveSuccess(String path) {
                imagePath = path;
                if (action == 1) {
                    // The share widget is built from the saved file's path before the dialog
                    // opens, so the ShareListener callbacks can render it.
                    shareDialog = ModeLayout.createWidget(CarPhotoBrowserActivity.this, type, path);

                    if (showCommunityShare) {
                        new ShareDialog2(CarPhotoBrowserActivity.this, true).setListener(CarPhotoBrowserActivity.this).show();
                    } else {
                        new ShareDialog2(CarPhotoBrowserActivity.this).setListener(CarPhotoBrowserActivity.this).show();
                    }
                } else if (action == 2) {
                    // The scan broadcast makes the media scanner index the new file so it appears
                    // in the gallery.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                    SimpleToast.show(CarPhotoBrowserActivity.this, "");
                }
            }

            @Override
            public void saveFailed() {
                if (action == 2) {
                    SimpleToast.show(CarPhotoBrowserActivity.this, "");
                }
            }
        });
    }

    @PermissionFail
    public void onPermissionDenied(int requestCode, List<String> perms) {
        ToastUtils.showShort("");
    }

    /**
     * Sends a camera command carrying the value of UserSettings.getSn(). The request runs on the
     * IO scheduler and its result is delivered on the main thread, where both outcomes only show a
     * toast.
     */
    private void sendPhotoCommand() {
        Map<String, Object> params = new CommonParams.ParamsBuilder(this)
                .build();
        params.put("", UserSettings.getSn());
        CarLifeApiProvider.getAuthApi().sendCommand(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(this).setMessage("正在发送拍照指令,请稍候...")) {
                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        ToastUtils.showShort("");
                    }

                    @Override
                    protected void onSuccess(BaseData2 result) {
                        super.onSuccess(result);
                        ToastUtils.showShort("");
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.track("");
    }

    /**
     * Comments sharing reports share type ACTION_SHARE_TWO and passes target 1 to shareImage;
     * contacts sharing below uses ACTION_SHARE_ONE and target 0.
     */
    @Override
    public void shareToComments() {
        if (type == TYPE_URL) {
            reportShareType(ACTION_SHARE_TWO);
        }

        shareImage(1);
    }

    @Override
    public void shareToContacts() {
        if (type == TYPE_URL) {
            reportShareType(ACTION_SHARE_ONE);
        }

        shareImage(0);
    }

    @Override
    public void shareToCommunity() {
        if (type == TYPE_URL) {
            reportShareType(ACTION_SHARE_THREE);
        }

        // Publishes the saved file directly when it still exists; otherwise it falls back to
        // downloading url, which is null for screens opened by startWithLocation, so nothing
        // happens there.
        if (!TextUtils.isEmpty(imagePath) && FileUtils.fileExists(imagePath)) {
            PublishParameterData data = new PublishParameterData();
            data.mImagePath = imagePath;
            data.mType = PublishType.Moment;
            LinkageManager.getInstance().getLinkageHandler()
                    .publish(this, data);
        } else {
            downloadAndPublish();
        }
    }

    private void shareImage(int target) {
        if (shareDialog == null) {
            SimpleToast.show(this, "");
            return;
        }

        // Renders the ShareLayout view, not the raw photo, into a fixed cache file, so each share
        // overwrites the previous share.jpg.
        String path = DeviceUtils.getCacheFile(AppEnvironment.getAppContext(), "/ZDDownloads/images/share.jpg").getAbsolutePath();
        if (FileUtils.saveBitmapToPath(BitmapUtils.fromView(shareDialog), path)) {
            ShareFacade.shareLocalImage(CarPhotoBrowserActivity.this, path, target);
        } else {
            SimpleToast.show(CarPhotoBrowserActivity.this, "");
        }
    }

    /**
     * url is null on car-location screens; org.json drops a key whose value is null, so file_name
     * is then left out. JSON errors are only printed.
     */
    private void reportAction(int action) {
        try {
            JSONObject json = new JSONObject();
            json.put("action", action);
            json.put("file_name", this.url);

            EventTracker.trackWithParams("", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void reportShareType(int shareType) {
        try {
            JSONObject json = new JSONObject();
            json.put("share_type", shareType);
            json.put("file_name", this.url);
            EventTracker.trackWithParams("", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The downloaded file is named after the current millisecond time plus ".jpg", so repeated
     * downloads do not overwrite each other. The error toast is posted with runOnUiThread because
     * the callback may arrive off the main thread.
     */
    private void downloadAndPublish() {
        if (!TextUtils.isEmpty(url)) {
            FileDownloader.downloadWithFixedPool(url, DeviceUtils.getImageDownloadPath(System.currentTimeMillis() + ".jpg"), new FileDownloader.DownloadTask.DownloadCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onLength(long length) {

                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onError(Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showShort("");
                        }
                    });
                }

                @Override
                public void onComplete(String s) {
                    // Storing the path lets a later community share reuse the file instead of
                    // downloading it again.
                    imagePath = s;
                    PublishParameterData data = new PublishParameterData();
                    data.mImagePath = imagePath;
                    data.mType = PublishType.Moment;
                    LinkageManager.getInstance().getLinkageHandler()
                            .publish(CarPhotoBrowserActivity.this, data);
                }
            });
        }
    }
}
