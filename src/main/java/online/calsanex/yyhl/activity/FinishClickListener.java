/*
 * Closes the EditHead activity when the attached view is clicked.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

/**
 * 点击事件监听器：退出当前Activity
 */
class FinishClickListener implements View.OnClickListener {

    final EditHead head;

    FinishClickListener(EditHead head) {
        this.head = head;
    }

    @Override
    public void onClick(View v) {
        head.finish();
    }
}
