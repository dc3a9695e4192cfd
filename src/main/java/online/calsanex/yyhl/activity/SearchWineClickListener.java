/*
 * Confirm action for the wine filter dialog built by SearchWineDialogClickListener. It hides the
 * dialog, then sets or clears the wine search condition from the wheel's current item, and
 * refreshes the label and text colours.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class SearchWineClickListener implements View.OnClickListener {
    final SearchWineDialogClickListener parent;
    final ArrayWheelAdapter adapter;
    final WheelView view;
    SearchWineClickListener(SearchWineDialogClickListener parent, ArrayWheelAdapter arrayWheelAdapter, WheelView wheelView) {
        this.parent = parent;
        this.adapter = arrayWheelAdapter;
        this.view = wheelView;
    }

    public void onClick(View v) {
        parent.searchWhere.wineDialog.hide();
        String wine = adapter.getItem(view.getCurrentItem()).get("name").toString().trim();
        // The unlimited choice is recognised by its displayed name, not its value, and it clears
        // the condition instead of storing a value.
        if(wine.equals("不限")) {
            parent.searchWhere.conditions.remove("wine");
        }else {
            parent.searchWhere.conditions.put("wine", adapter.getItem(view.getCurrentItem()).get("value").toString());
        }
        parent.searchWhere.wineText.setText(wine);
        parent.searchWhere.updateTextColors();
    }
}
