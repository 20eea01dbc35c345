/*
 * Describes one media file identified by its device-side filePath. setFilePath derives the url
 * through FileUrlBuilder, plus the name, extension and image/video type, and setThumbPath derives
 * the thumbnail url the same way. These values feed the local cache paths, the thumbnail file and
 * isDownloaded. isDownloaded needs a local file of the stored size and an ImageTableDao row keyed
 * by filePath. Video type comes from protect folders in the path or from the file name prefix.
 * Equality and hashing use filePath alone.
 */
package com.zaltatro.mobile.carlife.model;

import android.text.TextUtils;

import com.jalnedor.utilslib.DateTimeUtils;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.carlife.dao.ImageTableDao;
import com.zaltatro.mobile.utils.DeviceUtils;
import com.zaltatro.mobile.utils.FileUtils;
import com.zaltatro.mobile.utils.wifi.FileUrlBuilder;

import java.io.File;
import java.io.Serializable;
import java.util.Observable;

public class ImageEntity extends Observable implements Serializable, Image {

    public static final int IMAGE_VIDEO = 2;
    public static final int IMAGE_IMAGE = 1;

    public static final int VIDEO_ALL = 0;//全部
    public static final int VIDEO_FRONT = 1;//前
    public static final int VIDEO_BACK = 2;//后
    public static final int VIDEO_CHEAPER = 3;//cheaper
    public static final int VIDEO_KEY = 4;//关键帧
    public static final int VIDEO_DRIVE = 5;

    public static final int LOCALED_NO = 1;
    public static final int LOCALED_YES = 2;

    /**
     * The image and video subpaths are built from DOWNLOAD_CACHE_PATH once, when the class loads.
     */
    static String DOWNLOAD_CACHE_PATH = "/download/";
    static String GLIDE_CACHE_PATH = "/glide/";

    static String IMAGES_DOWNLOAD_CACHE_PATH = DOWNLOAD_CACHE_PATH + "images/";

    static String VIDEOS_DOWNLOAD_CACHE_PATH = DOWNLOAD_CACHE_PATH + "videos/";

    private static final String IMAGE_FRONT_PATH = "/frontPic";
    private static final String IMAGE_BACK_PATH = "/backPic";

    private static final String VIDEO_FRONT_PATH = "/front";
    private static final String VIDEO_BACK_PATH = "/back";
    /**
     * getVideoType tests both of these. Because "/protect/keypoint" contains "/protect", the
     * second one alone decides the result.
     */
    private static final String VIDEO_PROTECT_PATH = "/protect/keypoint";
    private static final String VIDEO_PROTECT_COLLISION_PATH = "/protect";

    /**
     * -1 marks an entity with no assigned id.
     */
    private int id = -1;
    private String name;
    private String ext;
    private String filePath;
    private String fileLocalPath;
    private String fileUrl;
    private String fileThumbUrl;
    private int type;
    private long size;
    private long date;
    private int localed;
    private int progress;
    private boolean isDownloading;
    private boolean isChecked;

