/*
 * Only afterTextChanged does anything: it asks RegisterPhoneCode to re-evaluate its next button.
 * The other two callbacks are empty, and the text is not read.
 */
package online.calsanex.yyhl.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 短信验证码输入变化时刷新下一步按钮
 */
class PhoneCodeTextWatcher implements TextWatcher {
    final RegisterPhoneCode page;

    PhoneCodeTextWatcher(RegisterPhoneCode p) {
        page = p;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        page.updateNextEnabled();
    }
}
