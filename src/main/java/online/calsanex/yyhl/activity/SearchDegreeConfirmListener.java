/*
 * Confirm handler for a wheel picker on the search-filter screen reached through owner.where. On
 * confirm it hides that screen's cstDialog, reads the wheel's current entry, and writes that
 * entry's "value" into the screen's conditions map under "degree". It then shows the entry's name
 * in cstText and asks the screen to recolour its labels.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class SearchDegreeConfirmListener implements View.OnClickListener {
    final DegreeClickListener owner;
    SearchDegreeConfirmListener(DegreeClickListener owner, ArrayWheelAdapter dataSource, WheelView wheelView) { this.owner = owner; this.dataSource = dataSource; this.wheelView = wheelView; }
    final ArrayWheelAdapter dataSource;
    final WheelView wheelView;
    @Override public void onClick(View view) {
        owner.where.cstDialog.hide();
        // The entry's "name" is trimmed before comparison, so a name with stray spaces still
        // matches "不限".
        String val = dataSource.getItem(wheelView.getCurrentItem()).get("name").toString().trim();
        // The "不限" entry removes the "degree" key rather than storing a value, which makes
        // updateTextColors show both cstText and degreeText in grey.
        if (val.equals("不限")) owner.where.conditions.remove("degree");
        else owner.where.conditions.put("degree", dataSource.getItem(wheelView.getCurrentItem()).get("value").toString());
        owner.where.cstText.setText(val);
        owner.where.updateTextColors();
    }
}
