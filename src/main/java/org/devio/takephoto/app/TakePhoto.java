/*
 * The contract for picking, capturing, cropping, recording and browsing images. Each request
 * starts another activity, and its outcome comes back later through TakeResultListener. Nothing
 * arrives unless the host forwards onActivityResult. Pending state is lost if the host is
 * recreated without forwarding onSaveInstanceState and onCreate.
 */
package org.devio.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.darsh.multipleimageselect.models.BrowserOptions;
import com.darsh.multipleimageselect.models.ShareElementOptions;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TVideo;
import org.devio.takephoto.model.TakePhotoOptions;
import org.devio.takephoto.model.TakeVideoOptions;

import java.util.ArrayList;

/**
 * 拍照、选图、裁剪、录像、浏览图片。结果经 {@link TakeResultListener} 回调；
 * 宿主须把 onCreate / onSaveInstanceState / onActivityResult 转给它。
 */
public interface TakePhoto {

    /** 从相册多选，最多 limit 张 */
    void onPickMultiple(int limit);

    /** 从相册多选，最多 limit 张；selected 为界面上已有的图片 */
    void onPickMultiple(int limit, ArrayList<TImage> selected);

    /**
     * Picks one image from the gallery with no cropping.
     */
    void onPickFromGallery();

    /**
     * Picks one image, then sends it to a crop activity that writes into outPutUri.
     */
    void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options);

    /** 拍照，照片写入 outPutUri */
    void onPickFromCapture(Uri outPutUri);

    /**
     * Takes a photo, then crops it. In TakePhotoImpl the photo goes to a cache file first and the
     * crop result goes to outPutUri.
     */
    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    /**
     * Records a video. Null options fall back to the defaults in TakePhotoImpl.
     */
    void onTakeVideo(TakeVideoOptions options);

    /** 全屏浏览 images，可带共享元素转场；浏览页返回时回调 browserSuccess */
    void onBrowserImagesWithTransitions(ArrayList<TImage> images, BrowserOptions browserOptions, ShareElementOptions shareElementOptions);

    /** 取到图片后先压缩再回调 */
    void onEnableCompress(CompressConfig config, boolean showCompressDialog);

    /**
     * Options such as rotation correction; they are read when results are delivered, not when a
     * request starts.
     */
    void setTakePhotoOptions(TakePhotoOptions options);

    /**
     * Restores the pending request state from the host's saved bundle; a null bundle keeps the
     * defaults.
     */
    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Exactly one of these methods is called for each finished request. Errors thrown while
     * handling a result become takeFail with a null result.
     */
    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();

        void takeVideoSuccess(TVideo video);

        void browserSuccess(TResult result);
    }
}
