/*
 * Models one media item, a picture or a video, that may exist only remotely or also as a
 * downloaded copy on the device. The constructor derives name, type and size from the path. The
 * type test that isVideo, isDownloaded, getPlayPath and getLocalFilePath all rely on reads the
 * file path suffix. isDownloaded checks a local database key, file existence and exact byte length
 * together, and getPlayPath uses the local file when that check passes or a URL built by
 * FileUrlUtils otherwise. equals and hashCode use the id alone.
 */
package com.zaltatro.mobile.ui.adapter;

import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.utils.AppDirectory;
import com.zaltatro.mobile.utils.FileProviderHelper;
import com.zaltatro.mobile.utils.db.LocalDatabase;
import com.zaltatro.mobile.utils.wifi.FileUrlUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;

/**
 * image entity
 */
public class ImageEntity extends Observable implements Image {

    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_IMAGE = 1;
    public static final int LOCAL_STATE_REMOTE = 1;
    public static final int LOCAL_STATE_LOCAL = 2;

    private String filePath;
    /**
     * Stays -1 until setId is called, and equals compares only id, so two entities that never
     * received an id are equal to each other.
     */
    private int id = -1;
    private String name;
    private String ext;
    private int type;
    private int localed;
    private long date;
    private long size;
    private int progress;
    private String thumbPath;
    private long thumbSize;
    private boolean isDownloading;
    private boolean isChecked;
    private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public ImageEntity() {
    }

    public ImageEntity(String filePath, String ext, int localed, long date) {
        this.filePath = filePath;
        this.name = FileProviderHelper.getFileName(filePath);
        this.ext = ext;
        this.type = FileProviderHelper.isVideo(filePath) ? TYPE_VIDEO : TYPE_IMAGE;
        this.localed = localed;
        this.date = date;
        // Runs last because getLocalFilePath reads filePath, name and ext through getType and
        // getName, so those must be assigned first; the size is taken from the file in the local
        // download folder.
        this.size = FileProviderHelper.getFileSize(getLocalFilePath());
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String path) {
        thumbPath = path;
    }

    public long getThumbSize() {
        return thumbSize;
    }

    public void setThumbSize(long size) {
        thumbSize = size;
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

    public void setFilePath(String filePath) {
        this.filePath = filePath;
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

    public int getType() {
        // The result depends only on whether filePath ends with the exact, case-sensitive suffix
        // .mp4: a.mp4 gives TYPE_VIDEO, while a.MP4 or a.jpg give TYPE_IMAGE; the stored type
        // field is not read, and a null filePath throws here.
        return filePath.endsWith(".mp4") ? TYPE_VIDEO : TYPE_IMAGE;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLocaled() {
        return localed;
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

    /**
     * is video type
     */
    @Override
    public boolean isVideo() {
        return getType() == TYPE_VIDEO;
    }

    public String getDateString() {
        return DATE_FORMAT.format(new Date(date));
    }

    /**
     * is downloaded to local
     */
    @Override
    public boolean isDownloaded() {
        // Uses the same folder and name.ext scheme as getLocalFilePath; the two must stay in step
        // or getPlayPath would return a path that this check never looked at.
        File localFile = new File(
                AppDirectory.getDir(BaseApp.getContext(),
                        getType() == TYPE_VIDEO ? "/download/videos/" : "/download/images/"),
                getName()
                        + "."
                        + getExt()
        );
        // Videos and items in LOCAL_STATE_LOCAL are checked by their own path and size, and any
        // other image by its thumbnail path and thumbSize; a remote image with thumbSize 2048
        // counts as downloaded only when the database holds thumbPath and the local file is
        // exactly 2048 bytes.
        String cacheKey = getType() == TYPE_VIDEO ||
                getLocaled() == LOCAL_STATE_LOCAL ? filePath : thumbPath;
        long fileSize = getType() == TYPE_VIDEO ||
                getLocaled() == LOCAL_STATE_LOCAL ? size : thumbSize;
        return LocalDatabase
                .getInstance(BaseApp.getContext())
                .contains(cacheKey)
                && localFile.exists()
                && localFile.length() == fileSize;
    }

    /**
     * get the play path while the file is local, the local path will be returned,
     * otherwise the remote file system path will be returned
     */
    @Override
    public String getPlayPath() {
        // Undownloaded images pass true as the second argument to getFileUrl, while videos use the
        // one-argument form; the downloaded check queries the database and the file system on
        // every call.
        if (isDownloaded()) {
            return getLocalFilePath();
        } else if (getType() == TYPE_IMAGE) {
            return FileUrlUtils.getFileUrl(getFilePath(), true);
        } else {
            return FileUrlUtils.getFileUrl(getFilePath());
        }
    }

    /**
     * get the url of the remote file system
     */
    public String getRemoteUrl() {
        return FileUrlUtils.getFileUrl(getFilePath());
    }

    /**
     * get local path
     */
    private String getLocalFilePath() {
        return new File(
                AppDirectory.getDir(BaseApp.getContext(), isVideo() ? "/download/videos/" : "/download/images/"),
                getName() + "." + getExt()
        ).getAbsolutePath();
    }

    /**
     * get thumbnail file of this image
     */
    public File getThumbFile() {
        // Thumbnails go to the images folder as thumb_<name>.png whatever the item type or ext.
        return new File(
                AppDirectory.getDir(BaseApp.getContext(), "/download/images/"),
                "thumb_" + getName() + ".png"
        );
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageEntity entity = (ImageEntity) o;

        // Only id decides equality, matching hashCode, so entities with different paths but the
        // same id collide in sets and maps.
        return id == entity.id;

    }

    @Override
    public int hashCode() {
        return id;
    }

}
