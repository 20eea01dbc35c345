/*
 * Downloads an update package in a modal dialog and then hands it to the installer. showUpdate
 * shows the dialog and either installs an already saved package or calls startDownload.
 * startDownload writes to a randomly named temp file in the update directory and reports progress
 * on the UI thread. On completion, the temp file is renamed to the version's .apk name once the
 * progress animation ends, and is then installed. The downloaded flag lets a later showUpdate on
 * the same instance look for the saved file first.
 */
package com.zaltatro.mobile.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.common.toast.ToastUtils;
import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.mitador.log.simplelog.SimpleLog;
import com.jalnedor.utilslib.UiThreadUtils;
import com.jalnedor.utilslib.InstallUtils;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.helper.FileDownloader;
import com.zaltatro.mobile.model.VersionUpdateResultData;
import com.zaltatro.mobile.utils.FileImUtil;
import com.zaltatro.mobile.utils.UuidUtils;
import com.zaltatro.mobile.widget.MyProgress;

import java.io.File;

public class DownloadDialog extends Dialog
{

    private VersionUpdateResultData.VersionUpdateData versionData;

    @From(R.id.pb_progressbar)
    MyProgress progressBar;

    @From(R.id.tv_progress)
    TextView tvProgress;

    /**
     * Set once installApk or finishDownload has started an install; only showUpdate reads it.
     */
    private boolean downloaded;

    public DownloadDialog(Context context)
    {
        super(context, 0);
        setContentView(R.layout.dialog_download);
        // The callbacks use the @From fields later. inject follows setContentView because that
        // layout holds the views with these ids.
        Injector.inject(this);
        setupWindow();
        reserved();
    }

    private void reserved()
    {

    }

    private void setupWindow()
    {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        // 84% of the display width, truncated to whole pixels; for example, a 1080 px wide display
        // gives 907.
        lp.width = (int) (window.getWindowManager().getDefaultDisplay().getWidth() * 0.84);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setBackgroundDrawableResource(android.R.color.transparent);

        // 不允许点击外部消失
        setCanceledOnTouchOutside(false);
        // Back presses and outside taps are both disabled, so the dialog closes only through the
        // dismiss calls in the download and install paths.
        setCancelable(false);
    }

    private void startDownload(VersionUpdateResultData.VersionUpdateData versionData)
    {
        this.versionData = versionData;
        String tempFileName = UuidUtils.generateUuid();
        String updateFileName = apkFileName(versionData.getLastestVersionName());
        // Both paths are in the update directory. Each getUpdateDir call deletes every file there
        // not named updateFileName, including a temp file left by an earlier download.
        final String tempPath = getUpdateDir(updateFileName) + File.separator + tempFileName;
        final String filePath = getUpdateDir(updateFileName) + File.separator + updateFileName;

        File file = new File(filePath);
        if(file.exists())
        {
            UiThreadUtils.runOnUiThread(() -> installApk(filePath));
            return;
        }

        FileDownloader.downloadWithFixedPool(versionData.getUrl(), tempPath, new FileDownloader.DownloadTask.DownloadCallback()
        {
            @Override
            public void onStart()
            {
                SimpleLog.debug("downLoad", "onLoadTaskCompleted");
            }

            @Override
            public void onLength(long len)
            {
                SimpleLog.debug("downLoad", "onStart:大小" + len);
            }

            @Override
            public void onError(Exception e)
            {
                SimpleLog.debug("downLoad", "onFail" + e.getMessage());
                UiThreadUtils.runOnUiThread(() -> showRetryMessage());
                // The partial temp file is removed before the dialog closes; only the toast is
                // posted to the UI thread.
                File file = new File(tempPath);
                if(file.exists())
                {
                    file.delete();
                }
                dismiss();
            }

            private void showRetryMessage()
            {
                ToastUtils.show("下载失败请重新下载");
            }


            @Override
            public void onProgress(int progress)
            {
                // Progress is posted to the UI thread before it touches the views; for example, 42
                // shows "42%" and animates the bar to 42.
                UiThreadUtils.runOnUiThread(() -> updateProgress(progress));
            }

            private void updateProgress(int progress)
            {
                tvProgress.setText(progress + "%");
                progressBar.animateProgress(progress);
            }

            @Override
            public void onComplete(String uri)
            {
                // The rename and install wait until the progress bar's animation ends, so the bar
                // visibly reaches its last value first. uri is used as the path of the downloaded
                // file.
                progressBar.setOnAnimatorFinishListener(() -> finishDownload(uri, filePath));
            }

            private void finishDownload(String uri, String filePath)
            {
                File tempFile = new File(uri);
                File targetFile = new File(filePath);
                // Renaming to the version's file name is what lets a later showUpdate or
                // startDownload find the package and skip the download.
                tempFile.renameTo(targetFile);
                InstallUtils.installApk(getContext(), filePath, BaseApp.getAppContext().getApplicationInfo().packageName);
                downloaded = true;
                dismiss();
            }
        });
    }

    private void installApk(String path)
    {
        dismiss();
        downloaded = true;
        InstallUtils.installApk(getContext(), path, BaseApp.getAppContext().getApplicationInfo().packageName);
    }

    public void showUpdate(VersionUpdateResultData.VersionUpdateData data)
    {
        this.show();
        SimpleLog.debug("DownloadDialog", "显示下");
        // downloaded is true only after this instance started an install; if the file has since
        // been removed, the package is downloaded again.
        if(downloaded)
        {
            String updateFileName = apkFileName(data.getLastestVersionName());
            String p = getUpdateDir(updateFileName) + File.separator + updateFileName;
            File f = new File(p);
            if(f.exists())
            {
                UiThreadUtils.runOnUiThread(() -> installApkFile(p));
            }
            else
            {
                startDownload(data);
            }
        }
        else
        {
            startDownload(data);
        }
    }

    private static String apkFileName(String versionName)
    {
        // getName keeps only the last path segment, so "2.1.0" gives "2.1.0.apk" and "a/2.1.0"
        // also gives "2.1.0.apk".
        return new File(versionName + ".apk").getName();
    }

    private void installApkFile(String p)
    {
        dismiss();
        InstallUtils.installApk(getContext(), p, BaseApp.getAppContext().getApplicationInfo().packageName);
    }

    /**
     * @param currentVersion 当前版本的安装包文件名，目录中其他文件都会被删除
     * @return 获得下载的目录
     */
    private String getUpdateDir(String currentVersion)
    {

        File rootDir;
        if(FileImUtil.isExternalStorageMounted())
        {//如果SDCard可用，存储在SDCard上
            rootDir = getContext().getExternalFilesDir(null);
        }
        else
        {//存储在内部存储空间
            rootDir = getContext().getFilesDir();
        }

        String dirPath = rootDir.getPath();
        File dir = new File(dirPath + File.separator + "update");
        if(dir.exists())
        {//删除不是这个版本的更新包
            File[] files = dir.listFiles();

            for (File file : files)
            {
                // Only the exact file name passed in survives, so afterwards the directory holds
                // at most that package plus whatever is written after this call.
                if(!file.getName().equals(currentVersion))
                {
                    file.delete();
                }
            }
        }
        else
        {
            dir.mkdir();
        }

        return dir.getPath();
    }
}
