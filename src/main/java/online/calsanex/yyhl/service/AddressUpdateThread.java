/*
 * Serialised address JSON from MainService.updateAddress is posted to the updateAddress endpoint
 * on a background thread, and the reply is discarded, so nothing learns whether the call worked.
 */
package online.calsanex.yyhl.service;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

/**
 * 更新地址
 */
class AddressUpdateThread extends Thread {
    final MainService service;
    final String json;

    AddressUpdateThread(MainService service, String json) {
        this.service = service;
        this.json = json;
    }

    @Override
    public void run() {
        String url = AppConfig.apiBaseUrl
                + "/userService/updateAddress";
        SecureHttpUtil.requestEncrypted(service.context, url, json);
    }
}
