/*
 * Applies the degree picked on a wheel: on click it hides attestDegree's bottom dialog, reads the
 * wheel's current index, looks up that item's "name" and "value" in the adapter, stores the value
 * as the "degree" upload parameter and shows the name in degreeText.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class DegreeConfirmListener implements View.OnClickListener {
    final AttestDegree attestDegree;
    final ArrayWheelAdapter degreeAdapter;
    final WheelView degreeWheel;

    DegreeConfirmListener(AttestDegree attestDegree, ArrayWheelAdapter degreeAdapter, WheelView degreeWheel) {
        this.attestDegree = attestDegree;
        this.degreeAdapter = degreeAdapter;
        this.degreeWheel = degreeWheel;
    }

    @Override
    public void onClick(View paramView) {
        attestDegree.bottomBoxDialog.hide();
        // The wheel index must match the adapter position, because this one index feeds both
        // lookups below.
        int selected = degreeWheel.getCurrentItem();
        String listItem = degreeAdapter.getItem(selected).get("name").toString().trim();
        String listItemValue = degreeAdapter.getItem(selected).get("value").toString().trim();
        attestDegree.degreeParams.put("degree", listItemValue);//学历的上传参数
        attestDegree.degreeText.setText(listItem);//设置学历选择的名字
    }
}
