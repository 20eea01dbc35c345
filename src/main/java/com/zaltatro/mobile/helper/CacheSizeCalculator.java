/*
 * Walks files and directories on an io thread to total the sizes of the plain files or to delete
 * them, then reports a formatted size on the main thread. calculate and clearCache build the same
 * pipeline. Each root goes through createMapper, which expands directories recursively into their
 * plain files. The accumulator adds each length to totalSize and the deleter subtracts it. When
 * the stream ends, the completion action clears the calculating flag and passes the text from
 * formatSize to the callback. The nested CacheStore is a separate singleton that keeps string
 * values in private SharedPreferences under hex digests of their keys.
 */
package com.zaltatro.mobile.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.security.MessageDigest;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 计算文件大小
 */
public class CacheSizeCalculator {

    public static final int KILO_LIMIT = 1000;
    public static final int KILO = 1000;
    /**
     * Decimal units: MEGA is 1,000,000 and GIGA is 1,000,000,000, which still fits in an int.
     */
    public static final int MEGA = KILO * KILO;
    public static final int GIGA = MEGA * KILO;

    /**
     * Byte total, reset to zero by each calculate and changed by the accumulator or the deleter,
     * both of which run on the main thread.
     */
    private float totalSize;
    /**
     * Set by calculate and cleared in the completion action, so a second calculate or a clearCache
     * started before the first calculation finishes returns without doing anything.
     */
    private boolean calculating = false;

    private final File[] files;

    private CacheSizeCalculator(File[] files) {
        this.files = files;
    }

    public static CacheSizeCalculator of(File[] files) {
        return new CacheSizeCalculator(files);
    }

    public void calculate(final SizeCallback callback) {
        if (calculating) {
            return;
        }
        calculating = true;
        totalSize = 0;
        // With no roots, the callback is answered immediately with the zero-size text and no
        // stream is built.
        if (files == null || files.length == 0) {
            if (callback != null) {
                callback.onResult(formatSize());
            }
            return;
        }
        // Directory walking runs on the io scheduler, while each emitted file, including its
        // length lookup, is handled on the main thread. doAfterTerminate fires after completion or
        // after an error, so the callback is answered in both cases.
        Observable.from(files)
                .flatMap(createMapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(createCompletion(callback))
                .subscribe(createSizeAccumulator());
    }

    public void clearCache(final SizeCallback callback) {
        if (calculating) {
            return;
        }
        // Subtracts from whatever total the last calculate left, so after a matching calculate the
        // total drops back to zero once the same files have all been processed.
        Observable.from(files)
                .flatMap(createMapper())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(createCompletion(callback))
                .subscribe(createDeleter());
    }

    private Action0 createCompletion(final SizeCallback callback) {
        return new Action0() {
            @Override
            public void call() {
                calculating = false;
                if (callback == null) {
                    return;
                }
                callback.onResult(formatSize());
            }
        };
    }

    private String formatSize() {
        // Zero bytes, as after an empty root list or a full clear, takes its own branch.
        if (totalSize == 0.f) {
            return "";
        }
        // Below 100 KILO (100,000 bytes) the value is shown in kilo units, below 100 MEGA in mega
        // units, and otherwise in giga units. For example, 2,500,000 bytes is under 100,000,000,
        // so it is shown as 2.5 mega units.
        if (totalSize < 100 * KILO) {
            return String.format("", totalSize / KILO);
        } else if (totalSize < 100 * MEGA) {
            return String.format("", totalSize / MEGA);
        } else {
            return String.format("", totalSize / GIGA);
        }
    }

    private Func1<File, Observable<File>> createMapper() {
        return new Func1<File, Observable<File>>() {
            @Override
            public Observable<File> call(File file) {
                return listFilesRecursive(file);
            }
        };
    }

    /**
     * A null root, or a directory whose listFiles returns null or nothing, emits nothing. A plain
     * file is emitted as itself. Any other directory recurses through createMapper into each
     * child, so the result is every plain file at any depth.
     */
    private Observable<File> listFilesRecursive(File file) {
        if (file == null) {
            return Observable.empty();
        }
        if (file.isFile()) {
            return Observable.just(file);
        }
        File[] files = file.listFiles();
        if (files == null || files.length == 0) {
            return Observable.empty();
        }
        return Observable.from(files)
                .flatMap(createMapper());
    }

    private Action1<File> createSizeAccumulator() {
        return new Action1<File>() {
            @Override
            public void call(File file) {
                if (file != null && file.isFile()) {
                    totalSize += file.length();
                }
            }
        };
    }

    private Action1<File> createDeleter() {
        return new Action1<File>() {
            @Override
            public void call(File file) {
                if (file != null && file.isFile()) {
                    totalSize -= file.length();
                    // When immediate deletion fails, the file is scheduled for removal at VM exit.
                    // Its length has already been subtracted either way.
                    if (!file.delete()) {
                        file.deleteOnExit();
                    }
                }
            }
        };
    }

    public interface SizeCallback {

        void onResult(String size);
    }


    /**
     * SharedPreferences缓存
     */
    public static class CacheStore {

        public static final String PREF_NAME = "cache_share_pref";

        private CacheStore(Context context) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }

        private static CacheStore instance;
        private static SharedPreferences prefs;


        public static CacheStore getInstance(Context context) {
            if (instance == null) {
                synchronized (CacheStore.class) {
                    if (prefs == null) {
                        instance = new CacheStore(context);
                    }
                }
            }
            return instance;
        }

        /**
         * Put key value pair to SharedPreferences
         */
        public void put(String key, String value) {
            if (prefs != null) {
                prefs.edit().putString(hashKey(key), value).apply();
            }
        }

        /**
         * Get value from SharedPreferences
         */
        public String get(String key) {
            return prefs != null ? prefs.getString(hashKey(key), null) : null;
        }

        /**
         * Null or empty keys are used as they are. Other keys are replaced by their digest in
         * upper-case hex, so stored entries only match when they are read and written through put
         * and get.
         */
        private String hashKey(String key) {
            return TextUtils.isEmpty(key) ? key : computeDigest(key);
        }

        private String computeDigest(String string) {
            byte[] digest;
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("");
                // Hashes the key's UTF-8 bytes. Any digest failure is rethrown unchecked, so put
                // or get then throws.
                messageDigest.update(string.getBytes("utf-8"));
                digest = messageDigest.digest();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return toHex(digest);
        }

        private static String toHex(byte[] data) {
            final char[] DIGITS = "0123456789ABCDEF".toCharArray();
            StringBuilder r = new StringBuilder(data.length * 2);
            for (int i = 0; i < data.length; i++) {
                // Each byte yields two characters: first the high nibble, masked after the
                // sign-extending shift, then the low nibble. For example, byte 0x9C (-100) gives
                // -7 & 0xf = 9, then 0xC, producing "9C".
                r.append(DIGITS[data[i] >> 4 & 0xf]); // NOSONAR
                r.append(DIGITS[data[i] & 0xf]);
            }
            return r.toString();
        }

        public void clear() {
            if (prefs != null) {
                prefs.edit().clear().apply();
            }
        }
    }
}
