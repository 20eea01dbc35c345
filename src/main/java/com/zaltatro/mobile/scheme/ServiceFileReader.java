/*
 * Reads service-style configuration files into ordered, de-duplicated sets of class names.
 * readServiceFiles merges every resource of a given name that a class loader finds, and
 * readAssetServiceFiles reads one file from app assets. Both pass each stream to
 * parseServiceStream, which closes it after parseLines has validated each entry.
 */
package com.zaltatro.mobile.scheme;

import android.content.Context;
import android.content.res.AssetManager;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.spi.SpiConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.ServiceConfigurationError;
import java.util.Set;

/**
 * 读取服务配置文件
 */

final class ServiceFileReader {

    private static final String TAG = "ServiceFiles";

    /**
     * Uses the context held by SpiConfig. If opening the asset throws an IOException, the trace is
     * printed and an empty set is returned.
     */
    public static Set<String> readAssetServiceFiles(ClassLoader loader, String filename) {
        Set<String> names = new LinkedHashSet<>();
        Context mContext = SpiConfig.getInstance().getContext();
        AssetManager am = mContext.getAssets();
        InputStream is;

        try {
            is = am.open(filename);
            names = parseServiceStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return names;
    }

    /**
     * Resources are merged in enumeration order, and duplicates keep their first position. A null
     * loader falls back to the system class loader, and any IOException becomes a
     * ServiceConfigurationError.
     */
    public static Set<String> readServiceFiles(ClassLoader loader, String filename) {
        Enumeration urls;
        try {
            if (loader == null) {
                urls = ClassLoader.getSystemResources(filename);
            } else {
                urls = loader.getResources(filename);
            }
        } catch (IOException x) {
            throw new ServiceConfigurationError("Error locating configuration files by class loader", x);
        }

        Set<String> names = new LinkedHashSet<>();
        while ((urls != null) && urls.hasMoreElements()) {
            URL url = (URL) urls.nextElement();
            try {
                names.addAll(parseServiceStream(url.openStream()));
            } catch (IOException x) {
                throw new ServiceConfigurationError("Error reading configuration name", x);
            }
        }

        return names;
    }

    /**
     * Decodes as UTF-8 and closes both the reader and the stream in finally, swallowing any
     * failure to close; read errors surface as ServiceConfigurationError.
     */
    public static Set<String> parseServiceStream(final InputStream is) {

        LinkedHashSet<String> names = new LinkedHashSet<>();
        BufferedReader br = null;

        try {
            br = new BufferedReader(new InputStreamReader(is, "utf-8"));
            parseLines(br, names);
        } catch (IOException e) {
            throw new ServiceConfigurationError("Error reading configuration file", e);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }

                if (is != null) {
                    is.close();
                }
            } catch (IOException ioe) {

            }
        }

        return names;

    }

    /**
     * 逐行解析配置文件内容
     */
    public static void parseLines(BufferedReader br, Set<String> names) throws IOException {

        String ln;
        while ((ln = br.readLine()) != null) {

            // Text from the first '#' onward is a comment, so 'com.a.Foo  # note' becomes
            // 'com.a.Foo' after trimming; lines left empty are skipped.
            int hash = ln.indexOf('#');
            if (hash >= 0) {
                ln = ln.substring(0, hash);
            }

            ln = ln.trim();

            if (ln.isEmpty()) {
                continue;
            }

            int n = ln.length();
            char cp = 0;
            // Every character must be a Java identifier part or a dot, so 'com.a.Foo$Bar' passes,
            // while 'com.a Foo' or 'com-a.Foo' throws and aborts the whole file.
            for (int i = 0; i < n; i++) {
                cp = ln.charAt(i);
                if (!Character.isJavaIdentifierPart(cp) && cp != '.') {
                    throw new ServiceConfigurationError("Bad character " + cp + " in class name");
                }
            }

            SimpleLog.debug(TAG, ln);
            names.add(ln);

        }
    }
}
