/*
 * Response type that adds to BaseData one content object holding a single latitude and longitude,
 * both kept as strings.
 */
package com.jaldano.zxcnet.beabs;

public class FriendLocation extends BaseData {
    private ContentEntity content;

    public ContentEntity getContent() {
        return content;
    }

    public static class ContentEntity {
        private String lat;
        private String lng;

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
