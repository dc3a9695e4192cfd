/*
 * Background thread that fetches the enabled interests with one encrypted request and hands the
 * raw response string to EditInterest's handler as message code 1.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class InterestLoadThread extends Thread {

    final EditInterest interest;

    InterestLoadThread(EditInterest interest) {
        this.interest = interest;
    }

    @Override
    public void run() {
        JSONObject postObject = new JSONObject();

        // 条件
        postObject.put("enabled", 1);
        postObject.put("offset", 1);
        postObject.put("limit", 999);

        // 请求地址
        String urlString = AppConfig.apiBaseUrl + "/interestService/loadInterests";

        String result = SecureHttpUtil.requestEncrypted(interest.context, urlString, postObject.toString());
        // The response goes back through the handler, so it is processed where the handler runs
        // rather than on this worker thread.
        Message msg = interest.handler.obtainMessage(1, result);
        interest.handler.sendMessage(msg);
    }

}
