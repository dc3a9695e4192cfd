/*
 * On a worker thread, describes one report image in ReportUser.reportJson: size, name, format,
 * type codes, digest and the reported user's id. It asks the checkShaAndSave service whether the
 * image already exists, so a duplicate need not be uploaded again. The reply is wrapped in a map
 * under "result" and sent as message 2 to the report handler. reportJson is shared, so fields set
 * for one image stay in it for the next.
 */
package online.calsanex.yyhl.activity;

import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.common.FileSha;
import app.device.ErrorLogger;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

/**
 * 上传前先判断图片是否已存在，若存在，则不需要再次上传
 */
class ImageCheckThread extends Thread {

    final ReportUser user;
    final File file;

    ImageCheckThread(ReportUser user, File file) {
        this.user = user;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            // 多个文件需要保存在同一个相册中，已有相册时直接指定该相册
            if (user.albumId != null) {
                // 设置用户上传图片所属的相册
                user.reportJson.put("albumId", user.albumId);
            }
            // Bounds-only decoding reads the size without loading pixels. An undecodable file
            // gives -1 for both width and height.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            //设置图片的宽度
            user.reportJson.put("width", options.outWidth);
            //设置图片的高度
            user.reportJson.put("height", options.outHeight);
            //获取图片的扩展名
            String oldName = file.getName().replaceAll("&", "");
            user.reportJson.put("oldName", oldName);
            // Example: "a.b.png" gives "png", because only the text after the last dot is kept.
            user.reportJson.put("format", oldName.substring(oldName.lastIndexOf(".") + 1));
            //设置图片类型
            user.reportJson.put("type", 14);
            //设置图片所属相册的类型
            user.reportJson.put("albumType", 10);
            //设置图片的SHA编码
            user.reportJson.put("sha", FileSha.digest(file, 2));
            // 被举报用户id
            user.reportJson.put("reportUserId", user.imageMap.get("id").toString());
            // By this point imageMap must already hold the reported user's "id"; otherwise the put
            // above throws and the catch sends an empty message 2. The request blocks this thread
            // until the service answers.
            String result = SecureHttpUtil.requestEncrypted(user.context, AppConfig.apiBaseUrl + "/imageService/checkShaAndSave", user.reportJson.toString());
            // The map wrapper matches what ReportResultHandler reads through wrap.get("result").
            Map data = new HashMap();
            data.put("result", result);
            Message msg = user.handler.obtainMessage(2, data);
            user.handler.sendMessage(msg);
        } catch (Exception e) {
            // On failure message 2 goes without a reply, which ends the report.
            ErrorLogger.logError(user.context, e);
            user.handler.sendMessage(user.handler.obtainMessage(2, null));
        }
    }
}
