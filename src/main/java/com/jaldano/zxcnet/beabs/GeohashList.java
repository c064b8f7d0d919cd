/*
 * BaseData reply whose content holds a list of Geohash entries.
 */
package com.jaldano.zxcnet.beabs;

import java.util.List;

public class GeohashList extends BaseData{

    private List<Geohash> content;

    public List<Geohash> getContent() {
        return content;
    }

    public void setContent(List<Geohash> content) {
        this.content = content;
    }
}
