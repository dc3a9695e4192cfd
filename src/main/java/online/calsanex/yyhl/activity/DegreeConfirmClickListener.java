/*
 * Confirms a degree range picked on two wheels, writes it into EditUser.userInfo as wantDegreeMin
 * and wantDegreeMax, updates wantDegreeText and hides the dialog. A value of -1 on either wheel
 * means that end has no limit.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import java.util.Map;

import app.device.AppUtil;
import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class DegreeConfirmClickListener implements View.OnClickListener {
    final EditUser editUser;
    final WheelView minWheel;
    final WheelView maxWheel;

    DegreeConfirmClickListener(EditUser editUser, WheelView minWheel, WheelView maxWheel) {
        this.editUser = editUser;
        this.minWheel = minWheel;
        this.maxWheel = maxWheel;
    }

    @Override
    public void onClick(View view) {
        ArrayWheelAdapter minAdapter = (ArrayWheelAdapter) minWheel.getAdapter();
        Map minSelected = minAdapter.getItem(minWheel.getCurrentItem());
        ArrayWheelAdapter maxAdapter = (ArrayWheelAdapter)maxWheel.getAdapter();
        Map maxSelected = maxAdapter.getItem(maxWheel.getCurrentItem());
        int minValue = Integer.parseInt(minSelected.get("value").toString());
        int maxValue = Integer.parseInt(maxSelected.get("value").toString());

        // A bounded range with min above max is refused with a toast and the dialog stays open;
        // e.g. min 3, max 2 stops here, while max -1 accepts any min.
        if(maxValue != -1 && minValue > maxValue) {
            AppUtil.showToast(editUser.context, "起始学历不能大于截止学历");
            return;
        }
        String minName = minSelected.get("name").toString();
        String maxName = maxSelected.get("name").toString();

        // Each unlimited end removes its key rather than storing -1; e.g. min -1 with max 4
        // removes wantDegreeMin, stores wantDegreeMax 4 and shows the max name followed by 及以下,
        // and both -1 shows 不限.
        if(minValue == -1 && maxValue == -1) {
            EditUser.userInfo.remove("wantDegreeMin");
            EditUser.userInfo.remove("wantDegreeMax");
            editUser.wantDegreeText.setText("不限");
        }
        else if(minValue == -1) {
            EditUser.userInfo.remove("wantDegreeMin");
            EditUser.userInfo.put("wantDegreeMax", maxValue);
            editUser.wantDegreeText.setText(maxName + "及以下");
        }
        else if(maxValue == -1) {
            EditUser.userInfo.put("wantDegreeMin", minValue);
            EditUser.userInfo.remove("wantDegreeMax");
            editUser.wantDegreeText.setText(minName + "及以上");
        }
        else {
            EditUser.userInfo.put("wantDegreeMin", minValue);
            EditUser.userInfo.put("wantDegreeMax", maxValue);
            editUser.wantDegreeText.setText(minName + " - " + maxName);
        }
        editUser.wantDegreeDialog.hide();
    }
}
