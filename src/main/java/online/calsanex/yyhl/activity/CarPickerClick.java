/*
 * Opens the car filter picker on the search screen. The first click builds a bottom confirm dialog
 * holding one wheel of car types, with an unlimited option in front, and preselects the current
 * "car" condition. It then stores the dialog on the activity, and later clicks only show that
 * stored dialog again. CarWheelConfirm handles the confirm button.
 */
package online.calsanex.yyhl.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.common.ListUtil;
import app.common.ObjectUtil;
import me.xingchao.android.xbase.widget.ConfirmBottomBoxDialog;
import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;
import online.calsanex.yyhl.util.AreaData;

class CarPickerClick implements android.view.View.OnClickListener {
    final SearchWhere activity;

    CarPickerClick(SearchWhere searchWhere) {
        this.activity = searchWhere;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        // Because the dialog is reused, the wheel keeps its last position and is not reset from
        // conditions.
        if (this.activity.carDialog != null) {
            this.activity.carDialog.show();
            return;
        }
        // Copying into a new ArrayList lets the unlimited option be inserted at index 0 without
        // changing the shared AreaData.carTypes list.
        List<Map> cityList = new ArrayList<Map>(AreaData.carTypes);
        cityList.add(0, AreaData.unlimitedOption);
        LinearLayout cityView = new LinearLayout(this.activity.context);
        cityView.setOrientation(LinearLayout.HORIZONTAL);
        WheelView cityWheel = new WheelView(this.activity.context);
        cityWheel.setVisibleItems(9);
        cityWheel.setCyclic(false);
        ArrayWheelAdapter<Map> cityAdapter = new ArrayWheelAdapter<Map>(cityList);
        cityAdapter.setTextKey("name");
        cityWheel.setAdapter(cityAdapter);
        // The wheel's width comes from activity.sourceType, and its height wraps its content.
        LinearLayout.LayoutParams cityViewlp = new LinearLayout.LayoutParams(this.activity.sourceType, LinearLayout.LayoutParams.WRAP_CONTENT);
        cityViewlp.gravity = Gravity.LEFT;
        cityView.addView(cityWheel, cityViewlp);
        if (!ObjectUtil.isEmpty(this.activity.conditions.get("car"))) {
            String city = this.activity.conditions.get("car").toString();
            // The stored condition is matched against each item's "value" field, not against its
            // displayed name.
            int index = ListUtil.indexOf(cityList, "value", city);
            cityWheel.setCurrentItem(index);
        }
        this.activity.carDialog = new ConfirmBottomBoxDialog(this.activity.context);
        this.activity.carDialog.setOnConfirmListener(new CarWheelConfirm(this, cityAdapter, cityWheel));
        this.activity.carDialog.setContentLayout(cityView);
        this.activity.carDialog.show();
    }
}
