/*
 * Picture entry with a type code, local path and Uri, made serializable by writing the Uri as its
 * string form and parsing it back on read.
 */
package com.zaltatro.mobile.model;

import android.net.Uri;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PictureData implements Serializable {
    public int type;//图片类型
    public String path;//本地路径
    /**
     * Transient because android.net.Uri is not Serializable; writeObject and readObject carry it.
     */
    public transient Uri uri;

    public PictureData(int type, String path, Uri uri) {
        this.type = type;
        this.path = path;
        this.uri = uri;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(uri == null ? null : uri.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Reads in the order writeObject wrote: default fields, then the Uri string, with null
        // kept as null.
        String s = (String) in.readObject();
        uri = s == null ? null : Uri.parse(s);
    }
}
