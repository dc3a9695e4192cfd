/*
 * Shows Input's cancel view and mask over the current state, then notifies the listener through
 * onCancelShown; other views are left as they are.
 */
package online.calsanex.yyhl.widget;

import android.view.View;

class ShowCancelUiTask implements Runnable{

    final Input input;

    ShowCancelUiTask(Input input) {
        this.input = input;
    }

    @Override
    public void run() {
        input.cancelView.setVisibility(View.VISIBLE);
        input.maskView.setVisibility(View.VISIBLE);

        if(input.listener != null){
            input.listener.onCancelShown();
        }
    }
}
