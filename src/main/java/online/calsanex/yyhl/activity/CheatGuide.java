/*
 * Shows the cheat_guide screen and closes it when the back icon is tapped. onCreate calls
 * AppUtil.initActivity before setContentView, and initViews must find backIcon before
 * initListeners attaches the click handler to it.
 */
package online.calsanex.yyhl.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import me.xingchao.android.xbase.activity.MyActivity;

import app.device.AppUtil;
import online.calsanex.yyhl.R;

public class CheatGuide extends MyActivity implements View.OnClickListener {
  private ImageView backIcon;
  private Context context = null;

  /**
   * 监听
   */
  private void initListeners() {
    backIcon.setOnClickListener(this);
  }

  /**
   * 控件初始化
   */
  private void initViews() {
    backIcon = (ImageView) findViewById(R.id.backIcon);


  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      // The back icon is the only view handled; any other id is ignored.
      case R.id.backIcon :
        finish();
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    AppUtil.initActivity(this);
    setContentView(R.layout.cheat_guide);
    context = this;
    initViews();
    initListeners();
  }
}
