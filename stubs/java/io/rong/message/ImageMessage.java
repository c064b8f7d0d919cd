// Stand-in for RongCloud's ImageMessage: a plain content type.
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
    /**
     * Nothing here ever sets it, so it stays null, unlike the SDK's image message.
     */
    private Uri remoteUri;

    public Uri getRemoteUri() {
        return remoteUri;
    }
}
