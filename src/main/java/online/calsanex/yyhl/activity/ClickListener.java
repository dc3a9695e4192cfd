/*
 * Closes the interest editor with result code 1; setting the result before finish() is what lets
 * the calling screen receive it.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

/**
 * 编辑成功后返回编辑资料页,结果码1使其刷新兴趣标签
 */
class ClickListener implements View.OnClickListener {

    final EditInterest interest;

    ClickListener(EditInterest interest) {
        this.interest = interest;
    }

    @Override
    public void onClick(View view) {
        interest.setResult(1);
        interest.finish();
    }
}
