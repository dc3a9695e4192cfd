/*
 * Confirms the height range picked on two wheels and writes it to the static EditUser.userInfo map
 * and the wantHeightText label. A value of -1 on either wheel leaves that side open. An inverted
 * range is rejected with a toast, and only a valid choice closes the dialog.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import java.util.Map;

import app.device.AppUtil;
import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class HeightPickerConfirmListener implements View.OnClickListener {

    final EditUser user;

    final WheelView wheelView;

    final WheelView wheelView1;

    HeightPickerConfirmListener(EditUser u, WheelView wv, WheelView wv1) {
        user = u;
        wheelView = wv;
        wheelView1 = wv1;
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> item = ((ArrayWheelAdapter<Map<String, Object>>) wheelView.getAdapter())
                .getItem(wheelView.getCurrentItem());
        Map<String, Object> item1 = ((ArrayWheelAdapter<Map<String, Object>>) wheelView1.getAdapter())
                .getItem(wheelView1.getCurrentItem());

        int start = Integer.parseInt(item.get("value").toString());
        int end = Integer.parseInt(item1.get("value").toString());
        // Returning here leaves the dialog open and userInfo unchanged, e.g. start 180 with end
        // 170.
        if (end != -1 && start > end) {
            AppUtil.showToastLong(user.context, "起始身高不能大于截止身高");
            return;
        }
        // -1 stands for "no limit" on either side
        if (start == -1 && end == -1) {
            user.wantHeightText.setText("不限");
            EditUser.userInfo.remove("wantHeightMin");
            EditUser.userInfo.remove("wantHeightMax");
        } else if (start == -1) {
            EditUser.userInfo.remove("wantHeightMin");
            EditUser.userInfo.put("wantHeightMax", end);
            user.wantHeightText.setText(end + "cm以下");
        } else if (end == -1) {
            EditUser.userInfo.remove("wantHeightMax");
            EditUser.userInfo.put("wantHeightMin", start);
            user.wantHeightText.setText(start + "cm以上");
        } else {
            EditUser.userInfo.put("wantHeightMax", end);
            EditUser.userInfo.put("wantHeightMin", start);
            user.wantHeightText.setText(start + "cm - " + end + "cm");
        }
        // The dialog is hidden, not dismissed, so it can be shown again.
        user.wantHeightDialog.hide();
    }
}
