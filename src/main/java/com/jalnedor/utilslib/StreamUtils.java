/*
 * Reads a whole stream into a byte array and closes Closeables without throwing; FileUtils and
 * readAllBytes use closeQuietly in their finally blocks.
 */
package com.jalnedor.utilslib;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;

/**
 * 流处理相关辅助方法
 */
public class StreamUtils {

    /**
     * 将 inStream 中所有字节读入字节数组，inStream 不会被关闭
     * @param inStream
     * @return
     */
    public static byte[] readAllBytes(InputStream inStream) {
        if (inStream == null) {
            return null;
        }
        ByteArrayOutputStream outStream = null;
        byte[] data = null;
        try {
            outStream = new ByteArrayOutputStream();
            int length = 0;
            byte[] buffer = new byte[100];
            // The stream is read in 100-byte chunks until read returns 0 or -1; a failure gives
            // null, and inStream is left open for the caller.
            while ((length = inStream.read(buffer, 0, 100)) > 0) {
                outStream.write(buffer, 0, length);
            }
            data = outStream.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(outStream);
        }
        return data;
    }

    /**
     * 关闭流，不抛出异常
     * @param closeable 要关闭的对象，可为 null
     */
    public static void closeQuietly(Closeable closeable) {
        // Null is ignored, and any Throwable from close is printed instead of being thrown.
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
