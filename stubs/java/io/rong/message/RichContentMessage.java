// Stand-in for RongCloud's RichContentMessage: a plain content type.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {
    /**
     * Nothing here sets it, so getContent gives null, unlike the SDK's class.
     */
    private String content;

    public String getContent() {
        return content;
    }
}
