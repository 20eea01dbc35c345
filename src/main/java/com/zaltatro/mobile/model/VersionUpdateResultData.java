/*
 * Response extending BaseData2 whose private result describes the latest available version:
 * download url, version name and code, a force value and content text. Three int constants name
 * the update cases 0, 1 and 2.
 */
package com.zaltatro.mobile.model;

public class VersionUpdateResultData extends BaseData2 {

    private VersionUpdateData result;

    /**
     * 没有新版本，不需要升级
     */
    static public final int noNewVersion = 0;

    /**
     * 需要强制升级
     */
    static public final int mushUpDate = 1;

    /**
     * 后台提示，可以升级，也可以不要
     */
    static public final int tipUpDate = 2;

    public VersionUpdateData getResult() {
        return result;
    }

    public void setResult(VersionUpdateData result) {
        this.result = result;
    }

    /**
     * Static nested holder; every field is private and changed only through its setter, with no
     * validation.
     */
    public static class VersionUpdateData {
        private String url;
        private String lastestVersionName;
        /**
         * An int that stays 0 until setLastestVersionCode is called.
         */
        private int lastestVersionCode;
        private int force;          //是否强制更新
        private String content;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getLastestVersionName() {
            return lastestVersionName;
        }

        public void setLastestVersionName(String lastestVersionName) {
            this.lastestVersionName = lastestVersionName;
        }

        public int getLastestVersionCode() {
            return lastestVersionCode;
        }

        public void setLastestVersionCode(int lastestVersionCode) {
            this.lastestVersionCode = lastestVersionCode;
        }

        /**
         * Returns force unchanged; the class does not check it against noNewVersion, mushUpDate or
         * tipUpDate.
         */
        public int getForce() {
            return force;
        }

        public void setForce(int force) {
            this.force = force;
        }
    }

}
