/*
 * Confirm handler for the car wheel: it hides the dialog, turns the chosen item into the "car"
 * search condition, and refreshes the label and the text colours.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class CarWheelConfirm implements android.view.View.OnClickListener {
    final CarPickerClick parent;
    final ArrayWheelAdapter adapter;
    final WheelView wheel;

    CarWheelConfirm(CarPickerClick carPickerClick, ArrayWheelAdapter adapter, WheelView wheel) {
        this.parent = carPickerClick;
        this.adapter = adapter;
        this.wheel = wheel;
    }

    @Override
    public void onClick(View v) {
        this.parent.activity.carDialog.hide();
        String name = this.adapter.getItem(this.wheel.getCurrentItem()).get("name").toString().trim();
        // Picking the item whose trimmed name is 不限 removes the condition, so no car filter
        // remains. Any other item stores its "value", and the label always shows the name.
        if (name.equals("不限")) {
            this.parent.activity.conditions.remove("car");
        } else {
            this.parent.activity.conditions.put("car", this.adapter.getItem(this.wheel.getCurrentItem()).get("value").toString());
        }
        this.parent.activity.carText.setText(name);
        this.parent.activity.updateTextColors();
    }
}
