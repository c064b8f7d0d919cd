// Stand-in for iFlytek's SpeechUtility: setting up the speech service does nothing here.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
