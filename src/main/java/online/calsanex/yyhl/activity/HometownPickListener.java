/*
 * Confirms a hometown from three wheels (province, city and county), reading each selected item's
 * "id" and "name". The nation id and name already in EditUser.userInfo are copied to hometown keys
 * alongside the three picked levels. The three names are joined with spaces into the hometown
 * label.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import java.util.Map;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class HometownPickListener implements View.OnClickListener {
    final WheelView wheel2;
    final WheelView wheel3;
    final EditUser user;
    final WheelView wheel1;

    HometownPickListener(EditUser editUser, WheelView wheelView,  WheelView wheelView2,  WheelView wheelView3) {
        this.user = editUser;
        this.wheel1 = wheelView;
        this.wheel2 = wheelView2;
        this.wheel3 = wheelView3;
    }

    @Override
    public void onClick(View view) {
        this.user.hometownDialog.hide();
        // The adapters are read from the wheels at click time because wheel change listeners swap
        // in new adapters as the user scrolls.
        Map province = ((ArrayWheelAdapter) this.wheel1.getAdapter()).getItem(this.wheel1.getCurrentItem());
        Map city = ((ArrayWheelAdapter) this.wheel2.getAdapter()).getItem(this.wheel2.getCurrentItem());
        Map county = ((ArrayWheelAdapter) this.wheel3.getAdapter()).getItem(this.wheel3.getCurrentItem());
        String provinceId = province.get("id").toString();
        String cityId = city.get("id").toString();
        String countyId = county.get("id").toString();
        String provinceName = province.get("name").toString();
        String cityName = city.get("name").toString();
        String countyName = county.get("name").toString();
        // "nationId" and "nationName" must already be present in userInfo, or toString throws a
        // NullPointerException that nothing here catches.
        EditUser.userInfo.put("hometownNationId", EditUser.userInfo.get("nationId").toString());
        EditUser.userInfo.put("hometownProvinceId", provinceId);
        EditUser.userInfo.put("hometownCityId", cityId);
        EditUser.userInfo.put("hometownCountyId", countyId);
        EditUser.userInfo.put("hometownNationName", EditUser.userInfo.get("nationName").toString());
        EditUser.userInfo.put("hometownProvinceName", provinceName);
        EditUser.userInfo.put("hometownCityName", cityName);
        EditUser.userInfo.put("hometownCountyName", countyName);
        // For example, names A, B and C display as "A B C". The ids are only stored.
        user.hometownText.setText(provinceName + " " + cityName + " " + countyName);
    }
}
