package com.zaltatro.mobile.business.community.upload;

import java.io.File;

/**
 * 默认实现, 基于文件路径压缩
 */
public class FileBytesReader implements UploadClient.ByteReader {

    public static final int BYTES_PER_KB = 1024;

    /**
     * 从网络请求参数 {@link java.io.File} 中获取 {@link UploadClient.ByteReader} 需要的字节并压缩
     *
     * @param localFile 网络请求参数类
     * @return 压缩后的数据
     */
    @Override
    public byte[] readBytes(File localFile) {
        /** 本地文件不存在时返回 null */
        if (localFile == null || !localFile.exists()) {
            return null;
        }
        return BitmapUtils.compressToMaxKb(localFile, BYTES_PER_KB);
    }
}
