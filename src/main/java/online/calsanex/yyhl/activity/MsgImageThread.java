/*
 * On a worker thread, fills the chat screen's shared params with a camera image's digest, size,
 * name, format, type and fixed crop values, then asks checkShaAndSave whether the image already
 * exists. The reply goes to Msg.handler as message 1, wrapped in a map under "result".
 * MsgUploadThread sends this same params map, so the fields set here also go with any upload it
 * makes.
 */
package online.calsanex.yyhl.activity;

import android.graphics.BitmapFactory;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import app.common.FileSha;
import app.common.ObjectUtil;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

/**
 * 图片上传前先校验图片是否已存在(对比SHA值)
 */
class  MsgImageThread extends Thread {

    final Msg msg;

    MsgImageThread(Msg msg) {
        this.msg = msg;
    }

    @Override
    public void run() {
        try {
            // The digest is taken before anything is written to params, so a failure here leaves
            // params unchanged.
            String sha = FileSha.digest(msg.cameraFile, 2);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels, and
            // leaves both -1 if the file cannot be decoded.
            BitmapFactory.decodeFile(msg.cameraFile.getAbsolutePath(), options);
            //设置图片的宽度
            msg.params.put("width", options.outWidth);
            //设置图片的高度
            msg.params.put("height", options.outHeight);
            //获取图片的扩展名
            String oldName = msg.cameraFile.getName().replaceAll("&", "");
            msg.params.put("oldName", oldName);
            // Example: "IMG_1.jpeg" gives "jpeg"; a name with no dot is used whole.
            msg.params.put("format", oldName.substring(oldName.lastIndexOf(".") + 1));
            //设置图片类型
            msg.params.put("type", 8);
            msg.params.put("state", 1);
            msg.params.put("albumType", 8);
            //设置图片的SHA编码
            msg.params.put("sha", sha);
            // The crop origin is 0,0 and the zoom sizes 150 and 150 are sent as strings, unlike
            // the numeric fields around them.
            msg.params.put("xaxis", 0);
            msg.params.put("yaxis", 0);
            msg.params.put("zoomWidth", "150");
            msg.params.put("zoomHeight", "150");
            // albumId is added only when it is non-empty. Otherwise any earlier albumId already in
            // the shared params stays.
            if (!ObjectUtil.isEmpty(msg.albumId)) {
                // 设置图片所属的相册
                msg.params.put("albumId", msg.albumId);
            }
            String url = AppConfig.apiBaseUrl + "/imageService/checkShaAndSave";
            // Blocking call; params is sent in its string form.
            String result = SecureHttpUtil.requestEncrypted(msg.context, url, msg.params.toString());
            Map data = new HashMap();
            data.put("result", result);
            Message message = msg.handler.obtainMessage(1, data);
            msg.handler.sendMessage(message);
        } catch (Exception e) {
            // On failure message 1 goes without a reply, which ends the send.
            e.printStackTrace();
            msg.handler.sendMessage(msg.handler.obtainMessage(1, null));
        }
    }

}
