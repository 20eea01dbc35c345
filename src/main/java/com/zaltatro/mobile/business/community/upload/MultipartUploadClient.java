/*
 * Sends files and form fields as one multipart/form-data POST on a background thread and reports
 * the outcome through a ProgressUploadTask. upload checks its arguments and the calling thread,
 * then hands an UploadTask to ThreadUtils. The task compresses the files into cache copies,
 * derives the read timeout from the compressed total, writes the text parts, the file parts and
 * the closing boundary, then reads the response. Start, result and error callbacks are posted to
 * the UI thread, while onProgress runs on the upload thread.
 */
package com.zaltatro.mobile.business.community.upload;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.mitador.analytics.net.HttpMethod;
import com.mitador.analytics.util.LogUtil;
import com.jalnedor.utilslib.ThreadUtils;
import com.jalnedor.utilslib.UiThreadUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * 处理图片+参数的 multipart/form-data 上传请求
 */
public class MultipartUploadClient implements UploadClient {

    /**
     * Created once when the class loads, so every request in the process uses the same delimiter;
     * the Content-Type header and each part must carry it identically for the body to be split.
     */
    public static final String BOUNDARY = UUID.randomUUID().toString();
    public static final String EMPTY_STRING = "";
    public static final String CRLF = "\r\n";
    public static final String CHARSET_NAME = "utf-8";

    private static final String TAG = "community.FilePostClientImpl";

    /**
     * Used only when compressFiles saves compressed bytes to the cache directory.
     */
    private Context context;

    public MultipartUploadClient(Context context) {
        this.context = context;
    }

    /**
     * Carries one request's arguments from upload to the worker thread; run performs the steps in
     * the order the multipart body needs.
     */
    private class UploadTask implements Runnable {

        /** 待连接的服务器地址 */
        private final String url;
        /** 需要上传的文件, key 为字段名 */
        private final Map<String, File> files;
        /** 文件字节读取器, 负责压缩 */
        private final ByteReader reader;
        /** 此次请求的额外表单参数 */
        private final Map<String, Object> formParams;
        /** 上传结果回调 */
        private final ProgressUploadTask callback;

        UploadTask(String url,
                   Map<String, File> files,
                   ByteReader reader,
                   Map<String, Object> formParams,
                   ProgressUploadTask callback) {
            this.url = url;
            this.files = files;
            this.reader = reader;
            this.formParams = formParams;
            this.callback = callback;
        }

