/*
 * Click handler that opens SearchWhere's height range picker. The dialog is built on the first
 * click and kept in heightDialog, and later clicks only show it again. It holds two wheels over
 * the same height list, preselects them from the minHeight and maxHeight conditions, and gives
 * both wheels and adapters to HeightConfirmClick, which writes the choice back.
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

/// 身高查看
class SearchWhereHeightClick implements View.OnClickListener {
    final SearchWhere searchWhere;

    SearchWhereHeightClick(SearchWhere searchWhere) {
        this.searchWhere = searchWhere;
    }

    @Override
    public void onClick(View v) {
        // Because the cached dialog is reused, the conditions set the starting positions only
        // once; after that each wheel keeps its last position.
        if (this.searchWhere.heightDialog != null) {
            this.searchWhere.heightDialog.show();
            return;
        }
        // A copy is taken so the unlimited option can sit at index 0 without changing
        // AreaData.heightTypes; every later index is one higher than in heightTypes.
        List heightToList = new ArrayList(AreaData.heightTypes);
        heightToList.add(0, AreaData.unlimitedOption);
        LinearLayout layout = new LinearLayout(this.searchWhere.context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        WheelView ptower = new WheelView(this.searchWhere.context);
        ptower.setVisibleItems(9);
        ptower.setCyclic(false);
        ArrayWheelAdapter psa = new ArrayWheelAdapter(heightToList);
        psa.setTextKey("name");
        ptower.setAdapter(psa);
        WheelView pcountEnd = new WheelView(this.searchWhere.context);
        pcountEnd.setVisibleItems(9);
        pcountEnd.setCyclic(false);
        // Each wheel gets its own adapter over the shared list.
        ArrayWheelAdapter psaEnd = new ArrayWheelAdapter(heightToList);
        psaEnd.setTextKey("name");
        pcountEnd.setAdapter(psaEnd);
        // Each wheel is half of sourceType wide with weight 1.0.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(this.searchWhere.sourceType / 2, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
        lp.gravity = Gravity.LEFT;
        LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(this.searchWhere.sourceType / 2, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
        mp.gravity = Gravity.RIGHT;
        layout.addView(ptower, lp);
        layout.addView(pcountEnd, mp);
        // Items are matched on their "value" field, and an empty or missing condition leaves the
        // wheel where it is.
        if (!ObjectUtil.isEmpty(this.searchWhere.conditions.get("minHeight"))) {
            ptower.setCurrentItem(ListUtil.indexOf(heightToList, "value", this.searchWhere.conditions.get("minHeight").toString()));
        }
        if (!ObjectUtil.isEmpty(this.searchWhere.conditions.get("maxHeight"))) {
            pcountEnd.setCurrentItem(ListUtil.indexOf(heightToList, "value", this.searchWhere.conditions.get("maxHeight").toString()));
        }
        this.searchWhere.heightDialog = new ConfirmBottomBoxDialog(this.searchWhere.context);
        this.searchWhere.heightDialog.setOnConfirmListener(new HeightConfirmClick(this, psa, ptower, psaEnd, pcountEnd));
        this.searchWhere.heightDialog.setContentLayout(layout);
        this.searchWhere.heightDialog.show();
    }
}
