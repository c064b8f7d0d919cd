// Stand-in for the Baidu Navi SDK's BaiduNaviManager: a plain engine; init succeeds and a route plan jumps to the guide.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;

import java.util.List;

public class BaiduNaviManager {
    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
    private static boolean inited = false;

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public static boolean isNaviInited() {
        return inited;
    }

    /**
     * Reports success at once; the real SDK checks the key and can fail.
     */
    public void init(Activity activity, String sdcardRootPath, String appFolderName, NaviInitListener listener,
                     BNOuterTTSPlayerCallback ttsCallback, Handler ttsHandler, TTSPlayStateListener ttsStateListener) {
        listener.onAuthResult(0, "key校验成功");
        listener.initStart();
        inited = true;
        listener.initSuccess();
    }

    /**
     * Plans no route, so onRoutePlanFailed is never called.
     */
    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean realNavi,
                                   RoutePlanListener listener) {
        listener.onJumpToNavigator();
        return true;
    }

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    public interface TTSPlayStateListener {
        void playStart();

        void playEnd();
    }
}
