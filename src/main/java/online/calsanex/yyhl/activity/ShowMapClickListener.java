/*
 * Hides ShowUser's confirm dialog and then calls showContactCopy with the map given at
 * construction.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import java.util.Map;

class ShowMapClickListener implements View.OnClickListener {
    final ShowUser user;
    final Map map;

    ShowMapClickListener(ShowUser showUser, Map map2) {
        this.user = showUser;
        this.map = map2;
    }

    @Override
    public void onClick(View view) {
        this.user.confirmDialog.hide();
        this.user.showContactCopy(this.map);
    }
}
