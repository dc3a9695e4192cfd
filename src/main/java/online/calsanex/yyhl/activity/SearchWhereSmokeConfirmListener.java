/*
 * Confirm handler for SearchWhere's smoking picker, reached through
 * SearchSmokeClickListener.searchWhere. It hides the dialog, stores or removes the smoke
 * condition, shows the chosen text and recolors the labels.
 */
package online.calsanex.yyhl.activity;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class SearchWhereSmokeConfirmListener implements android.view.View.OnClickListener {

    final SearchSmokeClickListener search;
    final ArrayWheelAdapter adapter;
    final WheelView wheel;

    SearchWhereSmokeConfirmListener(SearchSmokeClickListener search, ArrayWheelAdapter adapter, WheelView wheel) {
        this.search = search;
        this.adapter = adapter;
        this.wheel = wheel;
    }

    @Override
    public void onClick(android.view.View v) {
        // 关闭对话框
        search.searchWhere.smokeDialog.hide();

        // 被选中的吸烟选项文本
        String smokeText = adapter.getItem(wheel.getCurrentItem()).get("name").toString().trim();
        // The choice is recognized by its display name: 不限 removes the smoke key, and any other
        // entry stores its value.
        if (smokeText.equals("不限"))
            search.searchWhere.conditions.remove("smoke");
        else
            search.searchWhere.conditions.put("smoke", adapter.getItem(wheel.getCurrentItem()).get("value").toString());

        search.searchWhere.smokeText.setText(smokeText);
        search.searchWhere.updateTextColors();
    }
}
