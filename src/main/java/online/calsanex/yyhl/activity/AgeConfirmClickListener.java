/*
 * Confirms the wanted age range picked on two wheels. On click it reads the selected start and end
 * entries, each a map with "value" and "name". A range whose start exceeds its end is refused with
 * a warning. Otherwise both ages go into EditUser.userInfo, the display names are shown joined by
 * a dash, and the dialog is hidden.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import java.util.Map;

import app.device.AppUtil;
import app.common.CommonUtils;
import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class AgeConfirmClickListener implements View.OnClickListener {
    final EditUser editUser;
    final WheelView startWheel;
    final WheelView endWheel;

    AgeConfirmClickListener(EditUser editUser,
                            WheelView startWheel,
                            WheelView endWheel) {
        this.editUser = editUser;
        this.startWheel = startWheel;
        this.endWheel = endWheel;
    }

    @Override
    public void onClick(View v) {
        ArrayWheelAdapter adapter = (ArrayWheelAdapter) startWheel.getAdapter();
        Map startAgeMap = (Map) adapter.getItem(startWheel.getCurrentItem());
        adapter = (ArrayWheelAdapter) endWheel.getAdapter();
        Map endAgeMap = (Map) adapter.getItem(endWheel.getCurrentItem());
        int startAge = Integer.parseInt(startAgeMap.get("value").toString());
        int endAge = Integer.parseInt(endAgeMap.get("value").toString());
        // Equal ages pass, so a range like 25 - 25 is accepted. The early return comes before
        // hide, so the dialog stays open and the user can adjust the wheels.
        if (startAge > endAge) {
            AppUtil.showWarning(editUser.context, "起始年龄不能大于截止年龄");
            return;
        }
        String startName = startAgeMap.get("name").toString();
        String endName = endAgeMap.get("name").toString();
        // The numeric ages are stored as text through CommonUtils.toText, while the label shown to
        // the user is built from the entries' "name" fields instead.
        EditUser.userInfo.put("wantAgeMin", CommonUtils.toText(startAge));
        EditUser.userInfo.put("wantAgeMax", CommonUtils.toText(endAge));
        editUser.wantAgeText.setText(startName + " - " + endName);
        editUser.wantAgeDialog.hide();
    }
}
