/*
 * Startup screen that requests the splash permission group when it is created. Both permission
 * callbacks then call showSplash, which decides how long to stay. If a cached ad image exists, it
 * is shown with a skip countdown and navigation is scheduled after 3000 ms; otherwise navigation
 * follows after 500 ms. navigateNext opens the guide, main or login screen and finishes this one.
 * For logged-in users the screen also fetches splash ads and caches the first image in the ads
 * directory, recording its name through DeviceUtils so a later launch can show it. The handler and
 * countdown are shared by the timed, skip and countdown paths, and onDestroy clears both.
 */
package com.zaltatro.mobile.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.ui.BaseActivity;
import com.mitador.utils.CountDownHelper;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.model.AdModel;
import com.zaltatro.mobile.utils.AppDirectory;
import com.zaltatro.mobile.utils.DeviceUtils;
import com.zaltatro.mobile.utils.ImageLoader2;
import com.zaltatro.mobile.utils.ImageUtils;
import com.zaltatro.mobile.utils.StatusBarUtils;
import com.zaltatro.mobile.utils.permissiongen.PermissionCodes;
import com.zaltatro.mobile.utils.permissiongen.PermissionFail;
import com.zaltatro.mobile.utils.permissiongen.PermissionRequester;
import com.zaltatro.mobile.utils.permissiongen.PermissionResultHandler;
import com.zaltatro.mobile.utils.permissiongen.PermissionSuccess;

import java.io.File;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 应用启动页面
 */
public class SplashActivity extends BaseActivity {

    /**
     * Exists only while the skip countdown runs; cancelCountDown sets it to null, so a second
     * cancel, such as the one from onDestroy, does nothing.
     */
    private CountDownHelper countDownHelper;
    @From(R.id.zd_id_count_down_time)
    private TextView countDownTime;
    @From(R.id.zd_id_splash_image)
    private ImageView splashImage;
    @From(R.id.zd_id_splash_rl_ad)
    private RelativeLayout adLayout;

    /**
     * Delays in milliseconds for navigateAfterDelay: 500 when no cached ad file is shown, 3000
     * when one is.
     */
    private final int noAdDelay = 500;
    private final int adDelay = 3000;

    /**
     * Subdirectory passed to AppDirectory.getDirectory; showSplash and saveAdImage both build the
     * cached file path from it plus the saved image name, so the two must agree.
     */
    private static final String adsPath = "/ads";

    /**
     * Shared by navigateAfterDelay, the skip click and onDestroy; it is set to null after a skip
     * or destruction, and navigateAfterDelay creates a new one if needed.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtils.applyStatusBar(this,false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);

        // Nothing visible happens until a permission callback calls showSplash; the launched flag
        // is set right after the request is made.
        requestPermissions();

        BaseApp.launched = true;
    }

    private void showSplash() {
        String name = DeviceUtils.getAdImageName();
        if (!TextUtils.isEmpty(name)) {
            File file = new File(AppDirectory.getDirectory(BaseApp.getInstance(), adsPath) , name);

            // The ad branch runs only when a name is saved and its file still exists; a recorded
            // name whose file is missing, for example after a failed save, falls back to the 500
            // ms path.
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                splashImage.setImageBitmap(bitmap);
                // Both this countdown, created with 4000 and 1000, and the 3000 ms delayed post
                // below are started; whichever reaches navigateNext first opens the next screen
                // and finishes this one.
                startCountDown();
                adLayout.setVisibility(View.VISIBLE);
                ImageLoader2.loadFile(this, splashImage, file);
                navigateAfterDelay(adDelay);
            } else {
                navigateAfterDelay(noAdDelay);
                adLayout.setVisibility(View.GONE);
            }
        } else {
            navigateAfterDelay(noAdDelay);
            adLayout.setVisibility(View.GONE);
        }
        // The ad fetch runs after the navigation decision on every path, so a newly downloaded
        // image can only appear on a later launch.
        loadAd();
    }

    private void requestPermissions() {
        PermissionRequester.request(this, PermissionCodes.PermissionGroup.SPLASH_PERMISSIONS);
    }

    private void startCountDown() {
        // Skipping drops every pending handler post so the delayed navigation cannot also fire,
        // then navigates at once.
        countDownTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    handler = null;
                }
                navigateNext();
            }
        });

        countDownHelper=new CountDownHelper(4000,1000){
            @Override
            public void onTick(long millisUntilFinished) {
                // The isFinishing checks stop tick updates and a second navigation once
                // openAndFinish has already called finish.
                if (!isFinishing()) {
                    // Integer division shows whole seconds left, for example 2600 ms gives 跳过2.
                    countDownTime.setText("跳过"+String.valueOf(millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                if (!isFinishing()) {
                    navigateNext();
                }
            }
        };
        countDownHelper.start();
    }

    private void cancelCountDown() {
        if (countDownHelper!=null){
            countDownHelper.cancel();
            countDownHelper=null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown and clearing handler messages keeps either path from navigating
        // after the screen is gone, for example after a back press.
        cancelCountDown();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * The order sets priority: the guide when DeviceUtils asks for it, then the main screen for a
     * logged-in user, otherwise login and registration.
     */
    private void navigateNext() {
        if (DeviceUtils.shouldShowGuide()) {
            openAndFinish(GuideActivity.class);
        } else if (DeviceUtils.isLoggedIn()) {
            openAndFinish(MainActivity.class);
        } else {
            openAndFinish(LoginAndRegisterActivity.class);
        }
    }

