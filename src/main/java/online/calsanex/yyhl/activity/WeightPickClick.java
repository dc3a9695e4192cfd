/*
 * Confirm listener for the weight range picker on the SearchWhere reached through owner.where. It
 * hides the dialog and reads the min and max "value" strings. Each bound is stored in conditions,
 * or, when it is "-1", its key is removed and 不限 is shown in its place. It then sets weightText
 * and refreshes the text colours.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class WeightPickClick
        implements View.OnClickListener {
    WeightPickClick(SearchWeightClickListener searchWeightClickListener, ArrayWheelAdapter arrayWheelAdapter,
                    WheelView wheelView, ArrayWheelAdapter arrayWheelAdapter2, WheelView wheelView2) {
        this.owner = searchWeightClickListener;
        this.minAdapter = arrayWheelAdapter;
        this.minWheel = wheelView;
        this.maxAdapter = arrayWheelAdapter2;
        this.maxWheel = wheelView2;
    }

    public void onClick(View view) {
        this.owner.where.weightDialog.hide();
        String obj = this.minAdapter.getItem(this.minWheel.getCurrentItem()).get("value").toString();
        String obj2 = this.maxAdapter.getItem(this.maxWheel.getCurrentItem()).get("value").toString();
        // The bounds are handled independently: for example min "50" and max "-1" store only
        // minWeight and show "50 - 不限 kg".
        if (obj.equals("-1")) {
            this.owner.where.conditions.remove("minWeight");
            obj = "不限";
        } else {
            this.owner.where.conditions.put("minWeight", obj);
        }
        if (obj2.equals("-1")) {
            this.owner.where.conditions.remove("maxWeight");
            obj2 = "不限";
        } else {
            this.owner.where.conditions.put("maxWeight", obj2);
        }
        this.owner.where.weightText.setText(obj + " - " + obj2 + " kg");
        this.owner.where.updateTextColors();
    }

    final SearchWeightClickListener owner;
    final ArrayWheelAdapter minAdapter;
    final WheelView minWheel;
    final ArrayWheelAdapter maxAdapter;
    final WheelView maxWheel;
}
