/*
 * Uploads the chat params to the uploadImage service on a worker thread, attaching the camera file
 * only when useFile is true. The reply is posted to Msg.handler as message 2, wrapped in a map
 * under "result".
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

/**
 * 聊天图片上传（useFile为true时上传图片文件）
 */
class MsgUploadThread extends Thread {

    final Msg msg;
    final boolean useFile;

    MsgUploadThread(Msg msg, boolean useFile) {
        this.msg = msg;
        this.useFile = useFile;
    }

    @Override
    public void run() {
        try {
            // With useFile false, the request carries params with a null file.
            File file =  useFile? msg.cameraFile : null;
            String ret = SecureHttpUtil.uploadEncrypted(AppConfig.apiBaseUrl + "/imageService/uploadImage", file, msg.params.toString());
            Map wrap = new HashMap();
            wrap.put("result",ret);
            Message message = msg.handler.obtainMessage(2, wrap);
            msg.handler.sendMessage(message);
        } catch (Exception e) {
            // On failure only the stack trace is printed, and no message 2 is posted.
            e.printStackTrace();
        }
    }

}
