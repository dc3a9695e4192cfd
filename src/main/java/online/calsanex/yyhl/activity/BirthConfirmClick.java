/*
 * Applies the month and day chosen on the two wheels to the search conditions of the SearchWhere
 * reached through BirthPickClick.owner. A month value of -1 clears the month, day and birth keys
 * and shows the fixed 不限 label. Any other month stores month, day, a zero-padded "MM-DD" birth
 * string and a display name, then shows that name. Both paths close the dialog and refresh the
 * text colours.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import java.util.Map;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class BirthConfirmClick
        implements View.OnClickListener {
    BirthConfirmClick(BirthPickClick birthPickClick, WheelView wheelView, WheelView wheelView2) {
        this.birthListener = birthPickClick;
        this.monthWheel = wheelView;
        this.dayWheel = wheelView2;
    }

    public void onClick(View view) {
        String obj;
        String obj2;
        Map<String, Object> map = ((ArrayWheelAdapter) this.monthWheel.getAdapter()).getItem(this.monthWheel.getCurrentItem());
        Map<String, Object> map2 = ((ArrayWheelAdapter) this.dayWheel.getAdapter()).getItem(this.dayWheel.getCurrentItem());
        // Both wheel items must hold numeric "value" strings, since parseInt throws on anything
        // else.
        int intValue = Integer.parseInt(map.get("value").toString());
        int intValue2 = Integer.parseInt(map2.get("value").toString());
        String obj3 = map.get("name").toString();
        String obj4 = map2.get("name").toString();
        // Only the month decides the branch; the day value is dropped when the month is -1.
        if (intValue != -1) {
            this.birthListener.owner.conditions.put("month", intValue);
            this.birthListener.owner.conditions.put("day", intValue2);
            StringBuilder sb = new StringBuilder();
            // Padding example: month 3 and day 7 give "03-07", while month 11 and day 25 give
            // "11-25".
            if (intValue < 10) {
                obj = "0" + intValue;
            } else {
                obj = intValue + "";
            }
            StringBuilder append = sb.append(obj).append("-");
            if (intValue2 < 10) {
                obj2 = "0" + intValue2;
            } else {
                obj2 = intValue2 + "";
            }
            String sb2 = append.append(obj2).toString();
            // The display name is the two "name" texts joined with no separator.
            String str = obj3 + obj4;
            this.birthListener.owner.conditions.put("birth", sb2);
            this.birthListener.owner.conditions.put("birthName", str);
            this.birthListener.owner.birthdayText.setText(str);
        } else {
            this.birthListener.owner.conditions.remove("month");
            this.birthListener.owner.conditions.remove("day");
            this.birthListener.owner.conditions.remove("birth");
            this.birthListener.owner.conditions.put("birthName", "不限");
            this.birthListener.owner.birthdayText.setText("不限");
        }
        this.birthListener.owner.birthdayDialog.hide();
        this.birthListener.owner.updateTextColors();
    }

    final BirthPickClick birthListener;
    final WheelView monthWheel;
    final WheelView dayWheel;
}
