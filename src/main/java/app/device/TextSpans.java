package app.device;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 文字样式
 */
public class TextSpans {

    /**
     * [start,end)着色,保留原有样式
     */
    public static SpannableString colorText(CharSequence text, int start, int end, int color) {
        SpannableString span = new SpannableString(text);
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return span;
    }

    /**
     * 角标数字,超过99显示99+
     */
    public static String countBadge(int count) {
        return count > 99 ? "99+" : String.valueOf(count);
    }
}
