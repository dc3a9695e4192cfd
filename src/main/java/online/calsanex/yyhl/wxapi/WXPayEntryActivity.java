/*
 * Receives WeChat payment results. On creation it calls the static callback's onDone, then hands
 * the intent to the WeChat API, which calls back onResp: a successful payment response reports
 * onResult(1, ""), anything else shows a failure toast, and the activity closes either way.
 */
package online.calsanex.yyhl.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import app.device.AppUtil;

/**
 * 微信支付结果回调页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;
    private Context context;
    /**
     * Static, so it must be set before WeChat opens this activity; each use copies it into a local
     * so the null check and the call see the same value.
     */
    public static PayCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.initActivity(this);
        context = this;
        PayCallback callback = WXPayEntryActivity.callback;
        if (callback != null) {
            callback.onDone();
        }

        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: 微信支付的响应类型
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp.getType() == 5) {
            PayCallback callback = WXPayEntryActivity.callback;
            if (callback != null) {
                callback.onResult(1, "");
            }
        } else {
            // Non-OK codes, such as a cancel, reach here without the callback being told.
            AppUtil.showToast(context, "支付失败");
        }
        finish();
    }

    public interface PayCallback {
        void onResult(int what, String msg);
        /* 在支付回调页面创建时调用 */
        void onDone();
    }
}
