/*
 * Background thread that sends owner.submitParams as an encrypted request to the editIdentity
 * service. It posts the raw reply string to the owner's handler as message 3, with the string
 * itself as obj rather than wrapped in a map.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class EditIdentityThread
        extends Thread {
    EditIdentityThread(AttestIdentity attestIdentity) {
        this.owner = attestIdentity;
    }

    public void run() {
        Message msg = this.owner.handler.obtainMessage(3, SecureHttpUtil.requestEncrypted(this.owner.context, AppConfig.apiBaseUrl + "/userService/editIdentity", this.owner.submitParams.toString()));
        this.owner.handler.sendMessage(msg);
    }

    final AttestIdentity owner;
}
