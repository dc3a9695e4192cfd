package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

/**
 * Loads the album show list on a worker thread and posts the raw response string to the album
 * handler as message 1.
 */
class AlbumShowListTask extends Thread {
    final Album album;
    final JSONObject requestJson;

    AlbumShowListTask(Album album, JSONObject requestJson) {
        this.album = album;
        this.requestJson = requestJson;
    }

    @Override
    public void run() {
        String responseStr = SecureHttpUtil.requestEncrypted(this.album.context, AppConfig.apiBaseUrl + "/imageService/loadShowList", this.requestJson.toString());
        Message msg = this.album.handler.obtainMessage(1, responseStr);
        this.album.handler.sendMessage(msg);
    }
}
