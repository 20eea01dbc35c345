/*
 * Stores strings, JSON, raw bytes and serialized objects in a size-bounded DiskLruCache under the
 * app's cache directory, one value per entry. Every write goes through getEditor, which hashes the
 * caller's key with CacheKeys.hashKey. Every read goes through getInputStream, which hashes the
 * same way and opens a snapshot, so callers always use their plain keys. The cache handle is
 * static: all instances share it, and constructing a new manager closes the previous handle and
 * reopens at the new path. The static flush writes pending journal changes to disk.
 */
package com.jalnedor.diskcache;

import android.content.Context;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 使用           DiskLruCache
 **/
public class DiskCacheManager {
    /**
     * Shared by every instance, so the last constructor to run decides which directory all of them
     * read and write.
     */
    private static DiskLruCache diskCache;
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes; once the stored total passes this bound, DiskLruCache
     * evicts the least recently used entries.
     */
    public static final long MAX_CACHE_SIZE = 1024 * 1024 * 10; //10M

    public DiskCacheManager(Context context, String path) {
        try {
            // Closing first releases the old handle's journal before the static field is replaced;
            // if open then throws, diskCache stays null.
            if (diskCache != null) {
                diskCache.close();
                diskCache=null;
            }
            // App version 1 and one value per entry, which is why every stream below uses index 0.
            diskCache = DiskLruCache.open(buildCacheFile(context, path), 1, 1, MAX_CACHE_SIZE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File buildCacheFile(Context context, String path) {
        String cachePath = null;
        try {
            cachePath = context.getCacheDir().getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The caller's path names a subdirectory of the cache dir, so "json" gives
        // <cacheDir>/json.
        return new File(cachePath + File.separator + path);
    }

    private DiskLruCache.Editor editor = null;
    private DiskLruCache.Snapshot snapshot = null;

    /**
     * DiskLruCache.edit returns null while another edit of the same key is still open, so callers
     * must handle a null editor.
     */
    private DiskLruCache.Editor getEditor(String key) throws IOException {
        String tmpKey = CacheKeys.hashKey(key);
        if (diskCache != null) {
            editor = diskCache.edit(tmpKey);
        }
        return editor;
    }

    /**
     * Expects an already hashed key, because getInputStream does the hashing; DiskLruCache.get
     * returns null when no readable entry exists for it.
     */
    private DiskLruCache.Snapshot getSnapshot(String key) {
        if (diskCache != null) {
            try {
                snapshot = diskCache.get(key);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return snapshot;
    }

    /**
     * Writes value as the entry's only value and commits it; a null editor makes the call skip the
     * write without notice. On IOException the edit is aborted, so the entry is not left locked
     * and any previously committed value stays.
     */
    public void putString(String key, String value) {
        DiskLruCache.Editor tmpEditor = null;
        BufferedWriter bw = null;
        try {
            tmpEditor = getEditor(key);
            if (tmpEditor == null) {
                return;
            }
            OutputStream output = tmpEditor.newOutputStream(0);
            bw = new BufferedWriter(new OutputStreamWriter(output));
            bw.write(value);
            // Flushing before commit makes sure the buffered chars reach the entry's file before
            // it is published.
            bw.flush();
            //提交更新
            tmpEditor.commit();
        } catch (IOException e) {
            e.printStackTrace();
            if (tmpEditor != null) {
                try {
                    tmpEditor.abort();
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }
            }
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null on a miss or a read error, and closes the stream it opened in both cases.
     */
    public String getString(String key) {
        InputStream input = getInputStream(key);
        if (input == null) {
            return null;
        }
        try {
            return readStream(input);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void putJson(String key, JSONObject json) {
        putString(key, json.toString());
    }

    /**
     * Returns null both when nothing is stored and when the stored text is not a valid JSON
     * object.
     */
    public JSONObject getJson(String key) {
        String result = getString(key);
        if (result == null) {
            return null;
        }
        try {
            return new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void putJsonArray(String key, org.json.JSONArray json) {
        putString(key, json.toString());
    }

    /**
     * Same as getJson but parses an array, so a stored object fails to parse and yields null.
     */
    public org.json.JSONArray getJsonArray(String key) {
        String result = getString(key);
        if (result == null) {
            return null;
        }
        try {
            return new org.json.JSONArray(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void putBytes(String key, byte[] bytes) {
        DiskLruCache.Editor tmpEditor = null;
        OutputStream out = null;
        try {
            tmpEditor = getEditor(key);
            if (tmpEditor == null) {
                return;
            }
            out = tmpEditor.newOutputStream(0);
            out.write(bytes);
            out.flush();
            tmpEditor.commit();
        } catch (IOException e) {
            e.printStackTrace();
            if (tmpEditor != null) {
                try {
                    tmpEditor.abort();
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the entry into memory in 256-byte reads: a 600-byte entry takes reads of 256, 256 and
     * 88 bytes before read returns -1.
     */
    public byte[] getBytes(String key) {
        InputStream in = getInputStream(key);
        if (in == null) {
            return null;
        }
        // 创建一个字节缓冲
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        // 每次读取的字节长度
        int len;
        // 定义存储空间
        byte[] buffer = new byte[256];
        // 开始读取数据
        try {
            while (((len = in.read(buffer)) != -1)) {
                byteBuffer.write(buffer, 0, len);
            }
            return byteBuffer.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Uses Java serialization, so the whole object graph must be Serializable; otherwise
     * writeObject throws an IOException and the edit is aborted.
     */
    public void putObject(String key, Serializable serializable) {
        DiskLruCache.Editor tmpEditor = null;
        ObjectOutputStream os = null;
        try {
            tmpEditor = getEditor(key);
            if (tmpEditor == null) {
                return;
            }
            os = new ObjectOutputStream(tmpEditor.newOutputStream(0));
            os.writeObject(serializable);
            os.flush();

            tmpEditor.commit();
        } catch (IOException e) {
            e.printStackTrace();
            if (tmpEditor != null) {
                try {
                    tmpEditor.abort();
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * The cast to T is unchecked, so a type mismatch is not caught here and surfaces as
     * ClassCastException where the caller uses the result; a class that cannot be loaded gives
     * null.
     */
    public <T> T getObject(String key) {
        InputStream in = getInputStream(key);
        if (in == null) {
            return null;
        }
        try {
            ObjectInputStream is = new ObjectInputStream(in);
            Object object = is.readObject();
            return (T) object;
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Collects the whole stream as UTF-8 text in 1024-char chunks.
     */
    private String readStream(InputStream is) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
        StringBuilder builder = new StringBuilder();
        char[] chars = new char[1024];
        int n;
        while ((n = bufferedReader.read(chars)) != -1) {
            builder.append(chars, 0, n);
        }
        return builder.toString();
    }

    /**
     * Hashes the plain key exactly as getEditor does, so reads find what writes stored.
     */
    private InputStream getInputStream(String key) {
        String hashKey = CacheKeys.hashKey(key);
        DiskLruCache.Snapshot snapshot = getSnapshot(hashKey);
        if (snapshot == null) {
            return null;
        }
        return snapshot.getInputStream(0);
    }

    /**
     * Writes pending journal changes to disk; it is static because the cache handle is static.
     */
    public static void flush() {
        if (diskCache != null) {
            try {
                diskCache.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
