/*
 * Carries a list of media items under result.data, all as public fields with no accessors. Each
 * DrivingMediaModel holds original and compressed urls, an event type code with its description, a
 * media type string and a selection flag.
 */
package com.zaltatro.mobile.carlife.model;

import com.zaltatro.mobile.model.BaseData2;

import java.io.Serializable;
import java.util.ArrayList;

public class DrivingMediaData extends BaseData2 {

    public DrivingMediaResult result;

    public static class DrivingMediaResult implements Serializable {
        public ArrayList<DrivingMediaModel> data;

    }

    public static class DrivingMediaModel implements Serializable {

        /**
         * Defaults to -1 until a value is assigned.
         */
        public long id = -1;
        public String originUrl;
        public String compressedPhotoUrl;
        public int eventType;
        public String eventTypeDesc;
        public String mediaType;
        public boolean isCheck;
        /**
         * mediaType value that marks a video item; compare it with equals.
         */
        public static final String MediaTypeVideo = "VIDEO";

        @Override
        public String toString() {
            return "DrivingMediaModel{" +
                    "id=" + id +
                    ", originUrl='" + originUrl + '\'' +
                    ", compressedPhotoUrl='" + compressedPhotoUrl + '\'' +
                    ", eventType=" + eventType +
                    ", eventTypeDesc='" + eventTypeDesc + '\'' +
                    ", mediaType='" + mediaType + '\'' +
                    ", isCheck=" + isCheck +
                    '}';
        }
    }

    /**
     * Prints only result. DrivingMediaResult has no toString, so the default Object text appears
     * instead of the items.
     */
    @Override
    public String toString() {
        return "DrivingMediaData{" +
                "result=" + result +
                '}';
    }
}
