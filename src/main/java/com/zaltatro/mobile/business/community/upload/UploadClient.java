package com.zaltatro.mobile.business.community.upload;

import java.io.File;
import java.util.Map;

/**
 * 文件与表单参数上传客户端
 */
public interface UploadClient {

    /** 连接超时时间为 10s */
    int CONNECT_TIMEOUT_MS = 10 * 1000;
    /** 每 300 K 给一个超时时间单位 */
    int BYTES_PER_TIMEOUT_UNIT = 300 * 1024;
    /** 读超时时间最大上限 60s */
    int MAX_READ_TIMEOUT_MS = 60 * 1000;
    /** 读超时时间最小上限 10s */
    int MIN_READ_TIMEOUT_MS = 10 * 1000;

    /**
     * 发送数据到网络中
     *
     * @param endpointUrl 请求地址
     * @param files       上传的图片或文件或任意文件, 接口自定义字段名
     * @param reader      自定义字节读取器, 网络接口要的字节数据不一定就是原始数据, 需要自己去提取
     * @param formParams  表单提交数据 (非文件数据)
     * @param callback    上传回调
     */
    void upload(
            String endpointUrl,
            Map<String, File> files,
            ByteReader reader,
            Map<String, Object> formParams,
            ProgressUploadTask callback);

    /**
     * Files to byte 和服务器协商压缩格式即可
     * <p>
     * {@link FileBytesReader}
     */
    interface ByteReader {

        /**
         * 从网络请求参数 {@link File} 中获取 {@link ByteReader} 需要的字节
         *
         * @param originalFile 网络请求参数类
         * @return 需要上传的数据
         */
        byte[] readBytes(File originalFile);
    }
}
