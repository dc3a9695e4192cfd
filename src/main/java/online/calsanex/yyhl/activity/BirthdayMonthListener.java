/*
 * Keeps the day wheel in step with the month wheel in the birthday picker. On each month change it
 * installs a fresh day adapter and moves the day wheel back to its first entry. A month value of
 * -1 gets the 31-day list; other months get 31 or 30 days according to hasThirtyOneDays, so
 * February also gets the 30-day list.
 */
package online.calsanex.yyhl.activity;

import java.util.Map;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelChangedListener;
import me.xingchao.android.xbase.widget.wheelView.WheelView;
import online.calsanex.yyhl.util.AreaData;

class BirthdayMonthListener
        implements WheelChangedListener {
    BirthdayMonthListener(BirthPickClick birthPickClick, WheelView wheelView, WheelView wheelView2) {
        this.owner = birthPickClick;
        this.monthWheel = wheelView;
        this.dayWheel = wheelView2;
    }

    @Override
    public void onChanged(WheelView wheelView) {
        Map<String, Object> monthOption = ((ArrayWheelAdapter) this.monthWheel.getAdapter()).getItem(this.monthWheel.getCurrentItem());
        Map<String, Object> dayOption = ((ArrayWheelAdapter) this.dayWheel.getAdapter()).getItem(this.dayWheel.getCurrentItem());
        int month = Integer.parseInt(monthOption.get("value").toString());
        int day = Integer.parseInt(dayOption.get("value").toString());
        // -1 marks the unrestricted month entry, which has no calendar length of its own.
        if (month == -1) {
            ArrayWheelAdapter dayAdapter = new ArrayWheelAdapter(AreaData.days31);
            dayAdapter.setTextKey("name");
            this.dayWheel.setAdapter(dayAdapter);
            this.dayWheel.setCurrentItem(0);
        } else {
            ArrayWheelAdapter dayAdapter = new ArrayWheelAdapter(hasThirtyOneDays(month) ? AreaData.days31 : AreaData.days30);
            dayAdapter.setTextKey("name");
            this.dayWheel.setAdapter(dayAdapter);
            // Resetting to index 0 drops the earlier day choice, so a position beyond the new
            // list's end cannot stay selected.
            this.dayWheel.setCurrentItem(0);
        }
    }

    @Override
    public void onScrollingStarted(WheelView wheelView) {
    }

    /**
     * True for months 1, 3, 5, 7, 8, 10 and 12; for example 4 gives false and 8 gives true.
     */
    private static boolean hasThirtyOneDays(int month) {
        return month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12;
    }

    final BirthPickClick owner;
    final WheelView monthWheel;
    final WheelView dayWheel;
}
