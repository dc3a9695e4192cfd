/*
 * Closes the permission dialog and opens the app's system settings page. It raises
 * contact.pendingPermissionCheck before leaving for that page.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import app.device.PhotoPicker;

class ContactSettingsClickListener implements View.OnClickListener {
    final Contact contact;

    ContactSettingsClickListener(Contact contact) {
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        contact.permissionDialog.dismiss();
        contact.pendingPermissionCheck = true;
        PhotoPicker.openAppSettings(contact.getActivity(), contact.context.getPackageName());
    }
}
