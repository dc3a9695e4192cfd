/*
 * Confirms a choice in the wanted-job wheel dialog: it hides the dialog, shows the selected item's
 * name on the owner screen, and writes the item's value into the static userInfo map on EditUser.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import java.util.Map;

import app.common.ObjectUtil;
import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class WantJobClickListener implements View.OnClickListener{
	final EditUser owner;
	final ArrayWheelAdapter wheelAdapter;
	final WheelView wheelView;
	WantJobClickListener(EditUser owner,ArrayWheelAdapter wheelAdapter,WheelView wheelView){
		this.owner=owner;
		this.wheelAdapter=wheelAdapter;
		this.wheelView=wheelView;
	}
	@Override
	public void onClick(View view){
		owner.wantJobDialog.hide();
        //取得wheel被选中项
		Map wantJobInfo=(Map)wheelAdapter.getItem(wheelView.getCurrentItem());
		String jobName=wantJobInfo.get("name").toString().trim();
		String jobValue=wantJobInfo.get("value").toString().trim();
		//显示给用户
		owner.wantJobText.setText(jobName);
		//当前选项为“请选择”，表示“全部”，移除userInfo项
		if(ObjectUtil.toInt((Object)jobValue)==-1){
			EditUser.userInfo.remove("wantJob");
		}else{
			EditUser.userInfo.put("wantJob",jobValue);
		}
	}
}
