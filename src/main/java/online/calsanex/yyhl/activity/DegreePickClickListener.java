/*
 * Handles the confirm tap of the search degree picker. It hides the dialog, then either clears the
 * degree condition or stores the chosen value, updates the label and refreshes the text colors.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class DegreePickClickListener implements View.OnClickListener {
    final SearchDegreeClickListener holder;
    final ArrayWheelAdapter adapter;
    final WheelView wheel;

    DegreePickClickListener(SearchDegreeClickListener holder, ArrayWheelAdapter adapter, WheelView wheel) {
        this.holder = holder;
        this.adapter = adapter;
        this.wheel = wheel;
    }

    @Override
    public void onClick(View v) {
        this.holder.where.degreeDialog.hide();
        String label = this.adapter.getItem(this.wheel.getCurrentItem()).get("name").toString().trim();
        // The label "不限" ("no limit") is matched by its text; choosing it removes the degree key,
        // so the search carries no degree filter at all rather than an empty value.
        if (label.equals("不限")) {
            this.holder.where.conditions.remove("degree");
        } else {
            // Unlike the label, the value is stored untrimmed.
            String value = this.adapter.getItem(this.wheel.getCurrentItem()).get("value").toString();
            this.holder.where.conditions.put("degree", value);
        }

        this.holder.where.degreeText.setText(label);
        // Colors are refreshed after the condition map changes, so they reflect the new state.
        this.holder.where.updateTextColors();
    }
}
