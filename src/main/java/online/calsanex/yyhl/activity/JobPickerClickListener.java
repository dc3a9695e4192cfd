package online.calsanex.yyhl.activity;

import android.view.View;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

/**
 * Confirm handler for the job filter picker. It updates the search params and label, then
 * recolours the labels.
 */
class JobPickerClickListener implements View.OnClickListener {

    final SearchWhereJobClickListener activity;
    final ArrayWheelAdapter picker;
    final WheelView wheelView;

    JobPickerClickListener(SearchWhereJobClickListener activity, ArrayWheelAdapter picker, WheelView wheelView) {
        this.activity = activity;
        this.picker = picker;
        this.wheelView = wheelView;
    }

    @Override
    public void onClick(View v) {
        activity.where.jobDialog.hide();
        String name = picker.getItem(wheelView.getCurrentItem()).get("name").toString().trim();
        // The match is on the display name, not the value. Picking "不限" clears the job filter, and
        // any other row stores its untrimmed value.
        if (name.equals("不限")) {
            activity.where.conditions.remove("job");
        } else {
            activity.where.conditions.put("job", picker.getItem(wheelView.getCurrentItem()).get("value").toString());
        }
        activity.where.jobText.setText(name);
        // This runs last so the colours follow the updated conditions.
        activity.where.updateTextColors();
    }
}
