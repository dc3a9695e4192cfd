package online.calsanex.yyhl.activity;

import android.view.View;
import android.widget.ImageView;

/**
 * Dismisses the visitorDialog, turns the given switch image off through toggleSwitch, then calls
 * uploadVisitor, so the switch shows off before the upload starts.
 */
class SaveAvatarClickListener implements View.OnClickListener {
    final Setting settingActivity;
    final ImageView avatarView;

    SaveAvatarClickListener(Setting setting, ImageView avatar) {
        this.settingActivity = setting;
        this.avatarView = avatar;
    }

    @Override
    public void onClick(View view) {
        settingActivity.visitorDialog.dismiss();
        settingActivity.toggleSwitch(avatarView, false);
        settingActivity.uploadVisitor();
    }
}
