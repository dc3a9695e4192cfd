/*
 * Connects TokenHolder.download callbacks to MainService. The maximum and progress values go to
 * the horizontal downloadDialog. Completion sends empty message 3 so MessageHandler cancels that
 * dialog and installs the file, and errors are only logged.
 */
package online.calsanex.yyhl.service;

import app.device.ErrorLogger;
import app.common.TokenHolder;

class DownloadProgressListener implements TokenHolder.ProgressListener {
    final DownloadThread downloadTask;

    DownloadProgressListener(DownloadThread downloadTask) {
        this.downloadTask = downloadTask;
    }

    @Override
    public void onMax(int max) {
        downloadTask.listener.service.downloadDialog.setMax(max);
    }

    @Override
    public void onProgress(int progress) {
        downloadTask.listener.service.downloadDialog
                .setProgress(progress);
    }

    @Override
    public void onComplete() {
        downloadTask.listener.service.handler
                .sendEmptyMessage(3);
    }

    @Override
    public void onError(Exception ex) {
        ErrorLogger.logError(
                downloadTask.listener.service.context, ex);
    }
}
