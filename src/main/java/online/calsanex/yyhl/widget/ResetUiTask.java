/*
 * Returns the Input widget to its idle state: hides the given view plus the recording, cancel and
 * mask views, shows the idle views, then tells Input's listener through onReset. It changes views,
 * so it must run on the thread that owns them.
 */
package online.calsanex.yyhl.widget;

import android.view.View;

class ResetUiTask implements Runnable {

    final View view;
    final Input input;

    ResetUiTask(Input input, View view) {
        this.input = input;
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.GONE);
        input.recordingView.setVisibility(View.GONE);
        input.cancelView.setVisibility(View.GONE);
        input.maskView.setVisibility(View.GONE);
        input.idleView.setVisibility(View.VISIBLE);
        input.idleActionView.setVisibility(View.VISIBLE);

        if(input.listener != null){
            input.listener.onReset();
        }
    }
}
