/*
 * Hides the interest editor's confirm dialog, then finishes the editor; nothing is sent or stored
 * here.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

/**
 * 残忍离开:不保存直接关闭兴趣编辑
 */
class LeaveEditClickListener implements View.OnClickListener {

    final EditInterest interest;

    LeaveEditClickListener(EditInterest interest) {
        this.interest = interest;
    }

    @Override
    public void onClick(View view) {
        interest.confirmDialog.hide();
        interest.finish();
    }
}
