/*
 * Opens the smoke filter picker on the search-conditions screen. The first click builds a bottom
 * dialog and stores it in searchWhere.smokeDialog, and later clicks only show it again. The dialog
 * holds one non-cyclic wheel that lists an unlimited option followed by the smoke types, labelled
 * by their name key. Confirming is handed to SearchWhereSmokeConfirmListener along with the
 * adapter and the wheel.
 */
package online.calsanex.yyhl.activity;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

class SearchSmokeClickListener implements View.OnClickListener {
    final SearchWhere searchWhere;
    SearchSmokeClickListener(SearchWhere searchWhere) {
        this.searchWhere = searchWhere;
    }
    public void onClick(View v) {
        // The dialog is built once and reused afterwards
        if(searchWhere.smokeDialog != null) {
            searchWhere.smokeDialog.show();
            return;
        }

        // Copies the shared list, so inserting the unlimited option at index 0 leaves
        // AreaData.smokeTypes unchanged. Every smoke type shifts down one place, so the type at 0
        // in the source shows at 1 on the wheel.
        List<Map<String, Object>> options = new ArrayList<Map<String, Object>>(AreaData.smokeTypes);
        options.add(0, AreaData.unlimitedOption);
        LinearLayout linearLayout = new LinearLayout(searchWhere.context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        WheelView wheelView = new WheelView(searchWhere.context);
        wheelView.setVisibleItems(9);
        wheelView.setCyclic(false);
        ArrayWheelAdapter wheelAdapter = new ArrayWheelAdapter(options);
        wheelAdapter.setTextKey("name");
        wheelView.setAdapter(wheelAdapter);
        // searchWhere.sourceType is used as the wheel's layout width.
        LinearLayout.LayoutParams wheelViewLayout = new LinearLayout.LayoutParams(searchWhere.sourceType, ViewGroup.LayoutParams.WRAP_CONTENT);
        wheelViewLayout.gravity = Gravity.LEFT;
        linearLayout.addView(wheelView, wheelViewLayout);

        // Preselect the current condition, if any
        if(!ObjectUtil.isEmpty(searchWhere.conditions.get("smoke"))) {
            // This runs only while the dialog is being built, so reopening it keeps whatever item
            // the wheel was left on. The index comes from matching each option's value key against
            // the stored condition as a string.
            wheelView.setCurrentItem(ListUtil.indexOf(options, "value", searchWhere.conditions.get("smoke").toString()));
        }

        // Assigning the field before showing means the null check at the start of onClick finds
        // the dialog on every later click.
        searchWhere.smokeDialog = new ConfirmBottomBoxDialog(searchWhere.context);
        searchWhere.smokeDialog.setOnConfirmListener(new SearchWhereSmokeConfirmListener(this, wheelAdapter, wheelView));
        searchWhere.smokeDialog.setContentLayout(linearLayout);
        searchWhere.smokeDialog.show();
    }
}
