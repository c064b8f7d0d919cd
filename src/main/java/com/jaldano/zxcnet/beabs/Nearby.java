/*
 * Response type whose content lists nearby entries, each with mid and aid strings, a display name,
 * a model name, a logo string and an integer distance.
 */
package com.jaldano.zxcnet.beabs;

import java.util.List;

public class Nearby extends BaseData {
    private List<ContentEntity> content;

    public List<ContentEntity> getContent() {
        return content;
    }

    public static class ContentEntity {
        /**
         * Distance is the only numeric field here; every identifier and display text is kept as a
         * string.
         */
        private String mid;
        private String aid;
        private String display_name;
        private String model_name;
        private String logo;
        /** 距离，米 */
        private int distance;

        public String getMid() {
            return mid;
        }

        public String getAid() {
            return aid;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public String getModel_name() {
            return model_name;
        }

        public String getLogo() {
            return logo;
        }

        public int getDistance() {
            return distance;
        }
    }
}
