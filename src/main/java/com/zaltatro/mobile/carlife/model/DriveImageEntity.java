/*
 * Describes one media file identified by its url. setFileUrl derives the name, extension and
 * image/video type, and those values feed getCacheLocalPath, getVideoThumbImagePath and
 * isDownloaded. A file counts as downloaded only when the local or cache file exists with the
 * stored byte size and DriveImageDao also has a row for the url. Equality and hashing use the url
 * alone, so two instances for the same url match in sets and lists.
 */
package com.zaltatro.mobile.carlife.model;

import android.text.TextUtils;

import com.jalnedor.utilslib.DateTimeUtils;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.carlife.dao.DriveImageDao;
import com.zaltatro.mobile.utils.DeviceUtils;
import com.zaltatro.mobile.utils.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.Observable;

public class DriveImageEntity extends Observable implements Serializable, Image {

    public static final int IMAGE_VIDEO = 2;
    public static final int IMAGE_IMAGE = 1;

    /**
     * Values returned by getVideoType; VIDEO_ALL and VIDEO_DRIVE are never produced by it.
     */
    public static final int VIDEO_ALL = 0;//全部
    public static final int VIDEO_FRONT = 1;//前
    public static final int VIDEO_BACK = 2;//后
    public static final int VIDEO_CHEAPER = 3;//cheaper
    public static final int VIDEO_KEY = 4;//关键帧
    public static final int VIDEO_DRIVE = 5;

    /**
     * isLocaled is true only for LOCALED_YES; the default 0 counts as not localed, the same as
     * LOCALED_NO.
     */
    public static final int LOCALED_NO = 1;
    public static final int LOCALED_YES = 2;

    /**
     * The image and video subpaths are built from this value once, when the class loads, so
     * assigning it later does not change them.
     */
    static String DOWNLOAD_CACHE_PATH = "/download/";

    static String IMAGES_DOWNLOAD_CACHE_PATH = DOWNLOAD_CACHE_PATH + "images/";

    static String VIDEOS_DOWNLOAD_CACHE_PATH = DOWNLOAD_CACHE_PATH + "videos/";

    /**
     * -1 marks an entity with no assigned id.
     */
    private int id = -1;
    private String name;
    private String ext;
    private String fileServerId;
    private String fileLocalPath;
    private String fileUrl;
    private String fileCompressedUrl;
    private int type;
    private long size;
    private long date;
    private int localed;
    private int progress;
    private boolean isDownloading;
    private boolean isChecked;

    /**
     * Prefixes tested by getVideoType in the order front, back, Key; CH0 is compared against the
     * uppercased name.
     */
    private static final String VIDEO_FRONT_ID = "Recfront_";
    private static final String VIDEO_BACK_ID = "Recback_";
    private static final String VIDEO_CHEAPER_ID = "CH0";
    private static final String VIDEO_Key_ID = "Key";
    private int videoType;

    public String getFileServerId() {
        return fileServerId;
    }

    public void setFileServerId(String fileServerId) {
        this.fileServerId = fileServerId;
    }

    public String getFileLocalPath() {
        return fileLocalPath;
    }

    public void setFileLocalPath(String fileLocalPath) {
        this.fileLocalPath = fileLocalPath;
    }

    public String getFileCompressedUrl() {
        return fileCompressedUrl;
    }

    public void setFileCompressedUrl(String fileCompressedUrl) {
        this.fileCompressedUrl = fileCompressedUrl;
    }

    public String getFileShortName() {
        return DateTimeUtils.formatDateTime(getDate());
    }

    /**
     * Recomputes the type from the file name of fileUrl on every call and stores it, so a value
     * passed to setVideoType is overwritten here. Example: "Recfront_01.mp4" gives VIDEO_FRONT,
     * "ch0_01.mp4" uppercases to "CH0_01.MP4" and gives VIDEO_CHEAPER, and an empty name or any
     * other prefix falls back to VIDEO_BACK.
     */
    public int getVideoType() {
        String name = FileUtils.getFileName(fileUrl);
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
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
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


    /**
     * Derives name, ext and type from the url. A later setName, setExt or setType overrides the
     * derived value, and calling this again replaces theirs.
     */
    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;

        this.name = FileUtils.getFileName(fileUrl);
        this.ext = FileUtils.getFileExt(fileUrl);
        this.type = FileUtils.isVideoFile(fileUrl) ? IMAGE_VIDEO : IMAGE_IMAGE;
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
     * A type of 0 means neither setFileUrl nor setType assigned one. The type is then derived from
     * fileUrl on each call without being stored.
     */
    public int getType() {
        if (type != 0) {
            return type;
        }
        return FileUtils.isVideoFile(fileUrl) ? IMAGE_VIDEO : IMAGE_IMAGE;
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
     * Uses fileLocalPath when it is non-empty, otherwise the cache path. The file length must
     * equal the stored size, so a size left at 0 matches only a zero-length file. An exception
     * while building the File leaves file null and yields false. The DAO is queried only after the
     * file checks pass.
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
            DriveImageDao imageTable = DriveImageDao.createFromContext(AppEnvironment.getAppContext());
            return imageTable.existsByName(fileUrl);
        }
        return false;
    }

    @Override
    public String getUrl() {
        return fileUrl;
    }


    /**
     * Joins the internal-files directory for videos or images with name + "." + ext. Both parts
     * come from setFileUrl unless set directly.
     */
    public String getCacheLocalPath() {

        return new File(
                DeviceUtils.getInternalFile(
                        AppEnvironment.getAppContext(),
                        isVideo() ? VIDEOS_DOWNLOAD_CACHE_PATH : IMAGES_DOWNLOAD_CACHE_PATH), getName() + "." + getExt()).getAbsolutePath();

    }

    /**
     * Same relative path and file name as getCacheLocalPath, but under the directory returned by
     * DeviceUtils.getCacheFile.
     */
    public String getOldVersionCacheLocalPath() {
        return new File(
                DeviceUtils.getCacheFile(
                        AppEnvironment.getAppContext(),
                        isVideo() ? VIDEOS_DOWNLOAD_CACHE_PATH : IMAGES_DOWNLOAD_CACHE_PATH), getName() + "." + getExt()).getAbsolutePath();
    }

    /**
     * Thumbnails always go in the images subdirectory of the internal cache, named "thumb_" + name
     * + ".png", whatever the media type.
     */
    public File getVideoThumbImagePath() {
        return new File(DeviceUtils.getInternalCacheFile(AppEnvironment.getAppContext(), IMAGES_DOWNLOAD_CACHE_PATH), "thumb_" + getName() + ".png");
    }

    /**
     * Two instances with a null url are equal only if they are the same object, though both hash
     * to 0.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DriveImageEntity that = (DriveImageEntity) o;

        String file = that.fileUrl;
        return fileUrl != null && fileUrl.equals(file);

    }

    @Override
    public int hashCode() {
        return fileUrl != null ? fileUrl.hashCode() : 0;
    }
}
