// Stand-in for the Umeng share SDK's WeChat callback page
// (com.umeng.socialize.weixin.view.WXCallbackActivity), which is not available here. No WeChat app
// is on this machine to call back, so the page just closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
