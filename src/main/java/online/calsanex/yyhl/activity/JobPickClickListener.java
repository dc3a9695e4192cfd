/*
 * Handles the confirm tap of the job type picker. It hides the dialog, stores the current item's
 * trimmed value under "job" in the screen's submit parameters and shows its trimmed name in the
 * job text field.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class JobPickClickListener implements View.OnClickListener {
    final AttestJob job;
    final ArrayWheelAdapter adapter;
    final WheelView wheel;

    JobPickClickListener(AttestJob job, ArrayWheelAdapter adapter, WheelView wheel) {
        this.job = job;
        this.adapter = adapter;
        this.wheel = wheel;
    }

    @Override
    public void onClick(View v) {
        this.job.jobTypeDialog.hide();
        // The local job string is only the label; the screen is still reached through this.job.
        String job = this.adapter.getItem(this.wheel.getCurrentItem()).get("name").toString().trim();
        String jobVal = this.adapter.getItem(this.wheel.getCurrentItem()).get("value").toString().trim();
        this.job.submitParams.put("job", jobVal);
        this.job.jobText.setText(job);
    }
}
