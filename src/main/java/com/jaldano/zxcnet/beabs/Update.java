/*
 * Response type whose content describes a release: an integer update flag, a version string, a
 * description and a download string.
 */
package com.jaldano.zxcnet.beabs;

public class Update extends BaseData {
    private ContentEntity content;

    public ContentEntity getContent() {
        return content;
    }

    public static class ContentEntity {
        /** 1 有新版本 */
        private int update;
        /**
         * The version is a plain string; nothing here parses or compares it.
         */
        private String version;
        private String description;
        private String download;

        public int getUpdate() {
            return update;
        }

        public String getVersion() {
            return version;
        }

        public String getDescription() {
            return description;
        }

        public String getDownload() {
            return download;
        }
    }
}
