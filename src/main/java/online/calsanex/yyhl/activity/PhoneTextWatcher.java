/*
 * Acts only after each edit: afterTextChanged has RegisterPhone recompute its next button, and the
 * two earlier callbacks stay empty. The watcher never reads the edited text itself.
 */
package online.calsanex.yyhl.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入变化时刷新注册页的下一步按钮
 */
class PhoneTextWatcher implements TextWatcher {
    final RegisterPhone activity;

    PhoneTextWatcher(RegisterPhone registerPhone) {
        this.activity = registerPhone;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        this.activity.updateNextButton();
    }
}
