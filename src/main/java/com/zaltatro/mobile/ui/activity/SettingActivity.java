/*
 * Settings screen that shows the cache size and routes each menu row to password change, message
 * settings, cache clearing, web pages or logout. The annotated fields are bound from the layout by
 * the @From injection, and setListeners then routes all their clicks to the single onClick.
 * onCreate starts a CacheSizeCalculator over the combined cache directories, and that calculator
 * reports back through showCacheSize both after the first calculation and when clearing is
 * requested. Logout clears the session and leaves the login screen as the only remaining activity.
 */
package com.zaltatro.mobile.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mitador.ui.BaseActivity;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.inject.From;
import com.mitador.utils.session.SessionManager;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.stats.Analytics;
import com.zaltatro.mobile.ui.view.NamedView;
import com.zaltatro.mobile.utils.ActivityStack;
import com.zaltatro.mobile.utils.ApiConfig;
import com.zaltatro.mobile.utils.AppDirectory;
import com.zaltatro.mobile.utils.CacheSizeCalculator;
import com.zaltatro.mobile.utils.FileHelper;
import com.zaltatro.mobile.webview.WebViewClientActivity;

import java.io.File;

public class SettingActivity extends BaseActivity
        implements View.OnClickListener, CacheSizeCalculator.CacheSizeListener {

    @From(R.id.title_bar) TitleBar titleBar;                 // 标题栏
    @From(R.id.zdc_id_bind_devices) NamedView bindDevicesItem;    // 绑定设备
    @From(R.id.zdc_id_modify_pwd) NamedView modifyPwdItem;      // 修改密码
    @From(R.id.zdc_id_message_center) NamedView messageCenterItem; // 消息中心
    @From(R.id.zdc_id_clear_cache) NamedView clearCacheItem;     // 清空缓存
    @From(R.id.zdc_id_about_us) NamedView aboutUsItem;        // 关于我们
    @From(R.id.zdc_id_protocol) NamedView protocolItem;       // 用户协议
    @From(R.id.zdc_id_private) NamedView privacyItem;        // 隐私政策
    @From(R.id.zdc_id_exit) Button exitButton;             // 退出登录
    /**
     * Kept so that the clear-cache row can reuse the directory set computed at startup.
     */
    private CacheSizeCalculator cacheSizeTask;// 计算缓存大小任务

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setListeners, since the injected views come from it.
        setContentView(R.layout.activity_settings);
        setListeners();
        initCacheSize();
    }

    private void setListeners() {
        titleBar.getLeftImage().setOnClickListener(this);
        bindDevicesItem.setOnClickListener(this);
        modifyPwdItem.setOnClickListener(this);
        messageCenterItem.setOnClickListener(this);
        clearCacheItem.setOnClickListener(this);
        aboutUsItem.setOnClickListener(this);
        protocolItem.setOnClickListener(this);
        privacyItem.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    /**
     * 启动计算缓存大小任务
     */
    private void initCacheSize() {
        // The directory list is fixed at creation, so directories added later are neither measured
        // nor cleared by this task.
        cacheSizeTask = CacheSizeCalculator.create(getCacheDirs());
        // The result arrives later through showCacheSize.
        cacheSizeTask.calculate(this);
    }

    /**
     * 显示缓存大小
     *
     * @param size 缓存大小文本
     */
    @Override public void showCacheSize(String size) {
        // The size can arrive after the screen starts finishing, so the update is skipped then.
        if (isFinishing()) return;
        clearCacheItem.setValue(size);
    }

    /**
     * 获取所有缓存目录
     *
     * @return 缓存目录数组
     */
    private File[] getCacheDirs() {
        // The helper's cache directories come first, followed by the four app directories; with
        // two helper directories the merged array holds six entries.
        File[] cacheDirs = FileHelper.listCacheDirs();
        File[] otherDirs = new File[] {  // 其它目录中的缓存
                AppDirectory.getDirectory(this, "/download/"),
                AppDirectory.getDirectory(this, "/glide/"),
                AppDirectory.getDirectory(this, "/takephoto/"),
                AppDirectory.getDirectory(this, "/audiorecorder/")
        };

        File[] fullDirs;
        // A null or empty helper list yields just the four app directories.
        if (cacheDirs != null && cacheDirs.length > 0) {
            fullDirs = new File[cacheDirs.length + otherDirs.length];
            System.arraycopy(cacheDirs, 0, fullDirs, 0, cacheDirs.length);
            System.arraycopy(otherDirs, 0, fullDirs, cacheDirs.length, otherDirs.length);
        } else {
            fullDirs = new File[otherDirs.length];
            System.arraycopy(otherDirs, 0, fullDirs, 0, otherDirs.length);
        }
        return fullDirs;
    }

    /**
     * Rows are matched by identity against the injected views; the bind-devices row is matched but
     * takes no action.
     */
    @Override public void onClick(View v) {
        if (bindDevicesItem == v) { // 绑定设备
        } else if (modifyPwdItem == v) { // 修改密码
            Analytics.onEvent("40000014");
            LoginAndRegisterActivity.launchFrom(this, true, getLocalClassName());
        } else if (messageCenterItem == v) { // 消息中心
            Analytics.onEvent("40000015");
            openActivity(MessageSettingsActivity.class);
        } else if (clearCacheItem == v) { // 清空缓存
            if (cacheSizeTask != null) {
                // This activity is passed as the listener so the displayed size is refreshed after
                // clearing.
                cacheSizeTask.clearCache(this);
            }
        } else if (aboutUsItem == v) { // 关于我们
            Analytics.onEvent("40000017");
            openActivity(AboutUsActivity.class);
        } else if (protocolItem == v) { // 用户协议
            Analytics.onEvent("40000018");
            openWebPage(ApiConfig.getProtocolUrl(), "用户服务协议");
        } else if (privacyItem == v) { // 隐私政策
            openWebPage(ApiConfig.getPrivacyUrl(), "隐私政策");
        } else if (exitButton == v) { // 退出登录
            Analytics.onEvent("40000019");
            logout();
        } else if (titleBar.getLeftImage() == v) { // 返回
            onBackPressed();
        }
    }

    /**
     * 在内置网页中打开指定URL
     *
     * @param url 网页地址
     * @param title 标题
     */
    private void openWebPage(String url, String title) {
        // Opens the page for a result with request code 1; this activity does not handle that
        // result here.
        WebViewClientActivity.startActivityForResult(getContext(), url, title, true, true, 1);
    }

    /**
     * 登出，返回登录
     */
    private void logout() {
        // The session is cleared before the login screen opens, so that screen starts signed out.
        SessionManager.clear(this);
        openActivity(LoginAndRegisterActivity.class);
        // The login screen is started first so it survives the sweep of all other activities, and
        // this activity finishes itself at the end.
        ActivityStack.finishAllExcept(LoginAndRegisterActivity.class);
        finish();
    }

    @Override protected void onResume() {
        super.onResume();
        Analytics.onEvent("40000024");
    }

}
