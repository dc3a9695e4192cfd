/*
 * On the first click, builds a bottom dialog holding two side-by-side wheels for a minimum and
 * maximum age, both backed by AreaData.ageTypes. The dialog is cached on the SearchWhere owner, so
 * later clicks only show it again. Saved "minAge2" and "maxAge2" conditions preselect the wheels
 * by matching their "value" entries. Change listeners link the two wheels, and a confirm listener
 * receives both wheels to apply the chosen range.
 */
package online.calsanex.yyhl.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import app.device.AppUtil;
import app.common.ListUtil;
import app.common.ObjectUtil;
import me.xingchao.android.xbase.widget.ConfirmBottomBoxDialog;
import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;
import online.calsanex.yyhl.util.AreaData;

class AgeRangeClickListener implements View.OnClickListener {
    final SearchWhere owner;

    AgeRangeClickListener(SearchWhere searchWhere) {
       this.owner = searchWhere;
    }

    @Override
    public void onClick(View view) {
        // The cached dialog keeps its wheels and their positions, so reopening shows the last
        // scroll state rather than rebuilding from the conditions.
        if (this.owner.ageDialog != null) {
            this.owner.ageDialog.show();
            return;
        }
        // minAges and maxAges refer to the same list object, so positions on the two wheels line
        // up one to one.
        List minAges = AreaData.ageTypes;
        LinearLayout linearLayout = new LinearLayout(this.owner.context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        WheelView minWheel = new WheelView(this.owner.context);
        minWheel.setVisibleItems(9);
        minWheel.setCyclic(false);
        ArrayWheelAdapter minAdapter = new ArrayWheelAdapter(minAges);
        minAdapter.setTextKey("name");
        minWheel.setAdapter(minAdapter);
        WheelView maxWheel = new WheelView(this.owner.context);
        maxWheel.setVisibleItems(9);
        maxWheel.setCyclic(false);
        List maxAges = AreaData.ageTypes;
        ArrayWheelAdapter maxAdapter = new ArrayWheelAdapter(maxAges);
        maxAdapter.setTextKey("name");
        maxWheel.setAdapter(maxAdapter);
        // Each wheel gets half the screen width.
        int halfWidth = AppUtil.screenWidth / 2;
        // Each wheel's params use a weight of 1.0f, so any width left over is split evenly between
        // them.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(halfWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        layoutParams.gravity = Gravity.LEFT;
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(halfWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(halfWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        layoutParams3.gravity = Gravity.RIGHT;
        linearLayout.addView(minWheel, layoutParams);
        linearLayout.addView(maxWheel, layoutParams2);
        if (!ObjectUtil.isEmpty(this.owner.conditions.get("minAge2"))) {
            // Preselects the wheel on the list entry whose "value" matches the saved condition,
            // compared as a string.
            minWheel.setCurrentItem(ListUtil.indexOf(minAges, "value", this.owner.conditions.get("minAge2").toString()));
        }
        if (!ObjectUtil.isEmpty(this.owner.conditions.get("maxAge2"))) {
            maxWheel.setCurrentItem(ListUtil.indexOf(maxAges, "value", this.owner.conditions.get("maxAge2").toString()));
        }
        // LinkedWheelListener reacts to the minimum wheel and AgeRangeListener to the maximum
        // wheel. Both get both wheels and the max list.
        minWheel.addChangingListener(new LinkedWheelListener(this,minWheel,maxWheel,maxAges));
        maxWheel.addChangingListener(new AgeRangeListener(this,minWheel,maxWheel,maxAges));
        // The dialog is created only after the wheels are filled and positioned. It is stored on
        // the owner, so the early return above handles every later click.
        this.owner.ageDialog = new ConfirmBottomBoxDialog(this.owner.context);
        this.owner.ageDialog.setOnConfirmListener(new AgeRangeConfirmListener(this,minWheel,maxWheel));
        this.owner.ageDialog.setContentLayout(linearLayout);
        this.owner.ageDialog.show();
    }
}
