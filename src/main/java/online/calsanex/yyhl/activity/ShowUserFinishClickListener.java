/*
 * Click handler that closes the ShowUser activity by calling finish.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class ShowUserFinishClickListener implements View.OnClickListener {
    final ShowUser user;
    ShowUserFinishClickListener(ShowUser user) {
        this.user = user;
    }
    public void onClick(View v) {
        user.finish();
    }
}
