/*
 * Opens the wine filter picker on the search-conditions screen. The first click builds a bottom
 * dialog and keeps it in searchWhere.wineDialog, and later clicks just show it again. The dialog
 * has one non-cyclic wheel with an unlimited option followed by the wine types, labelled by name.
 * SearchWineClickListener receives this listener, the adapter and the wheel, and applies the
 * confirmed choice to searchWhere.conditions.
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

class SearchWineDialogClickListener implements View.OnClickListener {
    final SearchWhere searchWhere;
    SearchWineDialogClickListener(SearchWhere searchWhere) {
        this.searchWhere = searchWhere;
    }
    public void onClick(View v) {
        // The dialog is built once and reused afterwards
        if(searchWhere.wineDialog != null) {
            searchWhere.wineDialog.show();
            return;
        }

        // Copying keeps AreaData.wineTypes free of the inserted unlimited option, which pushes
        // each wine type one index down on the wheel.
        List<Map<String, Object>> options = new ArrayList<Map<String, Object>>(AreaData.wineTypes);
        options.add(0, AreaData.unlimitedOption);
        LinearLayout linearLayout = new LinearLayout(searchWhere.context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        WheelView wheelView = new WheelView(searchWhere.context);
        wheelView.setVisibleItems(9);
        wheelView.setCyclic(false);
        ArrayWheelAdapter adapter = new ArrayWheelAdapter(options);
        adapter.setTextKey("name");
        wheelView.setAdapter(adapter);
        // The wheel's width is taken from searchWhere.sourceType.
        LinearLayout.LayoutParams wheelViewLayout = new LinearLayout.LayoutParams(searchWhere.sourceType, ViewGroup.LayoutParams.WRAP_CONTENT);
        wheelViewLayout.gravity = Gravity.LEFT;
        linearLayout.addView(wheelView, wheelViewLayout);

        // Preselect the current condition, if any
        if(!ObjectUtil.isEmpty(searchWhere.conditions.get("wine"))) {
            // The lookup matches the option's value key against the condition's string form.
            // Because it runs only on first build, later opens rely on the wheel still resting on
            // the last confirmed item.
            wheelView.setCurrentItem(ListUtil.indexOf(options, "value", searchWhere.conditions.get("wine").toString()));
        }

        // The dialog is stored before it is shown, so a second click takes the early return and
        // reuses this same wheel and adapter.
        searchWhere.wineDialog = new ConfirmBottomBoxDialog(searchWhere.context);
        searchWhere.wineDialog.setOnConfirmListener(new SearchWineClickListener(this, adapter, wheelView));
        searchWhere.wineDialog.setContentLayout(linearLayout);
        searchWhere.wineDialog.show();
    }
}
