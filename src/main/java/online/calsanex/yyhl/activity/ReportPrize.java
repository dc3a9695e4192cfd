/*
 * Shows the report_prize layout; tapping the back icon finishes the activity.
 */
package online.calsanex.yyhl.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.device.AppUtil;
import me.xingchao.android.xbase.activity.MyActivity;

import online.calsanex.yyhl.R;

public class ReportPrize extends MyActivity implements View.OnClickListener {

    private ImageView backIcon;
    private Context context = null;

    private void bindListeners() {
        backIcon.setOnClickListener(this);
    }

    private void bindViews() {
        backIcon = findViewById(R.id.backIcon);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backIcon) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.initActivity(this);
        setContentView(R.layout.report_prize);
        context = this;
        // The order matters: views can be found only after setContentView, and the listener can be
        // attached only after bindViews has set backIcon, which is otherwise null.
        bindViews();
        bindListeners();
    }
}
