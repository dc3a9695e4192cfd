// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which is not available
// here. Only the members the app calls; analytics do nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }
}
