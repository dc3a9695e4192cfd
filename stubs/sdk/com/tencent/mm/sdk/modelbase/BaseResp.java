// Stand-in for the old WeChat SDK's response base (com.tencent.mm.sdk.modelbase.BaseResp), which is
// not available here.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
    public String errStr;

    public abstract int getType();

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
    }
}
