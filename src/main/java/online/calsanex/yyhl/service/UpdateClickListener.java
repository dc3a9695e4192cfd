/*
 * Confirm-button handler for the update dialog. It closes the dialog, shows a determinate
 * horizontal progress dialog in service.downloadDialog, and starts DownloadThread. The dialog is
 * assigned before the thread starts, so progress callbacks reach the new dialog.
 */
package online.calsanex.yyhl.service;

import android.app.ProgressDialog;
import android.view.View;

class UpdateClickListener implements View.OnClickListener {
    final MainService service;

    UpdateClickListener(MainService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        // 隐藏对话框
        service.updateDialog.dismiss();
        // 下载APP文件
        service.downloadDialog = new ProgressDialog(
                service.context);
        service.downloadDialog
                .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        service.downloadDialog.setIndeterminate(false);
        service.downloadDialog.setTitle("");
        service.downloadDialog
                .setMessage("");
        service.downloadDialog.show();
        new DownloadThread(this).start();
    }
}
