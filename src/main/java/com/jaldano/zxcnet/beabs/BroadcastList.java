/*
 * Reply type that adds a list of Broadcast items to the fields inherited from BaseData.
 */
package com.jaldano.zxcnet.beabs;

import java.util.List;

public class BroadcastList extends BaseData {
   List<Broadcast> content;

    public List<Broadcast> getContent() {
        return content;
    }

    public void setContent(List<Broadcast> content) {
        this.content = content;
    }
}
