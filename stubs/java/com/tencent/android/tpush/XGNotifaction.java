// Stand-in for the Tencent XG push SDK's XGNotifaction: a push notification (none arrive here).
package com.tencent.android.tpush;

public class XGNotifaction {
    private String title;
    private String content;
    private String customContent;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    public void doNotify() {
    }
}
