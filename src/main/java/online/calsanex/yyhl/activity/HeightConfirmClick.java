/*
 * Confirm handler for the height range dialog built by SearchWhereHeightClick. It reads the value
 * of each wheel's selected item, turns the two values into minHeight and maxHeight search
 * conditions and refreshes the label and colours on SearchWhere.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class HeightConfirmClick implements View.OnClickListener {
    final SearchWhereHeightClick parent;
    final ArrayWheelAdapter psa;
    final WheelView ptower;
    final ArrayWheelAdapter psaEnd;
    final WheelView pcountEnd;

    HeightConfirmClick(SearchWhereHeightClick parent, ArrayWheelAdapter arrayWheelAdapter, WheelView wheelView, ArrayWheelAdapter arrayWheelAdapter2, WheelView wheelView2) {
        this.parent = parent;
        this.psa = arrayWheelAdapter;
        this.ptower = wheelView;
        this.psaEnd = arrayWheelAdapter2;
        this.pcountEnd = wheelView2;
    }

    @Override
    public void onClick(View v) {
        this.parent.searchWhere.heightDialog.hide();
        String u = this.psa.getItem(this.ptower.getCurrentItem()).get("value").toString();
        String h = this.psaEnd.getItem(this.pcountEnd.getCurrentItem()).get("value").toString();
        // A value of "-1" means no limit: the condition is removed and the unlimited label is
        // shown, e.g. 160 and -1 give minHeight 160, no maxHeight, and the text "160 - 不限 cm".
        if (u.equals("-1")) {
            this.parent.searchWhere.conditions.remove("minHeight");
            u = "不限";
        } else {
            this.parent.searchWhere.conditions.put("minHeight", u);
        }
        if (h.equals("-1")) {
            this.parent.searchWhere.conditions.remove("maxHeight");
            h = "不限";
        } else {
            this.parent.searchWhere.conditions.put("maxHeight", h);
        }
        this.parent.searchWhere.heightText.setText(u + " - " + h + " cm");
        this.parent.searchWhere.updateTextColors();
    }
}
