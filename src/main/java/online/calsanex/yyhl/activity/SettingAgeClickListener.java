/*
 * Confirms the contact-times choice from the setting wheel. It stores the selected entry's numeric
 * "value" in the static Setting.contactTimes. A value of 0 is refused while the isCloseContact
 * preference is already "true". Otherwise it either opens the contact dialog or closes the picker
 * and uploads the value.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import java.util.Map;

import app.device.AppUtil;
import app.device.PreferenceStore;
import app.common.CommonUtils;
import app.common.ObjectUtil;
import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class SettingAgeClickListener implements View.OnClickListener {
    final Setting setting;
    final ArrayWheelAdapter ageAdapter;
    final WheelView ageWheel;

    SettingAgeClickListener(Setting setting, ArrayWheelAdapter ageAdapter, WheelView ageWheel) {
        this.setting = setting;
        this.ageAdapter = ageAdapter;
        this.ageWheel = ageWheel;
    }

    @Override
    public void onClick(View v) {
        int item = ageWheel.getCurrentItem();
        Map itemMap = (Map) ageAdapter.getItem(item);
        Setting.contactTimes = ObjectUtil.toInt(itemMap.get("value"));
        String contactFlag = PreferenceStore.getString(CommonUtils.prefKey("isCloseContact"), "false");
        // The warning says closing is allowed only once a day. Setting.contactTimes has already
        // been overwritten with 0 by the time this check refuses it.
        if (Setting.contactTimes == 0 && contactFlag.equals("true")) {
            AppUtil.showWarning(setting.context, "每天只能关闭一次");
            return;
        }
        // Values below 11 go to showContactDialog with the picker still open. Values of 11 and
        // above dismiss the picker and upload at once.
        if (Setting.contactTimes < 11) {
            setting.showContactDialog();
        } else {
            setting.contactPickerDialog.dismiss();
            setting.uploadContactTimes();
        }
    }
}
