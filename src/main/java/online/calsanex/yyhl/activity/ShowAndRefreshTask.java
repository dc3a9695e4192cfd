/*
 * Runnable for the index screen that makes the tab menu visible and then calls updateCounters.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class ShowAndRefreshTask implements Runnable {
    final Index activity;

    ShowAndRefreshTask(Index index) {
        this.activity = index;
    }

    @Override
    public void run() {
        this.activity.tabMenu.setVisibility(View.VISIBLE);
        this.activity.updateCounters();
    }
}
