/*
 * On a worker thread, fills AttestDegree.degreeInfo with the certificate image's size, name,
 * format, type codes and content digest. It then posts degreeInfo to the checkShaAndSave service
 * and hands the raw response string to the degree's handler as message 1. The handler runs on its
 * own looper, so this thread writes degreeInfo but touches no views.
 */
package online.calsanex.yyhl.activity;

import android.graphics.BitmapFactory;
import android.os.Message;

import app.common.FileSha;
import app.device.ErrorLogger;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

/**
 * 上传认证图片线程
 */
class AttestUploadThread extends Thread {

    final AttestDegree degree;

    AttestUploadThread(AttestDegree degree) {
        this.degree = degree;
    }

    @Override
    public void run() {
        try {
            if (degree.pendingPath != null) {
                // 设置用户上传的图片所属的相册
                degree.degreeInfo.put("albumId", degree.pendingPath);
            }
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels. If the
            // file cannot be decoded, both stay -1 and are sent as such.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(degree.certFile.getAbsolutePath(), options);
            // 设置图片的宽度
            degree.degreeInfo.put("width", options.outWidth);
            // 设置图片的高度
            degree.degreeInfo.put("height", options.outHeight);
            // 获取图片的扩展名
            String oldName = degree.certFile.getName().replaceAll("&", "");
            degree.degreeInfo.put("oldName", oldName);
            // The format is the text after the last dot, e.g. "cert.jpg" gives "jpg". With no dot,
            // lastIndexOf returns -1, so the whole name is used.
            degree.degreeInfo.put("format", oldName.substring(oldName.lastIndexOf(".") + 1));
            // 设置图片类型
            degree.degreeInfo.put("type", 11);
            // 设置图片所属相册的类型
            degree.degreeInfo.put("albumType", 9);
            degree.degreeInfo.put("sha", FileSha.digest(degree.certFile, 2));
            // Blocking network call; degreeInfo is sent in its string form after all the fields
            // above are set.
            String result = SecureHttpUtil.requestEncrypted(degree.context, AppConfig.apiBaseUrl + "/imageService/checkShaAndSave", degree.degreeInfo.toString());
            // Here the result string itself is the message object; the report and chat threads
            // wrap theirs in a map.
            Message msgt = degree.handler.obtainMessage(1, result);
            degree.handler.sendMessage(msgt);
        } catch (Exception e) {
            // On failure the error is logged, and message 1 goes without a reply, which ends the upload.
            ErrorLogger.logError(degree.context, e);
            degree.handler.sendMessage(degree.handler.obtainMessage(1, null));
        }
    }
}