    private void navigateAfterDelay(int delay) {
        if (handler == null) {
            handler = new Handler();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateNext();
            }
        }, delay);
    }

    private void openAndFinish(Class<? extends Activity> clazz) {
        openActivity(clazz);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back only finishes; any pending navigation is dropped in onDestroy.
        finish();
    }

    private void loadAd() {
        // Splash ads are requested only for logged-in users; for others the cached image stays as
        // it is.
        if (!DeviceUtils.isLoggedIn()) {
            return;
        }
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(this).put("systemId", "1").build();
        ApiService.getInstance().getSplashAds(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<AdModel>() {
                    @Override
                    protected void onSuccess(AdModel model) {
                        super.onSuccess(model);
                        // A null result leaves the cache untouched.
                        if(model.getResult()!=null){
                            showAd(model.getResult().getList());
                        }
                    }
                });
    }

    private void showAd(List<AdModel.AdData> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Only the first ad is considered, and only if its image URL is non-empty; Glide is bound
        // to the application, so the download is not tied to this activity finishing.
        final AdModel.AdData ad = list.get(0);
        if (!TextUtils.isEmpty(ad.getImageUrl())) {
            Glide.with(BaseApp.getInstance())
                    .asBitmap()
                    .load(ad.getImageUrl())
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            saveAdImage(resource, ad);
                        }
                    });
        }

    }

    private void saveAdImage(Bitmap bitmap, AdModel.AdData ad) {
        // The name is the text after the last separator, cut further to start at the last '&' if
        // it has one: "x/ad.png" gives "ad.png" and "x/a&b.png" gives "&b.png".
        String name = ad.getImageUrl().substring(ad.getImageUrl().lastIndexOf(File.separatorChar) + 1);
        if (name.contains("&")) {
            name = name.substring(name.lastIndexOf("&"), name.length());
        }
        // When oldName equals the new name, neither branch below runs, so an image that is already
        // cached is not written again.
        String oldName = DeviceUtils.getAdImageName();
        // In this branch the old file and its recorded name are removed only if the file still
        // exists; the new name is recorded before the bitmap is written.
        if (!TextUtils.isEmpty(oldName) && !name.equals(oldName)) {     // 上一次保存的图片存在，且当前要保存的图片名跟保存的不一致才会删除上一次保存的图片
            String oldPath = new File(AppDirectory.getDirectory(BaseApp.getInstance(), adsPath), oldName)
                    .getAbsolutePath();
            File oldFile = new File(oldPath);
            if (oldFile.exists()) {
                oldFile.delete();
                DeviceUtils.clearAdImageName();
            }
            // 创建要保存的文件
            String path = new File(AppDirectory.getDirectory(BaseApp.getInstance(), adsPath), name)
                    .getAbsolutePath();
            File file = new File(path);
            // 标志新图片名
            DeviceUtils.setAdImageName(name);
            // 保存新图片
            ImageUtils.saveBitmap(bitmap, file);

        } else if (TextUtils.isEmpty(oldName)) {       // 上一次没保存时才会保存新图片
            // 创建保存的文件
            String path = new File(AppDirectory.getDirectory(BaseApp.getInstance(), adsPath), name)
                    .getAbsolutePath();
            File file = new File(path);
            // Only this first-save branch creates the ads directory before writing.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // 标志新图片名
            DeviceUtils.setAdImageName(name);
            // 保存新图片
            ImageUtils.saveBitmap(bitmap, file);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionResultHandler.handleResult(this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess
    public void onPermissionSuccess(int requestCode) {
        SimpleLog.info("onPermissionSuccess:" + requestCode);
        showSplash();
    }

    @PermissionFail
    public void onPermissionFail(int requestCode, List<String> perms) {
        SimpleLog.warn("onPermissionFailed:" + requestCode);
        showSplash();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 10000 repeats the permission request.
        if (requestCode == 10000) {
            requestPermissions();
        }
    }
}
