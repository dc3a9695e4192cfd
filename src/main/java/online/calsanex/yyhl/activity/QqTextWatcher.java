/*
 * Runs after each edit of RegisterDetail's qq input. It sets the static RegisterDetail.hasAddress
 * to whether the text is numeric, stores the text under "qq" in profileData only when it is, then
 * lets updateNextButton re-evaluate.
 */
package online.calsanex.yyhl.activity;

import android.text.Editable;
import android.text.TextWatcher;

import app.common.NumberUtils;

class QqTextWatcher
        implements TextWatcher {
    QqTextWatcher(RegisterDetail registerDetail) {
        this.owner = registerDetail;
    }

    public void afterTextChanged(Editable editable) {
        String obj = this.owner.qqInput.getText().toString();
        if (!obj.equals(obj)) {
            this.owner.qqInput.setText(obj);
            this.owner.qqInput.setSelection(obj.length());
        }
        RegisterDetail.hasAddress = NumberUtils.isNumeric(obj);
        // Non-numeric text leaves the last numeric value in profileData; it is not removed.
        if (RegisterDetail.hasAddress) {
            this.owner.profileData.put("qq", obj);
        }
        this.owner.updateNextButton();
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    final RegisterDetail owner;
}
