/*
 * Click handler that opens SearchWhere's region picker. It reloads the province list into
 * pendingList on every click, then either shows the cached addressDialog again or builds it once
 * with a province wheel and a city wheel, each preselected from the provinceId and cityId
 * conditions. NationWheelListener is attached to the province wheel along with the city wheel, and
 * AddressPickListener receives both wheels for the confirm button.
 */
package online.calsanex.yyhl.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import app.device.AppUtil;
import app.common.ListUtil;
import app.common.ObjectUtil;
import me.xingchao.android.xbase.widget.ConfirmBottomBoxDialog;
import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;
import online.calsanex.yyhl.util.AreaData;

/// 地区查看
class SearchWhereRegionClick implements View.OnClickListener {
    final SearchWhere searchWhere;

    SearchWhereRegionClick(SearchWhere searchWhere) {
        this.searchWhere = searchWhere;
    }

    @Override
    public void onClick(View v) {
        // pendingList is replaced before the cached-dialog check, so it is refreshed even when the
        // existing dialog is only reshown.
        this.searchWhere.pendingList = AreaData.provinces(true);
        if (this.searchWhere.addressDialog != null) {
            this.searchWhere.addressDialog.show();
            return;
        }
        LinearLayout layout = new LinearLayout(this.searchWhere.context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        WheelView ptower = new WheelView(this.searchWhere.context);
        ptower.setVisibleItems(9);
        ptower.setCyclic(false);
        ArrayWheelAdapter psa = new ArrayWheelAdapter(this.searchWhere.pendingList);
        psa.setTextKey("name");
        ptower.setAdapter(psa);
        // An unset provinceId is looked up as "-1", and ids are compared as strings on the "id"
        // field.
        int questionIndex = ListUtil.indexOf(this.searchWhere.pendingList, "id", ObjectUtil.toStr(this.searchWhere.conditions.get("provinceId"), "-1"));
        ptower.setCurrentItem(questionIndex);
        WheelView pcount = new WheelView(this.searchWhere.context);
        pcount.setVisibleItems(9);
        pcount.setCyclic(false);
        // Province index 0 uses AreaData.defaultAreaList; any other index k loads cities(k - 1,
        // true), so index 5 loads cities(4, true), and provinces sit one position after the list's
        // first entry.
        if (questionIndex == 0) {
            this.searchWhere.selectedList = AreaData.defaultAreaList;
        } else {
            this.searchWhere.selectedList = AreaData.cities(questionIndex - 1, true);
        }
        ArrayWheelAdapter pca = new ArrayWheelAdapter(this.searchWhere.selectedList);
        pca.setTextKey("name");
        pcount.setAdapter(pca);
        // The city wheel is positioned only after its list matches the chosen province, with an
        // unset cityId looked up as "-1".
        pcount.setCurrentItem(ListUtil.indexOf(this.searchWhere.selectedList, "id", ObjectUtil.toStr(this.searchWhere.conditions.get("cityId"), "-1")));
        // Each wheel gets a third of the screen width, e.g. 1080 px gives 360 px.
        int windowWidth = AppUtil.screenWidth / 3;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(windowWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
        lp.gravity = Gravity.LEFT;
        LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(windowWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
        LinearLayout.LayoutParams mp2 = new LinearLayout.LayoutParams(windowWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
        mp2.gravity = Gravity.RIGHT;
        layout.addView(ptower, lp);
        layout.addView(pcount, mp);
        ptower.addChangingListener(new NationWheelListener(this, pcount));
        this.searchWhere.addressDialog = new ConfirmBottomBoxDialog(this.searchWhere.context);
        this.searchWhere.addressDialog.setOnConfirmListener(new AddressPickListener(this, ptower, pcount));
        this.searchWhere.addressDialog.setContentLayout(layout);
        this.searchWhere.addressDialog.show();
    }
}
