/*
 * Supplies the two photo-source choices as NamedOption entries for a selection list.
 */
package com.zaltatro.mobile.model.community;

import com.zaltatro.mobile.callback.NamedOption;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotoOption implements NamedOption {
    private String name;

    public SelectPhotoOption(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Builds a new list on every call, with the camera entry at index 0 and the album entry at
     * index 1.
     */
    public static List<NamedOption> array() {
        List<NamedOption> list = new ArrayList<>();
        list.add(new SelectPhotoOption("拍照"));
        list.add(new SelectPhotoOption("从手机相册选取"));
        return list;
    }
}
