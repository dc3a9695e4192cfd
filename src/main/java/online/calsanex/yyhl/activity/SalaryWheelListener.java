/*
 * Confirms a salary range picked on two wheels for EditUser. It reads the selected item of the
 * minimum and maximum wheels and rejects a minimum above a limited maximum. It then updates
 * wantSalaryMin and wantSalaryMax in EditUser.userInfo, sets the salary label and hides the
 * dialog.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import java.util.Map;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

import app.device.AppUtil;

class SalaryWheelListener implements View.OnClickListener {
    final EditUser owner;
    final WheelView minWheel;
    final WheelView maxWheel;

    SalaryWheelListener(EditUser user, WheelView view, WheelView view1) {
        owner = user;
        minWheel = view;
        maxWheel = view1;
    }

    @Override
    public void onClick(View view) {
        // Each wheel item is a map holding a numeric "value" and a display "name".
        Map map = (Map) ((ArrayWheelAdapter) minWheel.getAdapter()).getItem(minWheel.getCurrentItem());
        Map map1 = (Map) ((ArrayWheelAdapter) maxWheel.getAdapter()).getItem(maxWheel.getCurrentItem());
        // A value of -1 means "no limit"
        int i = Integer.parseInt(map.get("value").toString());
        int j = Integer.parseInt(map1.get("value").toString());
        // An unlimited maximum accepts any minimum, and an unlimited minimum is never above a real
        // maximum. Example: minimum 8000 with maximum 5000 shows the warning and keeps the dialog
        // open.
        if (j != -1 && i > j) {
            AppUtil.showWarning(owner.context, "\u8d77\u59cb\u6708\u85aa\u4e0d\u80fd\u5927\u4e8e\u622a\u6b62\u6708\u85aa");
            return;
        }
        String s = map.get("name").toString();
        String s2 = map1.get("name").toString();
        // An unlimited end is removed from userInfo rather than stored as -1, so the map holds
        // only real bounds. The label shows fixed text when both ends are unlimited and one item
        // name with a suffix for a one-sided range. Otherwise it shows both names joined by a
        // dash.
        if (i == -1 && j == -1) {
            EditUser.userInfo.remove("wantSalaryMin");
            EditUser.userInfo.remove("wantSalaryMax");
            owner.wantSalaryText.setText("\u4e0d\u9650");
        } else if (i == -1) {
            EditUser.userInfo.remove("wantSalaryMin");
            EditUser.userInfo.put("wantSalaryMax", j);
            owner.wantSalaryText.setText((new StringBuilder()).append(s2).append("\u53ca\u4ee5\u4e0b").toString());
        } else if (j == -1) {
            EditUser.userInfo.put("wantSalaryMin", i);
            EditUser.userInfo.remove("wantSalaryMax");
            owner.wantSalaryText.setText((new StringBuilder()).append(s).append("\u53ca\u4ee5\u4e0a").toString());
        } else {
            EditUser.userInfo.put("wantSalaryMin", i);
            EditUser.userInfo.put("wantSalaryMax", j);
            owner.wantSalaryText.setText((new StringBuilder()).append(s).append(" - ").append(s2).toString());
        }
        // The dialog is hidden only after a valid choice.
        owner.wantSalaryDialog.hide();
    }
}
