/*
 * Button handler for the permission dialog in Msg.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import app.device.PhotoPicker;

class RecordPermissionClickListener implements View.OnClickListener {

    final Msg msg;
    final int permissionType;

    RecordPermissionClickListener(Msg msg, int permissionType) {
        this.msg = msg;
        this.permissionType = permissionType;
    }

    @Override
    public void onClick(View v) {
        msg.permissionDialog.dismiss();
        // permissionType 1 asks for the record-audio permission through PhotoPicker, while any
        // other value opens the app's system settings page.
        if (permissionType == 1) {
            PhotoPicker.requestPermission(msg, "android:record_audio", "android.permission.RECORD_AUDIO", 1);
        } else {
            PhotoPicker.openAppSettings(msg, msg.getPackageName());
        }
    }
}
