/*
 * Opens the search degree dialog, building it on the first tap and reusing it on later taps. The
 * options are a copy of the degree types with the no-limit option placed first. The wheel starts
 * on the option whose "value" equals the current degree condition, if one is set. Confirming the
 * dialog goes to DegreePickClickListener, which receives the same adapter and wheel.
 */
package online.calsanex.yyhl.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.common.ListUtil;
import app.common.ObjectUtil;
import me.xingchao.android.xbase.widget.ConfirmBottomBoxDialog;
import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;
import online.calsanex.yyhl.util.AreaData;

class SearchDegreeClickListener implements View.OnClickListener {
    final SearchWhere where;

    SearchDegreeClickListener(SearchWhere where) { this.where = where; }

    @Override
    public void onClick(View v) {
        if (this.where.degreeDialog != null) {
            // A reused dialog keeps its wheel where it was left; the condition is not looked up
            // again.
            this.where.degreeDialog.show();
        } else {
            // Copying the list lets the no-limit option be inserted at index 0 without changing
            // the shared AreaData list.
            List optionsList = new ArrayList<>(AreaData.degreeTypes);
            optionsList.add(0, AreaData.unlimitedOption);
            LinearLayout container = new LinearLayout(this.where.context);
            container.setOrientation(LinearLayout.HORIZONTAL);
            WheelView degreeWheel = new WheelView(this.where.context);
            degreeWheel.setVisibleItems(9);
            degreeWheel.setCyclic(false);
            ArrayWheelAdapter adapter = new ArrayWheelAdapter<>(optionsList);
            adapter.setTextKey("name");
            degreeWheel.setAdapter(adapter);
            // The wheel's width is taken from this.where.sourceType.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.where.sourceType, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT;
            container.addView(degreeWheel, params);
            if (!ObjectUtil.isEmpty(this.where.conditions.get("degree"))) {
                String current = this.where.conditions.get("degree").toString();
                // The match is by each option's "value" key compared with the stored condition
                // string.
                int idx = ListUtil.indexOf(optionsList, "value", current);
                degreeWheel.setCurrentItem(idx);
            }
            this.where.degreeDialog = new ConfirmBottomBoxDialog(this.where.context);
            this.where.degreeDialog.setOnConfirmListener(new DegreePickClickListener(this, adapter, degreeWheel));
            this.where.degreeDialog.setContentLayout(container);
            this.where.degreeDialog.show();
        }
    }
}