    /**
     * Prefixes tested by getVideoType in the order front, back, Key, then CH0 against the
     * uppercased name.
     */
    private static final String VIDEO_FRONT_ID = "Recfront_";
    private static final String VIDEO_BACK_ID = "Recback_";
    private static final String VIDEO_CHEAPER_ID = "CH0";
    private static final String VIDEO_Key_ID = "Key";
    private int videoType;
    private String thumbPath;

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }

    public String getFileShortName() {
        return DateTimeUtils.formatDateTime(getDate());
    }

    /**
     * Recomputes and stores the type on every call, which overrides setVideoType, and filePath
     * must be set first. Any path containing "/protect" gives VIDEO_KEY; otherwise the file name
     * prefix decides. Example: "/front/Recfront_01.mp4" gives VIDEO_FRONT, "/protect/x.mp4" gives
     * VIDEO_KEY, and "/back/other.mp4" falls back to VIDEO_BACK.
     */
    public int getVideoType() {
        if (filePath.contains(VIDEO_PROTECT_PATH) || filePath.contains(VIDEO_PROTECT_COLLISION_PATH)) {
            videoType = VIDEO_KEY;
        } else {
            String name = FileUtils.getFileName(filePath);
            if (!TextUtils.isEmpty(name)) {
                if (name.startsWith(VIDEO_FRONT_ID)) {
                    videoType = VIDEO_FRONT;
                } else if (name.startsWith(VIDEO_BACK_ID)) {
                    videoType = VIDEO_BACK;
                } else if (name.startsWith(VIDEO_Key_ID)) {
                    videoType = VIDEO_KEY;
                } else if (name.toUpperCase().startsWith(VIDEO_CHEAPER_ID)) {
                    videoType = VIDEO_CHEAPER;
                } else {
                    videoType = VIDEO_BACK;
                }
            } else {
                videoType = VIDEO_BACK;
            }
        }
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    /**
     * Keeps the raw path and its converted url in step. A later setFileThumbUrl replaces only the
     * url.
     */
    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
        this.fileThumbUrl = FileUrlBuilder.toFileUrl(thumbPath);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Keeps filePath, fileUrl, name, ext and type consistent in one call. Setters called
     * afterwards override single derived values, and calling this again resets all of them.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
        this.fileUrl = FileUrlBuilder.toFileUrl(filePath);
        this.name = FileUtils.getFileName(filePath);
        this.ext = FileUtils.getFileExt(filePath);
        this.type = FileUtils.isVideoFile(filePath) ? IMAGE_VIDEO : IMAGE_IMAGE;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * A type of 0 means nothing assigned one. The type is then derived from filePath on each call
     * without being stored.
     */
    public int getType() {
        if (type != 0) {
            return type;
        }
        return FileUtils.isVideoFile(filePath) ? IMAGE_VIDEO : IMAGE_IMAGE;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLocaled() {
        return localed;
    }

    public boolean isLocaled() {
        return getLocaled() == LOCALED_YES;
    }

    public void setLocaled(int localed) {
        this.localed = localed;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    @Override
    public boolean isVideo() {
        return getType() == IMAGE_VIDEO;
    }

    public String getDateStr() {
        return DateTimeUtils.formatDateOnly(date);
    }

    /**
     * Uses fileLocalPath when it is non-empty, otherwise the cache path. The file must exist with
     * a length equal to size before the DAO is asked whether filePath is recorded. An exception
     * while building the File yields false.
     */
    @Override
    public boolean isDownloaded() {
        File file = null;
        try {
            file = new File(TextUtils.isEmpty(fileLocalPath) ? getCacheLocalPath() : fileLocalPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (file != null && file.exists() && file.length() == size) {
            ImageTableDao imageTable = ImageTableDao.fromContext(AppEnvironment.getAppContext());
            return imageTable.existsByName(filePath);
        }
        return false;
    }

    /**
     * Replaces the url derived by setFilePath without touching filePath, name or type.
     */
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setFileThumbUrl(String fileThumbUrl) {
        this.fileThumbUrl = fileThumbUrl;
    }

    @Override
    public String getUrl() {
        return fileUrl;
    }

    public String getThumbUrl() {
        return fileThumbUrl;
    }

    /**
     * Internal-files directory for videos or images, with the file named name + "." + ext.
     */
    public String getCacheLocalPath() {

        return new File(
                DeviceUtils.getInternalFile(
                        AppEnvironment.getAppContext(),
                        isVideo() ? VIDEOS_DOWNLOAD_CACHE_PATH : IMAGES_DOWNLOAD_CACHE_PATH), getName() + "." + getExt()).getAbsolutePath();

    }

    /**
     * Same relative location as getCacheLocalPath, but under DeviceUtils.getCacheFile.
     */
    public String getOldVersionCacheLocalPath() {
        return new File(
                DeviceUtils.getCacheFile(
                        AppEnvironment.getAppContext(),
                        isVideo() ? VIDEOS_DOWNLOAD_CACHE_PATH : IMAGES_DOWNLOAD_CACHE_PATH), getName() + "." + getExt()).getAbsolutePath();
    }

    /**
     * Always under the images subdirectory of the internal cache, named "thumb_" + name + ".png".
     */
    public File getVideoThumbImagePath() {
        return new File(DeviceUtils.getInternalCacheFile(AppEnvironment.getAppContext(), IMAGES_DOWNLOAD_CACHE_PATH), "thumb_" + getName() + ".png");
    }

    /**
     * Keyed on filePath, not fileUrl, so entities with the same path but different urls are equal.
     * A null path is equal only to the same instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageEntity that = (ImageEntity) o;

        String file = that.filePath;
        return filePath != null && filePath.equals(file);

    }

    @Override
    public int hashCode() {
        return filePath != null ? filePath.hashCode() : 0;
    }
}
