/*
 * Response wrapper that adds a list of pay history entries to the fields it inherits from
 * BaseData, with a plain getter and setter for that list.
 */
package com.jaldano.zxcnet.beabs;

import java.util.List;

public class PayHistory  extends BaseData  {
    private List<PayHistoryEntity> content;
    public List<PayHistoryEntity> getContent() {
        return content;
    }
    public void setContent(List<PayHistoryEntity> content) {
        this.content = content;
    }
}
