/*
 * A static, process-wide image list shared between screens. put appends non-empty lists and keeps
 * duplicates, and clearAll empties the list.
 */
package com.darsh.multipleimageselect.pool;

import com.darsh.multipleimageselect.models.Image;

import java.util.ArrayList;
import java.util.List;

public class BrowserImagesPool {
    private static final ArrayList<Image> IMGS = new ArrayList<>();

    public static void put(List<Image> list) {
        if(list != null && !list.isEmpty()) {
            IMGS.addAll(list);
        }
    }

    public static void clearAll() {
        if(IMGS != null && !IMGS.isEmpty()) {
            IMGS.clear();
        }
    }

    public static ArrayList<Image> getImages() {
        // This returns the live list itself, so a change made by one caller is seen by every other
        // user.
        return IMGS;
    }
}
