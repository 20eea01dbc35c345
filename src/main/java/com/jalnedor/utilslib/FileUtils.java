/*
 * Creates directories, reads and writes files as text or Base64, and handles files in the app's
 * private files directory through Context. It also converts between file paths and FileProvider
 * content Uris, and the authority from getFileProviderAuthority is used both when getFileUri
 * builds a Uri and when uriToPath maps one back. I/O errors in the read and write helpers are
 * caught, printed and turned into a null result or a skipped write. Streams a helper opens and
 * finishes with are closed through StreamUtils.closeQuietly.
 */
package com.jalnedor.utilslib;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;

/**
 * 文件/IO 处理工具集
 */
public class FileUtils {

    /**
     * mkdir creates only the last path level, so a missing parent gives false; an existing path
     * counts as success without a check that it is a directory.
     */
    public static boolean ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            if (dir.mkdir()) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Same rules as the String overload, applied to a File.
     */
    public static boolean ensureDirectory(File dir) {
        if (!dir.exists()) {
            if (dir.mkdir()) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Null arguments or a directory that cannot be made end the call without writing. The target
     * is filePath and fileName joined directly, with no separator inserted, and the text is
     * appended in the platform default charset.
     */
    public static void appendToFile(String filePath, String fileName, String stringToInsert) {
        if (filePath == null || fileName == null || stringToInsert == null) return;

        if (!ensureDirectory(filePath)) return;

        FileOutputStream fos = null;
        OutputStreamWriter ows = null;
        try {
            fos = new FileOutputStream(filePath + fileName, true);
            ows = new OutputStreamWriter(fos);
            ows.write(stringToInsert);
            ows.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(fos);
            StreamUtils.closeQuietly(ows);
        }
    }

    /**
     * 将文件内容读入一个字符串，使用平台默认编码
     * @param file
     * @return
     */
    public static String readFileToString(File file){
        // Bytes are decoded with the platform default charset; any failure leaves the result null.
        FileInputStream fis = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream bos = null;
        String ret = null;
        try{
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int readLength;
            while ((readLength = bis.read(buf)) > 0 ){
                bos.write(buf, 0, readLength);
                if (readLength < 1024){
                    break;
                }
            }
            ret = bos.toString();
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            StreamUtils.closeQuietly(fis);
            StreamUtils.closeQuietly(bis);
            StreamUtils.closeQuietly(bos);
        }
        return ret;
    }

    /**
     * 将文件内容读取并使用 Base64 编码得到字符串
     * @param f
     */
    public static String readFileBase64(File f) {
        FileInputStream fileInputStream = null;
        String ret = null;
        try {
            fileInputStream = new FileInputStream(f);
            // The buffer is sized by available() and filled by one read, and only the count
            // actually read is encoded; Base64.DEFAULT inserts line breaks in the output.
            byte[] buffer = new byte[fileInputStream.available()];
            int lenght = fileInputStream.read(buffer);
            ret = Base64.encodeToString(buffer, 0, lenght, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(fileInputStream);
        }
        return ret;
    }

    /**
     * 把字符串 str 写入指定路径的文件里（把原文件覆盖）
     *
     * @param fullFileName 写入的文件
     * @param str          要写入的内容
     */
    public static void writeFile(String fullFileName, String str) {
        FileWriter fw = null;
        try {
            // FileWriter without the append flag truncates an existing file and writes in the
            // default charset.
            fw = new FileWriter(fullFileName);
            fw.write(str);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(fw);
        }
    }

    /**
     * String 转 InputStream
     * @param src 原字符串
     * @return 输入流
     */
    public static InputStream stringToStream(String src){
        InputStream ins = null;
        try {
            // A null src makes getBytes throw, which is caught here, so the result is null.
            ins = new ByteArrayInputStream(src.getBytes());
        }catch (Exception e){
            e.printStackTrace();
        }
        return ins;
    }

    /**
     * Reads one byte at a time until end of stream and leaves ins open, so the caller still owns
     * it; a read failure is caught and gives null.
     */
    public static String readStreamToString(InputStream ins) throws IOException {
        String ret = null;
        try {
            int t;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((t = ins.read()) != -1) {
                bos.write(t);
            }
            ret = bos.toString();
        }catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 读取存在于"/data/data/包名/files/"目录下的文件，将内容转换成字符串
     * @param fileName
     * @return
     */
    public static String readInternalFile(Context context, String fileName){
        String ret = null;
        FileInputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = context.openFileInput(fileName);
            int t;
            byte[] buf = new byte[1024];
            out = new ByteArrayOutputStream();
            while ((t = in.read(buf)) != -1) {
                out.write(buf, 0, t);
            }
            ret = out.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            StreamUtils.closeQuietly(in);
            StreamUtils.closeQuietly(out);
        }
        return ret;
    }

    /**
     * 打开"/data/data/包名/files/"目录下的文件，并返回其输入流
     * @param context
     * @param fileName
     * @return 输入流
     */
    public static InputStream openInternalFileStream(Context context, String fileName){
        // The returned stream stays open and the caller must close it; it is null when the file
        // cannot be opened.
        FileInputStream in = null;
        try {
            in = context.openFileInput(fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return in;
    }

    /**
     * 把字符串写入"/data/data/包名/files/"目录下的文件，如果不存在则创建该文件，如果存在则覆盖。
     * @param data 文件内容
     * @param fileName 文件名
     */
    public static void writeInternalFile(Context context, String data, String fileName){
        try {
            // MODE_PRIVATE replaces any existing content; the text is written in the default
            // charset.
            FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            out.write(data.getBytes());
            StreamUtils.closeQuietly(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Uri toShareableUri(Context context, Uri uri) {
        if (uri == null) return null;
        // Only file-scheme Uris are turned into content Uris; content, http and other schemes are
        // returned unchanged.
        if ("file".equals(uri.getScheme())) return getFileUri(context, new File(uri.getPath()));
        return uri;
    }

    /**
     * 返回适合于传递给第三方应用程序的文件 Uri（基于 fileProvider 的 content uri）
     *
     * @param context
     * @param file
     * @return
     */
    public static Uri getFileUri(Context context, File file) {
        // FileProvider.getUriForFile throws IllegalArgumentException when the file lies outside
        // the provider's configured roots.
        return FileProvider.getUriForFile(context, getFileProviderAuthority(context), file);
    }

    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    public static String uriToPath(Context context, Uri uri) {
        if (uri == null) return null;
        // Our own provider's path starts with a root name from res/xml/file_paths_libs.xml, e.g.
        // /cache/a.jpg for a.jpg in the cache folder.
        if (TextUtils.equals(uri.getAuthority(), getFileProviderAuthority(context))) {
            // For a path of /cache/a.jpg, root is "cache" and substring(6) leaves "a.jpg", which
            // is resolved against getCacheDir(). Any other root name falls back to the external
            // storage directory.
            String root = uri.getPathSegments().get(0);
            File dir = "cache".equals(root) ? context.getCacheDir()
                    : "files".equals(root) ? context.getFilesDir()
                    : "external_cache".equals(root) ? context.getExternalCacheDir()
                    : "external_files".equals(root) ? context.getExternalFilesDir(null)
                    : Environment.getExternalStorageDirectory();
            return new File(dir, uri.getPath().substring(root.length() + 1)).getAbsolutePath();
        }
        // For other authorities the raw Uri path is returned, which for a file Uri is the
        // filesystem path.
        return uri.getPath();
    }

    public static String getInternalFilePath(Context context, String fileName) {
        String ret = null;
        try {
            File file = context.getFileStreamPath(fileName);
            // Null is returned when the file does not exist, not only when the lookup fails.
            if (file != null && file.exists()) ret = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
