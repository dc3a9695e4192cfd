/*
 * Opens the search weight dialog with two wheels for the lower and upper limit, building it on the
 * first tap and reusing it afterwards. Both wheels list a copy of the weight types with the
 * no-limit option first, each with its own adapter. Each wheel starts on the option matching its
 * stored condition, minWeight or maxWeight, and the two are set independently. Confirming goes to
 * WeightPickClick, which receives both adapters and wheels.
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

class SearchWeightClickListener implements View.OnClickListener {
    final SearchWhere where;

    SearchWeightClickListener(SearchWhere where) { this.where = where; }

    @Override
    public void onClick(View v) {
        if (this.where.weightDialog != null) {
            this.where.weightDialog.show();
            // On later taps the dialog is shown as it was left, without rereading the conditions.
            return;
        }
        // A copy, so adding the no-limit option leaves AreaData.weightTypes unchanged.
        List optionsList = new ArrayList<>(AreaData.weightTypes);
        optionsList.add(0, AreaData.unlimitedOption);
        LinearLayout container = new LinearLayout(this.where.context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        WheelView minWheel = new WheelView(this.where.context);
        minWheel.setVisibleItems(9);
        minWheel.setCyclic(false);
        ArrayWheelAdapter minAdapter = new ArrayWheelAdapter<>(optionsList);
        minAdapter.setTextKey("name");
        minWheel.setAdapter(minAdapter);
        WheelView maxWheel = new WheelView(this.where.context);
        maxWheel.setVisibleItems(9);
        maxWheel.setCyclic(false);
        ArrayWheelAdapter maxAdapter = new ArrayWheelAdapter<>(optionsList);
        maxAdapter.setTextKey("name");
        maxWheel.setAdapter(maxAdapter);
        // Each wheel asks for half of sourceType with weight 1.0, so the two share the row
        // equally; a sourceType of 1080 gives 540 each.
        LinearLayout.LayoutParams minParams = new LinearLayout.LayoutParams(this.where.sourceType / 2, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
        minParams.gravity = Gravity.LEFT;
        LinearLayout.LayoutParams maxParams = new LinearLayout.LayoutParams(this.where.sourceType / 2, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
        maxParams.gravity = Gravity.RIGHT;
        container.addView(minWheel, minParams);
        container.addView(maxWheel, maxParams);
        // An empty or missing minWeight leaves the lower wheel on index 0, the first entry.
        if (!ObjectUtil.isEmpty(this.where.conditions.get("minWeight"))) {
            String minVal = this.where.conditions.get("minWeight").toString();
            int idx = ListUtil.indexOf(optionsList, "value", minVal);
            minWheel.setCurrentItem(idx);
        }
        // The upper wheel is preselected separately, so a stored max does not depend on a stored
        // min.
        if (!ObjectUtil.isEmpty(this.where.conditions.get("maxWeight"))) {
            String maxVal = this.where.conditions.get("maxWeight").toString();
            int idx = ListUtil.indexOf(optionsList, "value", maxVal);
            maxWheel.setCurrentItem(idx);
        }
        this.where.weightDialog = new ConfirmBottomBoxDialog(this.where.context);
        this.where.weightDialog.setOnConfirmListener(new WeightPickClick(this, minAdapter, minWheel, maxAdapter, maxWheel));
        this.where.weightDialog.setContentLayout(container);
        this.where.weightDialog.show();
    }
}
