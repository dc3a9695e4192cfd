package online.calsanex.yyhl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text box that the emoji panel of Input (model 3) writes faces into.
 */
public class EditTextWithFace extends EditText {

    public EditTextWithFace(Context context) {
        super(context);
    }

    public EditTextWithFace(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
