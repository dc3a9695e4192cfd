/*
 * Sends the album edit request on its own thread and passes the reply string to the album's
 * handler as message 2, so the reply is handled on the handler's thread.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class AlbumEditTask extends Thread {
    final Album album;
    final JSONObject requestJson;

    AlbumEditTask(Album album, JSONObject requestJson) {
        this.album = album;
        this.requestJson = requestJson;
    }

    @Override
    public void run() {
        // The body is the JSON text of the object given to the constructor.
        String responseStr = SecureHttpUtil.requestEncrypted(this.album.context, AppConfig.apiBaseUrl + "/imageService/editImageAlbum", this.requestJson.toString());
        Message msg = this.album.handler.obtainMessage(2, responseStr);
        this.album.handler.sendMessage(msg);
    }
}
