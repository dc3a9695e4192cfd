/*
 * Hides the VIP dialog of SearchWhere and opens the VipExplain activity from it without finishing
 * the search screen.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import app.device.AppUtil;

class VipExplainClickListener implements View.OnClickListener {
    final SearchWhere owner;

    VipExplainClickListener(SearchWhere searchWhere) {
        this.owner = searchWhere;
    }

   @Override
   public void onClick(View view) {
        this.owner.vipDialog.hide();
        AppUtil.startActivity(this.owner, VipExplain.class);
    }
}
