/*
 * Opens the job-type picker for SearchWhere. The first click builds a one-wheel bottom dialog over
 * the job types, with an unlimited option put first, and selects the stored job condition. It
 * keeps the dialog on where.jobDialog, so later clicks only show it again. Confirmation goes to
 * JobPickerClickListener with the same adapter and wheel.
 */
package online.calsanex.yyhl.activity;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.common.ListUtil;
import app.common.ObjectUtil;
import me.xingchao.android.xbase.widget.ConfirmBottomBoxDialog;
import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;
import online.calsanex.yyhl.util.AreaData;

class SearchWhereJobClickListener implements View.OnClickListener {

    final SearchWhere where;

    SearchWhereJobClickListener(SearchWhere where) {
        this.where = where;
    }

    @Override
    public void onClick(View v) {
        if (where.jobDialog != null) {
            where.jobDialog.show();
            return;
        }

        // A copy is made so that inserting the unlimited option at index 0 leaves
        // AreaData.jobTypes unchanged; wheel positions are therefore one higher than positions in
        // jobTypes.
        List jobs = new ArrayList<>(AreaData.jobTypes);
        jobs.add(0, AreaData.unlimitedOption);

        LinearLayout areaBox = new LinearLayout(where.context);
        areaBox.setOrientation(LinearLayout.HORIZONTAL);

        WheelView jobWheel = new WheelView(where.context);
        jobWheel.setVisibleItems(9);
        jobWheel.setCyclic(false);

        ArrayWheelAdapter adapter = new ArrayWheelAdapter(jobs);
        adapter.setTextKey("name");
        jobWheel.setAdapter(adapter);
        // The wheel width is taken from where.sourceType.
        int eachAreaWidth = where.sourceType;
        LinearLayout.LayoutParams wheelLayoutParams = new LinearLayout.LayoutParams(eachAreaWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        wheelLayoutParams.gravity = Gravity.LEFT;
        areaBox.addView(jobWheel, wheelLayoutParams);

        if (!ObjectUtil.isEmpty(where.conditions.get("job"))) {
            // The wheel position is found by matching the entry's value field rather than by
            // position, so the option put first does not shift the match.
            int index = ListUtil.indexOf(jobs, "value", where.conditions.get("job").toString());
            jobWheel.setCurrentItem(index);
        }

        where.jobDialog = new ConfirmBottomBoxDialog(where.context);
        where.jobDialog.setOnConfirmListener(new JobPickerClickListener(this, adapter, jobWheel));
        where.jobDialog.setContentLayout(areaBox);
        where.jobDialog.show();
    }

}
