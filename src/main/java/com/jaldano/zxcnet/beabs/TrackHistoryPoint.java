/*
 * Serializable result of a history track query: status, size, total, entity_name, a distance and a
 * list of PointsEntity rows, each with loc_time, create_time, radius and a location list. Both
 * classes implement Serializable because the rows travel inside the outer object, and the outer
 * toString prints every row through its own toString.
 */
package com.jaldano.zxcnet.beabs;

import java.io.Serializable;
import java.util.List;

public class TrackHistoryPoint implements Serializable {

    /**
     * Stored as received with no check here; interpreting its value is left to the caller.
     */
    private int status;
    /**
     * Separate from points, so nothing here keeps size or total equal to points.size(); a caller
     * that changes the list must update them itself.
     */
    private int size;
    private int total;
    private String entity_name;
    private double distance;

    /**
     * Java serialization also needs the runtime list type to be serializable; an ArrayList is, but
     * a list type that is not serializable throws NotSerializableException on write.
     */
    private List<PointsEntity> points;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setEntity_name(String entity_name) {
        this.entity_name = entity_name;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setPoints(List<PointsEntity> points) {
        this.points = points;
    }

    public int getStatus() {
        return status;
    }

    public int getSize() {
        return size;
    }

    public int getTotal() {
        return total;
    }

    public String getEntity_name() {
        return entity_name;
    }

    public double getDistance() {
        return distance;
    }

    public List<PointsEntity> getPoints() {
        return points;
    }

    /**
     * Prints every point through PointsEntity.toString, so a long track gives a long string; a
     * null list prints as null.
     */
    @Override
    public String toString() {
        return "TrackHistoryPoint{" +
                "status=" + status +
                ", size=" + size +
                ", total=" + total +
                ", entity_name='" + entity_name + '\'' +
                ", distance=" + distance +
                ", points=" + points +
                '}';
    }

    /**
     * Must be Serializable itself, since it is written out as part of the points list of the outer
     * object.
     */
    public static class PointsEntity implements Serializable{
        private int loc_time;
        private String create_time;
        /**
         * A double, so fractional values are kept as they are.
         */
        private double radius;
        /**
         * 经纬度坐标
         */
        private List<Double> location;

        public void setLoc_time(int loc_time) {
            this.loc_time = loc_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setRadius(double radius) {
            this.radius = radius;
        }

        /**
         * Stores the given list itself, so later changes the caller makes to that list show up
         * here.
         */
        public void setLocation(List<Double> location) {
            this.location = location;
        }

        public int getLoc_time() {
            return loc_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public double getRadius() {
            return radius;
        }

        public List<Double> getLocation() {
            return location;
        }

        /**
         * The location list prints through List.toString, for example [116.3, 39.9]; a null list
         * prints as null.
         */
        @Override
        public String toString() {
            return "PointsEntity{" +
                    "loc_time=" + loc_time +
                    ", create_time='" + create_time + '\'' +
                    ", radius=" + radius +
                    ", location=" + location +
                    '}';
        }
    }
}
