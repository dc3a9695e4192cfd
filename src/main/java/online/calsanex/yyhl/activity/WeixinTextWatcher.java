/*
 * Text watcher for RegisterDetail's Weixin input that, after each edit, validates the text with
 * NumberUtils.isWeixin, records the outcome in the static hasBirthday flag and refreshes the next
 * button.
 */
package online.calsanex.yyhl.activity;

import android.text.Editable;
import android.text.TextWatcher;

import app.common.NumberUtils;

// 编辑验证
class WeixinTextWatcher implements TextWatcher {
   final RegisterDetail registerDetail;

   WeixinTextWatcher(RegisterDetail detail) {
      this.registerDetail = detail;
   }

   @Override
   public void afterTextChanged(Editable s) {
      String name = this.registerDetail.weixinInput.getText().toString();
      if (!name.equals(name)) {
         this.registerDetail.weixinInput.setText(name);
         this.registerDetail.weixinInput.setSelection(name.length());
      }

      // Only a valid id is stored in profileData, so after an invalid edit the last valid id stays
      // there while hasBirthday is false.
      RegisterDetail.hasBirthday = NumberUtils.isWeixin(name);
      if (RegisterDetail.hasBirthday) {
         RegisterDetail.profileData.put("weixin", name);
      }

      this.registerDetail.updateNextButton();
   }

   @Override
   public void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence s, int start, int before, int count) {
   }
}
