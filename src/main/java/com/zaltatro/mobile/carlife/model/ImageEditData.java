/*
 * Holds a list of editable images under result.data, each with an id, full and compressed urls and
 * a selection flag. ImageEditModel equality and hashing use the id alone, so list and set lookups
 * treat models with the same id as one item.
 */
package com.zaltatro.mobile.carlife.model;

import com.zaltatro.mobile.model.BaseData2;

import java.util.List;

public class ImageEditData extends BaseData2 {
    public ImageEditResult result;

    public static class ImageEditResult {

        /**
         * Package-private, like the model fields below, so code outside the package reaches it
         * only through the accessors.
         */
        List<ImageEditModel> data;

        public List<ImageEditModel> getData() {
            return data;
        }

        public void setData(List<ImageEditModel> data) {
            this.data = data;
        }
    }

    public static class ImageEditModel {
        boolean isCheck;
        /**
         * Stays -1 until setId is called. equals compares only this field, so two models both left
         * at -1 are equal.
         */
        int id = -1;
        String url;
        String compressedPhotoUrl;

        public boolean isCheck() {
            return isCheck;
        }

        public void setCheck(boolean check) {
            isCheck = check;
        }

        public int getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public String getCompressedPhotoUrl() {
            return compressedPhotoUrl;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setCompressedPhotoUrl(String compressedPhotoUrl) {
            this.compressedPhotoUrl = compressedPhotoUrl;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            ImageEditModel that = (ImageEditModel) o;
            return id == that.id;
        }

        /**
         * Returns the id itself, which keeps it consistent with equals.
         */
        @Override
        public int hashCode() {
            return id;
        }
    }
}
