/*
 * Holds one picked image: the path it was read from, the path of a compressed copy, whether it
 * came from the camera, and a compressed flag. Objects are made only through of, and the
 * compression fields are filled in later through their setters.
 */
package org.devio.takephoto.model;

import java.io.Serializable;

/**
 * 取到的一张图片：原图路径、压缩后路径及来源
 */
public class TImage implements Serializable {

    public enum FromType {
        CAMERA, OTHER
    }

    private String originalPath;
    private String compressPath;
    private FromType fromType;
    private boolean compressed;

    /**
     * Only the path and the source are set here, so compressPath starts as null and compressed as
     * false until a caller sets them.
     */
    private TImage(String path, FromType fromType) {
        this.originalPath = path;
        this.fromType = fromType;
    }

    public static TImage of(String path, FromType fromType) {
        return new TImage(path, fromType);
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    /** 未压缩时为 null */
    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public FromType getFromType() {
        return fromType;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public void setCompressed(boolean compressed) {
        this.compressed = compressed;
    }
}
