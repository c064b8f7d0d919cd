/*
 * BaseData reply whose content holds a list of Jifen entries.
 */
package com.jaldano.zxcnet.beabs;

import java.util.List;

public class JifenList extends BaseData{

   List<Jifen> content;

    public List<Jifen> getContent() {
        return content;
    }

    public void setContent(List<Jifen> content) {
        this.content = content;
    }
}
