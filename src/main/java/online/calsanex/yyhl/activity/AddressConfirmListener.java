/*
 * Turns the three wheel selections of the address dialog into the user's wanted-area fields in
 * EditUser.userInfo, and into a space-joined label in wantAddrText. Each wheel's adapter holds
 * maps with "id" and "name", and an id of -1 marks the unlimited entry. A level is stored only
 * when every level above it is stored; otherwise its keys and all deeper keys are removed.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import java.util.Map;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

/**
 * 地址选择面板确定按钮点击事件监听器（可将值与标签存储到用户临时属性对应的位置，也可将标签显示到页面位置）
 */
class AddressConfirmListener implements View.OnClickListener {

    final EditUser user;
    final WheelView provinceWheel;
    final WheelView cityWheel;
    final WheelView countyWheel;

    AddressConfirmListener(EditUser user, WheelView provinceWheel, WheelView cityWheel, WheelView countyWheel) {
        this.user = user;
        this.provinceWheel = provinceWheel;
        this.cityWheel = cityWheel;
        this.countyWheel = countyWheel;
    }

    @Override
    public void onClick(View v) {
        user.wantAddrDialog.hide();
        ArrayWheelAdapter pAdapter = (ArrayWheelAdapter) provinceWheel.getAdapter();
        Map pValues = (Map) pAdapter.getItem(provinceWheel.getCurrentItem());
        ArrayWheelAdapter cAdapter = (ArrayWheelAdapter) cityWheel.getAdapter();
        Map cValues = (Map) cAdapter.getItem(cityWheel.getCurrentItem());
        ArrayWheelAdapter caAdapter = (ArrayWheelAdapter) countyWheel.getAdapter();
        Map caValues = (Map) caAdapter.getItem(countyWheel.getCurrentItem());
        // Each "id" must parse as a long. If an id is missing or not a number, this throws before
        // any userInfo field is written.
        long pid = Long.parseLong(pValues.get("id").toString());
        long cid = Long.parseLong(cValues.get("id").toString());
        long caid = Long.parseLong(caValues.get("id").toString());
        String pName = pValues.get("name").toString();
        String cName = cValues.get("name").toString();
        String caName = caValues.get("name").toString();
        // 立刻将最新选择的值写入用户对应属性
        EditUser.userInfo.put("wantNationId", EditUser.userInfo.get("nationId").toString());
        EditUser.userInfo.put("wantNationName", EditUser.userInfo.get("nationName").toString());
        String addr;
        // Example: province 5 "A", city -1, county 7 stores the province, removes the city and
        // county keys, and gives the label "A". The county choice is dropped because the city
        // check fails first.
        if (pid != -1) {
            EditUser.userInfo.put("wantProvinceId", pid);
            EditUser.userInfo.put("wantProvinceName", pName);
            addr = pName;
            if (cid != -1) {
                EditUser.userInfo.put("wantCityId", cid);
                EditUser.userInfo.put("wantCityName", cName);
                addr += " " + cName;
                if (caid != -1) {
                    EditUser.userInfo.put("wantCountyId", caid);
                    EditUser.userInfo.put("wantCountyName", caName);
                    addr += " " + caName;
                } else {
                    EditUser.userInfo.remove("wantCountyId");
                    EditUser.userInfo.remove("wantCountyName");
                }
            } else {
                EditUser.userInfo.remove("wantCityId");
                EditUser.userInfo.remove("wantCityName");
                EditUser.userInfo.remove("wantCountyId");
                EditUser.userInfo.remove("wantCountyName");
            }
        } else {
            // Province -1 clears all six province-to-county keys, so no city or county from an
            // earlier choice survives.
            EditUser.userInfo.remove("wantProvinceId");
            EditUser.userInfo.remove("wantProvinceName");
            EditUser.userInfo.remove("wantCityId");
            EditUser.userInfo.remove("wantCityName");
            EditUser.userInfo.remove("wantCountyId");
            EditUser.userInfo.remove("wantCountyName");
            addr = "不限";
        }
        // The label is set only after userInfo has been updated.
        user.wantAddrText.setText(addr);
    }
}