        @Override
        public void run() {
            // onStart is posted rather than called, because run executes off the main thread.
            UiThreadUtils.runOnUiThread(this::notifyStart);

            HttpURLConnection connection = null;
            InputStream inputStream = null;
            DataOutputStream out = null;

            try {
                URL url = new URL(this.url);
                // openConnection does not connect yet, so the next call can still compress the
                // files (as its argument), pick the timeout and set headers; the connection starts
                // when the output stream is opened.
                connection = (HttpURLConnection) url.openConnection();
                /** 整条 http 链路处理 */
                configureConnection(connection, compressFiles());
                /** 开始写入 post 参数 */
                out = new DataOutputStream(connection.getOutputStream());
                /** 请求 1 写入与文件无关的参数~ */
                writeFormParams(out);
                /** 请求 2 写入文件~ */
                writeFiles(out);
                /** 请求 3 确认发送~ */
                writeClosingBoundary(out);
                /** 等待服务器响应~ */
                int responseCode = connection.getResponseCode();
                /** 解析返回值 */
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Non-200 responses are read from the error stream so their body can still be
                    // passed to onFailure.
                    inputStream = connection.getInputStream();
                } else {
                    inputStream = connection.getErrorStream();
                }
                /** 读取响应 */
                readResponse(inputStream, responseCode);

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while connecting, writing or reading reaches the callback as
                // onFailure on the UI thread; a non-200 response is not an exception and goes
                // through readResponse instead.
                UiThreadUtils.runOnUiThread(() -> notifyError(e));
            } finally {
                // Runs whether or not a step failed; each close error is only printed so the
                // remaining resources are still released.
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * 在主线程通知开始上传
         */
        private void notifyStart() {
            // With a null callback every notification is a no-op, but the request is still sent.
            if (this.callback != null) {
                this.callback.onStart();
            }
        }

        /**
         * 上传出错了
         *
         * @param error 异常
         */
        private void notifyError(Exception error) {
            if (callback != null) {
                callback.onFailure(error);
            }
        }

        /**
         * 配置连接: TLS, 超时时间与请求头
         *
         * @param request    待配置的连接
         * @param totalBytes 压缩后文件的总字节数, 用于计算读超时时间
         */
        private void configureConnection(HttpURLConnection request, int totalBytes) throws Exception {
            // Passing nulls to init selects the platform's default key and trust managers.
            SSLSocketFactory socketFactory = null;
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, null, null);
                socketFactory = sslContext.getSocketFactory();
            } catch (GeneralSecurityException e) {

            }
            // If the context could not be built, the factory stays null and the connection keeps
            // its default; plain HTTP connections are never changed.
            if (socketFactory != null) {
                if (request instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) request).setSSLSocketFactory(socketFactory);
                }
            }

            // One millisecond per 300 KB of compressed data, clamped to 10 to 60 seconds: 2 MB
            // gives 2097152 / 307200 = 6, which is raised to 10000 ms.
            int timeOut = totalBytes / BYTES_PER_TIMEOUT_UNIT;
            if (timeOut > MAX_READ_TIMEOUT_MS) {
                timeOut = MAX_READ_TIMEOUT_MS;
            } else if (timeOut < MIN_READ_TIMEOUT_MS) {
                timeOut = MIN_READ_TIMEOUT_MS;
            }
            LogUtil.debug(TAG, "publish connect read timeOut = " + timeOut + "");
            request.setConnectTimeout(CONNECT_TIMEOUT_MS);
            request.setReadTimeout(timeOut);
            request.setRequestMethod(HttpMethod.POST.toString());
            /** 接受 */
            request.setRequestProperty("Accept", "*/*");
            /** 字符集 */
            request.setRequestProperty("Charset", CHARSET_NAME);
            /** 长连接 */
            request.setRequestProperty("Connection", "keep-alive");
            /** 文件上传类型 */
            request.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
            /** 可以写数据 */
            request.setDoOutput(true);
            /** 可以读数据 */
            request.setDoInput(true);
            /** 请求响应内容不缓存 */
            request.setUseCaches(false);
        }

        /**
         * 将请求参数写入服务器请求流,
         * 在这里定义数据请求参数名称, 如果你的服务端对字段有要求, 在这里就是定参数名的地方~
         *
         * @throws Exception may IOException.
         */
        private void writeFormParams(DataOutputStream writer) throws Exception {

            // All text parts are collected first and written in one call; each entry with a
            // non-empty key and non-null value becomes its own part.
            StringBuilder paramBuf = new StringBuilder();
            if (this.formParams != null && !this.formParams.isEmpty()) {
                for (Map.Entry<String, Object> entry : this.formParams.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    /** 空数据不参与写入 */
                    if (!TextUtils.isEmpty(key) && value != null) {
                        // Each part is "--" plus the boundary, the disposition and text header
                        // lines, an empty line, then the value's toString text, closed by CRLF.
                        paramBuf.append("--").
                                append(BOUNDARY).
                                append(CRLF).
                                append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + CRLF).
                                append("Content-Type: text/plain; charset=utf-8" + CRLF).
                                append(CRLF).
                                append(value).
                                append(CRLF);
                    }
                }
                if (!TextUtils.isEmpty(paramBuf)) {
                    // Encoded with the platform default charset; with no usable entries nothing is
                    // written and the body begins with the first file part.
                    writer.write(paramBuf.toString().getBytes());
                    writer.flush();
                }
            }
        }

        /**
         * 将文件写入服务器请求流
         *
         * @param writer 和服务器通信的流, 本次将通过它传递文件
         * @throws Exception may IOException.
         */
        private void writeFiles(DataOutputStream writer) throws Exception {
            if (this.files != null && !this.files.isEmpty()) {
                int fileIndex = 0;
                for (Map.Entry<String, File> entry : files.entrySet()) {
                    // Incremented before the null check, so indices are 1-based and follow map
                    // iteration even when entries are skipped: the third entry reports index 3.
                    ++fileIndex;
                    if (entry == null) {
                        continue;
                    }
                    /** 逐个写入 */
                    writeFile(writer, entry, fileIndex);
                }
            }
        }

        /**
         * 写入文件至通信链路
         *
         * @param writer 和服务器通信的流, 本次将通过它传递文件
         */
        private void writeFile(DataOutputStream writer, Map.Entry<String, File> entry, int fileIndex) throws Exception {
            // An entry with no field name, no file, or a file that no longer exists is dropped
            // silently and gets no part.
            if (entry == null || TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null) {
                return;
            }
            File file = entry.getValue();
            if (!file.exists()) {
                return;
            }
            StringBuilder builder = new StringBuilder();
            // The filename is the absolute path, which after compressFiles is the cached .temp
            // copy when compression succeeded.
            builder.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"");
            /** 文件路径 */
            builder.append(file.getAbsolutePath()).append("\"" + CRLF);

            builder.append("Content-Type: ").
                    append("application/octet-stream").
                    append("; ").
                    append("charset=").
                    append(CHARSET_NAME).
                    append(CRLF).
                    append(CRLF);

            // The boundary line and part headers go out before any file byte; the empty line
            // appended above separates headers from content.
            writer.write(("--" + BOUNDARY + CRLF + builder.toString()).getBytes(CHARSET_NAME));

            /** 上传字节流 */
            InputStream is = new FileInputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);

            float count = 0;
            // Progress is measured against available(), read once before the loop as the bytes
            // still to read.
            int totalLen = bis.available();

            byte[] bytes = new byte[2048];
            int len = 0;
            while ((len = bis.read(bytes)) != -1) {
                writer.write(bytes, 0, len);
                count += len;
                /** 进度上报 (在上传线程中回调) */
                if (callback != null) {
                    // count is a float so the ratio keeps its fraction: for a 10240-byte file the
                    // first 2048-byte chunk reports 20 and the last reports 100.
                    callback.onProgress(fileIndex, (int) ((count / totalLen) * 100));
                }
            }
            bis.close();
            is.close();
            // Ends the part's content so the next boundary starts on its own line.
            writer.write(CRLF.getBytes(CHARSET_NAME));
            writer.flush();
        }

        /**
         * 数据最后需要写一条结束标记, 告诉服务器: "朕的数据发完了"
         *
         * @param writer 和服务器通信的流, 本次将通过它传递标记
         * @throws Exception
         */
        private void writeClosingBoundary(DataOutputStream writer) throws Exception {
            // The trailing "--" after the boundary marks the last part, so it must follow all text
            // and file parts.
            writer.write(("--" + BOUNDARY + "--" + CRLF).getBytes(CHARSET_NAME));
            writer.flush();
        }

        /**
         * 读取服务器返回内容, 回到UI线程分发结果
         *
         * @throws Exception
         */
        private void readResponse(InputStream reader, int respCode) throws Exception {
            /** 将服务器的返回值输出 */
            byte[] result = readAll(reader);
            // The whole body is decoded with the platform default charset before posting, so the
            // UI thread only receives a string.
            String echo = new String(result, Charset.defaultCharset());
            if (this.callback != null) {
                UiThreadUtils.runOnUiThread(() -> dispatchResponse(echo, respCode));
            }
        }

        /**
         * 在主线程按响应码分发成功或失败
         */
        private void dispatchResponse(String echo, int respCode) {
            LogUtil.log(TAG, echo);
            // Only exactly 200 counts as success; any other code, including other 2xx codes, goes
            // to onFailure with the response body as its message.
            if (respCode != HttpURLConnection.HTTP_OK) {
                callback.onFailure(new Throwable(echo));
            } else {
                callback.onSuccess(echo);
            }
        }

        /**
         * 读取数据
         */
        private byte[] readAll(InputStream reader) throws IOException {
            // Reads 8 KB at a time until end of stream; an empty body yields an empty array.
            int bufferSize = 8 * 1024;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[bufferSize];
            int len;
            while ((len = reader.read(buffer, 0, bufferSize)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.flush();
            return baos.toByteArray();
        }

        /**
         * 文件压缩, 压缩结果替换为缓存文件
         *
         * @return 压缩后的总字节数
         */
        private int compressFiles() {
            // Sums compressed lengths only. Files whose reader returns null or empty bytes keep
            // their original file and add nothing, and without a reader the total is 0.
            int size = 0;
            if (this.files == null || this.files.isEmpty()) {
                return size;
            }
            for (Map.Entry<String, File> entry : this.files.entrySet()) {
                if (entry == null) {
                    continue;
                }
                if (this.reader != null) {
                    byte[] compressedBytes = this.reader.readBytes(entry.getValue());
                    if (compressedBytes != null && compressedBytes.length > 0) {
                        size += compressedBytes.length;
                        /** 将已压缩完毕的字节流数据保存至缓存文件夹中 */
                        File cacheFile = BitmapUtils.saveToCache(context, compressedBytes);
                        if (cacheFile != null && cacheFile.exists()) {
                            // Replaces the value in the caller's own map, so writeFile uploads the
                            // compressed cache copy and the caller sees the changed entry
                            // afterwards.
                            entry.setValue(cacheFile);
                        }
                    }
                }

            }
            return size;
        }
    }

    @Override
    public void upload(String endpointUrl,
                       Map<String, File> files,
                       ByteReader reader,
                       Map<String, Object> formParams,
                       ProgressUploadTask callback) {
        /** 地址必须要有 */
        if (TextUtils.isEmpty(endpointUrl) && callback != null) {
            // Both argument checks report on the calling thread and apply only when a callback is
            // given; with a null callback neither check stops the request.
            callback.onFailure(new NullPointerException("endpointUrl can't be empty."));
            return;
        }
        /** 无论什么原因, 如果不传文件和参数, 就报空指针 */
        if ((files == null || files.isEmpty()) &&
                (formParams == null || formParams.isEmpty()) &&
                (callback != null)) {
            // A request needs at least one file or one form parameter.
            callback.onFailure(new NullPointerException("empty data body."));
            return;
        }

        // True only on the main thread, where the request is queued on ThreadUtils and upload
        // returns at once.
        boolean async = Thread.currentThread() == Looper.getMainLooper().getThread();
        if (async) {
            ThreadUtils.execute(new UploadTask(
                    endpointUrl,
                    files,
                    reader,
                    formParams,
                    callback));
        } else {
            if (callback != null) {
                // Called from any other thread, nothing is sent and this failure is delivered
                // directly on that thread.
                callback.onFailure(
                        new IllegalStateException("This method is for async call, " +
                                "it SHOULD be called from MAIN thread."));
            }
        }
    }
}
