/*
 * Moves Input to its recorded state: hides the given view and the cancel view, shows the recorded
 * view, its action view and the mask, then calls the listener's onRecorded. Unlike ResetUiTask it
 * leaves the idle views untouched.
 */
package online.calsanex.yyhl.widget;

import android.view.View;

class ShowRecordedUiTask implements Runnable {

    final View view;
    final Input input;

    ShowRecordedUiTask(Input input, View view) {
        this.input = input;
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.GONE);
        input.cancelView.setVisibility(View.GONE);
        input.recordedView.setVisibility(View.VISIBLE);
        input.recordedActionView.setVisibility(View.VISIBLE);
        input.maskView.setVisibility(View.VISIBLE);
        input.recordedActionView.setVisibility(View.VISIBLE);

        if(input.listener != null){
            input.listener.onRecorded();
        }
    }
}
