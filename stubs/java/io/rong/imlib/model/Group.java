// Stand-in for RongCloud IMLib's Group: a group's id and name.
package io.rong.imlib.model;

import android.net.Uri;

public class Group {
    private final String id;
    private final String name;

    /**
     * The portrait uri is dropped here, though the IMLib class keeps it.
     */
    public Group(String id, String name, Uri portraitUri) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
