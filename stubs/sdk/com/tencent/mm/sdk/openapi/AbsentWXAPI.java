// Part of the stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi): the API as it behaves
// on a machine without the WeChat app. Nothing is installed, no request leaves, so a payment stays
// unpaid. The only response handled is one carried in an intent's extras under the SDK's own keys
// ("_wxapi_command_type", "_wxapi_baseresp_errcode"), which only a caller (a test) can send.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

class AbsentWXAPI implements IWXAPI {

    @Override
    public boolean registerApp(String appId) {
        return false;
    }

    @Override
    public boolean isWXAppInstalled() {
        return false;
    }

    @Override
    public int getWXAppSupportAPI() {
        return 0;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        return false;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra("_wxapi_command_type")) {
            return false;
        }
        final int type = intent.getIntExtra("_wxapi_command_type", 0);
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return type;
            }
        };
        resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_COMM);
        resp.errStr = intent.getStringExtra("_wxapi_baseresp_errstr");
        handler.onResp(resp);
        return true;
    }
}
