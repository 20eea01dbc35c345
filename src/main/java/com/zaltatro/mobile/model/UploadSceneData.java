/*
 * Holds the upload response in result, whose single public url String is null until filled.
 */
package com.zaltatro.mobile.model;

public class UploadSceneData extends BaseData {

    public UploadSceneResult result;

    public static class UploadSceneResult {
        public String url;
    }
}
