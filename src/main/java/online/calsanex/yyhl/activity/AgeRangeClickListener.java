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

/**
 * Opens the min/max age picker. It is built on first click and reused after that.
 */
class AgeRangeClickListener implements View.OnClickListener {
    final SearchWhere owner;

    AgeRangeClickListener(SearchWhere searchWhere) {
       this.owner = searchWhere;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.ageDialog != null) {
            this.owner.ageDialog.show();
            return;
        }
        // Both wheels list the same ageList entries.
        List list = AreaData.ageTypes;
        LinearLayout linearLayout = new LinearLayout(this.owner.context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        WheelView wheelView = new WheelView(this.owner.context);
        wheelView.setVisibleItems(9);
        wheelView.setCyclic(false);
        ArrayWheelAdapter arrayWheelAdapter = new ArrayWheelAdapter(list);
        arrayWheelAdapter.setTextKey("name");
        wheelView.setAdapter(arrayWheelAdapter);
        WheelView wheelView2 = new WheelView(this.owner.context);
        wheelView2.setVisibleItems(9);
        wheelView2.setCyclic(false);
        List list2 = AreaData.ageTypes;
        ArrayWheelAdapter arrayWheelAdapter2 = new ArrayWheelAdapter(list2);
        arrayWheelAdapter2.setTextKey("name");
        wheelView2.setAdapter(arrayWheelAdapter2);
        // Each wheel gets half the screen width. -2 is WRAP_CONTENT, and gravity 3 and 5 are LEFT
        // and RIGHT.
        int i = AppUtil.screenWidth / 2;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(i, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        layoutParams.gravity = Gravity.LEFT;
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(i, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(i, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        layoutParams3.gravity = Gravity.RIGHT;
        linearLayout.addView(wheelView, layoutParams);
        linearLayout.addView(wheelView2, layoutParams2);
        // Stored minAge2/maxAge2 are matched against the item "value" to preselect the wheels.
        if (!ObjectUtil.isEmpty(this.owner.conditions.get("minAge2"))) {
            wheelView.setCurrentItem(ListUtil.indexOf(list, "value", this.owner.conditions.get("minAge2").toString()));
        }
        if (!ObjectUtil.isEmpty(this.owner.conditions.get("maxAge2"))) {
            wheelView2.setCurrentItem(ListUtil.indexOf(list2, "value", this.owner.conditions.get("maxAge2").toString()));
        }
        // The listeners are added after preselection, so restoring the saved ages does not trigger
        // them.
        wheelView.addChangingListener(new LinkedWheelListener(this,wheelView,wheelView2,list2));
        wheelView2.addChangingListener(new AgeRangeListener(this,wheelView,wheelView2,list2));
        this.owner.ageDialog = new ConfirmBottomBoxDialog(this.owner.context);
        this.owner.ageDialog.setOnConfirmListener(new AgeRangeConfirmListener(this,wheelView,wheelView2));
        this.owner.ageDialog.setContentLayout(linearLayout);
        this.owner.ageDialog.show();
    }
}
