/*
 * Downloads the update file from updateInfo's httpPath to downloadDir/newName on a background
 * thread. Before downloading, the canonical target is checked to lie inside the download
 * directory, and a rejected path or path error is sent to the same listener that receives
 * progress.
 */
package online.calsanex.yyhl.service;

import app.device.StoragePaths;
import app.common.TokenHolder;

import java.io.File;
import java.io.IOException;

class DownloadThread extends Thread {
    final UpdateClickListener listener;

    DownloadThread(UpdateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        String url = listener.service.updateInfo.get("httpPath")
                .toString();
        String downloadDir = StoragePaths.getDownloadDir();
        String localPath = downloadDir
                        + "/"
                        + listener.service.updateInfo.get("newName")
                                .toString();
        DownloadProgressListener progressListener = new DownloadProgressListener(this);
        try {
            // A newName such as ../x.apk with downloadDir /sdcard/dl resolves to /sdcard/x.apk,
            // which fails the check, so nothing is downloaded.
            if (!isInsideDir(downloadDir, localPath)) {
                progressListener.onError(new IOException(
                        "Download path outside download directory: " + localPath));
                return;
            }
        } catch (IOException ex) {
            progressListener.onError(ex);
            return;
        }
        TokenHolder.download(url, localPath, null, null,
                progressListener);
    }

    /**
     * Adding the separator to the base stops /sdcard/dl2/a from passing as inside /sdcard/dl
     * through a bare prefix match.
     */
    private static boolean isInsideDir(String dir, String path) throws IOException {
        String basePath = new File(dir + "/").getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return new File(path).getCanonicalPath().startsWith(basePath);
    }
}
