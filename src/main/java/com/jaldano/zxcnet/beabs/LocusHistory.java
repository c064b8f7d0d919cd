/*
 * Response type whose content is a list of trip records, each with an id, start and end times, a
 * distance and an avatar string.
 */
package com.jaldano.zxcnet.beabs;

import java.util.List;

public class LocusHistory extends BaseData {
    private List<ContentEntity> content;

    public List<ContentEntity> getContent() {
        return content;
    }

    public static class ContentEntity {
        private int id;
        /** 起止时间，unix 秒 */
        private int btime;
        /**
         * Uses the same unix-second scale as btime, so a record running from 1000 to 4600 spans
         * 3600 seconds.
         */
        private int etime;
        /** 里程，米 */
        private int distance;
        private String avatar;

        public int getId() {
            return id;
        }

        public int getBtime() {
            return btime;
        }

        public int getEtime() {
            return etime;
        }

        public int getDistance() {
            return distance;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
