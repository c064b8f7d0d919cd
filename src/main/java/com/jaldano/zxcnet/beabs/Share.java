/*
 * Response wrapper that holds a single ShareItem as its content beside the fields inherited from
 * BaseData.
 */
package com.jaldano.zxcnet.beabs;

public class Share extends BaseData {


    private ShareItem content;

    public ShareItem getContent() {
        return content;
    }

    public void setContent(ShareItem content) {
        this.content = content;
    }
}
