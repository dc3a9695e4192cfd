/*
 * Runnable that calls refresh() on ShowUserMood's input when run, so the refresh can be posted or
 * scheduled.
 */
package online.calsanex.yyhl.activity;

class ShowUserMoodRefreshTask implements Runnable {
    final ShowUserMood showUserMood;

    ShowUserMoodRefreshTask(ShowUserMood showMood) {
        this.showUserMood = showMood;
    }

    @Override
    public void run() {
        this.showUserMood.input.refresh();
    }
}
